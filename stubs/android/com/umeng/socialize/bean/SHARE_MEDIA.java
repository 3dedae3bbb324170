// Stand-in for Umeng share: hands the image to Android's own share sheet (ACTION_SEND); see README.
package com.umeng.socialize.bean;

/** Where a share is meant to go; the share sheet lets the user pick the app. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
