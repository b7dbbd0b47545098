/*
 * Builds left-menu rows from a list of maps, where each map supplies a text resource id and an
 * icon resource id. Each row shows the text with its icon drawn on the left, and a divider that is
 * hidden only on the final row. The list passed to the constructor is used as is and is never
 * replaced. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;

import java.util.List;
import java.util.Map;

public class MenuLeftListAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * Each map must hold Integer values under "textRes" and "imageRes". A missing key fails when
	 * the value is unboxed to an int.
	 */
	List<Map<String, Object>> mData;
	LayoutInflater inflater;
	
    public MenuLeftListAdapter(Context context,List<Map<String, Object>> data) {
    	mData = data;
    	this.context = context;
    	inflater = LayoutInflater.from(context);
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
		// The row index doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Inflates and caches the child views only when no recycled row is available. Otherwise it
		// reads the holder back from the tag.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.menu_left_listitem_layout, null);
			mViewHolder.textView = (TextView)convertView.findViewById(R.id.text_lab);
			mViewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Only rows before the last turn the divider on. The last row's divider is hidden.
		if(position != mData.size() - 1){
			mViewHolder.divider.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.divider.setVisibility(View.GONE);
		}
		
		Map<String, Object> mMap = mData.get(position);
		// Casting to Integer and unboxing to int throws on a missing or non-Integer value, so each
		// map must carry both keys.
		int textRes = (Integer)mMap.get("textRes");
		int imageRes = (Integer)mMap.get("imageRes");
		mViewHolder.textView.setText(textRes);
		Drawable drawable=context.getResources().getDrawable(imageRes);   
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first. Without bounds the icon would not be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// 图标放在文字左边
		mViewHolder.textView.setCompoundDrawables(drawable, null, null, null);

		return convertView;
	}

	class ViewHolder{
		private TextView textView;
		private View divider;
	}
	
}
