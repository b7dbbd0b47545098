/*
 * Keeps one shared instance holding the activity and an optional image file, which every share
 * call then reads. initShareApiInfo must run before any share, since share starts the chooser from
 * that activity; the image stays attached to later shares until replaced.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * Shares text, links and the last screenshot through the system share sheet (ACTION_SEND),
 * limited to the platform's app when it is installed.
 */
public class SocialShareManager {

    private static SocialShareManager mInstance;
    private Activity mActivity;
    private File mImageFile;

    public static synchronized SocialShareManager getInstance() {
        if (mInstance == null) mInstance = new SocialShareManager();
        return mInstance;
    }

    /** The screenshot is passed as a file:// Uri, which the default VM policy forbids. */
    public void initShareInfo() {
        // An empty builder replaces the whole VM policy, turning off every VM check, not only the
        // file Uri one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public void initShareApiInfo(Activity activity) {
        mActivity = activity;
    }

    public void initShareResourceInfo(File image) {
        mImageFile = image;
    }

    /** The share sheet reports nothing back. */
    public void onActivityShareResult(int requestCode, int resultCode, Intent data) {
    }

    public void shareToPlatform(SHARE_MEDIA media) {
        share(media, null, null);
    }

    public void shareToPlatform(SHARE_MEDIA media, String title, String text, String url) {
        share(media, title, text + " " + url);
    }

    public void getAuthFromPlatform(SHARE_MEDIA media) {
        share(media, null, null);
    }

    public void getJiaQunaAuthFromPlatform(SHARE_MEDIA media, String url) {
        share(media, null, url);
    }

    private void share(SHARE_MEDIA media, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (title != null) intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        // When the file exists the type becomes image/jpeg and the file rides as the stream extra
        // beside any text.
        if (mImageFile != null && mImageFile.exists()) {
            intent.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mImageFile));
        }
        // SINA picks one package, the two WEIXIN kinds another, and every other media a third.
        intent.setPackage(media == SHARE_MEDIA.SINA ? "com.sina.weibo"
                : media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm" : "com.tencent.mobileqq");
        // If that app is not installed the package is cleared so the chooser lists every app
        // accepting the type.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) intent.setPackage(null);
        mActivity.startActivity(Intent.createChooser(intent, title));
    }
}
