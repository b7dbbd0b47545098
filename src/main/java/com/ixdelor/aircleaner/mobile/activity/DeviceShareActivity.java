/*
 * Shows a QR code for the device passed in the intent and, on request, a second QR code for
 * downloading the app in an overlay. Both images come from showQRCode. It stores each code as a
 * file named after its label, and either decodes the stored file or encodes a new one on a
 * background thread and sets it on the UI thread. The overlay's visibility is the screen's only
 * mode state: the right action-bar image opens it, and the left button, back key or a tap on the
 * overlay close it.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.QRCodeUtils;

import java.io.File;
import java.io.IOException;

/**
 * 设备分享Activity
 */

public class DeviceShareActivity extends BaseActivity {

    @Bind(R.id.img_qrcode_device)
    ImageView imgQrcodeDevice;

    @Bind(R.id.layout_qrcode_device)
    LinearLayout layoutQrcodeDevice;

    @Bind(R.id.img_qrcode_app)
    ImageView imgQrcodeApp;

    /**
     * The visibility of this overlay decides whether the left button and back key close the
     * overlay or close the screen.
     */
    @Bind(R.id.layout_qrcode_app)
    RelativeLayout layoutQrcodeApp;

    //设备
    private Device mDevice;

    //Apk Url
    private String mApkUrl;

    @Override
    protected void initActivityStyle() {

        setmType(ActivityType.ActionBar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_share_layout);

        // Views must be bound before initView, which registers the overlay listener and may set
        // the device image.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this,R.color.commom_head_bg);
        initActionBar();
        initView();
    }

    @Override
    protected void OnLeftActionBarClick() {
        if(layoutQrcodeApp.getVisibility() == View.VISIBLE){
            layoutQrcodeApp.setVisibility(View.GONE);
            mActionBarRightImage.setClickable(true);
        }else {
            finish();
        }
    }

    @Override
    protected void OnRightActionBarClick(View v) {
        super.OnRightActionBarClick(v);
        // This acts only while the overlay is hidden. The right image is made unclickable so the
        // app code is not requested again until the overlay closes.
        if(layoutQrcodeApp.getVisibility() == View.GONE){
            layoutQrcodeApp.setVisibility(View.VISIBLE);
            showQRCode(mApkUrl,"APKDownLoad",imgQrcodeApp);
            mActionBarRightImage.setClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        if(layoutQrcodeApp.getVisibility() == View.VISIBLE){
            layoutQrcodeApp.setVisibility(View.GONE);
            mActionBarRightImage.setClickable(true);
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_qrcode_app:
                layoutQrcodeApp.setVisibility(View.GONE);
                mActionBarRightImage.setClickable(true);
                break;
        }
    }


    private void initActionBar(){

        setActionBarTitle(R.string.device_share_title);
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarRightImage(R.drawable.icon_code);
    }

    private void initView(){

        //添加监听器
        layoutQrcodeApp.setOnClickListener(this);

        //获取传递过来的设备
        mDevice = (Device) getIntent().getSerializableExtra("device");

        // The app download address is the server domain plus a fixed path, and it becomes the
        // content of the app QR code.
        mApkUrl = AppServerManager.AIRWASHER_DOMAIN + "upgrate/down?type=1";

        if(mDevice != null){
            String sn = mDevice.getAddress();
            LogUtils.v(mActivityName + " sn:" + sn);
            // The address is both the code's content and its file label, so each device gets its
            // own stored image.
            showQRCode(sn,sn,imgQrcodeDevice);
        }
    }

    private void showQRCode(final String content, final String imgName, final ImageView imageView){

        //先得到应用程序的缓存文件夹
        String configPath = AppUtils.getAppConfigFilePath(DeviceShareActivity.this,"App_QRCodeImage");

        File configFile = new File(configPath);

        if(!configFile.exists()){
            configFile.mkdirs();
        }

        //保存二维码的文件名
        String fileName = "QRCode_" + imgName + ".jpg";
        final File newConfigFile = new File(configPath + File.separator + fileName);
        // Images are cached by name: an existing readable file is decoded directly and the content is not
        // encoded again, so new content under an existing name keeps showing the stored image.
        if(!newConfigFile.exists()){
            try {
                // The empty file is created before encoding starts. If encoding then fails, the
                // next call finds the file, cannot decode it, deletes it and encodes again.
                newConfigFile.createNewFile();
                //二维码路径
                final String newConfigFilePath = newConfigFile.getPath();
                //开启线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap logo = null;
                        // Only the app download code gets the logo bitmap. Device codes are
                        // encoded with a null logo.
                        if(imgName.equals("APKDownLoad")){
                            logo = BitmapFactory.decodeResource(getResources(),R.drawable.app_logo_share);
                        }
                        // The image size is given as 202 by 222 dp and converted to pixels for the
                        // current screen density.
                        boolean result = QRCodeUtils.createQRImage(content, DensityUtils.dp2px(DeviceShareActivity.this,202),DensityUtils.dp2px(DeviceShareActivity.this,222),logo,newConfigFilePath);
                        if(result){
                            // The file is decoded and set on the UI thread, because views may only
                            // be changed there. When encoding reports failure, the image view is
                            // left unchanged.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(BitmapFactory.decodeFile(newConfigFilePath));
                                }
                            });
                        }
                    }
                }).start();

            } catch (IOException e) {
                // If the file cannot be created, the error is only printed: no thread starts and
                // no image is shown.
                e.printStackTrace();
            }
        }else {
            String newConfigFilePath = newConfigFile.getPath();
            Bitmap cached = BitmapFactory.decodeFile(newConfigFilePath);
            // A stored file that cannot be decoded is removed and the image is generated again.
            if(cached == null && newConfigFile.delete()){
                // The recursive call takes the generate branch, because the file was just deleted.
                // If deletion fails, the null bitmap is set instead.
                showQRCode(content,imgName,imageView);
                return;
            }
            imageView.setImageBitmap(cached);
        }
    }
}
