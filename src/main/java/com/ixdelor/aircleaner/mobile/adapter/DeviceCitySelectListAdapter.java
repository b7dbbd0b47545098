/*
 * Builds the rows of a city picker list that has pinned section headers. Each CityInfo row is
 * drawn according to its type and flag: type 1 is a pinned section header; type 0 is the
 * auto-locate row, the recently-visited grid, the popular-city grid, or a plain city row. Taps on
 * any of these are sent through a single OnCityClickListener. Location state is pushed in with
 * setLocateState. Popular cities are loaded first from AppCacheInfo and then refreshed from
 * AppServerManager into a list that HotCityGridAdapter shares. updateData rebuilds the
 * header-to-position index that getLetterPosition uses for jumping to a section.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.CityInfo;
import com.ixdelor.aircleaner.mobile.model.PopularCityResult;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.NetWorkUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.PinnedSectionListView;
import com.ixdelor.aircleaner.mobile.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceCitySelectListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * ListView needs each value from getItemViewType to fall in 0..count-1, so every CityInfo type
     * must be 0 or 1.
     */
    private static final int VIEW_TYPE_COUNT =2;

    private Context mContext;
    private LayoutInflater inflater;
    private List<CityInfo> mData;
    /**
     * Maps each header row's name to its position in mData. updateData rebuilds it.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Fixed header titles for the current-city, recently-visited and popular sections. Only
     * indexes 0, 2 and 4 are read.
     */
    private static final String[] sectionStr={"当前城市","","最近访问城市","","热门城市",""};

    private HotCityGridAdapter hotCityGridAdapter;
    /**
     * HotCityGridAdapter holds this same list instance, so clearing and refilling it and then
     * notifying that adapter updates the grid.
     */
    private List<PopularCityResult.ObjEntity.PopularCityEntity> mPopularCityList;
    private HistoryCityGridAdapter historyCityGridAdapter;

    public interface OnCityClickListener {
        public void onLocateClick();

        public void onCityClick(CityInfo cityName);
    }

    private OnCityClickListener onCityClickListener;

    public static final int LOCATION_NOMAL = 111;//默认状态
    public static final int LOCATION_LOCATING = 333;//定位中
    public static final int LOCATION_SUCCESS = 888;//定位成功
    public static final int LOCATION_FAILED = 666;//定位失败
    /**
     * Selects the text the locate row shows and what tapping it does. setLocateState changes it.
     */
    private int locateState = LOCATION_NOMAL;

    private CityInfo locatedCity;

    public DeviceCitySelectListAdapter(Context context, List<CityInfo> sortedModels) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = new ArrayList<CityInfo>();
        this.mPopularCityList = new ArrayList<PopularCityResult.ObjEntity.PopularCityEntity>();
        this.hotCityGridAdapter = new HotCityGridAdapter(context,mPopularCityList);
        this.mHistoryCityList=AppCacheInfo.getInstance().getmCurrLocalCityList();
        this.historyCityGridAdapter=new HistoryCityGridAdapter(context,mHistoryCityList);
        this.letterIndexes = new HashMap();
        // Any list passed in is copied into mData and indexed here, so later changes to
        // sortedModels do not reach the adapter.
        this.updateData(sortedModels);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        CityInfo section = getItem(position);
        // A type of 1 marks a pinned header row and 0 marks a content row. See
        // isItemViewTypePinned.
        return section.getType();
    }

    /**
     * A single layout holds every row kind. Binding hides the parts a row does not use.
     */
    private class ViewHolder {
        //ITEM总布局
        private LinearLayout layout_content;
        //ITEM—城市名布局
        private LinearLayout layout_city;
        //ITEM—城市名布局：首字母，为当前城市，-（最近访问城市），-（热门城市），
        private TextView text_section;
        //ITEM—城市名布局：城市名
        private TextView text_city;

        //ITEM—自动定位布局:自动定位布局
        private LinearLayout layout_location;
        //ITEM—自动定位布局:灰色分割线
        private View view_line;
        //ITEM—自动定位布局:定位城市名
        private TextView text_locate;

        //ITEM-热门城市布局：热门城市布局GridView:热门城市
        private WrapHeightGridView grid_hot;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Every row kind uses the same inflated layout. A recycled view may have shown a different
        // kind, so each branch below sets the visibility of every sub-layout again.
        ViewHolder mViewHolder = null;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.cityselect_city_item_layout, parent, false);

            mViewHolder.layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
            mViewHolder.layout_city = (LinearLayout) view.findViewById(R.id.layout_city);
            mViewHolder.text_section = (TextView) view.findViewById(R.id.text_sectionname);
            mViewHolder.text_city = (TextView) view.findViewById(R.id.text_cityname);

            mViewHolder.layout_location = (LinearLayout) view.findViewById(R.id.layout_location);
            mViewHolder.view_line = view.findViewById(R.id.view_line);
            mViewHolder.text_locate = (TextView) view.findViewById(R.id.tv_located_city);

            mViewHolder.grid_hot = (WrapHeightGridView) view.findViewById(R.id.gridview_hotcity);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        CityInfo sectionModel = mData.get(position);
        int type = sectionModel.getType();
        int flag= sectionModel.getFlag();
        // A header row shows only the section text over the grey list background.
        if (type == 1) {//section分区标题
            mViewHolder.text_section.setVisibility(View.VISIBLE);
            mViewHolder.layout_city.setVisibility(View.GONE);
            mViewHolder.layout_location.setVisibility(View.GONE);
            mViewHolder.grid_hot.setVisibility(View.GONE);

            mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));

            mViewHolder.text_section.setText(sectionModel.getName());
            // Only the current-city header gets the locate icon on its left. Other headers must
            // clear it, or a recycled view could keep it.
            if (sectionModel.getName().equals(sectionStr[0])) {//当前城市的section
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_locate_light);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mViewHolder.text_section.setCompoundDrawables(drawable, null, null, null);
                mViewHolder.text_section.setCompoundDrawablePadding(10);
            } else {
                mViewHolder.text_section.setCompoundDrawables(null, null, null, null);
            }
        } else if (type == 0) {
            mViewHolder.text_section.setVisibility(View.GONE);
            // Flag 0 is the auto-locate row, flag 1 the recently-visited grid, flag 2 the
            // popular-city grid, and any other flag a plain city row.
            if(flag==0){//自动定位
                mViewHolder.layout_location.setVisibility(View.VISIBLE);
                mViewHolder.layout_city.setVisibility(View.GONE);
                mViewHolder.grid_hot.setVisibility(View.GONE);

                mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));
                // If the state is LOCATION_SUCCESS but locatedCity is null, no text is set and the
                // text already in the view stays.
                switch (locateState) {
                    case LOCATION_NOMAL:
                        mViewHolder.text_locate.setText(mContext.getString(R.string.located_nomal));
                        break;
                    case LOCATION_LOCATING:
                        mViewHolder.text_locate.setText(mContext.getString(R.string.locating));
                        break;
                    case LOCATION_SUCCESS:
                        if (locatedCity != null) {
                            mViewHolder.text_locate.setText(locatedCity.getName());
                        }
                        break;
                    case LOCATION_FAILED:
                        mViewHolder.text_locate.setText(R.string.located_failed);
                        break;
                    default:
                        break;
                }
                // A tap in NOMAL or FAILED state asks the listener to start locating. In SUCCESS
                // state it picks the located city. In LOCATING state it does nothing.
                mViewHolder.layout_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (locateState == LOCATION_NOMAL) {
                            if (onCityClickListener != null)
                                onCityClickListener.onLocateClick();
                        }
                        if (locateState == LOCATION_FAILED) {
                            if (onCityClickListener != null)
                                onCityClickListener.onLocateClick();
                        } else if (locateState == LOCATION_SUCCESS) {
                            if (onCityClickListener != null)
                                onCityClickListener.onCityClick(locatedCity);
                        }
                    }
                });
            }else if(flag==2){//热门城市
                mViewHolder.grid_hot.setVisibility(View.VISIBLE);
                mViewHolder.layout_location.setVisibility(View.GONE);
                mViewHolder.layout_city.setVisibility(View.GONE);

                mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));

                mViewHolder.grid_hot.setAdapter(hotCityGridAdapter);
                mViewHolder.grid_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (onCityClickListener != null) {
                            // Turns the tapped popular entry into a CityInfo marked flag 3, type
                            // 0, so the listener gets the same type it gets from other taps.
                            PopularCityResult.ObjEntity.PopularCityEntity kfc = hotCityGridAdapter.getItem(position);
                            if (kfc != null) {
                                String name = kfc.getName();
                                String cityId=kfc.getId();
                                CityInfo mCityInfo=new CityInfo();
                                mCityInfo.setName(name);
                                mCityInfo.setId(cityId);
                                mCityInfo.setFlag(3);
                                mCityInfo.setType(0);
                                onCityClickListener.onCityClick(mCityInfo);
                            }
                        }
                    }
                });
                // Fills the grid from the cached result first so cities show at once. The network
                // fetch below then replaces the list if it returns a non-empty one.
                PopularCityResult popularCityResult = AppCacheInfo.getInstance().getmCurrPopularCityResult();
                if (popularCityResult != null && popularCityResult.getObj() != null) {
                    if (popularCityResult.getObj().getPopularCity() != null && popularCityResult.getObj().getPopularCity().size() > 0) {
                        List<PopularCityResult.ObjEntity.PopularCityEntity> _list = popularCityResult.getObj().getPopularCity();
                        mPopularCityList.clear();
                        mPopularCityList.addAll(_list);
                        hotCityGridAdapter.notifyDataSetChanged();
                    }
                }
                // Runs on every bind of this row, so scrolling it back into view sends a new
                // request, or shows the no-network toast again when offline.
                actionGetPopularCity();
            }else if(flag==1){//最近访问城市
                mViewHolder.grid_hot.setVisibility(View.VISIBLE);
                mViewHolder.layout_location.setVisibility(View.GONE);
                mViewHolder.layout_city.setVisibility(View.GONE);

                mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));

                // This row reuses the grid view with the history adapter. The click listener is
                // also replaced, so a recycled grid does not keep the popular-city handler.
                mViewHolder.grid_hot.setAdapter(historyCityGridAdapter);
                mViewHolder.grid_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (onCityClickListener != null) {
                            CityInfo kfc = historyCityGridAdapter.getItem(position);
                            if (kfc != null) {
                                onCityClickListener.onCityClick(kfc);
                            }
                        }
                    }
                });
            }else{
                // Plain city rows use a white background, while header and grid rows use the grey
                // cityselect_bg colour.
                mViewHolder.grid_hot.setVisibility(View.GONE);
                mViewHolder.layout_location.setVisibility(View.GONE);
                mViewHolder.layout_city.setVisibility(View.VISIBLE);

                mViewHolder.layout_content.setBackgroundColor(Color.WHITE);
                mViewHolder.text_city.setText(sectionModel.getName());
            }
        }
        return view;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // PinnedSectionListView keeps header rows (type 1) pinned at the top while the list
        // scrolls.
        return viewType == 1;
    }

    /**
     * A null list empties the adapter. If two headers share a name, the later position wins in
     * letterIndexes.
     */
    public void updateData(List<CityInfo> sortedList) {
        mData.clear();
        if (sortedList != null) {
            mData.addAll(sortedList);
        }
        letterIndexes.clear();
        for (int i = 0; i < mData.size(); i++) {
            CityInfo model = mData.get(i);
            String name = model.getName();
            if (model.getType() == 1) {
                letterIndexes.put(name, i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 根据分类名称获取该分类在列表中的位置
     */
    public int getLetterPosition(String name) {
        // A name that is part of one of the three fixed titles resolves to that title's header.
        // Any other name, such as a letter "B", is looked up directly. Returns -1 when no header
        // matches.
        Integer value=null;
        if(sectionStr[0].contains(name)){
            value=letterIndexes.get(sectionStr[0]);
        }else if(sectionStr[2].contains(name)){
            value=letterIndexes.get(sectionStr[2]);
        }else if(sectionStr[4].contains(name)){
            value=letterIndexes.get(sectionStr[4]);
        }else{
            value=letterIndexes.get(name);
        }
        return value == null ? -1 : value;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * Refreshing the whole list re-binds the locate row, so its text and tap behaviour follow the
     * new state.
     */
    public void setLocateState(int state, CityInfo city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * Filled in the constructor from AppCacheInfo and shared with historyCityGridAdapter.
     */
    private List<CityInfo> mHistoryCityList;

    //获取热门城市列表
    private void actionGetPopularCity() {
        AppServerManager mAppServerManager = AppServerManager.getInstance();
        // When offline it only shows a toast and sends no request, so the grid keeps whatever it
        // already shows.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {//检查网络状况
            ToastUtils.showToast("请连接网络");
            return;
        }
        mAppServerManager.getPopularCity(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                // Failures report the server's message unless the result code is 5015, which shows
                // no toast.
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    //提示获取数据失败
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                PopularCityResult popularCityResult = (PopularCityResult) datas;
                // A null or empty result returns early, so a cached list already in the grid is
                // not wiped out.
                if (popularCityResult == null || popularCityResult.getObj() == null) {
                    return;
                }
                if (popularCityResult.getObj().getPopularCity() == null || popularCityResult.getObj().getPopularCity().size() <= 0) {
                    return;
                }
                List<PopularCityResult.ObjEntity.PopularCityEntity> _list = popularCityResult.getObj().getPopularCity();
                mPopularCityList.clear();
                mPopularCityList.addAll(_list);
                hotCityGridAdapter.notifyDataSetChanged();
            }
        });
    }
}
