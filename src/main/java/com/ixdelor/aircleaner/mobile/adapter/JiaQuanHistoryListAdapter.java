/*
 * Binds a list of JiaQuan history records to rows from jiaquan_history_list_item_layout, one
 * record per row. Each row shows the upload date split over two text views, the formaldehyde
 * reading formatted through a string resource, and a standard text. The owner hands over the list
 * at construction and can replace it through update, which refreshes the attached list view. Row
 * views are recycled through a ViewHolder stored as the view's tag.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.JiaQuan;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;

import java.util.List;

public class JiaQuanHistoryListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private List<JiaQuan> mData;
	
	public JiaQuanHistoryListAdapter(Context context, List<JiaQuan> data){
		mContext = context;
		mData = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in a new list reference rather than copying items, and notifyDataSetChanged makes the
	 * attached list view call getCount and getView again.
	 */
	public void update(List<JiaQuan> data){
		mData = data;
		notifyDataSetChanged();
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
		// The row index doubles as the id, so ids are not stable across update calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its children are looked up once and cached in the tag.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jiaquan_history_list_item_layout, null);
			mViewHolder.textDate = (TextView)convertView.findViewById(R.id.text_date);
			mViewHolder.textDate2 = (TextView)convertView.findViewById(R.id.text_date2);
			mViewHolder.textValue = (TextView)convertView.findViewById(R.id.text_value);
			mViewHolder.textStandard = (TextView)convertView.findViewById(R.id.text_standard);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		JiaQuan jiaQuan = mData.get(position);
		
		// The same upload date goes to two TimeUtils helpers, one for each date text view.
		mViewHolder.textDate.setText(TimeUtils.getFirstLineDate(jiaQuan.getUpDate()));
		mViewHolder.textDate2.setText(TimeUtils.getSecondLineDate(jiaQuan.getUpDate()));
		// The formaldehyde value is passed as the format argument of the jiaquan_value string
		// resource.
		mViewHolder.textValue.setText(mContext.getResources().getString(R.string.jiaquan_value, jiaQuan.getFormaldehyde()));
		mViewHolder.textStandard.setText(jiaQuan.getStandard());
		
		return convertView;
	}

	class ViewHolder{
		private TextView textDate,textDate2;
		private TextView textValue;
		private TextView textStandard;
	}

}
