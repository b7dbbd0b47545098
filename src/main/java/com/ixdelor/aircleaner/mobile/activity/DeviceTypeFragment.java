/*
 * Shows one tab's device types as a two-column grid of image-and-name tiles, and turns a tap on a
 * tile into the next step of adding a device. The list arrives as the serializable
 * "deviceTypeList" argument. It is read in onActivityCreated, after onCreateView has bound
 * layoutContent, so initView can append rows to that container. A tile whose isScan is "scan" asks
 * for camera permission under request code 1; the proxy routes the grant to requestGranted, which
 * opens DeviceAddActivity. A tile whose isScan is "notscan" opens DeviceConfigActivity directly.
 * Both activities are started with request code 0.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;
import com.ixdelor.aircleaner.mobile.model.DeviceTypeResult;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;

public class DeviceTypeFragment extends  BaseFragment {
    /**
     * Set by the view binder in onCreateView and nulled in onDestroyView. It is the container that
     * initView appends its row layouts to.
     */
    @Bind(R.id.layout_content)
    LinearLayout layoutContent;

    /**
     * One tab's device types, taken from the fragment arguments. When it is null, initView draws
     * nothing.
     */
    private DeviceTypeResult.DeviceTypeList mDeviceTypeList;

    public DeviceTypeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to a parent here; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_devicetype_layout, null ,false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with a bundle, as
        // DeviceTypeSelectActivity.updateView does. If the bundle lacks the key, the result is
        // null and the page stays empty.
        mDeviceTypeList = (DeviceTypeResult.DeviceTypeList) getArguments().getSerializable("deviceTypeList");
        initView();
    }

    private void initView() {
        if(mDeviceTypeList != null) {
            ArrayList<DeviceTypeResult.DeviceTypeInfo> deviceTypeList = mDeviceTypeList.getDeviceTypeList();
            // Stays -1 for a null or empty list, which skips all drawing below.
            int typeLength = -1;
            if (deviceTypeList != null && deviceTypeList.size() > 0) {
                typeLength = deviceTypeList.size();
            }
            if (typeLength != -1) {
                int rowSize = 0;
                // Rounds up to whole rows. For example, 4 types give 2 rows; 5 types give 5/2+1 =
                // 3 rows, and the last row holds one tile.
                if (typeLength % 2 == 0) {
                    rowSize = typeLength / 2;
                } else {
                    rowSize = typeLength / 2 + 1;
                }
                int index = 0;
                for (int i = 0; i < rowSize; i++) {
                    // Once the fragment is no longer added, building stops before further views
                    // are created with hostActivity. Rows that were already appended stay in
                    // place.
                    if (!isAdded()) {
                        return;
                    }
                    RelativeLayout rowLayout = new RelativeLayout(hostActivity);
                    LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each row sits 24dp below the one before it.
                    rowLayoutParams.topMargin = DensityUtils.dp2px(hostActivity, 24);
                    rowLayout.setLayoutParams(rowLayoutParams);
                    int j = 0;
                    // j 0 is the left column and j 1 the right. index advances only when a tile is
                    // placed, so it equals 2*i+j; for example, index 2 is row 1, left.
                    for (j = 0; j < 2; j++) {
                        // Skips the missing right tile of an odd-length last row. With 5 types,
                        // row 2 has j=1 at index 5, so only its left tile is drawn.
                        if (index < typeLength) {
                            DeviceTypeResult.DeviceTypeInfo deviceTypeInfo = deviceTypeList.get(index);
                            String deviceTypeName = deviceTypeInfo.getName();
                            String deviceTypeTemp = deviceTypeName;
                            // The converted name is used only to build the image file name; the
                            // label at setText keeps the raw name. A name that isEmpty reports as
                            // empty is used without conversion.
                            if(!StringUtils.isEmpty(deviceTypeTemp)){
                                deviceTypeTemp = StringUtils.gbk2utf8(deviceTypeName);
                            }
                            // A type named X maps to AIRWASHER_DOMAIN +
                            // "deviceImg/img_product_type_X.png".
                            String imgName = "img_product_type_" + deviceTypeTemp + ".png";
                            String deviceTypeImgUrl = AppServerManager.AIRWASHER_DOMAIN + "deviceImg/" + imgName;
                            LinearLayout typeLayout = new LinearLayout(hostActivity);
                            RelativeLayout.LayoutParams typeLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Both tiles sit in the same RelativeLayout row, pinned to its left
                            // and right edges.
                            if (j == 0) {
                                typeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            } else {
                                typeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }
                            typeLayout.setOrientation(LinearLayout.VERTICAL);
                            typeLayout.setLayoutParams(typeLayoutParams);
                            typeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            // The 10dp side padding keeps each tile's content off the row edges.
                            typeLayout.setPadding(DensityUtils.dp2px(hostActivity, 10), 0, DensityUtils.dp2px(hostActivity, 10), 0);
                            ImageView iconView = new ImageView(hostActivity);
                            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(hostActivity, 80), DensityUtils.dp2px(hostActivity, 80));
                            iconView.setLayoutParams(iconLayoutParams);
                            //设定图片显示的尺寸
                            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            Log.d("ucheer","deviceImgUrl: " + deviceTypeImgUrl);
                            // Shows img_product_ucheer while the image loads and when it fails.
                            // The image is resized to 80x80dp in pixels, but onlyScaleDown means
                            // smaller images are not enlarged; CENTER_INSIDE then fits the image
                            // in the 80dp view.
                            Picasso.with(hostActivity.getApplicationContext()).load(deviceTypeImgUrl).placeholder(R.drawable.img_product_ucheer).error(R.drawable.img_product_ucheer).resize(DensityUtils.dp2px(hostActivity, 80), DensityUtils.dp2px(hostActivity, 80)).onlyScaleDown().into(iconView);
                            typeLayout.addView(iconView);
                            TextView nameView = new TextView(hostActivity);
                            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            nameLayoutParams.topMargin = DensityUtils.dp2px(hostActivity, 14);
                            nameView.setLayoutParams(nameLayoutParams);
                            nameView.setTextSize(17);
                            nameView.setTextColor(Color.parseColor("#ff646464"));
                            nameView.setText(deviceTypeName);
                            // The app-wide typeface is applied only when one is loaded; otherwise
                            // the TextView keeps its default.
                            if (AppApplication.mAppTextTypeFace != null) {
                                nameView.setTypeface(AppApplication.mAppTextTypeFace);
                            }
                            typeLayout.addView(nameView);
                            // A tile may end up with no click listener; see setListener.
                            setListener(typeLayout,deviceTypeInfo);
                            rowLayout.addView(typeLayout);
                            index++;
                        }
                    }
                    // Rows are appended in order. A fragment whose view is recreated gets a fresh
                    // layoutContent, and initView runs again from onActivityCreated.
                    layoutContent.addView(rowLayout);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears layoutContent. When the pager recreates this page's view, onCreateView binds it
        // again.
        ButterKnife.unbind(this);
    }

    private void setListener(View typeView,DeviceTypeResult.DeviceTypeInfo info) {
        // A listener is set only when the fragment is added, the name and isScan are both
        // non-empty, and isScan is exactly "scan" or "notscan". Any other value leaves the tile
        // without a click action.
        if(isAdded() && info != null) {
            LogUtils.v(mFragmentName + "listener info:" + info.toString());
            final String deviceTypeName = info.getName();
            final String deviceIsSsan = info.getIsScan();
            if(!StringUtils.isEmpty(deviceTypeName) && !StringUtils.isEmpty(deviceIsSsan)) {
                if(deviceIsSsan.equals("scan")) {
                    typeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 must match @PermissionGrant(1), @PermissionDenied(1)
                            // and case 1 in the proxy, or the result is dropped.
                            MPermissions.requestPermissions(DeviceTypeFragment.this, 1, Manifest.permission.CAMERA);
                        }
                    });
                }else if(deviceIsSsan.equals("notscan")){
                    typeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(hostActivity,DeviceConfigActivity.class);
                            intent.putExtra("deviceType",deviceTypeName);
                            // The activity is started from the fragment, so its result also
                            // reaches DeviceTypeSelectActivity.onActivityResult with the fragment
                            // index in the high bits. That method masks them off to match code 0.
                            startActivityForResult(intent,0);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to MPermissions, which calls this fragment's proxy. Without this call,
        // requestGranted and requestDenied never run.
        MPermissions.onRequestPermissionsResult(DeviceTypeFragment.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(1)
    public void requestGranted() {
        LogUtils.v("permission Result granted");
        // Runs only through the proxy, after the camera permission is granted for request code 1.
        Intent intent = new Intent(hostActivity,DeviceAddActivity.class);
        // Only this scan path puts scanType. The activity's own scan button starts DeviceAddActivity
        // without it.
        intent.putExtra("scanType",1);
        startActivityForResult(intent,0);
    }

    @PermissionDenied(1)
    public void requestDenied() {
        // A denial is only logged; the tile shows nothing and starts nothing.
        LogUtils.v("permission Result denied");
    }


}
