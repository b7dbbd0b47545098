/*
 * Feeds the recently-visited cities into a grid by showing each CityInfo's name in the same cell
 * layout the popular-city grid uses. It reads the list passed in each time it is asked, so after
 * the owner changes that list, a notifyDataSetChanged call is enough to refresh the grid.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.CityInfo;

import java.util.List;

public class HistoryCityGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityInfo> mHistoryCityList;

    public HistoryCityGridAdapter(Context mContext, List<CityInfo> _mHistoryCityList) {
        this.mContext = mContext;
        this.mHistoryCityList = _mHistoryCityList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        return mHistoryCityList == null ? 0 : mHistoryCityList.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return mHistoryCityList == null ? null : mHistoryCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryCityViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new HistoryCityViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city_gridview, parent, false);

            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_hot_city_name);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (HistoryCityViewHolder) convertView.getTag();
        }

        // getView is only called for positions below getCount, so a null list never reaches this
        // line.
        CityInfo mCityInfo = mHistoryCityList.get(position);
        final String name = mCityInfo.getName();

        mViewHolder.name.setText(name);
        return convertView;
    }

    class HistoryCityViewHolder {
        private TextView name;
    }
}
