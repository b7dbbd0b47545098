// Stand-in for Umeng social SDK (SHARE_MEDIA) written for this build.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
