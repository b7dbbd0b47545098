/*
 * Drives the control page of MainActivity against the server field inherited from AppTestBase.
 * Each test logs in, starts the app and waits until the DeviceControlFragment shows the first
 * bound device and the server holds a push registration. Taps, seek-bar drags and dialog
 * confirmations go through the real views. The tests then check both the device state the server
 * recorded and the echo the page shows once the server pushes back. Later tests follow the page
 * into the HEPA, air-clean, timer and share screens.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubs.server.Sim;

public class ControlJobsTest extends AppTestBase {

    /**
     * main and page are set by startControl and read by every helper below, so each test calls
     * startControl first; page is the fragment's root view, which limits lookups to the control
     * page.
     */
    private MainActivity main;
    private View page;

    /** Starts logged in and waits until page 0 shows the bound current device and push is registered. */
    private void startControl() throws Exception {
        saveLoggedInUser();
        main = (MainActivity) startApp();
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DeviceControlFragment) page = ((DeviceControlFragment) f).getView();
        // Waiting on both conditions means the first device is shown and the app has registered
        // for pushes, which the echo-based checks later rely on.
        waitFor("device and push", () -> !server.getPushIds().isEmpty() && "客厅".equals(text(page, R.id.common_bar_title_middle)));
    }

    private boolean sel(int id) {
        return page.findViewById(id).isSelected();
    }

    private String state(String sn, String key) {
        // Reads one key of the state the server keeps for the serial number; a missing key makes
        // Gson's get return null and this line throw.
        return server.getDeviceState(sn).get(key).getAsString();
    }

    /** Confirms the latest dialog after checking its text. */
    private void confirm(String content) {
        // Only the most recently shown dialog is read, so this must follow the click that opens
        // it; btn_left is the confirming button.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(content, text(d, R.id.text_content));
        d.findViewById(R.id.btn_left).performClick();
        // Running the main looper lets the work posted by the confirm button finish before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void slide(int progress) {
        SeekBar bar = page.findViewById(R.id.wind_seekbar);
        bar.setProgress(progress);
        // setProgress alone sends nothing, so the listener's onStopTrackingTouch is called by
        // hand, as when a finger lifts off the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int progress() {
        return ((SeekBar) page.findViewById(R.id.wind_seekbar)).getProgress();
    }

    /** Picks a row of the title drop-down (0 = device management, then the bound devices). */
    private void pick(int row) {
        // Clicking the title shows the drop-down, whose ListView is then looked up in the page.
        page.findViewById(R.id.common_bar_title_middle).performClick();
        ListView list = page.findViewById(R.id.list);
        // performItemClick is given a row view built by the adapter, so the listener gets a real
        // view with the same position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlCommandsReachDeviceAndShowEcho() throws Exception {
        startControl();
        click(main, R.id.btn_control1);
        // The mode buttons change only when the device state comes back, so waitFor polls for the
        // echo rather than trusting the click.
        waitFor("mode 0 echo", () -> sel(R.id.btn_control1) && !sel(R.id.btn_control2));
        assertEquals("0", state(SN_T32, "state"));
        assertEquals(100, progress());
        slide(40);
        // Moving the bar by hand takes the device out of mode 0, so the first mode button is
        // deselected once the speed echo arrives.
        waitFor("speed echo", () -> !sel(R.id.btn_control1));
        assertEquals("40", state(SN_T32, "airgear"));
        click(main, R.id.btn_control5);
        confirm("确认关闭指示灯？");
        waitFor("screen off echo", () -> sel(R.id.btn_control5));
        assertEquals("1", state(SN_T32, "airPower"));
        click(main, R.id.btn_control4);
        confirm("确认关机？");
        waitFor("power off echo", () -> sel(R.id.btn_control4));
        assertEquals("3", state(SN_T32, "airPower"));
        click(main, R.id.btn_control2);
        // While the device is powered off, a mode tap only shows this toast and sends nothing, so
        // the server's state stays at 4, its value after the power-off.
        assertEquals("设备已关机，请先开机", ShadowToast.getTextOfLatestToast());
        assertEquals("4", state(SN_T32, "state"));
        click(main, R.id.btn_control4);
        confirm("确认开机？");
        waitFor("power on echo", () -> !sel(R.id.btn_control4) && "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", state(SN_T32, "airPower"));
        // Powering on restores the speed of 40 that was set before the power-off.
        assertEquals("40", state(SN_T32, "airgear"));
        // an echo that never comes: after 10 s the app says so and re-reads the device's state
        Map<String, String[]> push = new HashMap<>(server.getPushIds());
        // Clearing the push registrations under the server's lock stops the echo; the copy made
        // above is put back afterwards.
        synchronized (server) {
            server.getPushIds().clear();
        }
        click(main, R.id.btn_control2);
        // Each poll moves the clock by one second, so the app's 10 s timeout is reached without
        // waiting in real time.
        waitFor("10 s timeout", () -> {
            idle(1000);
            return "网络请求超时".equals(ShadowToast.getTextOfLatestToast());
        });
        // The command still reached the server, which holds state 1; only the echo was lost.
        assertEquals("1", state(SN_T32, "state"));
        // The status the app re-reads selects the second mode button even though no push came.
        waitFor("status re-read", () -> sel(R.id.btn_control2));
        synchronized (server) {
            server.getPushIds().putAll(push);
        }
        // After setPairing(SN_T32, true) the test expects an offline push; from then on a mode tap
        // only shows the offline toast and leaves the state at 1.
        server.setPairing(SN_T32, true);
        waitFor("offline push", () -> "设备已离线，请检查设备".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toasts proves the next one comes from the tap, not from the push.
        ShadowToast.reset();
        click(main, R.id.btn_control3);
        assertEquals("设备已离线，请检查设备", ShadowToast.getTextOfLatestToast());
        assertEquals("1", state(SN_T32, "state"));
        // T6 (apkVersion 224): the bar's 0..100 maps to the device's 4..100; the app updates itself
        pick(2);
        waitFor("T6 shown", () -> "卧室".equals(text(page, R.id.common_bar_title_middle)) && sel(R.id.btn_control3) && progress() == 1);
        slide(50);
        // Worked mapping: 4 + 50 × 96 / 100 = 52, so a bar value of 50 reaches the T6 as airgear
        // 52, while the bar still reads 50 after the echo.
        waitFor("T6 speed", () -> "52".equals(state(SN_T6, "airgear")) && !sel(R.id.btn_control3));
        assertEquals(50, progress());
        click(main, R.id.btn_control2);
        waitFor("T6 mode 1", () -> "1".equals(state(SN_T6, "state")) && sel(R.id.btn_control2));
        // Changing mode on the T6 leaves the bar at 50.
        assertEquals(50, progress());
        click(main, R.id.btn_control3);
        waitFor("T6 mode 2", () -> "2".equals(state(SN_T6, "state")) && sel(R.id.btn_control3));
    }

    @Test
    public void monitoringFillsRingsAndReadings() throws Exception {
        startControl();
        // The house data is read from the server once, so the expected readings are the ones the
        // page shows first.
        JsonObject h = server.getHouseData(SN_T32);
        waitFor("indoor air", () -> text(page, R.id.text_wendu).equals(h.get("temp").getAsString() + "°"));
        assertEquals(h.get("humidity").getAsString() + "%rh", text(page, R.id.text_shidu));
        assertEquals(h.get("pm25").getAsString(), text(page, R.id.text_pm25));
        assertEquals(AppUtils.getTvocQuality(main, h.get("tvoc").getAsInt()), text(page, R.id.text_tvoc));
        // The indoor and outdoor quality labels are shown with 污染 removed from the server's text.
        assertEquals(h.get("quality").getAsString().replace("污染", ""), text(page, R.id.text_air_in));
        assertEquals(h.get("outQuality").getAsString().replace("污染", ""), text(page, R.id.text_air_out));
        // the device changes by itself: the status poll and the IAQ echo of the next round show it
        Sim.Dev d = server.getDevices().get(SN_T32);
        // The device fields are changed under the same lock that guards the push table.
        synchronized (server) {
            d.power = "2";
            d.speed = 5;
            d.tvoc = 90;
        }
        // Moving the clock by 50 s makes both the status poll and the next IAQ round fall due.
        idle(50000);
        waitFor("poll and IAQ echo", () -> sel(R.id.btn_control3) && progress() == 5
                && text(page, R.id.text_pm25).equals(server.getHouseData(SN_T32).get("pm25").getAsString()));
        assertEquals(AppUtils.getTvocQuality(main, server.getHouseData(SN_T32).get("tvoc").getAsInt()),
                text(page, R.id.text_tvoc));
    }

    @Test
    public void shareScreenshotOfControlArea() throws Exception {
        startControl();
        // The share panel opens from the title bar's right image, and its WeChat button only
        // exists after that, hence the wait.
        page.findViewById(R.id.common_bar_image_right).performClick();
        waitFor("share panel", () -> page.findViewById(R.id.btn_share_wechat) != null);
        page.findViewById(R.id.btn_share_wechat).performClick();
        // Sharing starts a chooser that wraps the send intent; its stream must be a JPEG file, and
        // a non-empty file shows that the screenshot was written.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void hepaReminderDontRemindIsKept() throws Exception {
        startControl();
        // Picking the second device raises the HEPA reminder; the wait checks the dialog's text,
        // not only that a dialog is showing.
        pick(2);
        waitFor("reminder", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && main.getString(R.string.hepa_left_tip).equals(text(ShadowDialog.getLatestDialog(), R.id.text_content)));
        confirm(main.getString(R.string.hepa_left_tip));
        // Confirming the reminder keeps the bind's phoneState at 0 on the server, which is the
        // value awaited here.
        waitFor("phoneState kept", () -> "0".equals(server.getUsers().get(PHONE).binds.get(SN_T6).phoneState));
    }

    @Test
    public void hepaScreenResetAndShop() throws Exception {
        startControl();
        click(main, R.id.text_hepa);
        HepaActivity hepa = open(main);
        // Before the reset the T32 shows 120 days left; after it, both the screen and the server's
        // leftTime say 180.
        waitFor("days left", () -> text(hepa, R.id.text_hepa_des).equals("可用约 120 天"));
        click(hepa, R.id.btn_reset);
        confirm(main.getString(R.string.hepa_reset_tip0));
        waitFor("reset echo", () -> text(hepa, R.id.text_hepa_des).equals("可用约 180 天"));
        assertEquals("180", state(SN_T32, "leftTime"));
        click(hepa, R.id.btn_shop);
        HepaShopActivity shop = open(hepa);
        // The shop URL carries the device type and the new leftTime, so it is checked only after
        // the reset echo.
        waitFor("shop page", () -> (server.getDomain() + "shop.jsp?type=T32&leftTime=180")
                .equals(shadowOf((android.webkit.WebView) shop.findViewById(R.id.wv_content)).getLastLoadedUrl()));
    }

    @Test
    public void airCleanTotalsAndDelete() throws Exception {
        startControl();
        click(main, R.id.text_airclean);
        AirCleanActivity clean = open(main);
        JsonObject q = server.getAirCleanQuantity(SN_T32);
        // Week and year use getAirCleanValueStr with true; the total uses false, and only the part
        // before the first comma is shown.
        waitFor("totals", () -> text(clean, R.id.text_week_value).equals(
                AppUtils.getAirCleanValueStr(q.get("weekAirCleanQuantity").getAsFloat(), true)));
        assertEquals(AppUtils.getAirCleanValueStr(q.get("yearAirCleanQuantity").getAsFloat(), true), text(clean, R.id.text_year_value));
        assertEquals(AppUtils.getAirCleanValueStr(q.get("totalAirCleanQuantity").getAsFloat(), false).split(",")[0],
                text(clean, R.id.text_total_value));
        click(clean, R.id.action_bar_image_right);
        confirm(main.getString(R.string.history_delete_dialog_content));
        // Deleting the history zeroes the totals: the month shows the formatting of 0, and the
        // server's total becomes 0.
        waitFor("delete echo", () -> text(clean, R.id.text_month_value).equals(AppUtils.getAirCleanValueStr(0, true)));
        assertEquals("0", server.getAirCleanQuantity(SN_T32).get("totalAirCleanQuantity").getAsString());
        // back on the control page, the title drop-down makes the 224 T6 current: the menu refuses air clean
        clean.finish();
        // The current list object is kept so the wait can tell, by reference, when onResume has
        // replaced it with a fresh reply.
        Object list = AppCacheInfo.getInstance().getmCurrDeviceList();
        // Calling onResume directly makes the control page ask for the device list again after the
        // air-clean screen closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor("device list reply", () -> AppCacheInfo.getInstance().getmCurrDeviceList() != list);
        pick(2);
        click(main, R.id.text_airclean);
        // With the T6 current, the air-clean item shows this toast and starts no screen.
        assertEquals("请升级净化器版本！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void timersSwitchEditAndReturnDevice() throws Exception {
        startControl();
        click(main, R.id.text_settime);
        TimerListActivity timers = open(main);
        ListView list = timers.findViewById(R.id.list);
        // The timer list has two rows: the first has the switch used here, the second the edit
        // button.
        waitFor("two rows", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.btn_set).performClick();
        // The switch is judged by the drawable resource its icon was built from; buttom_on shows
        // only after the device echoes the change.
        waitFor("Ds echo", () -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.btn_set)).getDrawable())
                .getCreatedFromResId() == R.drawable.buttom_on);
        assertEquals("1", state(SN_T32, "noDisturbSwitch"));
        // The cached current device, stored under user_device_current, is updated as well.
        assertEquals("1", ((Device) AppServerManager.getInstance().readObject("user_device_current")).getNoDisturbSwitch());
        list.getChildAt(1).findViewById(R.id.btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the started activity in place, and the intent is kept so the result can
        // be handed back to the list.
        Intent edit = shadowOf(timers).peekNextStartedActivityForResult().intent;
        TimerSettingActivity setting = open(timers);
        ((NumberPicker) setting.findViewById(R.id.hour)).setValue(22);
        ((NumberPicker) setting.findViewById(R.id.min)).setValue(30);
        click(setting, R.id.action_bar_title_right);
        assertTrue(setting.isFinishing());
        // Robolectric does not pass results between activities by itself, so the setting screen's
        // result code and intent are given to the list by hand.
        shadowOf(timers).receiveResult(edit, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(timers);
        waitFor("Ps echo", () -> text(list.getChildAt(1), R.id.text_time_start).equals("22:30"));
        // powerOffTime is seconds since midnight: 22 × 3600 + 30 × 60 = 81000 for 22:30.
        assertEquals(String.valueOf(22 * 3600 + 30 * 60), state(SN_T32, "powerOffTime"));
        // Going back puts the edited device in the list's result, which is then handed to the main
        // screen with receiveResult.
        timers.onBackPressed();
        Intent back = shadowOf(timers).getResultIntent();
        assertEquals("1", ((Device) back.getSerializableExtra("device")).getNoDisturbSwitch());
        shadowOf(main).receiveResult(new Intent(main, TimerListActivity.class), Activity.RESULT_OK, back);
        // After that result, the cached current device carries the new power-off time.
        assertEquals(String.valueOf(22 * 3600 + 30 * 60), AppCacheInfo.getInstance().getmCurrDevice().getPowerOffTime());
    }
}
