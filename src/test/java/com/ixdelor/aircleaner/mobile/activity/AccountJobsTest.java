/*
 * Robolectric tests that drive the app through login, registration, password reset, logout, the
 * settings screens, update checks, a web page and push, against the server replacement that
 * AppTestBase starts for each test. Each test enters at the launcher through startApp, either with
 * no stored user or after saveLoggedInUser. It then follows the started activities with next,
 * types into fields and clicks. It checks toasts, dialogs, shared preferences, AppCacheInfo and
 * what the server recorded. waitFor and bootCheck poll because the app's server calls finish on
 * background threads.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountJobsTest extends AppTestBase {

    /**
     * Returns the latest toast of the whole test, so a check made right after a click still sees
     * an earlier step's toast if the click showed none.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly, so no key events run, though the field's text watchers still fire.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.FILE_NAME, 0);
    }

    /** Taps the row of a settings list whose label is lab. */
    private static void clickRow(Activity a, String lab) {
        // Rows are matched on the "lab" entry of each item, so the screen needs a ListView with id
        // list whose items are Maps.
        ListView list = a.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (lab.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("lab"))) {
                // Builds a fresh row view from the adapter because the row may not be laid out.
                // idle(0) then runs what the click posted.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                idle(0);
                return;
            }
        }
        fail("no row " + lab);
    }

    /** The dialog shown last, if it is still showing, with the given content text. */
    private static Dialog dialogWith(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null instead of failing, so waitFor can poll until the dialog appears. A dialog
        // without a text_content view, or with other text, counts as absent.
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(R.id.text_content);
        return t != null && content.equals(t.getText().toString()) ? d : null;
    }

    @Test
    public void logInChecksInputAndOpensControlPage() throws Exception {
        Activity login = startApp();
        // Ten digits, one fewer than PHONE, must give the app's mobile-format error.
        type(login, R.id.edit_mobile, "1380013800");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.error_login_mobile_fail), toast());
        type(login, R.id.edit_mobile, PHONE);
        // Five and sixteen characters both give the password-length error, so the accepted lengths
        // lie between them.
        for (String pwd : new String[]{"12345", "1234567890123456"}) {
            type(login, R.id.edit_pwd, pwd);
            click(login, R.id.btn_login);
            assertEquals(login.getString(R.string.error_login_pwd_fail), toast());
        }
        // A well-formed but wrong password must reach the server, and its refusal leaves the login
        // screen open.
        type(login, R.id.edit_pwd, "654321");
        click(login, R.id.btn_login);
        waitFor("wrong password message", () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edit_pwd, PWD);
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        // next builds the activity that login started, which must be the control page.
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals(PHONE, text(main, R.id.text_mobile));
        assertEquals(USER_ID, prefs().getString("user.id", null));
        // The server's user owns two devices. After login the cached current device is the one
        // whose name is checked below.
        assertEquals(2, AppCacheInfo.getInstance().getmCurrDeviceList().size());
        assertEquals("客厅", AppCacheInfo.getInstance().getmCurrDevice().getName());
    }

    @Test
    public void registerWithSmsCodeLogsNewUserIn() throws Exception {
        Activity login = startApp();
        click(login, R.id.bin_enterRegist);
        Activity reg = next(login);
        assertEquals(reg.getString(R.string.regist_title), text(reg, R.id.common_bar_title_middle));
        // Valid for the app, refused by the server with code 108: the app shows its own message.
        type(reg, R.id.edit_mobile, "16612345678");
        click(reg, R.id.btn_getVcode);
        waitFor("invalid phone message", () -> reg.getString(R.string.error_login_mobile_fail).equals(toast()));

        String phone = "13912345678";
        type(reg, R.id.edit_mobile, phone);
        click(reg, R.id.btn_getVcode);
        // Once a code is requested, the button's label becomes a seconds countdown and the button
        // stops taking clicks.
        waitFor("countdown", () -> text(reg, R.id.btn_getVcode).endsWith(" s"));
        assertFalse(reg.findViewById(R.id.btn_getVcode).isClickable());
        // Reads the code from what the server recorded as sent to this phone.
        type(reg, R.id.edit_vcode, server.getSmsCodes().get(phone));
        type(reg, R.id.edit_pwd, "abc123");
        // A mismatched confirmation is caught locally with the second-password error.
        type(reg, R.id.edit_pwd2, "abc124");
        click(reg, R.id.btn_regist);
        assertEquals(reg.getString(R.string.error_regist_pw2_fail), toast());
        type(reg, R.id.edit_pwd2, "abc123");
        click(reg, R.id.btn_regist);
        waitFor("register", reg::isFinishing);

        assertTrue(next(reg) instanceof MainActivity);
        // Delivers the registration screen's result back to the login screen by hand, as the
        // framework would, and that result must make the login screen finish.
        shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(reg.getString(R.string.regist_success), toast());
        // The server stored the new account with the chosen password, and the app saved the
        // account's id and phone.
        assertEquals("abc123", server.getUsers().get(phone).pwd);
        assertEquals(server.getUsers().get(phone).id, prefs().getString("user.id", null));
        assertEquals(phone, prefs().getString("phone_number", null));
    }

    @Test
    public void resetForgottenPasswordLogsInWithNewOne() throws Exception {
        Activity login = startApp();
        click(login, R.id.bin_enterLostpwd);
        Activity reg = next(login);
        assertEquals(reg.getString(R.string.lostPwd_title), text(reg, R.id.common_bar_title_middle));
        type(reg, R.id.edit_mobile, PHONE);
        click(reg, R.id.btn_getVcode);
        // Unlike registration, this test waits for the server to record a code rather than for the
        // countdown.
        waitFor("sms code", () -> server.getSmsCodes().containsKey(PHONE));
        type(reg, R.id.edit_vcode, server.getSmsCodes().get(PHONE));
        type(reg, R.id.edit_pwd, "654321");
        type(reg, R.id.edit_pwd2, "654321");
        click(reg, R.id.btn_regist);
        waitFor("reset", reg::isFinishing);

        assertTrue(next(reg) instanceof MainActivity);
        assertEquals(reg.getString(R.string.update_pw_success), toast());
        // The reset changed the password stored on the server, and the same user id stays saved.
        assertEquals("654321", server.getUsers().get(PHONE).pwd);
        assertEquals(USER_ID, prefs().getString("user.id", null));
    }

    @Test
    public void switchUserLogsOut() throws Exception {
        saveLoggedInUser();
        Activity main = startApp();
        click(main, R.id.text_changeuser);
        // Tapping change user must show the confirmation dialog with the change-user tip, and its
        // left button confirms.
        Dialog d = dialogWith(main.getString(R.string.menu_left_changeuser_tips));
        assertNotNull(d);
        d.findViewById(R.id.btn_left).performClick();
        idle(0);
        assertTrue(main.isFinishing());
        assertTrue(next(main) instanceof LoginActivity);
        // Logging out removes the stored user id and clears the login state in AppCacheInfo.
        assertFalse(prefs().contains("user.id"));
        assertFalse(AppCacheInfo.getInstance().isLogin());
    }

    @Test
    public void settingsAboutLanguageFaqAndFeedback() throws Exception {
        saveLoggedInUser();
        Activity main = startApp();
        click(main, R.id.btn_set);
        Activity set = next(main);

        // set stays alive while each clickRow opens a screen from it, so next(set) finds the
        // screen just started.
        clickRow(set, set.getString(R.string.setlist_lab_about));
        Activity about = next(set);
        assertEquals(about.getString(R.string.about_setting_content1), text(about, R.id.text_content1));
        assertEquals(about.getString(R.string.about_setting_content2), text(about, R.id.text_content2));

        clickRow(set, set.getString(R.string.setlist_lab_language));
        ListView langs = next(set).findViewById(R.id.list);
        // The language list must offer exactly one entry.
        assertEquals(1, langs.getCount());
        TextView lang = langs.getAdapter().getView(0, null, langs).findViewById(R.id.text_lab);
        assertEquals(set.getString(R.string.language_setting_list_lab1), lang.getText().toString());

        clickRow(set, set.getString(R.string.setlist_lab_questions));
        Activity faq = next(set);
        assertEquals(faq.getString(R.string.questions_setting_title), text(faq, R.id.action_bar_title));
        // The FAQ page loads a URL built from the configured server domain.
        assertEquals(server.getDomain() + "123.jsp", shadowOf((WebView) faq.findViewById(R.id.wv_content)).getLastLoadedUrl());

        clickRow(set, set.getString(R.string.setlist_lab_feedback));
        Activity fb = next(set);
        // Empty feedback is refused locally and must not reach the server.
        click(fb, R.id.btn_submit);
        assertEquals(fb.getString(R.string.feedback_setting_empty), toast());
        assertTrue(server.getFeedback().isEmpty());
        type(fb, R.id.edit, "滤网提醒太频繁");
        click(fb, R.id.btn_submit);
        waitFor("feedback sent", fb::isFinishing);
        assertEquals("提交成功", toast());
        // The server records the opinion text together with the sender's user id.
        assertEquals("滤网提醒太频繁", server.getFeedback().get(0).get("opinion").getAsString());
        assertEquals(USER_ID, server.getFeedback().get(0).get("user").getAsString());
    }

    /** Waits until the control page hears the boot version check: 3 = update offered, 4 = not. */
    private static int bootCheck(MainActivity main) throws Exception {
        // The boot check's result is posted to the handler of the first pager page's fragment, and
        // whether message 3 or 4 is pending there tells which result arrived. The wait does not
        // idle the main looper, so the message stays queued for hasMessages to see.
        Handler h = ((DeviceControlFragment) ((FragmentStatePagerAdapter) main.getViewPager().getAdapter()).getItem(0)).mHandler;
        long end = System.currentTimeMillis() + 10000;
        while (!h.hasMessages(3) && !h.hasMessages(4)) {
            // Fails after ten seconds of wall time.
            assertTrue("no boot check on the control page", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return h.hasMessages(3) ? 3 : 4;
    }

    @Test
    public void upgradeCheckByButtonAndOncePerDayOnBoot() throws Exception {
        String offer = "友好空气有新的版本啦，快去下载吧。";
        saveLoggedInUser();
        MainActivity main = (MainActivity) startApp();
        // Before a newer version is published, the boot check offers no update.
        assertEquals(4, bootCheck(main));
        click(main, R.id.btn_set);
        Activity set = next(main);
        String row = set.getString(R.string.setlist_lab_versioncheck);
        clickRow(set, row);
        // A manual check with no new version shows the newest-version toast and no update dialog.
        waitFor("newest", () -> set.getString(R.string.upgrade_newest).equals(toast()));
        assertEquals(null, dialogWith(offer));

        // Publishing version code 639 makes the same row bring up the update dialog, which is then
        // answered with its right button.
        server.publishVersion(639, "V6.3.9", "新功能");
        clickRow(set, row);
        waitFor("update dialog", () -> dialogWith(offer) != null);
        dialogWith(offer).findViewById(R.id.btn_right).performClick();
        idle(0);

        // Boot checks: the first of the day (login screen) offers the update, the next (control page) not.
        click(main, R.id.text_changeuser);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        idle(0);
        Activity login = next(main);
        // Logging out left no bootCheckDate, so the login screen's boot check is the first of the
        // day and stores today's date.
        assertFalse(prefs().contains("bootCheckDate"));
        waitFor("boot update dialog", () -> dialogWith(offer) != null);
        assertEquals(TimeUtils.getCurrentTime("yyyy-MM-dd"), prefs().getString("bootCheckDate", null));
        dialogWith(offer).findViewById(R.id.btn_right).performClick();
        type(login, R.id.edit_mobile, PHONE);
        type(login, R.id.edit_pwd, PWD);
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        // bootCheckDate now holds today's date, so the control page gets message 4 and no dialog.
        assertEquals(4, bootCheck(next(login)));
        assertEquals(null, dialogWith(offer));
    }

    @Test
    public void webPageOpensGivenUrlAndTitle() throws Exception {
        saveLoggedInUser();
        Activity main = startApp();
        // This bar button opens the screen held as detect, and that screen's step button opens
        // WebActivity.
        click(main, R.id.common_bar_image_right2);
        Activity detect = next(main);
        click(detect, R.id.btn_step);
        Activity web = next(detect);
        assertTrue(web instanceof WebActivity);
        assertEquals(web.getString(R.string.jiaquan_step), text(web, R.id.action_bar_title));
        // The title comes from a string resource, and the URL is the server domain plus a page
        // name.
        assertEquals(server.getDomain() + "buzhou.jsp", shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void pushRegistersAndReachesControlPage() throws Exception {
        saveLoggedInUser();
        startApp();
        // The registration id the push client holds in this run, which the server must see bound
        // to USER_ID.
        String regId = MiPushClient.getRegId(RuntimeEnvironment.getApplication());
        waitFor("push id bound", () -> server.getPushIds().values().stream()
                .anyMatch(r -> USER_ID.equals(r[0]) && r[1].equals(regId)));
        waitFor("current device", () -> AppCacheInfo.getInstance().getmCurrDevice() != null);
        assertEquals(SN_T32, AppCacheInfo.getInstance().getmCurrDevice().getAddress());
        // The server tells the user's phones that the device went offline (a "will" pass-through).
        server.setPairing(SN_T32, true);
        waitFor("offline push shown", () -> "设备已离线，请检查设备".equals(toast()));
        // The push also sets the cached current device's offline state to "0".
        assertEquals("0", AppCacheInfo.getInstance().getmCurrDevice().getOfflineState());
    }
}
