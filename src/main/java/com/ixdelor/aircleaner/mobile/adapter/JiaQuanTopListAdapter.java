/*
 * Shows a ranked list of JiaQuan records, with each row holding a numbered badge image, a user id
 * passed through AppUtils.getSecretPhoneNum, the raw upload date and the formatted formaldehyde
 * value. The row position selects both the record and the badge drawable, so the record list order
 * is the rank order. update replaces the list and refreshes the view, and rows are recycled
 * through a ViewHolder kept in the view tag.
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
import com.ixdelor.aircleaner.mobile.model.JiaQuan;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;

import java.util.List;

public class JiaQuanTopListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private List<JiaQuan> mData;
	/**
	 * Holds ten badge drawables, and getView indexes this array directly by position, so the list
	 * may hold at most ten records. For example, position 0 gets icon_xuhao_1 and position 9 gets
	 * icon_xuhao_10.
	 */
	private int[] topImageResource = {R.drawable.icon_xuhao_1,
			R.drawable.icon_xuhao_2,R.drawable.icon_xuhao_3,R.drawable.icon_xuhao_4,
			R.drawable.icon_xuhao_5,R.drawable.icon_xuhao_6,
			R.drawable.icon_xuhao_7,R.drawable.icon_xuhao_8,
			R.drawable.icon_xuhao_9,R.drawable.icon_xuhao_10};
	
	public JiaQuanTopListAdapter(Context context, List<JiaQuan> data){
		mContext = context;
		mData = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without copying it and asks the attached view to rebind its
	 * rows.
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
		// The row index doubles as the id, so ids shift when update reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jiaquan_top_list_item_layout, null);
			mViewHolder.imageNum = (ImageView)convertView.findViewById(R.id.image_num);
			mViewHolder.textUserId = (TextView)convertView.findViewById(R.id.text_userId);
			mViewHolder.textDate = (TextView)convertView.findViewById(R.id.text_date);
			mViewHolder.textValue = (TextView)convertView.findViewById(R.id.text_value);
			mViewHolder.viewUnderline = convertView.findViewById(R.id.view_underline);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		JiaQuan jiaQuan = mData.get(position);
		
		// The badge comes from the position rather than from the record, so the first record
		// always gets the first badge.
		mViewHolder.imageNum.setImageResource(topImageResource[position]);
		
		mViewHolder.textUserId.setText(AppUtils.getSecretPhoneNum(jiaQuan.getUserId()));
		// Unlike the history list, the upload date is shown as stored, without going through
		// TimeUtils.
		mViewHolder.textDate.setText(jiaQuan.getUpDate());
		mViewHolder.textValue.setText(mContext.getResources().getString(R.string.jiaquan_value, jiaQuan.getFormaldehyde()));
		
		// Every bound row, including the last one, sets the underline visible, so a recycled view
		// never keeps a hidden underline.
		mViewHolder.viewUnderline.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	class ViewHolder{
		private ImageView imageNum;
		private TextView textUserId,textDate;
		private TextView textValue;
		private View viewUnderline;
	}
	
}
