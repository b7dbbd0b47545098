/*
 * Drives one device camera through static state shared by every caller. doOpenCamera opens the
 * default camera if none is held, attaches a SurfaceView and applies preview and picture sizes,
 * focus and 90-degree rotation. doStartPreview, doTakePicture, doStopPreview and doCloseCamera
 * then act on that same instance. isPreviewing keeps start and stop from repeating, and
 * doTakePicture fires only while preview runs and all three callbacks have been set. Sizes come
 * from initCameraSizeInfo2, which prefers a 16:9 preview at least screen-width tall and a roughly
 * 16:9 picture at least 1080 tall.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdelor.aircleaner.mobile.base.AppApplication;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraManager {
    private static final String TAG = "CameraManager";
    /**
     * The single shared camera; null means it is closed.
     */
    private static Camera mCamera;
    private static Camera.Parameters mCameraParams;
    /**
     * Tracked by this class, not queried from the camera, so setIsPreviewing exists to resync it.
     */
    private static boolean isPreviewing = false;
    private static Camera.ShutterCallback mShutterCallback = null;
    private static Camera.PictureCallback mRawCallback = null;
    private static Camera.PictureCallback mJpgPictureCallback = null;

    /**
     * Camera.open() opens the first back-facing camera and returns null when there is none, which
     * becomes the thrown Exception; a second call reuses the open camera. With a null view, or a
     * view with no holder, the camera is opened but left unconfigured.
     */
    public static void doOpenCamera(SurfaceView surfaceView) throws Exception {
        LogUtils.v(TAG, "doOpenCamera");
        if( mCamera==null ){
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new Exception();
            }
        }
        if( null != surfaceView ){
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if( null != surfaceHolder ){
                mCamera.setPreviewDisplay(surfaceHolder);
                setCameraParams(surfaceView,AppApplication.mScreenWidth, AppApplication.mScreenHeight);

                // Reread after setParameters so the log shows the sizes the driver actually holds.
                mCameraParams = mCamera.getParameters();
                LogUtils.v(TAG,"最终设置:PreviewSize--With = " + mCameraParams.getPreviewSize().width
                        + " Height = " + mCameraParams.getPreviewSize().height);
                LogUtils.v(TAG,"最终设置:PictureSize--With = " + mCameraParams.getPictureSize().width
                        + " Height = " + mCameraParams.getPictureSize().height);
            }
        }

    }

    /**
     * Releasing the camera and clearing the reference makes the next doOpenCamera open a fresh
     * one; the stored callbacks are kept.
     */
    public static void doCloseCamera() {
        LogUtils.v(TAG, "doCloseCamera");
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            isPreviewing = false;
        }
    }

    public static void doStartPreview() {
        LogUtils.v(TAG, "doStartPreview");
        if (mCamera != null && !isPreviewing) {
            mCamera.startPreview();
            isPreviewing = true;
        }
    }

    public static void doStopPreview() {
        LogUtils.v(TAG, "doStopPreview");
        if (mCamera != null && isPreviewing) {
            mCamera.stopPreview();
            // Also clears any per-frame preview callback that was set on the camera.
            mCamera.setPreviewCallback(null);
            isPreviewing = false;
        }
    }

    /**
     * Does nothing if any condition fails, so a missing callback makes the call a silent no-op.
     */
    public static void doTakePicture() {
        LogUtils.v(TAG, "doTakePicture");
        if (isPreviewing && (mCamera != null) && (mShutterCallback != null) &&
                (mRawCallback != null) && (mJpgPictureCallback != null)) {
            mCamera.takePicture(mShutterCallback, mRawCallback, mJpgPictureCallback);
        }
    }

    /**
     * Picks the sizes first, then resizes the view to the preview with width and height swapped to
     * match the 90-degree display: preview 1920×1080 gives a view 1080 wide and 1920 tall.
     */
    private static void setCameraParams(SurfaceView mSurfaceView,int screenWidth,int screenHeight){
        LogUtils.v(TAG,"setCameraParams  screenWidth = " + screenWidth + " screenHeight = " + screenHeight);
        Camera.Parameters params = mCamera.getParameters();
        initCameraSizeInfo2(params,screenWidth);

        android.hardware.Camera.Size mSize = params.getPreviewSize();
        if(null != mSize){
            int with = mSize.height;
            int height = mSize.width;
            if(null != mSurfaceView){
                ViewGroup.LayoutParams para = new FrameLayout.LayoutParams(with,height);
                mSurfaceView.setLayoutParams(para);
            }
        }

        //图片质量
        params.setJpegQuality(100);
        //聚焦模式
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        //照片旋转方向
        params.setRotation(90);
        // Nothing reaches the camera until setParameters; until then all changes live only in
        // params.
        mCamera.cancelAutoFocus();

        mCamera.setDisplayOrientation(90);
        mCamera.setParameters(params);
    }

    /**
     * Returns the first size, in list order, whose width/height ratio is within 0.2 of
     * screenRatio, e.g. 1920×1080 (1.78) for a ratio of 1.78; failing that, the first exact 4:3
     * size; otherwise null.
     */
    private static Camera.Size getProperSize(List<Camera.Size> pictureSizeList, float screenRatio){
        LogUtils.v(TAG,  "screenRatio=" + screenRatio);
        Camera.Size result=null;
        for (Camera.Size size : pictureSizeList) {
            float currentRatio = ((float) size.width) / size.height;
            if (Math.abs(currentRatio - screenRatio) <=0.2) {
                result = size;
                break;
            }
        }

        if (null == result)
        {
            for (Camera.Size size : pictureSizeList)
            {
                float curRatio = ((float) size.width) / size.height;
                if (curRatio == 4f / 3)//默认w:h = 4:3
                {
                    result = size;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Passes screenHeight/screenWidth as the ratio, e.g. 1920/1080 ≈ 1.78, which lines up with the
     * landscape width/height of camera sizes; if no size matches, the current one is kept.
     */
    private static void initCameraSizeInfo(Camera.Parameters parameters,int screenWidth,int screenHeight){
        if( null != parameters ){

            List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
            for( Camera.Size size : pictureSizeList ){
                LogUtils.v(TAG,"pictureSizeList size.width = " + size.width + " size.height = " + size.height);
            }
            /**从列表中选取合适的分辨率*/
            Camera.Size picSize = getProperSize(pictureSizeList, ((float) screenHeight) / screenWidth);
            if (null == picSize) {
                LogUtils.v(TAG, "picSize = null");
                picSize = parameters.getPictureSize();
            }
            parameters.setPictureSize(picSize.width,picSize.height);

            List<Camera.Size>  previewSizeList = parameters.getSupportedPreviewSizes();
            for( Camera.Size size : previewSizeList ){
                LogUtils.v(TAG,"previewSizeList size.width = " + size.width + "  size.height = " + size.height);
            }

            Camera.Size preSize = getProperSize(previewSizeList,  ((float) screenHeight) / screenWidth);
            if (null ==preSize ) {
                LogUtils.v(TAG, "preSize = null");
                preSize = parameters.getPreviewSize();
            }
            parameters.setPreviewSize(preSize.width,preSize.height);
        }
    }

    /**
     * Picks a supported 16:9 preview size with a height of at least screenWidth from the sorted
     * list. If none qualifies, the current preview size is kept. Then it picks the picture size.
     */
    private static void initCameraSizeInfo2(Camera.Parameters parameters,int screenWidth){
        if( null != parameters ){
            // Sorts the supported list in place by ascending height, so the loop below takes the
            // smallest height that qualifies.
            List<Camera.Size>  previewSizeList = parameters.getSupportedPreviewSizes();
            Collections.sort(previewSizeList, new Comparator<Camera.Size>() {

                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    int left_width=lhs.width,left_height=lhs.height;
                    int right_width=rhs.width,right_height=rhs.height;
                    return left_height - right_height;

                }
            });

            for( Camera.Size size : previewSizeList ){
                LogUtils.v(TAG,"previewSizeList size.width = " + size.width + " size.height = " + size.height);
            }

            // -1 marks that no supported size matched.
            int previewWidth = -1;
            int previewHeight = -1;
            for( Camera.Size size : previewSizeList ){
                // The expected width is height/9 rounded to three decimals, then × 16. Example: 720
                // gives 80 × 16 = 1280, and 1080 gives 1920.
                if( size.height >= screenWidth
                        && size.width == Math.round(Math.round((size.height/9f)*1000)/1000f * 16) ){
                    previewHeight = size.height;
                    previewWidth = size.width;
                    break;
                }
            }
            if( previewWidth < 0 || previewHeight < 0 ){
                previewHeight = parameters.getPreviewSize().height;
                previewWidth = parameters.getPreviewSize().width;
            }
            parameters.setPreviewSize(previewWidth,previewHeight);

            // Sorted by descending height, so the first match is the tallest picture at least 1080
            // high whose height/width is within 0.05 of 9/16; for example, 4000×2250 gives exactly
            // 0.5625.
            List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
            Collections.sort(pictureSizeList, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    int left_width=lhs.width,left_height=lhs.height;
                    int right_width=rhs.width,right_height=rhs.height;
                    return right_height - left_height;

                }
            });

            for( Camera.Size size : pictureSizeList ){
                LogUtils.v(TAG,"pictureSizeList size.width = " + size.width + " size.height = " + size.height);
            }

            int pictureWidth = -1, pictureHeight = -1;
            for (Camera.Size size : pictureSizeList) {
                if (size.height >= 1080 && Math.abs((size.height/(float)size.width)-0.5625f) <= 0.05) {
                    pictureWidth = size.width;
                    pictureHeight = size.height;
                    break;
                }
            }
            // Falls back to the tallest supported size, the first entry after the sort; the list
            // is assumed non-empty.
            if( pictureWidth < 0 || pictureHeight < 0 ){
                pictureWidth = pictureSizeList.get(0).width;
                pictureHeight = pictureSizeList.get(0).height;
            }
            parameters.setPictureSize(pictureWidth,pictureHeight);



        }
    }

    /**
     * The three callbacks are kept until replaced and must all be non-null for doTakePicture to
     * fire.
     */
    public static void setShutterCallback(Camera.ShutterCallback shutterCallback){
        mShutterCallback = shutterCallback;
    }

    public static void setRawCallback(Camera.PictureCallback rawCallback){
        mRawCallback = rawCallback;
    }

    public static void setJpgPictureCallback(Camera.PictureCallback jpgPictureCallback){
        mJpgPictureCallback = jpgPictureCallback;
    }

    /**
     * Exposes the shared instance, which is null while the camera is closed.
     */
    public static Camera getmCamera() {
        return mCamera;
    }

    /**
     * Lets callers correct the flag when preview state changes outside this class, for example
     * after takePicture, which stops the preview, so that doStartPreview will start it again.
     */
    public static void setIsPreviewing(boolean isPreview){
        isPreviewing = isPreview;
    }
}
