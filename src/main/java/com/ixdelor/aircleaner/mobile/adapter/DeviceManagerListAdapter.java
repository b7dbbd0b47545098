/*
 * Binds a RecyclerView of the user's devices. Each row shows the name, address, a product image
 * and an online/offline marker. It does not act on taps itself: item, manage, rename and unbind
 * taps become Handler messages with the Device as obj, and the owner of the Handler handles them.
 * The device list is held by reference, and getItemCount reads its current size.
 */
package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tubb.smrv.SwipeMenuLayout;

import java.util.List;

public class DeviceManagerListAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private List<Device> mDeviceList;

    private Handler mHandler;

    /**
     * mHandler must not be null, because every click handler sends through it.
     */
    public DeviceManagerListAdapter(Context context, List<Device> deviceList, Handler mHandler) {
        this.mContext = context;
        this.mDeviceList = deviceList;
        this.mHandler = mHandler;
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_list, parent, false);
        // Views are looked up once here. onBindViewHolder only fills them in.
        RecyclerView.ViewHolder viewHolder = new SimpleRvViewHolder(view);
        return viewHolder;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Device device = mDeviceList.get(position);
        // A null entry returns before any binding, so the recycled row keeps what it last showed.
        if(device==null)
            return;
        final String deviceName = device.getName();
        final String deviceAddress = device.getAddress();
        final String deviceType=device.getDeviceName();
        final String airPower=device.getAirPower();
        final String offLineState=device.getOfflineState();
        final SimpleRvViewHolder mViewHolder = (SimpleRvViewHolder) holder;
        //设备列表ItemView的点击事件
        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message codes: 1 is a row tap, 4 the manage button, 2 rename and 3 unbind. Each
                // carries the Device in obj.
                Message msg = mHandler.obtainMessage(1);
                msg.obj = device;
                msg.sendToTarget();
            }
        });
        //设备管理按钮的点击事件
        mViewHolder.btnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = mHandler.obtainMessage(4);
                msg.obj = device;
                msg.sendToTarget();
            }
        });
        //侧滑菜单的重命名、解绑按钮
        mViewHolder.btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.obtainMessage(2, device).sendToTarget();
            }
        });
        mViewHolder.btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbind also puts the holder's adapter position in arg1. It is read at click
                // time, so the position is current even if rows moved after binding.
                mHandler.obtainMessage(3, mViewHolder.getAdapterPosition(), 0, device).sendToTarget();
            }
        });
        //绑定显示设备名称
        if (deviceName != null) {
            mViewHolder.mDeviceName.setText(deviceName);
        } else {
            mViewHolder.mDeviceName.setText("N/A");
        }
        //绑定显示设备地址信息
        if (deviceAddress != null) {
            mViewHolder.mDeviceAddress.setText(deviceAddress);
        } else {
            mViewHolder.mDeviceAddress.setText("N/A");
        }
        Target mTarget = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                LogUtils.v("DeviceManagerListAdapter Target onPrepareLoad");
                placeHolderDrawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 60), DensityUtils.dp2px(mContext, 60));
                mViewHolder.mDeviceIcon.setImageDrawable(placeHolderDrawable);
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                LogUtils.v("DeviceManagerListAdapter Target onBitmapLoaded");
                if(bitmap!=null){
                    Drawable drawableBg = new BitmapDrawable(mContext.getResources(), bitmap);
                    drawableBg.setBounds(0, 0, drawableBg.getMinimumWidth(), drawableBg.getMinimumHeight());
                    mViewHolder.mDeviceIcon.setImageDrawable(drawableBg);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                LogUtils.v("DeviceManagerListAdapter Target onBitmapFailed");
                errorDrawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 60), DensityUtils.dp2px(mContext, 60));
                mViewHolder.mDeviceIcon.setImageDrawable(errorDrawable);
            }
        };
        String imageUrl="";
        if (!StringUtils.isEmpty(deviceType)) {
            String convertedDeviceType=StringUtils.gbk2utf8(deviceType);
            // The image URL is built from the converted device type. For a type "X1" it would be
            // AIRWASHER_DOMAIN + "deviceImg/img_list_X1.png".
            imageUrl=AppServerManager.AIRWASHER_DOMAIN + "deviceImg/"+"img_list_"+convertedDeviceType+".png";
            LogUtils.v("DeviceManagerListAdapter imageUrl:"+imageUrl);
            // The image is scaled down to fit 60dp × 60dp but never enlarged. icon_product_ucheer
            // is shown while loading and on error. The "list_deviceIcon" tag lets these requests
            // be paused or cancelled together.
            Picasso.with(mContext.getApplicationContext()).load(imageUrl).placeholder(R.drawable.icon_product_ucheer).error(R.drawable.icon_product_ucheer).resize(DensityUtils.dp2px(mContext, 60), DensityUtils.dp2px(mContext, 60)).onlyScaleDown().tag("list_deviceIcon").into(mViewHolder.mDeviceIcon);
        }else{
            Picasso.with(mContext.getApplicationContext()).load(R.drawable.icon_product_ucheer).resize(DensityUtils.dp2px(mContext, 60), DensityUtils.dp2px(mContext, 60)).onlyScaleDown().into(mViewHolder.mDeviceIcon);
        }

        //显示设备在线或离线状态的icon
        if(!StringUtils.isEmpty(offLineState)&&!offLineState.equals("2")) {
            if (offLineState.equals("0") || airPower.equals("3")) {
                mViewHolder.mDeviceStatus.setVisibility(View.VISIBLE);
                mViewHolder.mDeviceStatus.setImageResource(R.drawable.img_lx);
            } else if (offLineState.equals("1")) {
                mViewHolder.mDeviceStatus.setVisibility(View.VISIBLE);
                mViewHolder.mDeviceStatus.setImageResource(R.drawable.img_zx);
            } else {
                mViewHolder.mDeviceStatus.setVisibility(View.INVISIBLE);
            }
        }else{
            mViewHolder.mDeviceStatus.setVisibility(View.INVISIBLE);
        }
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    /**
     * Holds the row's views so binding does not repeat findViewById.
     */
    private class SimpleRvViewHolder extends RecyclerView.ViewHolder {
        private TextView mDeviceName;
        private TextView mDeviceAddress;
        private RoundedImageView mDeviceIcon;
        private ImageView mDeviceStatus;

        private SwipeMenuLayout sml;
        private ImageView btnManage;
        private TextView btnRename, btnUnbind;
        public SimpleRvViewHolder(View itemView) {
            super(itemView);
            mDeviceName = (TextView) itemView.findViewById(R.id.device_name);
            mDeviceAddress = (TextView) itemView.findViewById(R.id.device_sn);
            mDeviceIcon = (RoundedImageView) itemView.findViewById(R.id.device_icon);
            mDeviceStatus = (ImageView) itemView.findViewById(R.id.device_status);

            sml = (SwipeMenuLayout) itemView.findViewById(R.id.sml);
            btnManage= (ImageView) itemView.findViewById(R.id.btn_manage);
            btnRename = (TextView) itemView.findViewById(R.id.btn_rename);
            btnUnbind = (TextView) itemView.findViewById(R.id.btn_unbind);
        }
    }
}
