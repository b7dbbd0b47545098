/*
 * Backs a pinned-section list for picking a city. Six fixed rows come ahead of the caller's
 * cities: three section titles, each followed by one content row for the located city, the recent
 * cities and the popular cities. getView picks what a row shows from its CityInfo type (1 is a
 * section title, 0 is content) and its flag (0 is the location row, 1 is the history grid, 2 is
 * the popular grid, any other value is a plain city). Taps go out through OnCityClickListener, and
 * setLocateState changes the location row. The popular grid is filled from the app cache first,
 * then from a server request sent each time that row is bound.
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
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.NetWorkUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.PinnedSectionListView;
import com.ixdelor.aircleaner.mobile.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CitySelectListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * 当前定位正常
	 */
	public final static int LOCATION_NOMAL = 111;

	/**
	 * 当前定位正在定位中
	 */
	public final static int LOCATION_LOCATING = 333;

	/**
	 * 当前定位失败
	 */
	public final static int LOCATION_FAILED = 666;

	/**
	 * 当前定位成功
	 */
	public final static int LOCATION_SUCCESS = 888;
	/**
	 * Read by getView for both the location row's text and its click action; only setLocateState
	 * changes it after construction.
	 */
	private int locateState = LOCATION_NOMAL;

	/**
	 * 初始化无数据时候显示的字符串,当数据更新后，不会被更新
	 */
	private static final String[] sectionStr = { "当前城市", "", "最近访问城市", "", "热门城市", "" };
	/**
	 * 列表项类型数量
	 */
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * 当前数据的上下文
	 */
	private Context mContext;
	/**
	 * 实例化
	 */
	private LayoutInflater inflater;
	/**
	 * 用来存放初始化状态下的数据
	 */
	private List<CityInfo> mDefaultData;
	/**
	 * 用来存放 数据(此为定位等于初始化的数据)
	 */
	private List<CityInfo> mData;
	/**
	 * 各字母显示的位置集合，以字母作为key，该字母显示的位置作为value
	 */
	private HashMap<String, Integer> letterIndexes;

	/**
	 * Shared with hotCityGridAdapter and cleared and refilled in place, so notifyDataSetChanged is
	 * enough for the grid to see new entries.
	 */
	private List<PopularCityResult.ObjEntity.PopularCityEntity> mPopularCityList;
	private HotCityGridAdapter hotCityGridAdapter;
	/**
	 * The list object comes from AppCacheInfo and goes straight to the history grid adapter, so it
	 * is shared with that cache.
	 */
	private List<CityInfo> mHistoryCityList;
	private HistoryCityGridAdapter historyCityGridAdapter;
	/**
	 * May be null; it is shown and passed on only while the state is LOCATION_SUCCESS.
	 */
	private CityInfo locatedCity;

	public CitySelectListAdapter(Context context, List<CityInfo> data) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		mDefaultData = new ArrayList<>();
		mData = new ArrayList<>();

		mPopularCityList = new ArrayList<>();
		hotCityGridAdapter = new HotCityGridAdapter(context, mPopularCityList);

		mHistoryCityList = AppCacheInfo.getInstance().getmCurrLocalCityList();
		historyCityGridAdapter = new HistoryCityGridAdapter(context, mHistoryCityList);

		letterIndexes = new HashMap<>();
		// Must run before updateData, which copies mDefaultData to the front of mData.
		initData();// 初始化小标题sectionStr
		updateData(data);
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

	// If you are using several item types
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	// Return the type of the current item (header or item)
	@Override
	public int getItemViewType(int position) {
		// The item type doubles as the view type, so it must be 0 or 1 to stay within the count of
		// 2 from getViewTypeCount.
		return getItem(position).getType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Every row inflates the same layout and only toggles sub-views, so each branch below must
		// reset visibility and background that a recycled view may still carry.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cityselect_city_item_layout, parent, false);

			mViewHolder.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
			mViewHolder.layout_city = (LinearLayout) convertView.findViewById(R.id.layout_city);
			mViewHolder.text_section = (TextView) convertView.findViewById(R.id.text_sectionname);
			mViewHolder.text_city = (TextView) convertView.findViewById(R.id.text_cityname);
			mViewHolder.layout_location = (LinearLayout) convertView.findViewById(R.id.layout_location);
			mViewHolder.view_line = convertView.findViewById(R.id.view_line);
			mViewHolder.text_locate = (TextView) convertView.findViewById(R.id.tv_located_city);
			mViewHolder.grid_hot = (WrapHeightGridView) convertView.findViewById(R.id.gridview_hotcity);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		CityInfo info = mData.get(position);
		int type = info.getType();
		int flag = info.getFlag();
		// info.getType()==1的小节标题sectionname
		if (type == 1) {
			mViewHolder.text_section.setVisibility(View.VISIBLE);
			mViewHolder.layout_city.setVisibility(View.GONE);
			mViewHolder.layout_location.setVisibility(View.GONE);
			mViewHolder.grid_hot.setVisibility(View.GONE);
			mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));
			mViewHolder.text_section.setText(info.getName());

			// Only the "当前城市" title gets the locate icon; the else branch clears it because a
			// recycled title view may still hold the icon.
			if (info.getName().equals(sectionStr[0])) {
				// 字符串中有"当前城市"则加入左图标样式
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_locate_light);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its own minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mViewHolder.text_section.setCompoundDrawables(drawable, null, null, null);
				mViewHolder.text_section.setCompoundDrawablePadding(10);
			} else {
				mViewHolder.text_section.setCompoundDrawables(null, null, null, null);
			}
		} else if (type == 0) {
			mViewHolder.text_section.setVisibility(View.GONE);

			if (flag == 0) {
				mViewHolder.layout_location.setVisibility(View.VISIBLE);
				mViewHolder.layout_city.setVisibility(View.GONE);
				mViewHolder.grid_hot.setVisibility(View.GONE);
				mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));

				// For a state outside these four, or for success with a null locatedCity, the text
				// is left as it was on the recycled view.
				switch (locateState) {
				case LOCATION_NOMAL:
					mViewHolder.text_locate.setText(mContext.getString(R.string.located_nomal));
					break;
				case LOCATION_LOCATING:
					mViewHolder.text_locate.setText(mContext.getString(R.string.locating));
					break;
				case LOCATION_FAILED:
					mViewHolder.text_locate.setText(R.string.located_failed);
					break;
				case LOCATION_SUCCESS:
					if (locatedCity != null) {
						mViewHolder.text_locate.setText(locatedCity.getName());
					}
					break;
				}

				// NOMAL and FAILED ask the listener to start locating, SUCCESS hands back the
				// located city, and LOCATING does nothing.
				mViewHolder.layout_location.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
			} else if (flag == 1) {
				mViewHolder.grid_hot.setVisibility(View.VISIBLE);
				mViewHolder.layout_location.setVisibility(View.GONE);
				mViewHolder.layout_city.setVisibility(View.GONE);
				mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));

				// The history row reuses the same grid view as the popular row and only swaps in
				// the history adapter.
				mViewHolder.grid_hot.setAdapter(historyCityGridAdapter);
				mViewHolder.grid_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (onCityClickListener != null) {
							CityInfo city = historyCityGridAdapter.getItem(position);
							if (city != null) {
								onCityClickListener.onCityClick(city);
							}
						}
					}
				});
			} else if (flag == 2) {
				mViewHolder.grid_hot.setVisibility(View.VISIBLE);
				mViewHolder.layout_location.setVisibility(View.GONE);
				mViewHolder.layout_city.setVisibility(View.GONE);
				mViewHolder.layout_content.setBackgroundColor(mContext.getResources().getColor(R.color.cityselect_bg));

				mViewHolder.grid_hot.setAdapter(hotCityGridAdapter);
				mViewHolder.grid_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (onCityClickListener != null) {
							PopularCityResult.ObjEntity.PopularCityEntity popularCity = hotCityGridAdapter.getItem(position);
							if (popularCity != null) {

								String name = popularCity.getName();
								String cityId = popularCity.getId();

								// The popular entry becomes a content CityInfo with flag 3, which
								// getView would treat as a plain city row, so listeners get the
								// same type as for any other pick.
								CityInfo city = new CityInfo();
								city.setName(name);
								city.setId(cityId);
								city.setFlag(3);
								city.setType(0);

								onCityClickListener.onCityClick(city);
							}
						}
					}
				});

				// The cached result fills the grid before the request returns; a missing or empty
				// cached list leaves the current entries in place.
				PopularCityResult result = AppCacheInfo.getInstance().getmCurrPopularCityResult();
				if (result != null) {
					if (result.getObj() != null) {
						if (result.getObj().getPopularCity() != null) {
							if (result.getObj().getPopularCity().size() > 0) {
								List<PopularCityResult.ObjEntity.PopularCityEntity> list = result.getObj().getPopularCity();
								mPopularCityList.clear();
								mPopularCityList.addAll(list);
								hotCityGridAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				// Sent on every bind of this row, so scrolling it back into view sends another
				// request.
				actionGetPopularCity();
			} else {
				mViewHolder.grid_hot.setVisibility(View.GONE);
				mViewHolder.layout_location.setVisibility(View.GONE);
				mViewHolder.layout_city.setVisibility(View.VISIBLE);
				// Plain city rows get a white background so they stand apart from the section
				// background used by the other rows.
				mViewHolder.layout_content.setBackgroundColor(Color.WHITE);
				mViewHolder.text_city.setText(info.getName());
			}
		}

		return convertView;
	}

	/**
	 * Stored as the row view's tag so a recycled view skips the findViewById lookups.
	 */
	class ViewHolder {
		private LinearLayout layout_content;

		private LinearLayout layout_city;
		private LinearLayout layout_location;
		private WrapHeightGridView grid_hot;
		private TextView text_section;
		private TextView text_city;
		private View view_line;

		private TextView text_locate;
	}

	/**
	 * Rows of view type 1, the section titles, are the ones PinnedSectionListView keeps stuck at
	 * the top.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// 参照小节者的viewtype的确定，viewType等于1时候，为小节标题类型，设置为pin到状态栏上
		return viewType == 1;
	}

	/**
	 * 初始化数据,用于初始化字母展示和最后的数据一样，都是引用
	 */
	private void initData() {
		LogUtils.v("sectionStr.length:" + sectionStr.length);
		for (int i = 0; i < sectionStr.length; i++) {
			String name = sectionStr[i];
			// Empty strings make content rows: i=0 gives a title with flag -1, i=1 gives flag
			// (1-1)/2=0 (location), i=3 gives flag 1 (history), and i=5 gives flag 2 (popular).
			int type = !StringUtils.isEmpty(name) ? 1 : 0;
			int flag;
			if (i % 2 == 0) {
				flag = -1;
			} else {
				flag = (i - 1) / 2;
			}

			CityInfo city = new CityInfo(null, name, type, flag);
			mDefaultData.add(city);
		}
	}

	/**
	 * 更新Data属性
	 * 
	 * @param data
	 *            List<City>
	 */
	public void updateData(List<CityInfo> data) {
		// Rebuilds from scratch each time, so the six fixed rows always come first and caller
		// items start at position 6; a null list leaves just those six.
		mData.clear();
		mData.addAll(mDefaultData);
		if (data != null)
			mData.addAll(data);

		// 更新字母可显示的位置集合
		letterIndexes.clear();
		// Maps each title name to its position; if a name repeats, the later position wins.
		for (int i = 0; i < mData.size(); i++) {
			CityInfo city = mData.get(i);
			String name = city.getName();
			if (city.getType() == 1) {
				letterIndexes.put(name, i);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 获得一个字母的位置
	 * 
	 * @param letter
	 *            输入要去索引的字母
	 * @return 返回该字母的位置，不存在时返回-1
	 */
	public int getLetterPosition(String letter) {
		// 解决热门和最近字母名，出现异常字母--预防
		// 无需处理也行，因为数组里面本身就不包含这些字母名
		Integer integer;
		// A letter found inside one of the fixed titles resolves to that title's row; for example
		// "热门" gives the position of "热门城市", which is 4. An empty letter is contained in every
		// string, so it resolves to position 0.
		if (sectionStr[0].contains(letter)) {
			integer = letterIndexes.get(sectionStr[0]);
		} else if (sectionStr[2].contains(letter)) {
			integer = letterIndexes.get(sectionStr[2]);
		} else if (sectionStr[4].contains(letter)) {
			integer = letterIndexes.get(sectionStr[4]);
		} else {
			integer = letterIndexes.get(letter);
		}
		// Returns -1 when the name has no title row.
		return integer == null ? -1 : integer;
	}

	private OnCityClickListener onCityClickListener;

	public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
		this.onCityClickListener = onCityClickListener;
	}

	public interface OnCityClickListener {
		void onLocateClick();

		void onCityClick(CityInfo city);
	}

	/**
	 * The list is refreshed so the location row is bound again with the new text and click action.
	 */
	public void setLocateState(int state, CityInfo city) {
		this.locateState = state;
		this.locatedCity = city;

		notifyDataSetChanged();
	}

	private void actionGetPopularCity() {
		AppServerManager mAppServerManager = AppServerManager.getInstance();
		// With no network only a toast is shown and no request is sent, so the grid keeps whatever
		// the cache provided.
		if (!NetWorkUtils.isNetworkAvailable(mContext)) {
			ToastUtils.showToast("请连接网络");
		} else {
			mAppServerManager.getPopularCity(new AppServerManager.PostDataCallback() {

				@Override
				public void PostDataError(Object result) {
					// The error object is cast to ServerResultInfo; code 5015 is passed over
					// silently and any other code shows the server's message.
					ServerResultInfo mServerResultInfo = (ServerResultInfo) result;
					int errcode = mServerResultInfo.getResultCode();
					switch (errcode) {
					case 5015: // 无网络！
						break;
					default:
						// 服务器异常！
						ToastUtils.showToast(mServerResultInfo.getResultMessage(), "type_fail");
						break;
					}
				}

				@Override
				public void PostDataSucc(Object datas) {
					// Handled like the cache in getView: only a non-empty list replaces the grid
					// entries, and anything null or empty leaves them unchanged.
					PopularCityResult result = (PopularCityResult) datas;
					if (result != null) {
						if (result.getObj() != null) {
							if (result.getObj().getPopularCity() != null) {
								if (result.getObj().getPopularCity().size() > 0) {
									List<PopularCityResult.ObjEntity.PopularCityEntity> list = result.getObj().getPopularCity();
									mPopularCityList.clear();
									mPopularCityList.addAll(list);
									hotCityGridAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			});
		}
	}
}
