/*
 * Lists timer entries, where each entry's type chooses its label strings and its state chooses an
 * on or off switch image. The owner passes in a Handler, and the two clickable views in each row
 * post a Message to it carrying that row's TimeSettingInfo. Those messages are how the owner
 * learns that the user toggled or edited a timer. Rows are recycled through a ViewHolder in the
 * view tag.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.TimeSettingInfoList;

import java.util.List;

public class TimeSettingListAdapter extends BaseAdapter{
	
	Context context;
	List<TimeSettingInfoList.TimeSettingInfo> timeSettingInfoList;
	/**
	 * Receives the click messages. Its owner tells the toggle and edit clicks apart by the what
	 * codes used in getView.
	 */
	Handler handler;
	LayoutInflater inflater;
	
    public TimeSettingListAdapter(Context context,List<TimeSettingInfoList.TimeSettingInfo> timeSettingInfoList,Handler handler) {
    	this.context = context;
    	this.timeSettingInfoList = timeSettingInfoList;
    	this.handler = handler;
    	inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return timeSettingInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeSettingInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.timesetting_listitem_layout, null);
			mViewHolder.text_lab = (TextView)convertView.findViewById(R.id.text_lab);
			mViewHolder.text_time_start =(TextView) convertView.findViewById(R.id.text_time_start);
			mViewHolder.text_time_end = (TextView)convertView.findViewById(R.id.text_time_end);
			mViewHolder.text_open_lab = (TextView)convertView.findViewById(R.id.text_open_lab);
			mViewHolder.text_close_lab = (TextView)convertView.findViewById(R.id.text_close_lab);
			mViewHolder.btn_set = (ImageView)convertView.findViewById(R.id.btn_set);
			mViewHolder.btn_edit = (TextView)convertView.findViewById(R.id.btn_edit);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		final TimeSettingInfoList.TimeSettingInfo timeSettingInfo = timeSettingInfoList.get(position);
		int type = timeSettingInfo.getType();
		String startTime = timeSettingInfo.getStartTime();
		String endTime = timeSettingInfo.getEndTime();
		String state = timeSettingInfo.getState();
		
		// Only types 0 and 1 set the three label texts. A row of any other type keeps whatever
		// labels its view already showed.
		if(type == 0){
			mViewHolder.text_lab.setText(R.string.settime_lab1);
			mViewHolder.text_open_lab.setText(R.string.settime_type0_lab2);
			mViewHolder.text_close_lab.setText(R.string.settime_type0_lab1);
		}else if(type == 1){
			mViewHolder.text_lab.setText(R.string.settime_lab2);
			mViewHolder.text_open_lab.setText(R.string.settime_type1_lab2);
			mViewHolder.text_close_lab.setText(R.string.settime_type1_lab1);
		}
		
		mViewHolder.text_time_start.setText(startTime);
		mViewHolder.text_time_end.setText(endTime);
		
		// A null state, or one other than "1" or "0", leaves the switch image unchanged. "1" shows
		// buttom_on and "0" shows buttom_off.
		if(state != null){
			if(state.equals("1")){
				mViewHolder.btn_set.setImageResource(R.drawable.buttom_on);
			}else if(state.equals("0")){
				mViewHolder.btn_set.setImageResource(R.drawable.buttom_off);
			}
		}
		
		// The listener is replaced on every bind, so a recycled view always reports the item it
		// currently shows. It does this through the final timeSettingInfo captured here.
		mViewHolder.btn_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts the switch click with what code 2236962 and the row's info as obj.
				// sendToTarget delivers the message to this same handler.
				Message msg = handler.obtainMessage(2236962);
				msg.obj = timeSettingInfo;
				msg.sendToTarget();
			}
		});
		
		mViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts the edit click with what code 1118481, so the handler can tell it apart
				// from a switch click.
				Message msg = handler.obtainMessage(1118481);
				msg.obj = timeSettingInfo;
				msg.sendToTarget();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView text_lab;
		private TextView text_time_start;
		private TextView text_time_end;
		private TextView text_open_lab;
		private TextView text_close_lab;
		private ImageView btn_set;
		private TextView btn_edit;
	}
}
