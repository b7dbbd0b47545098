// Stand-in for Umeng social SDK (WBShareCallBackActivity) written for this build.
package com.umeng.socialize.media;

import android.app.Activity;

/** The Sina Weibo share callback screen; sharing goes through the framework here, so it does nothing. */
public class WBShareCallBackActivity extends Activity {
}
