package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void notLoggedInSplashOpensLogin() throws Exception {
        Activity login = startApp();
        assertTrue(login instanceof LoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.edit_mobile).getVisibility());
    }

    @Test
    public void loggedInSplashOpensControlPage() throws Exception {
        saveLoggedInUser();
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
    }
}
