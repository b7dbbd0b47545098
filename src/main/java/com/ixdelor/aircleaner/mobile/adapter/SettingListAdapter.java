/*
 * Shows settings rows from a list of maps, where each map holds a label, an "id" and, depending on
 * that id, a city name or a version string. getView reads the id through getItemId and picks which
 * extra views to show: id 0 shows the right arrow and the city, id 2 shows only the version, and
 * any other id shows only the arrow. The last row hides its divider. Rows are recycled through a
 * ViewHolder in the view tag.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class SettingListAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Each map must hold its "id" as a Long. getItemId casts it, so an Integer value would fail
	 * with a ClassCastException.
	 */
	private List<Map<String, Object>> mData;
	private Context mContext;

	public SettingListAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters, the id comes from the data, and getView branches on it.
		return (Long)mData.get(position).get("id");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			// Inflating with the parent but without attaching lets the row take its layout params
			// from the parent list.
			convertView = mInflater.inflate(R.layout.setting_listitem_layout, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.text_lab = (TextView)convertView.findViewById(R.id.text_lab);
			mViewHolder.image_right = (ImageView)convertView.findViewById(R.id.image_rignt);
			mViewHolder.text_city = (TextView)convertView.findViewById(R.id.text_city);
			mViewHolder.text_version = (TextView)convertView.findViewById(R.id.text_version);
			mViewHolder.devider = convertView.findViewById(R.id.devider);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		Map<String, Object> mMap = mData.get(position);
		String lab = (String)mMap.get("lab");
		mViewHolder.text_lab.setText(lab);

		//id为0：显示城市；id为2：显示版本号
		long id = getItemId(position);
		// Each branch sets the visibility of all three optional views, image_right, text_city and
		// text_version, so a recycled row never keeps views from the kind of row it showed before.
		if(id == 0){
			String cityName = (String)mMap.get("city");
			mViewHolder.image_right.setVisibility(View.VISIBLE);
			mViewHolder.text_version.setVisibility(View.GONE);
			// An empty or missing city hides the city text. The text is also cleared, so no
			// earlier value lingers there.
			if(!StringUtils.isEmpty(cityName)){
				mViewHolder.text_city.setVisibility(View.VISIBLE);
				mViewHolder.text_city.setText(cityName);
			}else{
				mViewHolder.text_city.setVisibility(View.GONE);
				mViewHolder.text_city.setText("");
			}
		}else if(id == 2){
			mViewHolder.image_right.setVisibility(View.GONE);
			mViewHolder.text_city.setVisibility(View.GONE);
			String version = (String)mMap.get("version");
			if(!StringUtils.isEmpty(version)){
				mViewHolder.text_version.setVisibility(View.VISIBLE);
				mViewHolder.text_version.setText(version);
			}else{
				mViewHolder.text_version.setVisibility(View.GONE);
				mViewHolder.text_version.setText("");
			}
		}else{
			// Any id other than 0 or 2 shows only the arrow. For example, an id of 1 shows the
			// label and the arrow.
			mViewHolder.image_right.setVisibility(View.VISIBLE);
			mViewHolder.text_version.setVisibility(View.GONE);
			mViewHolder.text_city.setVisibility(View.GONE);
		}
		
		//最后一项不显示分隔线
		if(position == (getCount() -1)){
			mViewHolder.devider.setVisibility(View.GONE);
		}else{
			mViewHolder.devider.setVisibility(View.VISIBLE);
		}
		return convertView;
		
	}
	
	class ViewHolder{
		private TextView text_lab;
		private ImageView image_right;
		private TextView text_city;
		private TextView text_version;
		private View devider;
	}
}
