/*
 * A SurfaceView meant for a camera preview that registers itself for its own holder's callbacks
 * and exposes that holder through getSurfaceHolder. The surface callbacks only log, so the code
 * that owns the camera has to open it and attach the preview to the holder. It also serves as an
 * autofocus callback that logs successful focus.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixdelor.aircleaner.mobile.utils.LogUtils;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback{
    private static final String TAG = "CameraSurfaceView";
    private SurfaceHolder mSurfaceHolder;
    private Context mContext;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // Older Android versions need push buffers for a camera preview surface; newer versions
        // ignore this setting.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.v(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.v(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.v(TAG, "surfaceDestroyed");
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only successful focus results are logged; failures pass silently.
        if (success){
            LogUtils.v(TAG, "onAutoFocus " + success);
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }
}
