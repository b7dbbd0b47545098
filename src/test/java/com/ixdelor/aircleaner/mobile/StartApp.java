package com.ixdelor.aircleaner.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AirServer;

/**
 * The start command (see the README): the host's part of starting the app under Robolectric.
 * Starts the server replacement, points the app at it, launches the manifest's launcher activity
 * in the application Robolectric made from the manifest, and follows the activities the app
 * starts; each screen is saved as target/screens/NN-Name.png and its visible texts are printed.
 * Its name matches none of surefire's test patterns, so plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AirServer server = new AirServer().start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(SPUtils.FILE_NAME, 0).edit().putString("server_domain", server.getDomain()).commit();
            app.getSharedPreferences("stubs", 0).edit().putString("server", server.getBaseUrl()).commit();
            System.out.println("== server replacement at " + server.getDomain() + ", application " + app.getClass().getName());

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File dir = new File(System.getProperty("screens.dir", "target/screens"));
            dir.mkdirs();
            for (File old : dir.listFiles((d, name) -> name.endsWith(".png"))) old.delete();
            for (int n = 1; intent != null && n <= 10; n++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                settle(4000); // the splash animation runs 3 s; other screens load from the server
                File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
                save(activity.getWindow().getDecorView(), png);
                System.out.println("== screen " + n + ": " + cls.getName() + " -> " + png);
                List<String> texts = new ArrayList<>();
                texts(activity.getWindow().getDecorView(), texts);
                for (String t : texts) System.out.println("   " + t);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper through the given app time, letting background calls to the server land. */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** The texts the user sees: shown TextViews on the screen (an empty field shows its hint in brackets). */
    private static void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String s = tv.getText().toString().trim();
            if (s.isEmpty() && tv.getHint() != null) s = "[" + tv.getHint() + "]";
            if (!s.isEmpty()) out.add(s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
