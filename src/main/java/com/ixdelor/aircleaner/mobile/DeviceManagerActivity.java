/*
 * Shows the user's bound devices in a pull-to-refresh list with swipe menus. It fetches them from
 * the app server and turns off further pulls once a fetch has succeeded. initDatas seeds the list
 * with one placeholder device, which the adapter hides, and the first non-empty fetch replaces it.
 * mLoadUrl is the shared flag: non-empty means a fetch is still due and pulling is enabled. It is
 * emptied after a successful load and restored to the bound-device path whenever the list is
 * cleared for adding, renaming or unbinding the last device. Tapping a row opens MainActivity, and
 * a RESULT_OK from it closes this screen.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jwetherell.quick_response_code.CaptureActivity;
import com.ixdelor.aircleaner.mobile.adapter.DeviceListAdapter;
import com.ixdelor.aircleaner.mobile.db.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.upgrade.AppUpgrade;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivity extends BaseActivity implements PullToRefreshBase.OnPullEventListener<SwipeMenuListView>, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeMenuListView.OnMenuItemClickListener{

    private View mDeviceListLayout;
    private View mAddDeviceLayout;
    private PullToRefreshListView mListView;
    private DeviceListAdapter mAdapter;
    private List<Device> mDeviceList;
    private ImageButton mAddButton;
    private Button mDeviceLoadTipButton;
    /**
     * A non-empty value means the device list still has to be loaded. The getDevices success path
     * sets it to "", and the add, rename and last-unbind paths reset it so the next onResume
     * fetches again.
     */
    private String mLoadUrl = AppServerManager.AIRWASHER_GET_BOUND_DEVICE_PATH;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager_layout);
        // The push service started here is stopped again in onDestroy.
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
    	
        // initDatas must run before initViews, because initViews binds mAdapter to the list and
        // asks it whether the first item is hidden.
        initDatas();
    	initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts from the list layout, even if the add-device layout was shown last
        // time. The branch below either disables pulling and shows the no-more-data labels, or
        // starts a refresh.
        mDeviceListLayout.setVisibility(View.VISIBLE);
        mAddDeviceLayout.setVisibility(View.GONE);
        if(StringUtils.isEmpty(mLoadUrl)) {
        	mListView.setOnRefreshListener(null);
        	mListView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.device_manager_refresh_no_more_datas));
        	mListView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.device_manager_refresh_no_more_datas));
        	mListView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.device_manager_refresh_no_more_datas));
        }else {
        	mListView.setOnRefreshListener(this);
        	// This puts the list into its refreshing state, which reaches onRefresh through the
        	// listener set just above and so calls getDevices.
        	mListView.setRefreshing();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	PushManager.stopWork(getApplicationContext());
    	
    	// The running upgrade is cancelled only when an AppUpgrade instance exists.
    	if(AppUpgrade.peekInstance()!=null)
    		AppUpgrade.peekInstance().cancelUpgrade();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
    
    private void initViews() {
    	setActionBarTitle(R.string.device_manager_title);
    	setActionBarRightImage(R.drawable.ic_device_add);
    	mAddButton = (ImageButton) findViewById(R.id.device_add_button);
    	
    	
    	mDeviceListLayout = findViewById(R.id.device_list_layout);
    	mAddDeviceLayout = findViewById(R.id.add_device_layout);
    	
    	mListView = (PullToRefreshListView) findViewById(R.id.device_listview);
    	mDeviceLoadTipButton = (Button) findViewById(R.id.load_tip_button);
    	mListView.getRefreshableView().setAdapter(mAdapter);
    	mListView.setOnPullEventListener(this);
    	mListView.setOnItemClickListener(this);
    	mListView.getRefreshableView().setOnItemLongClickListener(this);
    	if(mAdapter.isFirstItemHide())
    		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	else 
    		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	
    	// Header and footer dividers stay off while the placeholder row is hidden.
    	if(mAdapter.isFirstItemHide()) {
    		mListView.getRefreshableView().setHeaderDividersEnabled(false);
    		mListView.getRefreshableView().setFooterDividersEnabled(false);
    	}
    	
    	// Both buttons report to the onClick override below, which calls the BaseActivity handler
    	// first.
    	mDeviceLoadTipButton.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        
        // Each row gets two swipe items in a fixed order: rename at index 0 and delete at index 1.
        // onMenuItemClick relies on that order.
        SwipeMenuCreator creator = generateMenuItem();
        mListView.getRefreshableView().setMenuCreator(creator);
        mListView.getRefreshableView().setOnMenuItemClickListener(this);
    }
    
    private void initDatas() {
    	mDeviceList = new ArrayList<Device>();
    	// The list starts with exactly one placeholder device, which the adapter is told to hide
    	// on the next line.
    	clearDevicesList();
    	mAdapter = new DeviceListAdapter(this, mDeviceList);
    	mAdapter.hideFirstItem(true);;
    }
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	if(v.getId() == R.id.device_add_button) {
    		startActivity(new Intent(this, CaptureActivity.class));
    	}else if(v.getId() == R.id.load_tip_button) {
    		// The retry tip simply restarts the pull-to-refresh cycle.
    		mListView.setRefreshing();
    	}
    }

	@Override
	public void onPullEvent(PullToRefreshBase<SwipeMenuListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		// The retry tip is hidden as soon as the user starts pulling.
		if(mDeviceLoadTipButton.getVisibility()!=View.GONE)
			mDeviceLoadTipButton.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// An empty mLoadUrl means the devices are already loaded, so the refresh is closed at once
		// without a server call.
		if(StringUtils.isEmpty(mLoadUrl)) {
			mListView.onRefreshComplete();
		}else {
			getDevices(mLoadUrl);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MainActivity.class);
		// The click position is one ahead of the list index. For example, tapping the first device
		// gives position 1, which reads mDeviceList index 0.
		intent.putExtra("device", mDeviceList.get(position-1));
		// onActivityResult matches request code 1.
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	@Override
	protected void OnRightActionBarClick(View v) {
		startActivity(new Intent(this, CaptureActivity.class));
    	// The list is emptied and mLoadUrl is restored, so that onResume reloads the devices after
    	// the scan screen returns.
    	mLoadUrl = AppServerManager.AIRWASHER_GET_BOUND_DEVICE_PATH;
    	mDeviceList.clear();
    	mAdapter.notifyDataSetChanged();
	}
	
	private void unbindDevice(final Device device) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.device_manager_unbind_device) +"  " + device.getName() );
		// The confirm label is on the negative button, and that button performs the unbind. The
		// positive button only closes the dialog.
		builder.setNegativeButton(getResources().getString(R.string.device_manager_unbind_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				unbindDevices(device);
			}
		});
		builder.setPositiveButton(getResources().getString(R.string.device_manager_unbind_cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void getDevices(String url) {
		AppServerManager serverManager = AppServerManager.getInstance((AppApplication)getApplicationContext());
		// On success the callback's data is cast to a List of Device, which the code below
		// handles.
		AppServerManager.getInstance((AppApplication)getApplicationContext()).getBoundDevices(new AppServerManager.PostDataCallback() {
			@Override
			public void PostDataSucc(Object datas) {
				List<Device> mDevices = (List<Device>)datas;
				// The refreshing state ends before any branch runs, so the spinner stops on every
				// outcome.
				mListView.onRefreshComplete();
				// A null result shows only the retry tip, and only while the placeholder is
				// hidden. An empty list also swaps to the add-device layout.
				if(mDevices==null || mDevices.isEmpty()) {
					if(mAdapter.isFirstItemHide())
						mDeviceLoadTipButton.setVisibility(View.VISIBLE);
					if(mDevices != null && mDevices.isEmpty()) {
						mDeviceListLayout.setVisibility(View.GONE);
						mAddDeviceLayout.setVisibility(View.VISIBLE);
					}
					return;
				}
				
				// On the first real result the placeholder is unhidden and removed before the
				// devices are appended, so it never sits among real devices.
				if(mAdapter.isFirstItemHide()) {
					mAdapter.hideFirstItem(false);
					mListView.getRefreshableView().setHeaderDividersEnabled(false);
					mListView.getRefreshableView().setFooterDividersEnabled(false);
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mDeviceList.clear();
				}
				
				for(Device info : mDevices) {
					mDeviceList.add(info);
				}
				// Clearing mLoadUrl marks the list as loaded, so the check below always passes
				// here. It removes the refresh listener so later pulls do nothing.
				mLoadUrl = "";
				mAdapter.notifyDataSetChanged();
				
				if(StringUtils.isEmpty(mLoadUrl)) {
		        	mListView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.device_manager_refresh_no_more_datas));
		        	mListView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.device_manager_refresh_no_more_datas));
		        	mListView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.device_manager_refresh_no_more_datas));
		        	mListView.setOnRefreshListener(null);
				}
			}

			@Override
			public void PostDataError(Object result) {
				mListView.onRefreshComplete();
				if(mAdapter.isFirstItemHide())
					mDeviceLoadTipButton.setVisibility(View.VISIBLE);
			}
		}, serverManager.getUserId());
	}
	
	private void unbindDevices(final Device device) {
		AppServerManager serverManager = AppServerManager.getInstance((AppApplication)getApplicationContext());
		// The refresh-animation image acts as a busy marker while the unbind runs. Both callbacks
		// put the add icon back.
		setActionBarRightImage(R.drawable.action_bar_refresh_anim);
		serverManager.unbindDevice(new AppServerManager.PostDataCallback() {
			@Override
			public void PostDataSucc(Object datas) {
				Toast.makeText(getApplicationContext(), R.string.device_manager_unbind_succ, 0).show();
				mDeviceList.remove(device);
				mAdapter.notifyDataSetChanged();
				// Once the last device is unbound, the add-device layout is shown and mLoadUrl is
				// restored, so the next resume fetches again.
				if(mDeviceList.isEmpty()) {
					mDeviceListLayout.setVisibility(View.GONE);
					mAddDeviceLayout.setVisibility(View.VISIBLE);
					mLoadUrl = AppServerManager.AIRWASHER_GET_BOUND_DEVICE_PATH;
				}
				setActionBarRightImage(R.drawable.ic_device_add);
			}

			@Override
			public void PostDataError(Object result) {
				Toast.makeText(getApplicationContext(), R.string.device_manager_unbind_fail, 0).show();
				setActionBarRightImage(R.drawable.ic_device_add);
			}
		}, device.getAddress(), serverManager.getUserId());
	}
	
	private void clearDevicesList() {
		mDeviceList.clear();
		//The first item for show invalid item.
		Device device = new Device();
		device.setStatus("0");
		mDeviceList.add(device);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Index 0 is the rename item and index 1 is delete, matching the order built in
		// generateMenuItem.
		if(index==0) {
			Intent intent = new Intent(this, DeviceAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("boot_mode", 1);
			// Here the swipe position indexes mDeviceList directly, with no offset, unlike
			// onItemClick.
			bundle.putString("device_pin", mDeviceList.get(position).getAddress());
			intent.putExtras(bundle);
			startActivity(intent);
			// The list is cleared and mLoadUrl restored so that the renamed device is reloaded on
			// return.
			mLoadUrl = AppServerManager.AIRWASHER_GET_BOUND_DEVICE_PATH;
			mDeviceList.clear();
			mAdapter.notifyDataSetChanged();
		}else if(index==1) {
			unbindDevice(mDeviceList.get(position));
		}
		// Returning false lets the swipe menu close itself after the click.
		return false;
	}
	
    private SwipeMenuCreator generateMenuItem() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // Both items are 80dp wide, converted to pixels by dp2px.
                openItem.setWidth(dp2px(80));
                openItem.setTitle(R.string.device_manager_rename);
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(dp2px(80));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        return creator;
    }
    /**
     * Converts dp to whole pixels, truncating the result. For example, at density 2.0, 80dp
     * becomes 160 px, and at density 1.5, 15dp becomes 22 px (22.5 cut down).
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Closes this screen only when MainActivity, started with request code 1, reports
    	// RESULT_OK.
    	if(requestCode==1 && resultCode==RESULT_OK) {
    		finish();
    	}
    }
}
