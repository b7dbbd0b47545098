/*
 * Builds a LoadFailView on the application context and checks that setText reaches tv_load_fail
 * and that the net image switches between VISIBLE and GONE.
 */
package com.ixdelor.aircleaner.mobile.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadFailViewTest {

    @Test
    public void textAndNetImageReachTheInflatedViews() {
        LoadFailView view = new LoadFailView(RuntimeEnvironment.getApplication());
        view.setText("网络异常");
        view.showNetImageVisible();
        assertEquals("网络异常", ((TextView) view.findViewById(R.id.tv_load_fail)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_load_fail_net).getVisibility());
        // Hiding gives GONE, not INVISIBLE, so the image also gives up its space in the layout.
        view.dismissNetImageVisible();
        assertEquals(View.GONE, view.findViewById(R.id.iv_load_fail_net).getVisibility());
    }
}
