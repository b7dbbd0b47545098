// Stand-in for Xiaomi MiPush SDK (MiPushClient) written for this build.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Push client of the local server replacement. The registration id is kept in SharedPreferences
 * "stubs" key "regId"; while registered, GET {server}mipush/poll?regId={id} runs every second
 * (server = "stubs" key "server", a base URL ending in '/'; unset = no request) and each string
 * of the JSON array it answers is handed to the manifest's PushMessageReceiver as a pass-through
 * message.
 */
public class MiPushClient {
    private static final String PREFS = "stubs";
    private static volatile Poller sPoller;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    /** Throws when the manifest declares no receiver extending PushMessageReceiver. */
    public static void checkManifest(Context context) {
        if (receivers(context).isEmpty()) {
            throw new IllegalStateException("no PushMessageReceiver declared in the manifest");
        }
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        final Context app = context.getApplicationContext();
        String regId = getRegId(app);
        if (regId == null) {
            // Unlike the Xiaomi SDK, which receives the registration id from its push service,
            // this stub makes the id on the device as a random UUID without dashes, stores it in
            // the preferences and reuses it on later calls.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(app).edit().putString("regId", regId).apply();
        }
        final MiPushCommandMessage msg = new MiPushCommandMessage("register", Collections.singletonList(regId), 0, null);
        // The results reach each receiver through direct method calls on the main thread, whereas
        // the SDK delivers them to the receiver as broadcasts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PushMessageReceiver r : receivers(app)) {
                    r.onReceiveRegisterResult(app, msg);
                    r.onCommandResult(app, msg);
                }
            }
        });
        if (sPoller == null || sPoller.mContext != app) {
            sPoller = new Poller(app);
            sPoller.start();
        }
    }

    private static List<PushMessageReceiver> receivers(Context context) {
        List<PushMessageReceiver> list = new ArrayList<PushMessageReceiver>();
        try {
            ActivityInfo[] infos = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (int i = 0; infos != null && i < infos.length; i++) {
                Class<?> c = Class.forName(infos[i].name, true, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(c)) {
                    list.add((PushMessageReceiver) c.newInstance());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Fetches the pass-through messages once a second until another context registers. */
    private static class Poller extends Thread {
        final Context mContext;
        private final Handler mMain = new Handler(Looper.getMainLooper());

        Poller(Context context) {
            mContext = context;
            setDaemon(true);
        }

        @Override
        public void run() {
            // Messages come from polling the local server once a second rather than over Xiaomi's
            // push connection, and a round that fails is skipped with no report.
            while (sPoller == this) {
                try {
                    String server = prefs(mContext).getString("server", null);
                    String regId = getRegId(mContext);
                    if (server != null && regId != null) {
                        deliver(fetch(server + "mipush/poll?regId=" + URLEncoder.encode(regId, "UTF-8")));
                    }
                } catch (Exception e) {
                    // The server is not up (yet): try again on the next round.
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private String fetch(String url) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            try {
                InputStream in = c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                c.disconnect();
            }
        }

        private void deliver(String body) throws Exception {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                final MiPushMessage message = new MiPushMessage(array.getString(i));
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PushMessageReceiver r : receivers(mContext)) {
                            r.onReceivePassThroughMessage(mContext, message);
                        }
                    }
                });
            }
        }
    }
}
