/*
 * Covers the app's entry. The splash leads to the login screen when no user is saved and to the
 * control page when one is. Taps on hidden splash corners open a debug screen that switches server
 * modes. The debug flag and the saved user fields live in SPUtils, and the tests read them after
 * each switch. tapSplashCorners taps before the splash becomes visible, then advances time so the
 * splash hands over to the next screen.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void notLoggedInSplashOpensLogin() throws Exception {
        Activity login = startApp();
        assertTrue(login instanceof LoginActivity);
        // Each login field and link must actually be shown, not merely present in the layout.
        for (int id : new int[]{R.id.edit_mobile, R.id.edit_pwd, R.id.btn_login, R.id.bin_enterRegist, R.id.bin_enterLostpwd})
            assertTrue(login.findViewById(id).isShown());
    }

    @Test
    public void loggedInSplashOpensControlPage() throws Exception {
        saveLoggedInUser();
        MainActivity main = (MainActivity) startApp();
        // The control page is whichever fragment the pager's current item maps to.
        Fragment page = ((android.support.v4.app.FragmentStatePagerAdapter) main.getViewPager().getAdapter())
                .getItem(main.getViewPager().getCurrentItem());
        assertTrue(page instanceof DeviceControlFragment);
        assertTrue(page.isVisible() && page.getView().isShown());
        TextView title = page.getView().findViewById(R.id.common_bar_title_middle);
        // The title must come to show the nickname the server holds for SN_T32 among PHONE's
        // bindings.
        String name = server.getUsers().get(PHONE).binds.get(SN_T32).nickName;
        waitFor("the current device's name", () -> name.equals(title.getText().toString()));
    }

    @Test
    public void splashTapsOpenServerSwitch() throws Exception {
        saveLoggedInUser();
        // With a user logged in and debug off, the debug screen shows its password layout and
        // hides the option to return to normal mode.
        DebugActivity debug = tapSplashCorners();
        assertTrue(debug.findViewById(R.id.layout_debug).isShown());
        assertFalse(debug.findViewById(R.id.mode_normal).isShown());

        ((EditText) debug.findViewById(R.id.edit_pwd)).setText("wrong");
        // A wrong password shows a toast and keeps the screen open. The flag reads false here, but
        // false is also the default, so this cannot tell a missing flag from a false one.
        clickText(debug, "调试模式");
        assertEquals("Password error!", ShadowToast.getTextOfLatestToast());
        assertFalse(debug.isFinishing());
        assertEquals(false, SPUtils.getInstance().get("debug", false));

        ((EditText) debug.findViewById(R.id.edit_pwd)).setText("DEBUG_PASSWORD");
        // The right password finishes the screen, sets the debug flag and clears the saved user id
        // and phone number.
        clickText(debug, "调试模式");
        assertTrue(debug.isFinishing());
        assertEquals(true, SPUtils.getInstance().get("debug", false));
        assertEquals("", SPUtils.getInstance().get("user.id", ""));
        assertEquals("", SPUtils.getInstance().get("phone_number", ""));

        // Once debug is on, the corners open the screen without the password layout. Choosing
        // normal mode finishes it, and the flag reads false even with true as the default, which
        // proves it was written.
        debug = tapSplashCorners();
        assertFalse(debug.findViewById(R.id.layout_debug).isShown());
        click(debug, R.id.mode_normal);
        assertTrue(debug.isFinishing());
        assertEquals(false, SPUtils.getInstance().get("debug", true));
    }

    /** Starts the app and taps the splash's hidden corners (right, right, left) while it fades in. */
    private DebugActivity tapSplashCorners() throws Exception {
        // Robolectric runs a view's frames at once when the window shows; the taps come before that.
        org.robolectric.android.controller.ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // Order matters: right, right, then left.
        for (int id : new int[]{R.id.bottom_right, R.id.bottom_right, R.id.bottom_left}) click(c.get(), id);
        Activity splash = c.visible().get();
        // Advancing 3500 ms lets the splash move on, so next returns the debug screen it started.
        idle(3500);
        return next(splash);
    }

    /** Clicks the shown view with this text (the layout gives the button no id). */
    private static void clickText(Activity a, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one shown view may carry the text; the text also serves as the assertion's
        // failure message.
        assertTrue(text, found.size() == 1 && found.get(0).isShown());
        found.get(0).performClick();
    }
}
