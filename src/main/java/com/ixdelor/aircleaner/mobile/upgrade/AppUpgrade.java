/*
 * Checks the server for a newer app version and, if there is one, offers a dialog that downloads
 * the APK in a background task while a progress notification is shown, then hands the file to the
 * system installer. One shared instance reads the local version when it is built. A boot check (a
 * one-second timer, then a worker thread with a Looper) or a user-triggered check sets
 * mVersionCheckType and calls getServerPackageInfo, whose callback copies the server data into
 * mServerUpgradeDatas and calls versionCompare. setmActivity must be called first, because the
 * dialogs and the fragment messages go through mActivity. The status flag stops a second download
 * from starting while UpgradeFileTask runs.
 */
package com.ixdelor.aircleaner.mobile.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.activity.DeviceControlFragment;
import com.ixdelor.aircleaner.mobile.activity.MainActivity;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.NetWorkUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.ixdelor.aircleaner.mobile.view.CustomViewPager;
import com.ixdelor.aircleaner.mobile.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton that holds the local version, the latest server version and the state of
 * the single download.
 */
public class AppUpgrade {

    /**
     * Values for mStatusFlag: idle lets StartdownloadFile start a task, and running makes it only
     * show a toast.
     */
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_RUNNING = 2;

    private static final String mTempUpgradeUrl = "http://203.0.113.10:81/MoreScreen/UpgradeServlet?action=doCheckUpgrade&SystemInfo=1";

    /**
     * Shared instance built by init or getInstance and cleared by destoryUpgrade.
     */
    private static AppUpgrade mInstance = null;
    private Context mContext = null;
    private Activity mActivity = null;

    /**
     * Set to the notification layout's resource id, so every notification this class posts,
     * updates or cancels uses that one id.
     */
    private int NOTIFICATION_ID;
    private NotificationManager mNotificationManager;
    /**
     * One Notification object is reused and changed in place for the start, progress and end of
     * every download.
     */
    private Notification mNotificationBuilder;

    /**
     * Local versionCode; versionCompare compares it with the server's code to decide whether an
     * update exists.
     */
    private int mLocalVerCode;
    private String mLocalVerName = null;
    /**
     * Holds STATUS_IDLE or STATUS_RUNNING; it is written from the task's background and UI
     * threads.
     */
    private int mStatusFlag;

    /**
     * 当使用服务器获取版本信息时的逻辑
     */
    private UpgradeData mServerUpgradeDatas = new UpgradeData();
    // 0: check on boot, 1: check by button
    private int mVersionCheckType = 0;
    /**
     * The task most recently started, kept so cancelUpgrade can cancel it.
     */
    private UpgradeFileTask mUpgradeFileTask = null;
    /**
     * Pending boot-check timer, kept so versionCheck can cancel it before a manual check.
     */
    Timer mUpgradeTimer = null;
    /**
     * Built lazily by showDialog and set back to null by dismissDialog, so the next check builds
     * it against the current mActivity.
     */
    LoadingDialog mLoadingDialog = null;

    /**
     * Bytes written so far and the server's Content-Length; both are reset in onPreExecute and
     * compared in onPostExecute to decide success.
     */
    private int mDownloadSize;
    private int mTotalSize;
    /**
     * Folder name passed to AppUtils to get the directory where downloaded APKs are stored.
     */
    private static final String SDCARD_PATH = "App_Upgrade";
    private static final int UPDATE_PROGRESS = 2;

    /**
     * Keeps the given context for the life of the singleton and uses it for notifications, package
     * lookups, resources and starting the installer.
     */
    private AppUpgrade(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NOTIFICATION_ID = R.layout.notification_layout;
        mNotificationBuilder = new Notification();
        getLocalPackageInfo();
        setStatus(STATUS_IDLE);
    }

    /**
     * Builds the instance only when none exists, so later calls with another context are ignored.
     */
    public static void init(Context context) {
        if (mInstance == null) {
            synchronized (AppUpgrade.class) {
                mInstance = new AppUpgrade(context);
            }
        }
    }

    /**
     * Returns the existing instance, or throws if neither init nor getInstance has run yet.
     */
    public static AppUpgrade peekInstance() {
        if (mInstance == null) {
            throw new RuntimeException("you should call init method before getInstance");
        }
        return mInstance;
    }

    public static AppUpgrade getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppUpgrade(context);
        }
        return mInstance;
    }

    /**
     * Only drops the static reference, so the next init or getInstance builds a new instance; it
     * neither cancels a running download nor clears its notification.
     */
    public void destoryUpgrade() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * get current local version info
     */
    private void getLocalPackageInfo() {
        // If the lookup fails, mLocalVerCode stays 0 and mLocalVerName stays null, so any server
        // code above 0 is treated as newer.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mLocalVerCode = packageInfo.versionCode;
            mLocalVerName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * get the newest version information from the server
     */
    private void getServerPackageInfo() {
        // Without a network it shows a toast and returns, so versionCompare is never reached and a
        // boot check sends no message to the fragment.
        AppServerManager dataMgr = AppServerManager.getInstance();
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast("请连接网络", new String[0]);
        } else {
            // Only a manual check (type 1) shows the loading dialog, and the callback closes it on
            // both success and error.
            if (mVersionCheckType == 1) {
                showDialog("正在检查新版本…");
            }
            dataMgr.getUpgradeInfo(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataSucc(Object result) {
                    if (mVersionCheckType == 1) {
                        dismissDialog();
                    }
                    if (null == result) {
                        LogUtils.v("upgrade error");
                    } else {
                        // Copies the fields into the existing object rather than replacing it, so
                        // the getters below and the download path always read the same instance.
                        UpgradeData temp = (UpgradeData) result;
                        mServerUpgradeDatas.setVersionCode(temp.getVersionCode());
                        mServerUpgradeDatas.setVersion(temp.getVersion());
                        mServerUpgradeDatas.setUpDescribe(temp.getUpDescribe());
                        mServerUpgradeDatas.setDownPath(temp.getDownPath());
                        LogUtils.v("---> " + mServerUpgradeDatas.toString());
                        versionCompare();
                    }
                }

                @Override
                public void PostDataError(Object result) {
                    // A failed request only closes the dialog for a manual check; a boot check
                    // ends without any visible feedback.
                    if (mVersionCheckType == 1) {
                        dismissDialog();
                    }
                }
            }, 1, null);
        }
    }

    /**
     * @param status AppUpgrade.STATUS_IDLE or AppUpgrade.STATUS_RUNNING
     */
    private void setStatus(int status) {
        mStatusFlag = status;
    }

    public int getStatus() {
        return mStatusFlag;
    }

    public String getVersionName() {
        return mLocalVerName;
    }

    public int getVersionCode() {
        return mLocalVerCode;
    }

    public String getServerVersionName() {
        return mServerUpgradeDatas.getVersion();
    }

    public int getServerVersionCode() {
        return mServerUpgradeDatas.getVersionCode();
    }

    public String getServerVersionDes() {
        return mServerUpgradeDatas.getUpDescribe();
    }

    public String getServerVersionUrl() {
        return mServerUpgradeDatas.getDownPath();
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Looper.prepare gives this new thread a message queue, so code reached from it that needs a
     * Looper can run, and Looper.loop then keeps the thread processing messages.
     */
    private void onBootVersionCheck() {
        new Thread() {
            public void run() {
                Looper.prepare();
                mVersionCheckType = 0;
                getServerPackageInfo();
                Looper.loop();
            }

        }.start();
    }

    /**
     * Waits one second before checking; the timer cancels itself when it fires so its thread ends,
     * and it is stored so a manual check can cancel it while it is still pending.
     */
    public void versionCheckOnBoot() {
        LogUtils.v("AppUpgrade versionCheckOnBoot");
        final Timer timer = new Timer();
        mUpgradeTimer = timer;
        mUpgradeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                onBootVersionCheck();

            }
        }, 1000);
    }

    /**
     * Cancelling the pending boot timer first keeps the boot and manual checks from running
     * together; type 1 enables the loading dialog, the "newest" toast and an unconditional update
     * dialog.
     */
    public void versionCheck() {
        if (mUpgradeTimer != null) {
            mUpgradeTimer.cancel();
            mUpgradeTimer = null;
        }
        mVersionCheckType = 1;
        getServerPackageInfo();
    }

    /**
     * if the server version is newer than the local version, offer the update dialog;
     * otherwise tell the user the local version is up to date.
     */
    private void versionCompare() {

        // With no newer version, a manual check shows a toast and a boot check sends message 4 to
        // the current DeviceControlFragment's handler; with a newer version, a manual check shows
        // the dialog, and a boot check either shows it and sends message 3 or only sends message
        // 4.
        if (mServerUpgradeDatas != null) {
            // Versions are compared only by versionCode; for example, local 12 and server 12
            // counts as up to date, while local 12 and server 13 does not.
            if (mLocalVerCode >= mServerUpgradeDatas.getVersionCode()) {
                if (mVersionCheckType == 1) {
                    ToastUtils.showToast(R.string.upgrade_newest, new String[]{"type_success"});
                }
                if ((mVersionCheckType == 0) && (mActivity != null)
                        && (mActivity instanceof MainActivity)) {
                    CustomViewPager pager = ((MainActivity) mActivity).getViewPager();
                    Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager
                            .getCurrentItem());
                    if (fragment instanceof DeviceControlFragment) {
                        Message msg = ((DeviceControlFragment) fragment).mHandler.obtainMessage(4);
                        msg.sendToTarget();
                    }
                }
            } else {
                if (mVersionCheckType == 1) {
                    showNewVersionDialog();
                }
                if (mVersionCheckType == 0) {
                    // The date stored as a yyyy-MM-dd string limits the boot-time dialog to once
                    // per calendar day: the first boot check of a day finds no date or a different
                    // one, stores today and shows the dialog, and a later boot check on the same
                    // day matches and only sends message 4.
                    String dateOldStr = (String) SPUtils.getInstance().get("bootCheckDate", "");
                    String dateNowStr = TimeUtils.getCurrentTime("yyyy-MM-dd");
                    if (StringUtils.isEmpty(dateOldStr) || !dateNowStr.equals(dateOldStr)) {
                        SPUtils.getInstance().put("bootCheckDate", dateNowStr);
                        showNewVersionDialog();
                        if ((mActivity != null) && (mActivity instanceof MainActivity)) {
                            CustomViewPager pager = ((MainActivity) mActivity).getViewPager();
                            Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager
                                    .getCurrentItem());
                            if (fragment instanceof DeviceControlFragment) {
                                Message msg = ((DeviceControlFragment) fragment).mHandler
                                        .obtainMessage(3);
                                msg.sendToTarget();
                            }
                        }
                    } else {
                        if ((mActivity != null) && (mActivity instanceof MainActivity)) {
                            CustomViewPager pager = ((MainActivity) mActivity).getViewPager();
                            Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager
                                    .getCurrentItem());
                            if (fragment instanceof DeviceControlFragment) {
                                Message msg = ((DeviceControlFragment) fragment).mHandler
                                        .obtainMessage(4);
                                msg.sendToTarget();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Runs StartdownloadFile on a new plain thread instead of the caller's thread.
     */
    public void downloadFile() {
        new Thread() {
            public void run() {
                StartdownloadFile();
            }
        }.start();

    }

    public void StartdownloadFile() {
        String downloadUrl = mServerUpgradeDatas.getDownPath();
        LogUtils.v("downloadUrl:" + downloadUrl);
        // A missing or empty download path returns silently, so nothing happens until a server
        // check has filled mServerUpgradeDatas.
        if (downloadUrl == null || StringUtils.isEmpty(downloadUrl)) {
            return;
        }

        // The status only becomes running once doInBackground starts, so the running branch covers
        // a task that is already under way.
        if (getStatus() == AppUpgrade.STATUS_IDLE) {
            ToastUtils.showToast("开始下载友好客户端，请稍后", new String[0]);
            mUpgradeFileTask = new UpgradeFileTask();
            mUpgradeFileTask.execute(downloadUrl);
        } else if (getStatus() == AppUpgrade.STATUS_RUNNING) {
            ToastUtils.showToast("正在下载友好客户端，请稍后", new String[0]);
        }
    }

    private void upgradeNotification(int updateSize) {
        // The multiplication is done in long to avoid int overflow; for example, 30,000,000 bytes
        // × 100 is larger than Integer.MAX_VALUE. With 1,572,864 of 3,145,728 bytes this gives
        // 50%.
        int percent = (int) ((updateSize * 100L) / mTotalSize);
        StringBuilder bandWidth = new StringBuilder();
        // Sizes below 1 MiB are shown in KB and larger ones in MB, so 524,288 of 3,145,728 bytes
        // gives "512.0KB/3.0MB"; String.format uses the default locale's decimal separator.
        if (updateSize < 1024 * 1024) {
            bandWidth.append(String.format("%.1f", updateSize / 1024.0) + "KB/");
        } else {
            bandWidth.append(String.format("%.1f", updateSize / 1024.0 / 1024.0) + "MB/");
        }
        if (mTotalSize < 1024 * 1024) {
            bandWidth.append(String.format("%.1f", mTotalSize / 1024.0) + "KB");
        } else {
            bandWidth.append(String.format("%.1f", mTotalSize / 1024.0 / 1024.0) + "MB");
        }
        // Updates the RemoteViews created in onPreExecute, so this only works after the task has
        // started.
        mNotificationBuilder.contentView.setTextViewText(R.id.notificationPercent, percent + "%");
        mNotificationBuilder.contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
        mNotificationBuilder.contentView.setTextViewText(R.id.notificationBandwidth, bandWidth.toString());
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder);
    }

    /**
     * Removes the notification and asks the task to stop; the download loop checks isCancelled
     * once per chunk, and AsyncTask then calls onCancelled instead of onPostExecute, which puts
     * the status back to idle.
     */
    public void cancelUpgrade() {
        clearNotification();
        if (mUpgradeFileTask != null) {
            mUpgradeFileTask.cancel(true);
        }
    }

    private void clearNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Reads the whole response body and joins lines with no separator between them; a null url
     * returns null, and on an exception it returns whatever was appended before the failure.
     */
    private String getStrFromUrl(String url) {
        if (url == null) {
            return null;
        }

        HttpURLConnection conn = null;
        StringBuffer strUrlCont = new StringBuffer();
        BufferedReader responseReader = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(3000);
            responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = responseReader.readLine()) != null) {
                strUrlCont.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                responseReader.close();
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strUrlCont.toString();
    }

    private File getDownloadPath() {
        // 这里可以根据自已的需求设定下载的路径
        String path = AppUtils.getAppConfigFilePath(mContext, SDCARD_PATH);
        File file = new File(path);
        return file;
    }

    /**
     * Accepts a downloaded file only if it parses as an APK for this app's own package name and
     * its signature array equals the installed app's, compared by Arrays.equals (same length and
     * order); a null path, a file that cannot be parsed or missing signatures all give false.
     */
    private boolean matchesInstalledPackage(String apkFile) {
        if (apkFile == null) {
            return false;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !mContext.getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the APK with ACTION_VIEW and the package-archive MIME type; NEW_TASK is needed because
     * mContext may not be an Activity.
     */
    private void installUpdateApk(String apkFile) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }

    /**
     * The parameter is the download URL, progress values are byte counts, and the result is the
     * saved file's path or null.
     */
    private class UpgradeFileTask extends AsyncTask<String, Integer, String> {
        /**
         * Running threshold in percent for publishing progress; it starts at 0, so the first chunk
         * is always published.
         */
        int updateRate = 0;

        @Override
        protected String doInBackground(String... params) {
            // Status is set here on the background thread, so between execute and this point the
            // task still reads as idle.
            setStatus(STATUS_RUNNING);
            LogUtils.v("-----UpgradeFileTask doInBackground-----");
            File sdcardDirFile = getDownloadPath();
            // Creates the folder with mkdir, which does not create missing parent folders, or
            // deletes every file already in it, so only the new APK is left.
            if (!sdcardDirFile.exists()) {
                sdcardDirFile.mkdir();
            } else {
                File lastDownloadFiles[] = sdcardDirFile.listFiles();
                for (int i = 0; i < lastDownloadFiles.length; i++) {
                    lastDownloadFiles[i].delete();
                }
            }
            // The file is named after the server version name; for example, a version "2.1.0" is
            // saved as "2.1.0.apk".
            File newSaveFile = new File(sdcardDirFile.getPath() + File.separator + mServerUpgradeDatas.getVersion()
                    + ".apk");

            HttpURLConnection urlConn = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(params[0]);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(10000);
                urlConn.setReadTimeout(30000);
                // Asking for identity encoding keeps the connection from transparently compressing
                // the body, so Content-Length matches the bytes actually read and the success
                // comparison holds.
                urlConn.setRequestProperty("Accept-Encoding", "identity");
                urlConn.setRequestMethod("POST");
                // getContentLength opens the connection; -1 means the length is unknown, and
                // returning null then leads onPostExecute to report failure because 0 bytes never
                // equals -1.
                mTotalSize = urlConn.getContentLength();
                if (-1 == mTotalSize) {
                    return null;
                }
                inputStream = urlConn.getInputStream();
                outputStream = new FileOutputStream(newSaveFile, false);

                byte buffer[] = new byte[4096];
                int count = 0;
                int percentIncrement = 0;

                Random r = new Random();
                while ((count = inputStream.read(buffer)) > 0) {
                    // Checked once per 4096-byte read, so a cancel takes effect at the next chunk.
                    if (isCancelled()) {
                        return null;
                    }
                    outputStream.write(buffer, 0, count);
                    mDownloadSize += count;
                    // publish progress only after a random step of percent has passed
                    if ((0 == updateRate)
                            || (((mDownloadSize * 100L / mTotalSize) - percentIncrement) > updateRate)) {
                        percentIncrement = r.nextInt(5);
                        updateRate += percentIncrement;
                        publishProgress(mDownloadSize);
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
            // Reached both after a normal end of stream and after a caught exception;
            // onPostExecute tells the two apart by comparing the byte counts.
            return newSaveFile.getPath();
        }

        @Override
        protected void onPreExecute() {
            LogUtils.v("-----UpgradeFileTask onPreExecute-----");
            // Resetting on the UI thread before doInBackground runs means a second download starts
            // counting from zero.
            mDownloadSize = 0;
            mTotalSize = 0;
            mNotificationBuilder.when = System.currentTimeMillis();
            mNotificationBuilder.icon = android.R.drawable.stat_sys_download;
            mNotificationBuilder.tickerText = mContext.getResources().getText(R.string.upgrading);
            mNotificationBuilder.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_layout);
            mNotificationBuilder.contentView.setTextViewText(R.id.notificationTitle, mContext.getResources().getText(
                    R.string.app_name));
            // Marks the notification ongoing while the download runs; onPostExecute clears this
            // flag again.
            mNotificationBuilder.flags |= Notification.FLAG_ONGOING_EVENT;
            // Attaches a content intent that wraps an empty broadcast Intent.
            mNotificationBuilder.contentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(), 0);
            mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder);
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.v("-----UpgradeFileTask onPostExecute-----");
            setStatus(STATUS_IDLE);

            mNotificationManager.cancel(NOTIFICATION_ID);
            // Success means every advertised byte was written; for example, a 3,145,728-byte
            // Content-Length with 3,145,728 bytes written.
            if (mDownloadSize == mTotalSize) {
                mNotificationBuilder.tickerText = mContext.getResources().getText(R.string.upgrade_end);
            } else {
                mNotificationBuilder.tickerText = mContext.getResources().getText(R.string.upgrade_download_fail);
            }
            mNotificationBuilder.icon = android.R.drawable.stat_sys_download_done;
            mNotificationBuilder.flags &= ~Notification.FLAG_ONGOING_EVENT;
            mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder);

            mNotificationManager.cancel(NOTIFICATION_ID);
            // Installs only a complete download whose package name and signatures match the
            // installed app; anything else shows the failure toast.
            if (mDownloadSize == mTotalSize && matchesInstalledPackage(result)) {
                installUpdateApk(result);
            } else {
                ToastUtils.showToast(R.string.upgrade_download_fail, new String[]{"type_fail"});
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogUtils.v("-----UpgradeFileTask onProgressUpdate-----");
            upgradeNotification(values[0]);
        }

        @Override
        protected void onCancelled() {
            LogUtils.v("-----UpgradeFileTask onCancelled-----");
            setStatus(STATUS_IDLE);
            mNotificationManager.cancel(NOTIFICATION_ID);
        }

    }

    @Override
    public String toString() {
        return "AppUpgrade [" + "LocalVerCode = " + mLocalVerCode + "  , LocalVerName = " + mLocalVerName
                + "  , ServerVerCode = " + mServerUpgradeDatas.getVersionCode() + "  , ServerVerName = "
                + mServerUpgradeDatas.getVersion();
    }

    private void showNewVersionDialog() {
        // Built on mActivity, so setmActivity must have been called with a live Activity before
        // this runs.
        final CommonDialog dialog = CommonDialog.createDialog(mActivity, 3);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(true);
        dialog.setContent("友好空气有新的版本啦，快去下载吧。");
        dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setBtnListener(0, "更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads only when external storage is mounted; otherwise it shows a toast and
                // just closes the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    StartdownloadFile();
                } else {
                    ToastUtils.showToast(R.string.upgrade_no_sdcard, new String[0]);
                }
                dialog.dismiss();
            }
        });
        dialog.setBtnListener(1, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Both buttons call dismiss, so this listener runs after either choice and sends message 4
        // to the current DeviceControlFragment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if ((mActivity != null) && (mActivity instanceof MainActivity)) {
                    CustomViewPager pager = ((MainActivity) mActivity).getViewPager();
                    Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager
                            .getCurrentItem());
                    if (fragment instanceof DeviceControlFragment) {
                        Message msg = ((DeviceControlFragment) fragment).mHandler.obtainMessage(4);
                        msg.sendToTarget();
                    }
                }

            }
        });
        // A dialog that is cancelled is also dismissed, so on cancel both this listener and the
        // dismiss listener run.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mActivity != null && mActivity instanceof MainActivity) {
                    CustomViewPager pager = ((MainActivity) mActivity).getViewPager();
                    Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager
                            .getCurrentItem());
                    if (fragment instanceof DeviceControlFragment) {
                        Message msg = ((DeviceControlFragment) fragment).mHandler.obtainMessage(4);
                        msg.sendToTarget();
                    }
                }

            }
        });
        dialog.show();
    }

    private void showDialog(String msg) {
        // Creates the loading dialog only when none exists; otherwise it reuses the same one and
        // just changes its message.
        if (null == mLoadingDialog) {
            mLoadingDialog = LoadingDialog.createDialog(mActivity);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    private void dismissDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            LogUtils.v("mLoadingDialog null----------dismissDialog");
        }
    }
}
