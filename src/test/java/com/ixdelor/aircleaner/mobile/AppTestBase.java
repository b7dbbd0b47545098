package com.ixdelor.aircleaner.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixdelor.aircleaner.mobile.activity.SplashActivity;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.AirServer;

/** Starts the server replacement, points the app at it and drives the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String PHONE = "13800138000", PWD = "123456", USER_ID = "10001";
    public static final String SN_T32 = "10102417120001", SN_T6 = "10101617120002";

    protected AirServer server;

    @Before
    public void startServer() throws Exception {
        server = new AirServer().start(0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SPUtils.FILE_NAME, 0).edit()
                .putString("server_domain", server.getDomain()).putBoolean("user_first_in", false).commit();
        app.getSharedPreferences("stubs", 0).edit().putString("server", server.getBaseUrl()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The app keeps its singletons in statics; the next test's application makes them anew.
        for (String c : new String[]{"model.AppCacheInfo", "net.AppServerManager", "upgrade.AppUpgrade",
                "broadcasereceiver.CommonBroadCastReceiver", "db.SqliteHelper", "utils.AppConfig",
                "utils.SocialShareManager"}) {
            Field f = Class.forName("com.ixdelor.aircleaner.mobile." + c).getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Saves the user as a finished login does (the keys AppUtils.initAppCacheInfo reads). */
    protected void saveLoggedInUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.FILE_NAME, 0).edit()
                .putString("user.id", USER_ID).putString("phone_number", PHONE).commit();
    }

    /** Launches the manifest's launcher activity, lets the splash run out, returns the next screen. */
    protected Activity startApp() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3500);
        return next(splash);
    }

    /** Builds the activity that {@code from} started last, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that {@code from} started, pausing {@code from} first as Android does. */
    protected <T extends Activity> T open(Activity from) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return next(from);
    }

    /** Runs the main looper for the given milliseconds of app time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's background calls to the server finish until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The text of view id in an activity, a dialog or a view. */
    protected static String text(Object v, int id) {
        View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView()
                : v instanceof Dialog ? ((Dialog) v).getWindow().getDecorView() : (View) v;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
