/*
 * Shows a full-width share sheet that posts a fixed app title, share text and link to one of
 * several social platforms through SocialShareManager. The constructor inflates the sheet,
 * configures the popup and wires all six buttons to one click listener that switches on the
 * clicked view's id. The link is the value from setShareUrl when that is non-null, and otherwise a
 * string resource read at click time.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.utils.SocialShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CustomPopWindow extends PopupWindow{
	
	private Context mContext;
	private View mShareView; 
	private String mShareUrl;
	
	/**
	 * The URL is resolved on each click, so a setShareUrl call made after construction still
	 * applies to later shares.
	 */
	private View.OnClickListener mShareOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel only dismisses. The share branches leave the popup open.
			case R.id.btn_cancel:
				dismiss();
				break;
				
			case R.id.btn_share_QQ:
				SocialShareManager.getInstance().shareToPlatform(  
						SHARE_MEDIA.QQ, 
						mContext.getResources().getString(R.string.app_name), 
						mContext.getResources().getString(R.string.share_jiaquan_text),
						mShareUrl == null ? mContext.getResources().getString(R.string.share_to_social_url): mShareUrl
						);
				break;

			case R.id.btn_share_wechat:
				SocialShareManager.getInstance().shareToPlatform(  
						SHARE_MEDIA.WEIXIN, 
						mContext.getResources().getString(R.string.app_name), 
						mContext.getResources().getString(R.string.share_jiaquan_text),
						mShareUrl == null? mContext.getResources().getString(R.string.share_to_social_url):mShareUrl
						);
				break;
					
			// Sina goes through a separate SocialShareManager call that receives only the platform
			// and URL, not the title and text the other platforms get.
			case R.id.btn_share_sina:

				SocialShareManager.getInstance().getJiaQunaAuthFromPlatform(
						SHARE_MEDIA.SINA,
						mShareUrl == null ? mContext.getResources().getString(R.string.share_to_social_url) : mShareUrl);
				break;
			case R.id.btn_share_QZone:
				SocialShareManager.getInstance().shareToPlatform(  
						SHARE_MEDIA.QZONE, 
						mContext.getResources().getString(R.string.app_name), 
						mContext.getResources().getString(R.string.share_jiaquan_text),
						mShareUrl == null ? mContext.getResources().getString(R.string.share_to_social_url): mShareUrl
						);
				break;
			case R.id.btn_share_friends:
				SocialShareManager.getInstance().shareToPlatform(  
						SHARE_MEDIA.WEIXIN_CIRCLE,
						mContext.getResources().getString(R.string.app_name), 
						mContext.getResources().getString(R.string.share_jiaquan_text),
						mShareUrl == null? mContext.getResources().getString(R.string.share_to_social_url):mShareUrl
						);
				break;

			default:
				break;
			}
			
		}
	};
	
	public CustomPopWindow(Context context){
		mContext = context;
	    // Inflated with no parent, so layout params are set explicitly before the view becomes the
	    // popup content.
	    mShareView = LayoutInflater.from(context).inflate(R.layout.fragment_devicecontrol_share_layout, null);
	    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    mShareView.setLayoutParams(lParams);
	    setContentView(mShareView);
	    
	    setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
	    setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
	    setAnimationStyle(R.style.umeng_socialize_dialog_animations);
	    // Focusable plus outside-touchable with a non-null background lets a touch outside the
	    // sheet or the back key dismiss it. The empty BitmapDrawable serves only as that
	    // background.
	    setFocusable(true);
	    setOutsideTouchable(true);
	    setBackgroundDrawable(new BitmapDrawable());
	    update();
	    
	    TextView btnShareQQ = (TextView)mShareView.findViewById(R.id.btn_share_QQ);
	    TextView btnShareWeChat = (TextView)mShareView.findViewById(R.id.btn_share_wechat);
	    TextView btnShareQZone = (TextView)mShareView.findViewById(R.id.btn_share_QZone);
	    TextView btnShareSina = (TextView)mShareView.findViewById(R.id.btn_share_sina);
	    TextView btnShareFriends = (TextView)mShareView.findViewById(R.id.btn_share_friends);
	    TextView btnCancel = (TextView)mShareView.findViewById(R.id.btn_cancel);
	    
	    btnShareQQ.setOnClickListener(mShareOnClickListener);
		btnShareWeChat.setOnClickListener(mShareOnClickListener);
		btnShareQZone.setOnClickListener(mShareOnClickListener);
		btnShareSina.setOnClickListener(mShareOnClickListener);
		btnShareFriends.setOnClickListener(mShareOnClickListener);
	    btnCancel.setOnClickListener(mShareOnClickListener);
	    
	    
	}
	
	/**
	 * A null url restores the default resource link. An empty string is not null and is passed
	 * through as is.
	 */
	public void setShareUrl(String url){
		mShareUrl = url;
	}
	
}
