/*
 * Replaces the window's title bar with a custom layout that holds a title and three image buttons,
 * and sends their clicks to two hooks that subclasses can override. Subclasses call super.onCreate
 * first so the bar views exist, then fill them with the setters and override the hooks to react.
 */
package com.ixdelor.aircleaner.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.view.ClickableImageView;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView mActionBarTitle;
	protected ClickableImageView mActionBarLeftImage;
	protected ClickableImageView mActionBarRightImage;
	protected ClickableImageView mActionBarRight2Image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionBar();
	}
	
	/**
	 * Hides the built-in title and home icon and shows the custom layout instead. The theme must
	 * provide an action bar, because getActionBar() is used without a null check. The activity
	 * listens on all three images, so every click reaches onClick.
	 */
	private void initActionBar(){
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.action_bar_custom_layout); 
		
		mActionBarTitle = (TextView)findViewById(R.id.action_bar_title);
		mActionBarLeftImage = (ClickableImageView)findViewById(R.id.action_bar_image_left);
		mActionBarRightImage  = (ClickableImageView)findViewById(R.id.action_bar_image_right);
		mActionBarRight2Image  = (ClickableImageView)findViewById(R.id.action_bar_image_right_2);
		
		mActionBarLeftImage.setOnClickListener(this);
		mActionBarRightImage.setOnClickListener(this);
		mActionBarRight2Image.setOnClickListener(this);
	}
	
	protected void setActionBarTitle(int id){
		if(mActionBarTitle != null)
			mActionBarTitle.setText(id);
	}

	protected void setActionBarTitle(String str){
		if(mActionBarTitle != null)
			mActionBarTitle.setText(str);
	}
	
	protected void setActionBarLeftImage(int id){
		if(mActionBarLeftImage != null)
			mActionBarLeftImage.setImageResource(id);
	}

	/**
	 * Setting an image implies the button should show, so a hidden or gone button is made visible
	 * before the image is set. dismissActionBarRight undoes this with GONE, which also gives up
	 * the button's space.
	 */
	protected void setActionBarRightImage(int id){
		if(mActionBarRightImage != null){
			if(mActionBarRightImage.getVisibility() != View.VISIBLE)
				mActionBarRightImage.setVisibility(View.VISIBLE);
			mActionBarRightImage.setImageResource(id);
		}
	}

	protected void setActionBarRight2Image(int id){
		if(mActionBarRight2Image != null){
			if(mActionBarRight2Image.getVisibility() != View.VISIBLE)
				mActionBarRight2Image.setVisibility(View.VISIBLE);
			mActionBarRight2Image .setImageResource(id);
		}
	}
	
	protected void dismissActionBarRight(){
		if(mActionBarRightImage != null){
			mActionBarRightImage.setVisibility(View.GONE);
		}
	}

	protected void dismissActionBarRight2(){
		if(mActionBarRight2Image != null){
			mActionBarRight2Image.setVisibility(View.GONE);
		}
	}
	
	protected void OnLeftActionBarClick(){
		
	}

	/**
	 * Both right-hand buttons arrive here; compare view.getId() with action_bar_image_right or
	 * action_bar_image_right_2 to tell them apart.
	 */
	protected void OnRightActionBarClick(View view){
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.action_bar_image_left){
			OnLeftActionBarClick();
		}
		else if(v.getId() == R.id.action_bar_image_right || v.getId() == R.id.action_bar_image_right_2){
			OnRightActionBarClick(v);
		}
	}
}
