/*
 * Feeds a drop-down of devices where the first row shows a fixed title string and each later row
 * shows the device's name from the same list. The list must be non-null, since getCount reads its
 * size directly; update swaps it and notifies.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.Device;

import java.util.List;

/**
 * The device drop-down of the control screen. Row 0 is the "devicelist" placeholder that opens
 * device management; the other rows are the bound devices by name.
 */
public class DeviceControlListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Device> mData;

	public DeviceControlListAdapter(Context context, List<Device> data) {
		mContext = context;
		mData = data;
	}

	public void update(List<Device> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count includes entry 0, so the list needs one leading element whose name is not
		// shown; two devices need a list of three.
		return mData.size();
	}

	@Override
	public Device getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poplist_layout, parent, false);
			mViewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Row 0 takes its text from a string resource, whatever its Device holds; other rows read
		// the name at the same index.
		if (position == 0) {
			mViewHolder.text_name.setText(R.string.device_manager_title);
		} else {
			mViewHolder.text_name.setText(mData.get(position).getName());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView text_name;
	}
}
