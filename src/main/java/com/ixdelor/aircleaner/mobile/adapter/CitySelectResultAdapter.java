/*
 * Shows a list of CityInfo entries as one text row each, the city name. The list reference is
 * swapped by changeData, which also notifies the view, and getView reuses recycled rows through a
 * holder kept in the view's tag.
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

/**
 * A list of cities by name: the search results (the list may be null, no rows, until changeData).
 */
public class CitySelectResultAdapter extends BaseAdapter {
	private Context mContext;
	private List<CityInfo> mData;

	public CitySelectResultAdapter(Context context, List<CityInfo> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Replaces the reference rather than copying, so later edits to the passed list show after the
	 * next notify.
	 */
	public void changeData(List<CityInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the list view requests no item or row.
		return mData == null ? 0 : mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cityresult_layout, parent, false);
			mViewHolder.text_city = (TextView) convertView.findViewById(R.id.text_cityname);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.text_city.setText(mData.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView text_city;
	}
}
