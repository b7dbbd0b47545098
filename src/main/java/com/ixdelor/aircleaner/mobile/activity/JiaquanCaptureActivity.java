/*
 * Camera screen that takes one photo of a test sample, turns it into raw pixels and runs the
 * native JQ detector on them, then opens a result screen with the measured value or offers a
 * retake. The surface callbacks and onResume open the camera and start the preview, and onPause
 * stops and closes it. The capture button calls CameraManager.doTakePicture, whose JPEG callback
 * feeds JQDetect; an image picked from the gallery reaches the same JQDetect through
 * onActivityResult. JQDetect works synchronously and reports back only through mHandler messages,
 * which hide the loading state and then show the result activity or a failure dialog. A Boolean
 * tag on the capture button blocks a second shot until onResume or initView sets it back to true.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.CameraManager;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CameraFinderView;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;

import fimager.jqcore.JQ;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class JiaquanCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Request code that onActivityResult requires before it treats the returned intent as a chosen
     * image.
     */
    public static final int RESULT_LOCAL_IMAGE = 9;

    /**
     * Message "what" codes handled by the Handler built in initView; JQDetect and onActivityResult
     * post them instead of touching the UI directly.
     */
    public static final int MSG_SHOW_LOADING = 5;
    public static final int MSG_HIDE_LOADING = 6;
    public static final int MSG_SHOW_RESULT = 7;
    public static final int MSG_SHOW_ERROR = 8;
    public static final int MSG_SHOW_LOCAL_ERROR = 10;

    /**
     * Fields are filled by the ViewBinder during onCreate. The capture button also carries the
     * Boolean tag that gates taking a picture.
     */
    @Bind(R.id.btn_capture)
    TextView btnCapture;
    @Bind(R.id.cameraSurfaceView)
    SurfaceView cameraSurfaceView;
    @Bind(R.id.cameraFinderView)
    CameraFinderView cameraFinderView;
    @Bind(R.id.btn_cancel)
    ClickableImageView btnCancel;

    private String mPhotoFilePath;
    private String mPhotoFolderPath;

    private boolean isOpenCVInited = false;
    private boolean hasSurface = false;

    private Bitmap rectBitmap = null;
    private int compareCount = 0;
    private List<Double> compareValueList = new ArrayList<Double>();

    /**
     * Null means no timeout countdown is running; cancelTimeCount and the timer's own onFinish
     * both reset it to null.
     */
    private JiaquanDetectCount mJiaquanDetectCount;

    /**
     * Native detector, created once in onCreate and called for every detection in JQDetect.
     */
    JQ mJQ;
    /**
     * Assigned only in initView, so every path that posts a message relies on onCreate having
     * finished first.
     */
    private Handler mHandler;
    /**
     * Only logs; the shot itself is handled by the JPEG callback below.
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            LogUtils.v("mShutterCallback onShutter");
        }
    };

    /**
     * Registered with CameraManager but only logs; detection uses the JPEG data instead.
     */
    private Camera.PictureCallback mRawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, final Camera camera) {
            LogUtils.v("mRawCallback onPictureTaken");


        }
    };
    /**
     * Receives the compressed photo, decodes it and hands its pixels to JQDetect. Empty or null
     * data skips detection and goes straight to the failure dialog.
     */
    private Camera.PictureCallback mJpgPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtils.v("mJpgPictureCallback onPictureTaken");
            if (data != null && data.length > 0) {
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // Stopping the preview freezes the view on the captured frame, and the flag keeps
                // CameraManager's preview state in step with the camera.
                if(camera != null){
                    camera.stopPreview();
                }
                CameraManager.setIsPreviewing(false);
                // The decoded pixels are copied row by row into one array. For example, a
                // 4000×3000 bitmap at 4 bytes per pixel gives 48,000,000 bytes and a rowBytes
                // stride of 16000, which JQDetect receives as widthBytes.
                int bytes = bitmap.getByteCount();
                ByteBuffer buf = ByteBuffer.allocate(bytes);
                bitmap.copyPixelsToBuffer(buf);
                byte[] byteArray = buf.array();

                // The empty url is ignored because imageBytes is non-null, so JQDetect takes its
                // pixel-buffer branch.
                JQDetect("", byteArray, bitmap.getWidth(), bitmap.getHeight(), bitmap.getRowBytes());

            } else {
                mHandler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        }
    };

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.NoActionBar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaquan_capture_layout);
        // Binding must come before initView, which sets the tag and listeners on the bound
        // buttons.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.transparent);

        mJQ = new JQ();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-arms the capture button on every resume, including the direct onResume calls made by
        // the retake dialog, the timeout timer and the upload error path.
        btnCapture.setTag(true);

        // When onResume is called directly while the activity is already running, this branch
        // reopens the camera and restarts the preview for a retake.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera();
        } else {
            // With no surface yet, the camera cannot be opened here; surfaceCreated opens it once
            // the holder reports the surface.
            SurfaceHolder holder = cameraSurfaceView.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The loading dialog is dismissed and the photo deleted so neither outlives the paused
        // screen.
        dissMiss();

        deleteCaptureImage();

        // The camera is released on every pause and reopened through initCamera on the next resume
        // or surface creation.
        CameraManager.doStopPreview();
        CameraManager.doCloseCamera();

        // When the surface still exists the callback stays registered, so surfaceDestroyed can
        // still clear hasSurface later.
        if (!hasSurface) {
            SurfaceHolder holder = cameraSurfaceView.getHolder();
            holder.removeCallback(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_capture: {
                // The tag was set in initView and onResume, so it is always a Boolean here. A
                // false tag means a picture is already in progress and the tap is ignored.
                boolean isClickable = (boolean) btnCapture.getTag();
                if (isClickable) {
                    btnCapture.setTag(false);

                    show(getResources().getString(R.string.jiaquan_capture_detect_tip1));

                    CameraManager.doTakePicture();

                    // The tag is set back to true by onResume, for example when a retake follows a
                    // failed detection.
                }
                break;
            }
            case R.id.btn_cancel: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.v("surfaceCreated");
        // A null holder is only logged; initCamera still runs below.
        if (holder == null) {
            LogUtils.v("*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag stops a second surfaceCreated without a surfaceDestroyed in between from
        // opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume registers the callback again instead of opening
        // the camera on a missing surface.
        hasSurface = false;

    }

    /**
     * Opens the camera on the surface's holder and starts the preview. Any exception from either
     * step shows a dialog that closes the activity.
     */
    private void initCamera() {
        try {
            CameraManager.doOpenCamera(cameraSurfaceView);

            CameraManager.doStartPreview();

        } catch (Exception e) {
            e.printStackTrace();

            displayFrameworkBugMessageAndExit();
        }
    }

    private void initView() {

        mPhotoFolderPath = AppUtils.getAppConfigFilePath(getApplicationContext(), "App_CapturePhoto");

        // The callbacks are registered before the button gets its listener, so the first
        // doTakePicture already reaches mJpgPictureCallback.
        CameraManager.setShutterCallback(mShutterCallback);
        CameraManager.setRawCallback(mRawCallback);
        CameraManager.setJpgPictureCallback(mJpgPictureCallback);

        btnCapture.setTag(true);
        btnCapture.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Built without an explicit Looper, so messages are handled on the thread that ran
        // onCreate, which makes it safe to touch views and start activities here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_LOADING:
                        show(getResources().getString(R.string.jiaquan_capture_detect_tip1));
                        break;
                    case MSG_HIDE_LOADING: {
                        dissMiss();
                        break;
                    }
                    case MSG_SHOW_RESULT: {
                        // Hiding the loading state is queued rather than done inline, so it is
                        // handled after this case returns.
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);

                        int[] result = (int[]) msg.obj;
                        Intent intent = new Intent(JiaquanCaptureActivity.this, JiaquanResultActivity.class);
                        Log.d("jiaquan","jiaquan: "+result[0]);
                        // The detector's integer is scaled by 100; for example, result[0] = 12 is
                        // sent as 0.12f under "extra_jiaquan_nongdu". This screen then finishes so
                        // back does not return to it.
                        float value = Float.valueOf(result[0]/100f);
                        intent.putExtra("extra_jiaquan_nongdu", value);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case MSG_SHOW_ERROR: {
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                        showFailDialog();
                        break;
                    }
                    case MSG_SHOW_LOCAL_ERROR: {
                        // No dismiss here, because the gallery path posts this without ever having
                        // shown the loading state.
                        showNoFileDialog();
                        break;
                    }
                }
            }
        };
    }

    /**
     * 调用服务器接口上传甲醛检测图片
     *
     * @param capturePhoto
     */
    private void actionUploadJiaQuanImage(final File capturePhoto) {
        // Uploads the photo for the logged-in user. Success does nothing, and the error object is
        // cast to ServerResultInfo, so the server manager must report errors in that type.
        mServerManager.uploadJiaQuanImage(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataSucc(Object data) {

            }

            @Override
            public void PostDataError(Object error) {

                // These two result codes are ignored on purpose: no toast is shown and the screen
                // stays as it is.
                if (((ServerResultInfo) error).getResultCode() == 5015 ||
                        ((ServerResultInfo) error).getResultCode() == 5011) {

                } else {
                    // Any other error shows the server message, removes the photo, stops the
                    // timeout, hides loading and re-arms the camera through onResume unless the
                    // activity is closing.
                    ToastUtils.showToast(((ServerResultInfo) error).getResultMessage(), "type_fail");

                    deleteCaptureImage();
                    cancelTimeCount();
                    dissMiss();
                    if (!isFinishing()) {
                        onResume();
                    }
                }
            }
        }, capturePhoto, AppCacheInfo.getInstance().getLoginUserId());
    }

    /**
     * Offers a retake, a cancel that closes the screen, and a detail link to a help web page.
     * Touches outside the dialog do not close it.
     */
    private void showFailDialog() {
        final CommonDialog dialog = CommonDialog.createDialog(this, 4);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(false);
        dialog.setBtnListener(0, "重新拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Calling onResume directly resets the capture tag and, with the surface present,
                // reopens the camera and restarts the preview.
                onResume();
            }
        });
        dialog.setBtnListener(1, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up event reacts, so one press triggers a single dismiss and retake.
                // Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        LogUtils.v("OnKeyListener back or search up");
                        dialog.dismiss();
                        onResume();
                    }
                }
                return false;
            }
        });
        dialog.show();

        // The detail view is looked up only after show(), once the dialog's views exist. Tapping
        // it dismisses the dialog and opens the help page.
        final TextView tv = (TextView) dialog.findViewById(R.id.text_detail);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                AppUtils.goToWebActivity(JiaquanCaptureActivity.this, AppServerManager.AIRWASHER_JIAQUAN_CAPTURE_DETAIL_PATH,
                            JiaquanCaptureActivity.this.getResources().getString(R.string.jiaquan_detail));
            }
        });

    }

    /**
     * Reports a gallery pick that could not be resolved or decoded. Dismissing it leaves the user
     * on this screen, with the camera state unchanged.
     */
    private void showNoFileDialog() {
        final CommonDialog dialog = CommonDialog.createDialog(this, 4);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("选择的图像无效");
        dialog.setBtnListener(0, "重新选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void deleteCaptureImage() {
        // Skips the work when no path has been set; a missing file is left alone, so calling this
        // twice is harmless.
        if (!StringUtils.isEmpty(mPhotoFilePath)) {
            File imageFile = new File(mPhotoFilePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    private void cancelTimeCount() {
        // Clearing the field makes a second call a no-op.
        if (mJiaquanDetectCount != null) {
            mJiaquanDetectCount.cancel();
            mJiaquanDetectCount = null;
        }
    }

    /**
     * Timeout countdown that only logs its ticks. When it runs out it hides loading, shows a
     * timeout toast, deletes the photo and re-arms capture through onResume.
     */
    class JiaquanDetectCount extends CountDownTimer {
        public JiaquanDetectCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.v("JiaquanCaptureActivity onTick:" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            LogUtils.v("JiaquanCaptureActivity onFinish");

            dissMiss();

            // The field is cleared first, so a later cancelTimeCount does not cancel a timer that
            // has already finished.
            mJiaquanDetectCount = null;

            ToastUtils.showToast("网络请求超时", "type_fail");

            deleteCaptureImage();

            onResume();
        }
    }

    /**
     * Shown when the camera cannot be opened or previewed. Both the OK button and the back or
     * search key-up close the activity, since the screen cannot work without the camera.
     */
    private void displayFrameworkBugMessageAndExit() {
        final CommonDialog dialog = CommonDialog.createDialog(this, 2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(true);
        dialog.setContent(getResources().getString(R.string.msg_camera_framework_bug));
        dialog.setBtnListener(0, R.string.device_manager_unbind_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        LogUtils.v("OnKeyListener back or search up");
                        dialog.dismiss();
                        finish();
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for the local-image request with a non-null intent is
        // processed; anything else is ignored.
        if (requestCode == RESULT_LOCAL_IMAGE && resultCode == RESULT_OK && null != intent) {
            Uri selectedImage = intent.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Asks the content provider for the file path behind the picked Uri through the
            // MediaStore DATA column.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath;
            // With no cursor, the Uri's own path is used; a null or empty path reports an invalid
            // image.
            if(cursor == null){
                picturePath = selectedImage.getPath();

                if(picturePath == null || picturePath.isEmpty()){

                    Message msg=new Message();
                    msg.what= MSG_SHOW_LOCAL_ERROR;
                    mHandler.sendMessage(msg);
                    return;
                }

            } else {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // An empty result or a missing column gives a null path, which is reported as an
                // invalid image after the cursor is closed.
                picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (picturePath == null) {
                    mHandler.sendEmptyMessage(MSG_SHOW_LOCAL_ERROR);
                    return;
                }
            }

            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            // the chosen file could not be decoded as an image
            if (bitmap == null) {
                mHandler.sendEmptyMessage(MSG_SHOW_LOCAL_ERROR);
                return;
            }

            // The same pixel copy as the camera path, so JQDetect receives the gallery image in
            // the same layout.
            int bytes = bitmap.getByteCount();
            ByteBuffer buf = ByteBuffer.allocate(bytes);
            bitmap.copyPixelsToBuffer(buf);
            byte[] byteArray = buf.array();

            JQDetect("", byteArray, bitmap.getWidth(), bitmap.getHeight(), bitmap.getRowBytes());

        }
    }


    /**
     * Converts one NV21 preview frame into a bitmap and runs detection on it. The frame size comes
     * from the camera's current preview size, so bytes must match those dimensions.
     */
    private void detect(byte[] bytes, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        int format = ImageFormat.NV21;
        int width = parameters.getPreviewSize().width;//获取宽和高
        int height = parameters.getPreviewSize().height;

        YuvImage yv = new YuvImage(bytes, format, width, height, null);//YuvImage :将YUV数据转换成jpg格式

        int cheight = 0, cwidth = 0;

        if(yv != null) {
            cheight = yv.getHeight();
            cwidth = yv.getWidth();

            yv.getYuvData();

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // The whole frame is compressed to JPEG at quality 100 and decoded again to get an RGB
            // bitmap the detector accepts.
            yv.compressToJpeg(new Rect(0, 0, cwidth, cheight), 100, out);

            Bitmap bmps = BitmapFactory.decodeByteArray(out.toByteArray(),0,out.size());

            int bytes1 = bmps.getByteCount();
            ByteBuffer buf = ByteBuffer.allocate(bytes1);
            bmps.copyPixelsToBuffer(buf);
            byte[] byteArray = buf.array();

            // A null url is not read because imageBytes is non-null here.
            JQDetect(null, byteArray, bmps.getWidth(), bmps.getHeight(), bmps.getRowBytes());

        }
    }

    /**
     * Runs the native detector and posts the outcome to mHandler. A pixel buffer takes priority;
     * otherwise a non-empty url is passed to the file-based call, and with neither the run counts
     * as failed.
     */
    public void JQDetect(String url, byte[] imageBytes, int width, int height, int widthBytes) {
        // Fixed-size output buffers the native call fills: two error texts, three result values
        // and eight corner values. Only result[0] (the value) and result[1] (a status code) are
        // read below.
        byte[] errorstr = new byte[128];
        byte[] detail_errorstr = new byte[256];
        int[] result=new int[3];
        int[] cornerList=new int[8];
        boolean res;
        long timeStart = System.currentTimeMillis();
        if(imageBytes != null){
            res = mJQ.JQDetect(imageBytes, width, height, widthBytes,cornerList,result,errorstr,detail_errorstr);
        } else if (!url.isEmpty()){
            res = mJQ.JQDetectbyFile(url,cornerList,result,errorstr,detail_errorstr);
        } else {
            res = false;
        }

        if(res == false)
        {
            LogUtils.v("result fail");
            long timeEnd = System.currentTimeMillis();
            long timeDiff = timeEnd - timeStart;

            String errortip;
            String detail_errortip;
            try {
                // Both buffers are decoded whole as GB2312, including any trailing zero bytes, and
                // are only logged; the user always sees the generic failure dialog.
                errortip = new String(errorstr, "gb2312");
                detail_errortip = new String(detail_errorstr, "gb2312");
                LogUtils.v("errortip: "+errortip);

                LogUtils.v("detail_errortip: "+detail_errortip);

                mHandler.sendEmptyMessage(MSG_SHOW_ERROR);

            } catch (UnsupportedEncodingException e) {

                mHandler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        }
        else
        {
            LogUtils.v("@@@result: "+result[0]);
            long timeEnd = System.currentTimeMillis();
            long timeDiff = timeEnd - timeStart;

            String tip = null;
            // Status codes 2, 3, 10 and 20 each select a lighting warning shown as a toast; any
            // other value shows none.
            if(result[1] == 2){
                tip = "整体光照不均匀,可能会影响精度";
            }
            if(result[1] == 3){
                tip = "整体光照非常不均匀,可能会严重影响精度";
            }
            if(result[1] == 10){
                tip = "溶液上的光照不均匀，已影响识别结果";
            }
            if(result[1] == 20){
                tip = "标准色块上的光照不均匀，已影响识别结果";
            }
            if(tip != null)
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();

            // Status 10 rejects the reading and shows the failure dialog after its toast, while 20
            // still shows its toast and then opens the result screen. For example, result {1234,
            // 20, …} toasts a warning and then passes 12.34f on.
            if(result[1] == 10){
                mHandler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
            else {
                Message msg = new Message();
                msg.what = MSG_SHOW_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }
    }
}
