/*
 * Drives the formaldehyde flow end to end under Robolectric against the test server, from the
 * logged-in control page to the leaderboard and the camera screen. A generated card image is fed
 * to the app's own picture callback, and the tests go on to the result, history and web-link
 * screens. openLeaderboard and openCamera chain together as setup, and detectCard must follow
 * openCamera because it reads the camera that screen opened. The server's formaldehyde list is the
 * shared record: tests read it to compute expected rows and append to it for history. The @After
 * hook closes the camera the capture screen leaves open.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubs.server.AirServer;

public class FormaldehydeJobsTest extends AppTestBase {

    /** The camera screen is left open (no pause closes the shared camera): close it as onPause does. */
    @After
    public void closeCamera() {
        // Runs after every test in the class, including those that never reach the camera screen.
        CameraManager.doStopPreview();
        CameraManager.doCloseCamera();
    }

    /** From the logged-in start, the control page's formaldehyde icon opens the leaderboard, loaded. */
    private JiaQuanDetectActivity openLeaderboard() throws Exception {
        saveLoggedInUser();
        MainActivity main = (MainActivity) startApp();
        // Waits until the control page's title shows the device name 客厅, so the icon click below
        // acts on a loaded page.
        waitFor("device", () -> "客厅".contentEquals(((TextView) main.findViewById(R.id.common_bar_title_middle)).getText()));
        click(main, R.id.common_bar_image_right2);
        JiaQuanDetectActivity detect = next(main);
        // The leaderboard list turns visible only once its data has arrived; each check first
        // idles 100 ms so queued work can run.
        waitFor("leaderboard", () -> {
            idle(100);
            return detect.listJiaQuanTop.getVisibility() == View.VISIBLE;
        });
        return detect;
    }

    /** A JPEG of a test card (stubs/java/fimager/jqcore/JQ.java): white card on blue, a grey reagent square. */
    private static byte[] card(int grey) throws Exception {
        // The image is 240 by 320 px: the card covers x 40–199 and y 40–279, and the reagent
        // square covers x 88–151 and y 120–199, so the square sits wholly inside the card.
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 320; y++)
            for (int x = 0; x < 240; x++) {
                boolean in = x >= 40 && x < 200 && y >= 40 && y < 280;
                boolean reagent = x >= 88 && x < 152 && y >= 120 && y < 200;
                // grey * 0x10101 copies grey into the red, green and blue bytes, so 246 gives
                // 0xF6F6F6, a light neutral grey; grey must stay within 0..255 or the bytes spill
                // into each other.
                img.setRGB(x, y, !in ? 0x285AA0 : reagent ? grey * 0x10101 : 0xFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO writes JPEG lossily, so the decoded pixels come out close to the values set
        // above, not exactly equal to them.
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** Opens the camera screen from the leaderboard; an empty picture ends in the failure dialog. */
    private JiaquanCaptureActivity openCamera() throws Exception {
        JiaQuanDetectActivity detect = openLeaderboard();
        click(detect, R.id.image_jiaquan_jiance);
        // The tap must first ask for the camera permission. The test then grants it in the shadow
        // application and replays the result with request code 1 and grant result 0, which is
        // PackageManager.PERMISSION_GRANTED.
        assertEquals(Manifest.permission.CAMERA, shadowOf(detect).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        detect.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        JiaquanCaptureActivity capture = next(detect);
        // surfaceCreated is called directly with the view's holder; the next assert shows this
        // opened the shared camera and started its preview.
        capture.surfaceCreated(capture.cameraSurfaceView.getHolder());
        assertTrue(shadowOf(CameraManager.getmCamera()).isPreviewing());
        // This first capture must end in a failure dialog that shows the detail text; its left
        // button dismisses it before the screen is returned.
        click(capture, R.id.btn_capture);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail.isShowing());
        assertTrue(fail.findViewById(R.id.text_detail) != null);
        fail.findViewById(R.id.btn_left).performClick();
        return capture;
    }

    /** Hands the app's own jpeg callback a picture of a card whose reagent reads 0.02 mg/m3. */
    private Intent detectCard(JiaquanCaptureActivity capture) throws Exception {
        // The callback field is private, so reflection reads it; calling it directly skips the
        // camera's own capture and hands in a card whose reagent grey is 246.
        Field f = JiaquanCaptureActivity.class.getDeclaredField("mJpgPictureCallback");
        f.setAccessible(true);
        ((Camera.PictureCallback) f.get(capture)).onPictureTaken(card(246), CameraManager.getmCamera());
        // Lets the callback's posted work finish before the started intent is read; that intent
        // must target JiaquanResultActivity.
        idle(100);
        Intent result = shadowOf(capture).getNextStartedActivity();
        assertEquals(JiaquanResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void leaderboardListsLowestResultsMasked() throws Exception {
        // The expected row count is the number of distinct user ids in the server's list, so each
        // user appears once, and row 0 must belong to the user with the lowest value.
        JiaQuanDetectActivity detect = openLeaderboard();
        AirServer.Result best = server.getFormaldehyde().stream().min(Comparator.comparingDouble(r -> r.value)).get();
        ListView list = detect.listJiaQuanTop;
        assertEquals(server.getFormaldehyde().stream().map(r -> r.userId).distinct().count(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Masking keeps the first three characters and everything from index 7 on, so an id of
        // 13800001111 shows as 138****1111; ids shorter than 7 characters would make substring
        // throw.
        assertEquals(best.userId.substring(0, 3) + "****" + best.userId.substring(7), text(row, R.id.text_userId));
        assertTrue(text(row, R.id.text_value).contains(best.formalde));
        // The buy and step buttons open web pages whose address travels in the extra_web_url
        // extra; the step page lives under the server's domain.
        click(detect, R.id.btn_buy);
        assertEquals(AppServerManager.AIRWASHER_UCHEER_TMALL_PATH, shadowOf(detect).getNextStartedActivity().getStringExtra("extra_web_url"));
        click(detect, R.id.btn_step);
        assertEquals(server.getDomain() + "buzhou.jsp", shadowOf(detect).getNextStartedActivity().getStringExtra("extra_web_url"));
        // The action bar's right image leads to the user's own history.
        click(detect, R.id.action_bar_image_right);
        assertTrue(next(detect) instanceof JiaquanHistoryActivity);
    }

    @Test
    public void photoOfCardComputesConcentration() throws Exception {
        // openCamera has already cleared the failure dialog, so the card is the first capture that
        // succeeds. Its extra must carry 0.02 within 1e-6, and the capture screen must finish
        // after handing over.
        JiaquanCaptureActivity capture = openCamera();
        assertEquals(0.02f, detectCard(capture).getFloatExtra("extra_jiaquan_nongdu", -1), 1e-6);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void resultShowsLevelRankingTipsAndShares() throws Exception {
        JiaquanCaptureActivity capture = openCamera();
        // The result screen is built from the intent that detectCard captured, because Robolectric
        // does not launch started activities itself; the wait then runs until view_result turns
        // visible.
        Activity result = Robolectric.buildActivity(JiaquanResultActivity.class, detectCard(capture)).setup().get();
        waitFor("result", () -> {
            idle(100);
            return result.findViewById(R.id.view_result).getVisibility() == View.VISIBLE;
        });
        View r = result.getWindow().getDecorView();
        // The last entry in the server's list is the one this screen sent: PHONE, device T32 and
        // 0.07. This is the same value the screen shows, although the intent extra held 0.02.
        AirServer.Result sent = server.getFormaldehyde().get(server.getFormaldehyde().size() - 1);
        assertEquals(PHONE, sent.userId);
        assertEquals("0.07", sent.formalde);
        assertEquals("T32", sent.deviceName);
        assertEquals("0.07", text(r, R.id.text_value));
        assertEquals("良好", text(r, R.id.text_quality));
        // Level, ranking and encouragement are exact texts for this 0.07 reading, and the two tips
        // are checked by contained text, one naming the T32 device.
        assertEquals("超过了50%的用户", text(r, R.id.text_beyond));
        assertEquals("空气质量不错，还可以更好", text(r, R.id.text_hearten));
        assertTrue(text(r, R.id.text_tip_1).contains("T32空气净化器"));
        assertTrue(text(r, R.id.text_tip_2).contains("夏季注意通风"));
        // Sharing opens a popup window rather than an activity, so the shadow application's latest
        // popup is polled until it is showing.
        click(result, R.id.action_bar_image_right);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("share pop-up", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
    }

    @Test
    public void resultInACommaLocaleKeepsTheDot() throws Exception {
        // The logged-in start runs under the usual locale; only the result screen is built under
        // Locale.GERMANY, whose decimal separator is a comma.
        saveLoggedInUser();
        startApp();
        // The old default is kept so that finally restores it even when the assertion fails,
        // leaving later tests in their usual locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiaquanResultActivity.class)
                    .putExtra("extra_jiaquan_nongdu", 0.02f);
            Activity result = Robolectric.buildActivity(JiaquanResultActivity.class, intent).setup().get();
            // The shown value must read 0.07 with a dot, not 0,07.
            assertEquals("0.07", text(result, R.id.text_value));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void ownHistoryListsResultsOrNoData() throws Exception {
        // With no results for PHONE on the server yet, the first history screen shows
        // layout_no_data.
        JiaQuanDetectActivity detect = openLeaderboard();
        click(detect, R.id.action_bar_image_right);
        JiaquanHistoryActivity none = next(detect);
        waitFor("no data", () -> {
            idle(100);
            return none.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE;
        });
        // Two results for PHONE are appended straight to the server list. The time adds the list
        // size, so the two get distinct, rising times: sizes 5 and 6 give now+5 and now+6.
        for (String v : new String[]{"0.05", "0.11"}) {
            AirServer.Result r = new AirServer.Result();
            r.userId = PHONE;
            r.formalde = v;
            r.value = Double.parseDouble(v);
            r.time = System.currentTimeMillis() + server.getFormaldehyde().size();
            server.getFormaldehyde().add(r);
        }
        // A fresh history screen is opened so that it loads the new results.
        click(detect, R.id.action_bar_image_right);
        JiaquanHistoryActivity mine = next(detect);
        ListView list = mine.findViewById(R.id.list_jiaquan);
        waitFor("history", () -> {
            idle(100);
            return list.getVisibility() == View.VISIBLE;
        });
        // Only the two added results are listed, and 0.11 comes first; it has both the later time
        // and the higher value.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.text_value).contains("0.11"));
    }
}
