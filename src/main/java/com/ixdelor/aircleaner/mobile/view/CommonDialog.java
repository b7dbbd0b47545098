/*
 * Builds and configures a single shared dialog in one of four layouts: an upgrade prompt, a
 * capture prompt with underlined detail text, or a common prompt with one or two buttons.
 * createDialog must run first. It stores the new dialog, its type and its context in static
 * fields, and each setter then looks up views on that stored dialog rather than on the instance it
 * is called on. The type chosen at creation decides which view ids the setters touch, so button
 * index 0 or 1 maps to upgrade/cancel on the upgrade layout and to left/right on the others.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;

public class CommonDialog extends AppCompatDialog{
	
	/**
	 * Type codes passed to createDialog. Any other value falls into the common-layout branch,
	 * where neither button rule applies, so the right-button container keeps the visibility set in
	 * its layout.
	 */
	public  static final int DIALOG_UPGRADE = 1;
	public  static final int DIALOG_COMMON_ONEBTN = 2;
	public  static final int DIALOG_COMMON_TWOBTN = 3;
    public  static final int DIALOG_JIAQUAN_CAPTURE = 4;

	/**
	 * Static, so each createDialog call replaces the dialog that every setter on every instance
	 * acts on.
	 */
	private static CommonDialog mCommonDialog = null;
	private static Context mContext = null;
	private static int mType = 0;
	/**
	 * Holds the last index passed to the String overload of setBtnListener.
	 */
	private int mWitch = 0;
	
	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context) {
		super(context);
	}
	
	
	/**
	 * Creates the shared dialog instance with the layout for the given type.
	 * @param context
	 * @param type
	 */
	public static CommonDialog createDialog(Context context, int type){
		// Locking on the class keeps the three static fields written together when two threads
		// create dialogs at once.
		synchronized (CommonDialog.class) {
			mCommonDialog = new CommonDialog(context, R.style.CustomDialog);
			mType = type;
			mContext = context;
			
			if(type == DIALOG_UPGRADE){
				mCommonDialog.setContentView(R.layout.dialog_upgrade_layout);
			} else if (type == DIALOG_JIAQUAN_CAPTURE) {
                mCommonDialog.setContentView(R.layout.dialog_jiaquan_capture_layout);
                TextView tv = (TextView) mCommonDialog.findViewById(R.id.text_detail);
                // Underlines the detail text by adding the paint flag to the existing flags.
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }else {
				// Both common types share one layout, and the type only toggles the right-button
				// container and the left button's background.
				mCommonDialog.setContentView(R.layout.dialog_common_layout);
				LinearLayout layoutRightBtn = (LinearLayout)mCommonDialog.findViewById(R.id.layout_rightBtn);	
				TextView leftBtn = (TextView)mCommonDialog.findViewById(R.id.btn_left);
				
				if(type == DIALOG_COMMON_TWOBTN){
					layoutRightBtn.setVisibility(View.VISIBLE);
				}
				
				if(type == DIALOG_COMMON_ONEBTN){
					// With one button, the left button stands alone and gets the single-button
					// selector. The right container is set to GONE rather than INVISIBLE, so it
					// takes no space.
					leftBtn.setBackgroundResource(R.drawable.dialog_btn_selector);
					layoutRightBtn.setVisibility(View.GONE);
				}
			}
			// Anchors the window at top centre, so y then pushes it 150 dp down from the top edge,
			// converted to pixels by DensityUtils.
			mCommonDialog.getWindow().getAttributes().gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			mCommonDialog.getWindow().getAttributes().y = DensityUtils.dp2px(mContext, 150);
		}
		// Returns the object now held in the static field, so the caller's reference and the
		// setters' target match until the next createDialog.
		return mCommonDialog;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(mCommonDialog == null) return;

	}
	
	/**
	 * Does nothing for the upgrade type. For other types it finds layout_title on the shared
	 * dialog and uses GONE, so a hidden title frees its space.
	 */
	public void showTitle(boolean isShow){
		if(mCommonDialog == null) return;
		if(mType == DIALOG_UPGRADE){
			return;
		}
		
		LinearLayout layoutTitle = (LinearLayout)mCommonDialog.findViewById(R.id.layout_title);
		if(isShow){
			layoutTitle.setVisibility(View.VISIBLE);
		} else {
			layoutTitle.setVisibility(View.GONE);
		}
	}
	
	public void setTitle(String title){
		if(mCommonDialog == null) return;
		TextView textTitle = (TextView)mCommonDialog.findViewById(R.id.text_title);
		textTitle.setText(title);
	}
	
	@Override
	public void setTitle(int resourceId) {
		if(mCommonDialog == null) return;
		TextView textTitle = (TextView)mCommonDialog.findViewById(R.id.text_title);
		textTitle.setText(mContext.getResources().getString(resourceId));
	}
	
	public void setContent(String content){
		if(mCommonDialog == null) return;
		TextView textContent = (TextView)mCommonDialog.findViewById(R.id.text_content);
		textContent.setText(content);
	}
	
	public void setContent(int  resourceId){
		if(mCommonDialog == null) return;
		TextView textContent = (TextView)mCommonDialog.findViewById(R.id.text_content);
		textContent.setText(mContext.getResources().getString(resourceId));
	}
	
	public void setContentGravity(int gravity){
		TextView textContent = (TextView)mCommonDialog.findViewById(R.id.text_content);
		textContent.setGravity(gravity);
	}

	// witch: 0 = left / upgrade button, 1 = right / cancel button
	public void setBtnListener(int witch, String text, View.OnClickListener listener){
		if(mCommonDialog == null) return;
        this.mWitch = witch;
		switch (witch) {
		case 0:
			if(mType == DIALOG_UPGRADE){
				TextView btnUpgrade = (TextView)mCommonDialog.findViewById(R.id.btn_upgrade);
				btnUpgrade.setText(text);
				btnUpgrade.setOnClickListener(listener);
				
			} else {
				TextView btnLeft = (TextView)mCommonDialog.findViewById(R.id.btn_left);
				btnLeft.setText(text);
				btnLeft.setOnClickListener(listener);
			}
			break;
			
		case 1:
			if(mType == DIALOG_UPGRADE){
				TextView btnCancel = (TextView)mCommonDialog.findViewById(R.id.btn_cancel);
				btnCancel.setText(text);
				btnCancel.setOnClickListener(listener);
			} else {
				TextView btnRight = (TextView)mCommonDialog.findViewById(R.id.btn_right);
				btnRight.setText(text);
				btnRight.setOnClickListener(listener);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same view mapping as the String overload, with the label resolved from a string resource
	 * through the stored context.
	 */
	public void setBtnListener(int witch, int resourceId, View.OnClickListener listener){
		if(mCommonDialog == null) return;
		switch (witch) {
		case 0:
			if(mType == DIALOG_UPGRADE){
				TextView btnUpgrade = (TextView)mCommonDialog.findViewById(R.id.btn_upgrade);
				btnUpgrade.setText(mContext.getResources().getString(resourceId));
				btnUpgrade.setOnClickListener(listener);
			} else {
				TextView btnLeft = (TextView)mCommonDialog.findViewById(R.id.btn_left);
				btnLeft.setText(mContext.getResources().getString(resourceId));
				btnLeft.setOnClickListener(listener);
			}
			
			break;
		case 1:
			if(mType == DIALOG_UPGRADE){
				TextView btnCancel = (TextView)mCommonDialog.findViewById(R.id.btn_cancel);
				btnCancel.setText(mContext.getResources().getString(resourceId));
				btnCancel.setOnClickListener(listener);
			} else {
				TextView btnRight = (TextView)mCommonDialog.findViewById(R.id.btn_right);
				btnRight.setText(mContext.getResources().getString(resourceId));
				btnRight.setOnClickListener(listener);
			}
			
			break;
		default:
			break;
		}
	}
}
