/*
 * Covers device management reached from the control screen: picking the current device, choosing a
 * device type, adding a device by Wi-Fi configuration, binding by code or serial, device settings
 * with share, rename and unbind, and choosing a device's city. Each test starts logged in, moves
 * through the screens with real clicks or touches, and checks both what the screens show and what
 * the server field from AppTestBase recorded. Results of finished screens are handed back to their
 * parents with returnTo. The helpers main, manager and types build on one another in that order.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.CityInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quick_response_code.CaptureActivity;

public class DeviceJobsTest extends AppTestBase {

    /** Taps a view as a finger does: a down and an up event inside it. */
    private static void tap(View v) {
        // Both events share the same down time, and the up comes 50 ms later; the point lies a
        // third across and halfway down, so it falls inside the view.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 3f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    private static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle(0);
    }

    /**
     * Depth-first search through the children in order; returns the first TextView whose whole
     * text equals the string, or null when none does.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Hands the result of a finished screen to the screen that started it, as Android does. */
    private static void returnTo(Activity parent, Activity child) {
        // Only a finishing child has a result to hand over, so a screen that is still open fails
        // the test, naming its class.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // The child's own starting intent is passed as the request so the parent matches the
        // result to the call that started it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(0);
    }

    private static String qr(ImageView v) throws Exception {
        // The image's ARGB pixels are copied into an array and decoded with ZXing's QR reader; a
        // drawable that is not a BitmapDrawable fails the cast.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** The app's start (logged in): the control screen showing the first bound device. */
    private Activity main() throws Exception {
        saveLoggedInUser();
        final Activity main = startApp();
        // The title shows the first bound device's name once the current device has loaded.
        waitFor("current device", () -> text(main, R.id.common_bar_title_middle).equals("客厅"));
        return main;
    }

    /** The device manager, from the control screen's title drop-down, its first row. */
    private DeviceManagerActivity manager() throws Exception {
        Activity main = main();
        click(main, R.id.common_bar_title_middle);
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
        return open(main);
    }

    /** The device manager's rows once the server's list has arrived. */
    private static RecyclerView rows(Activity manager, int count) throws Exception {
        final RecyclerView list = manager.findViewById(R.id.device_swipeMenuListView);
        // Both the laid-out children and the adapter must reach the count, so a list that is still
        // filling or laying out is not returned.
        waitFor(count + " device rows", () -> list.getChildCount() == count && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The user's name for a device on the server, null when not bound. */
    private String nick(String sn) {
        stubs.server.AirServer.Bind b = server.getUsers().get(PHONE).binds.get(sn);
        // Reads the binding the server holds for the PHONE user; no binding means the device is
        // not bound.
        return b == null ? null : b.nickName;
    }

    private DeviceTypeSelectActivity types(DeviceManagerActivity manager) throws Exception {
        click(manager, R.id.device_add_layout);
        final DeviceTypeSelectActivity types = next(manager);
        // The tab bar becomes visible once the device types have loaded.
        waitFor("device types", () -> types.findViewById(R.id.tab_title).getVisibility() == View.VISIBLE);
        return types;
    }

    /** The scanner stand-in: types the code into its field and presses OK. */
    private void scan(Activity add, String code) throws Exception {
        CaptureActivity capture = next(add);
        // The capture screen's form is the first child of the content view: its first child is the
        // code field and its second is the OK button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // The typed code goes back to the adding screen as the capture screen's result.
        returnTo(add, capture);
    }

    @Test
    public void d1ListAndPickTheCurrentDevice() throws Exception {
        final Activity main = main();
        click(main, R.id.common_bar_title_middle);
        ListView drop = main.findViewById(R.id.list);
        // Three rows: device management and the two bound devices.
        assertEquals(3, drop.getAdapter().getCount());
        // Row 2 is the second bound device, and the title changes at once, without a wait.
        drop.performItemClick(null, 2, 2);
        assertEquals("卧室", text(main, R.id.common_bar_title_middle));
        click(main, R.id.common_bar_title_middle);
        drop.performItemClick(null, 0, 0);
        Activity manager = open(main);
        // The manager shows one row for each binding the server holds for the user.
        RecyclerView list = rows(manager, server.getUsers().get(PHONE).binds.size());
        assertEquals("客厅", text(list.getChildAt(0), R.id.device_name));
        assertEquals(SN_T6, text(list.getChildAt(1), R.id.device_sn));
        tap(list.getChildAt(0));
        // Tapping a row starts the main screen again and finishes the manager.
        final Activity main2 = next(manager);
        assertTrue(manager.isFinishing());
        waitFor("picked device", () -> text(main2, R.id.common_bar_title_middle).equals("客厅"));
    }

    @Test
    public void d2ChooseADeviceType() throws Exception {
        DeviceTypeSelectActivity types = types(manager());
        TabLayout tabs = types.findViewById(R.id.tab_title);
        assertEquals(2, tabs.getTabCount());
        assertEquals("空气净化器", tabs.getTabAt(0).getText().toString());
        assertEquals("新风净化机", tabs.getTabAt(1).getText().toString());
        // The T32 label sits in a type cell whose first child is that type's image.
        ViewGroup cell = (ViewGroup) withText(types.getWindow().getDecorView(), "T32").getParent();
        assertNotNull(withText(cell.getRootView(), "T6"));
        final ImageView icon = (ImageView) cell.getChildAt(0);
        // The server's picture (120 px, scaled down to the 80 dp cell) replaces the placeholder
        // (Picasso delivers in batches 200 ms apart).
        waitFor("type image", () -> {
            idle(250);
            return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 80;
        });
    }

    @Test
    public void d3AddADeviceBySmartConfig() throws Exception {
        DeviceTypeSelectActivity types = types(manager());
        ((TabLayout) types.findViewById(R.id.tab_title)).getTabAt(1).select();
        tap(types.getWindow().getDecorView(), "T35");
        final DeviceConfigActivity config = next(types);
        ((EditText) config.findViewById(R.id.edit_ssid)).setText("HomeWiFi");
        ((EditText) config.findViewById(R.id.edit_pwd)).setText("12345678");
        // No device waits for a configuration: the unconnected dialog shows at the 90 s timeout.
        server.setPairing("10102217120003", false);
        click(config, R.id.btn_connect);
        // The clock moves 89.5 s and then 2 s more, past the 90 s mark, before the reconnect
        // button is pressed; after that, the latest dialog is no longer showing.
        idle(500 + 89000);
        assertNotNull(dialog().findViewById(R.id.text_timecount));
        idle(2000);
        dialog().findViewById(R.id.btn_reConnect).performClick();
        assertFalse(dialog().isShowing());
        // Now the device waits: it answers with its MAC, the app binds it and asks for a name.
        server.setPairing("10102217120003", true);
        click(config, R.id.btn_connect);
        idle(500);
        waitFor("naming dialog", () -> dialog().findViewById(R.id.edit_rename) != null);
        // The proposed name is the type plus the serial's last four digits, as T35_0003; the QR
        // bind below does the same, giving T6_0004.
        assertEquals("T35_0003", text(dialog(), R.id.edit_rename));
        ((EditText) dialog().findViewById(R.id.edit_rename)).setText("书房");
        dialog().findViewById(R.id.btn_complete).performClick();
        // A started screen shows that the name was saved and the city screen was launched.
        waitFor("city screen", () -> shadowOf(config).peekNextStartedActivity() != null);
        assertEquals("书房", nick("10102217120003"));
        final DeviceCitySelectActivity city = next(config);
        final ListView all = city.findViewById(R.id.listview_all_city);
        // More than 40 entries means the city list has loaded.
        waitFor("cities", () -> all.getAdapter().getCount() > 40);
        int i = 0;
        while (!"广州".equals(((CityInfo) all.getAdapter().getItem(i)).getName())) i++;
        all.performItemClick(null, i, i);
        dialog().findViewById(R.id.btn_left).performClick();
        waitFor("city saved", city::isFinishing);
        assertEquals("101280101", server.getDevices().get("10102217120003").cityId);
        // Choosing the city starts the main screen; the results are then handed back up through
        // the config and type screens, which finishes the type screen as well.
        final Activity main = next(city);
        returnTo(config, city);
        returnTo(types, config);
        assertTrue(types.isFinishing());
        waitFor("new device shown", () -> text(main, R.id.common_bar_title_middle).equals("书房"));
        click(main, R.id.common_bar_title_middle);
        // Four rows now: device management and three devices.
        assertEquals(4, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void d4BindByQrCodeOrSerial() throws Exception {
        // CAMERA is granted up front so the scan flow meets no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceManagerActivity manager = manager();
        rows(manager, 2);
        // The scan icon: the scanned code goes to DeviceAddActivity, whose check refuses it.
        click(manager, R.id.action_bar_image_right);
        DeviceAddActivity add = next(manager);
        scan(add, "12345");
        // 12345 is not a serial in the accepted form, so DeviceAddActivity shows the format toast
        // and binds nothing.
        assertEquals("序列号格式不正确", ShadowToast.getTextOfLatestToast());
        // A "scan" device type: a good code binds the device, then it is named.
        DeviceTypeSelectActivity types = types(manager);
        tap(types.getWindow().getDecorView(), "T6");
        final DeviceAddActivity add2 = next(types);
        scan(add2, "10101617120004");
        // A good serial is bound at once, and its proposed name fills the field.
        waitFor("bound", () -> text(add2, R.id.pin_et).equals("T6_0004"));
        assertEquals("T6_0004", nick("10101617120004"));
        ((EditText) add2.findViewById(R.id.pin_et)).setText("书房");
        click(add2, R.id.bind_button);
        waitFor("named", add2::isFinishing);
        assertEquals("书房", nick("10101617120004"));
        // Naming finishes the adding screen and goes to the main screen.
        assertTrue(next(add2) instanceof MainActivity);
        returnTo(types, add2);
        assertTrue(types.isFinishing());
    }

    @Test
    public void d5DeviceSettings() throws Exception {
        DeviceManagerActivity manager = manager();
        // Row 1 is the T6, and its manage button opens that device's settings.
        tap(rows(manager, 2).getChildAt(1).findViewById(R.id.btn_manage));
        DeviceSettingActivity settings = next(manager);
        assertEquals("卧室", text(settings, R.id.action_bar_title));
        // The configuration row is hidden in this device's settings.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_config).getVisibility());
        // Share: QR codes of the serial and of the app's download page.
        click(settings, R.id.btn_share);
        DeviceShareActivity share = next(settings);
        final ImageView device = share.findViewById(R.id.img_qrcode_device), app = share.findViewById(R.id.img_qrcode_app);
        waitFor("device QR", () -> device.getDrawable() != null);
        assertEquals(SN_T6, qr(device));
        click(share, R.id.action_bar_image_right);
        waitFor("app QR", () -> app.getDrawable() != null);
        // The app QR holds the server domain followed by the download path.
        assertEquals(server.getDomain() + "upgrate/down?type=1", qr(app));
        // Rename.
        click(settings, R.id.btn_rename);
        final DeviceAddActivity add = next(settings);
        assertEquals("设备重命名", text(add, R.id.action_bar_title));
        ((EditText) add.findViewById(R.id.pin_et)).setText("主卧");
        click(add, R.id.bind_button);
        waitFor("renamed", add::isFinishing);
        assertEquals("主卧", nick(SN_T6));
        // Unbind, confirmed: gone from the server and from the list.
        click(settings, R.id.layout_unbind);
        dialog().findViewById(R.id.btn_left).performClick();
        waitFor("unbound", settings::isFinishing);
        assertNull(nick(SN_T6));
        DeviceManagerActivity manager2 = next(add);
        // After the unbind, only the T32 remains in the list.
        assertEquals("客厅", text(rows(manager2, 1).getChildAt(0), R.id.device_name));
        // Reconfigure a "notscan" device.
        tap(rows(manager2, 1).getChildAt(0).findViewById(R.id.btn_manage));
        DeviceSettingActivity settings2 = next(manager2);
        click(settings2, R.id.btn_config);
        DeviceConfigActivity config = next(settings2);
        // The config screen opens with the hint to hold the device's WiFi key for 5 seconds before
        // configuring.
        assertEquals("长按设备上的WiFi键5秒，指示灯快速闪烁后再开始配置", text(config, R.id.text_tips));
    }

    @Test
    public void d5SwipeMenuRenameAndUnbind() throws Exception {
        DeviceManagerActivity manager = manager();
        RecyclerView list = rows(manager, 2);
        // The swipe-menu buttons get touch events, as from a finger, rather than performClick.
        tap(list.getChildAt(0).findViewById(R.id.btn_rename));
        DeviceAddActivity add = next(manager);
        assertEquals("设备重命名", text(add, R.id.action_bar_title));
        // The rename screen receives the row's serial as DEVICE_PIN.
        assertEquals(SN_T32, add.getIntent().getStringExtra(DeviceAddActivity.DEVICE_PIN));
        tap(list.getChildAt(1).findViewById(R.id.btn_unbind));
        // The confirmation text ends with the name of the device being unbound.
        assertTrue(text(dialog(), R.id.text_content).endsWith("卧室"));
        dialog().findViewById(R.id.btn_left).performClick();
        // The list reloads with one row, and the binding is gone from the server.
        assertEquals("客厅", text(rows(manager, 1).getChildAt(0), R.id.device_name));
        assertNull(nick(SN_T6));
    }

    @Test
    public void d6SetADevicesCityFromSettings() throws Exception {
        final Activity main = main();
        click(main, R.id.btn_set);
        final SettingActivity settings = next(main);
        final ListView rows = settings.findViewById(R.id.list);
        // Row 0 of the settings list shows the T32's city.
        assertEquals("北京", text(rows.getChildAt(0), R.id.text_city));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DeviceCitySelectActivity city = next(settings);
        final ListView all = city.findViewById(R.id.listview_all_city);
        waitFor("cities", () -> all.getAdapter().getCount() > 40);
        // Rows of type 1 are letter headers, and their names in order give the index letters.
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            CityInfo c = (CityInfo) all.getAdapter().getItem(i);
            if (c.getType() == 1) letters.append(c.getName());
        }
        assertEquals("BCDFGHJKLNQSTWXYZ", letters.toString());
        EditText search = city.findViewById(R.id.et_search);
        // Searching 杭, then 东京, then 杭 again checks that a search with no match shows the empty
        // view and that a later match brings the result list back.
        search.setText("杭");
        search.setText("东京");
        assertEquals(View.VISIBLE, city.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, city.findViewById(R.id.listview_search_result).getVisibility());
        search.setText("杭");
        ListView found = city.findViewById(R.id.listview_search_result);
        assertEquals("杭州", ((CityInfo) found.getAdapter().getItem(0)).getName());
        // Picking the first result asks for confirmation, which btn_left gives.
        found.performItemClick(null, 0, 0);
        dialog().findViewById(R.id.btn_left).performClick();
        waitFor("city saved", city::isFinishing);
        assertEquals("WTMKQ069CCJ7", server.getDevices().get(SN_T32).cityId);
        // The city screen's result reaches the settings screen, which then shows the new city in
        // row 0.
        returnTo(settings, city);
        waitFor("city shown", () -> text(rows.getChildAt(0), R.id.text_city).equals("杭州"));
    }
}
