/*
 * Feeds a grid with one name cell per hot city, taken from the popular-city reply entities. The
 * adapter keeps the caller's list, so counts and cells follow whatever the list holds at the next
 * layout after a notify; the list must not be null.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.PopularCityResult;

import java.util.List;

/**
 * Grid of hot cities. The list is held by reference: callers refill it and notify.
 */
public class HotCityGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<PopularCityResult.ObjEntity.PopularCityEntity> mHotCityList;

    public HotCityGridAdapter(Context mContext, List<PopularCityResult.ObjEntity.PopularCityEntity> _mHotCityList) {
        this.mContext = mContext;
        this.mHotCityList = _mHotCityList;
    }

    @Override
    public int getCount() {
        return mHotCityList.size();
    }

    @Override
    public PopularCityResult.ObjEntity.PopularCityEntity getItem(int position) {
        return mHotCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a city when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder mViewHolder;
        // A fresh cell is inflated only when no recycled view is offered; its TextView is found
        // once and cached in the holder set as the tag.
        if (convertView == null) {
            mViewHolder = new HotCityViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city_gridview, parent, false);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (HotCityViewHolder) convertView.getTag();
        }
        mViewHolder.name.setText(mHotCityList.get(position).getName());
        return convertView;
    }

    class HotCityViewHolder {
        private TextView name;
    }
}
