/*
 * Wraps an android.app.Dialog around the normal_dialog layout and exposes setters that fill and
 * reveal its parts: title, message, loading indicator, password field, check box and a left/right
 * button pair. A caller builds one with an Activity, sets the parts and listeners it needs, then
 * calls show(). Once that Activity is finishing, show and dismiss do nothing and isShowing returns
 * false. The static commonDialog is separate: a one-call AlertDialog with OK and Cancel.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;

public class NormalDialog {
	private TextView mTitleText;
	private TextView mMessageText;
	private View mLoadingProgressView;
	private TextView mLoadingText;
	private EditText mPasswordEdit;
	private View mButtonLayout;
	private Button mLeftButton;
	private Button mRightButton;
	private LayoutInflater mInflater;
	Dialog mDialog;
	private boolean mBackEnable;
	private Activity mContext;
	private LinearLayout mPasswordLayout;
	private CheckBox mCheckBox;
	
	public static void commonDialog(final Activity activity, final int title, final int text, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
		// Returns without showing anything when the activity is finishing; otherwise the dialog is
		// built and shown on the UI thread.
		if (activity.isFinishing()) {
			return;
		}
		
		tryOnUiThread(activity, new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title)
					.setMessage(text)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.ok, okListener)
					.setNegativeButton(android.R.string.cancel, cancelListener)
					.show()
					.setOwnerActivity(activity);
			}
		});
	}

	/**
	 * Posts the runnable to the activity's UI thread and catches any Exception it throws, so a
	 * failure while showing is dropped rather than crashing.
	 */
	private static void tryOnUiThread(Activity activity, final Runnable runnable) {
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	            try {
	                runnable.run();
	            } catch (Exception e) { }
	        }
	    }); 
	}
	
	public NormalDialog(final Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		View root = mInflater.inflate(R.layout.normal_dialog, null);
		mTitleText = (TextView) root.findViewById(R.id.text_title);
		mMessageText = (TextView) root.findViewById(R.id.text_message);
		mLoadingProgressView = root.findViewById(R.id.layout_loading_progress);
		mLoadingText = (TextView) root.findViewById(R.id.loading_view_text);
		mPasswordEdit = (EditText) root.findViewById(R.id.edit_password);
		mButtonLayout = root.findViewById(R.id.layout_button);
		mLeftButton = (Button) root.findViewById(R.id.button_left);
		mRightButton = (Button) root.findViewById(R.id.button_right);
		mPasswordLayout = (LinearLayout) root.findViewById(R.id.layout_password);
		mCheckBox = (CheckBox) root.findViewById(R.id.checkbox_select);
		mDialog = new Dialog(context, R.style.Normal_Dialog);
		mDialog.setContentView(root);
		// With back enabled, the back key dismisses the dialog, finishes the owning activity and
		// consumes the event; otherwise false is returned and default key handling applies.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    	boolean consum = false;
		    	if (mBackEnable) {
		    		if (keyCode == KeyEvent.KEYCODE_BACK) {
					    mDialog.dismiss();
					    context.finish();
					    consum = true;
		    		}
		    	}
				return consum;
		    }
		});
	}
	
	public void setBackEnable(boolean able) {
		mBackEnable = able;
	}
	
	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public void setTitle(int title) {
		mTitleText.setText(mContext.getString(title));
	}

	public void setMessage(int content) {
		setMessage(content, true);
	}

	public void setMessage(String content) {
		setMessage(content, true);
	}
	
	public void setMessage(String content, boolean center) {
		mMessageText.setVisibility(View.VISIBLE);
		mMessageText.setText(content);
		if (center) {
			mMessageText.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			mMessageText.setGravity(Gravity.LEFT);
		}
		
	}
	
	/**
	 * Unlike the String overload, center false leaves the current gravity unchanged instead of
	 * setting LEFT.
	 */
	public void setMessage(int content, boolean center) {
		mMessageText.setVisibility(View.VISIBLE);
		mMessageText.setText(mContext.getString(content));
		if (center) {
			mMessageText.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	public void setLoadingText(String content) {
		mLoadingProgressView.setVisibility(View.VISIBLE);
		mLoadingText.setText(content);
	}

	public void setLoadingText(int content) {
		mLoadingProgressView.setVisibility(View.VISIBLE);
		mLoadingText.setText(mContext.getString(content));
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden password row takes no space in the dialog.
	 */
	public void setEditTextVisibile(boolean visibile) {
		if(visibile) {
			mPasswordLayout.setVisibility(View.VISIBLE);
		} else {
			mPasswordLayout.setVisibility(View.GONE);
		}
	}
	
	public EditText getEdit() {
		return mPasswordEdit;
	}
	
	public void setEditTextChangeListener(TextWatcher watcher) {
		mPasswordEdit.addTextChangedListener(watcher);
	}
	
	public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
		mCheckBox.setOnCheckedChangeListener(checkListener);
	}
	
	public void setLeftButton(int content, int background) {
		setLeftButton(content);
		mLeftButton.setBackgroundResource(background);
	}
	
	public void setLeftButton(String content) {
		mButtonLayout.setVisibility(View.VISIBLE);
		mLeftButton.setText(content);
	}

	/**
	 * Only the left-button setters reveal mButtonLayout, the row holding both buttons;
	 * setRightButton reveals just the right button, so it shows only if that row is already
	 * visible.
	 */
	public void setLeftButton(int content) {
		mButtonLayout.setVisibility(View.VISIBLE);
		mLeftButton.setText(mContext.getString(content));
	}
	
	/**
	 * The background drawable is swapped along with setEnabled so the look follows the state; the
	 * right button uses the same pair.
	 */
	public void setLeftButtonEnable(boolean b) {
		if (b) {
			mLeftButton.setBackgroundResource(R.drawable.btn_normal_selector);
		} else {
			mLeftButton.setBackgroundResource(R.drawable.tv_collection_focus);
		}
		mLeftButton.setEnabled(b);
	}
	
	public void setRightButtonEnable(boolean b) {
		if (b) {
			mRightButton.setBackgroundResource(R.drawable.btn_normal_selector);
		} else {
			mRightButton.setBackgroundResource(R.drawable.tv_collection_focus);
		}
		mRightButton.setEnabled(b);
	}
	
	public void setRightButton(String content) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setText(content);
	}

	public void setRightButton(int content) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setText(mContext.getString(content));
	}

	/**
	 * which 0 targets the left button and 1 the right; any other value is ignored.
	 */
	public void setButtonListener(int which, View.OnClickListener listener) {
		switch (which) {
		case 0:
			mLeftButton.setOnClickListener(listener);
			break;
		case 1:
			mRightButton.setOnClickListener(listener);
			break;
		}
	}

	/**
	 * Nothing happens once the activity is finishing, and a dialog that is already showing is not
	 * shown again.
	 */
	public void show() {
		if (mContext.isFinishing()) {
			return;
		}
		if (mDialog != null && mDialog.isShowing() == false) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mContext.isFinishing()) {
			return;
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		if (mContext.isFinishing()) {
			return false;
		}
		if (mDialog != null && mDialog.isShowing()) {
			return true;
		}
		return false;
	}
}
