/*
 * Smoke-tests every activity the manifest declares. After logging in through the app so that a
 * current device is cached, it builds one intent per declared activity, adds the extras their
 * callers pass (some screens are opened twice with different extras), and then opens each one with
 * Robolectric, lets it idle, and pauses and stops it. Failures are collected rather than thrown,
 * so one broken screen does not hide the rest, and a single assertion at the end reports them all.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.TimeSettingInfoList;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AllScreensTest extends AppTestBase {

    /** Every activity of the manifest opens and runs a moment, with the extras its callers pass. */
    @Test
    public void everyScreenOpens() throws Exception {
        saveLoggedInUser();
        startApp(); // logged in: the control page fetches the bound devices and picks the current one
        // The device is needed below for extras such as its address and name; waitFor polls until
        // the control page has cached it.
        waitFor("the current device", () -> AppCacheInfo.getInstance().getmCurrDevice() != null);
        Device device = AppCacheInfo.getInstance().getmCurrDevice();

        Context app = RuntimeEnvironment.getApplication();
        List<Intent> screens = new ArrayList<>();
        // The activity list is read from the manifest through the package manager, so a newly
        // declared activity is opened without changing this test; each intent names only the
        // class.
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            screens.add(new Intent().setClassName(app, a.name));
        // screen() returns the intent already in the list, so putExtra edits that entry in place.
        // The copy added next starts from these extras and overrides type, so the registration
        // screen opens once for each type.
        screen(screens, "RegistActivity").putExtra("type", "Register");
        screens.add(new Intent(screen(screens, "RegistActivity")).putExtra("type", "Change_PWD"));
        screen(screens, "DeviceAddActivity").putExtra("scanType", 1);
        // The copy keeps scanType 1 and adds boot_mode and the device's address as device_pin, so
        // DeviceAddActivity is also opened in this second form.
        screens.add(new Intent(screen(screens, "DeviceAddActivity")).putExtra("boot_mode", 1).putExtra("device_pin", device.getAddress()));
        screen(screens, "DeviceConfigActivity").putExtra("deviceType", device.getDeviceName()).putExtra("device", device);
        screen(screens, "DeviceCitySelectActivity").putExtra("from", "setting");
        screens.add(new Intent(screen(screens, "DeviceCitySelectActivity")).putExtra("from", "deviceConfig"));
        screen(screens, "DeviceSettingActivity").putExtra("device", device);
        screen(screens, "DeviceShareActivity").putExtra("device", device);
        // The timer starts at 23:00 and ends at 06:00, so its start is later than its end; it is
        // passed to TimerSettingActivity as timeInfo.
        TimeSettingInfoList.TimeSettingInfo timer = new TimeSettingInfoList.TimeSettingInfo();
        timer.setType(1);
        timer.setState("1");
        timer.setStartTime("23:00");
        timer.setEndTime("06:00");
        screen(screens, "TimerSettingActivity").putExtra("timeInfo", timer);
        screen(screens, "JiaquanResultActivity").putExtra("extra_jiaquan_nongdu", 0.08f);
        screen(screens, "WebActivity").putExtra("extra_web_url", AppServerManager.AIRWASHER_JIAQUAN_BUZHOU_PATH).putExtra("extra_web_title", "step");

        StringBuilder failed = new StringBuilder();
        for (Intent intent : screens) {
            try {
                // The class name comes from the manifest, so asSubclass throws here if the entry
                // is not an Activity; that is caught and reported like any other failure.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
                for (int i = 0; i < 10; i++) { idle(100); Thread.sleep(20); } // lets its server calls answer
                c.pause().stop(); // the next screen opens over it, as when the user moves on
            } catch (Throwable t) {
                // Each failure line gives the short class name and the extras, which tells the two
                // intents of one screen apart.
                failed.append(intent.getComponent().getShortClassName()).append(' ').append(intent.getExtras()).append(": ").append(t).append('\n');
                t.printStackTrace();
            }
        }
        // An empty string means every intent opened; otherwise the message lists each failing one.
        assertEquals("", failed.toString());
    }

    /**
     * Matches on the dot plus the simple name, so a class that merely ends in the same letters
     * does not match. The first match wins, and because the manifest entries precede the added
     * copies, it always returns the original entry.
     */
    private static Intent screen(List<Intent> screens, String simpleName) {
        for (Intent i : screens) if (i.getComponent().getClassName().endsWith("." + simpleName)) return i;
        throw new AssertionError(simpleName + " is not in the manifest");
    }
}
