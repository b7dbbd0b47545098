package com.ixdelor.aircleaner.mobile;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
* 新浪分享回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
