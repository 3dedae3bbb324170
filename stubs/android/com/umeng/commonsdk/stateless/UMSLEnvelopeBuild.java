// Stand-in for Umeng common SDK: only the static context field the app reads; nothing sets it; see README.
package com.umeng.commonsdk.stateless;

import android.content.Context;

/** Holds the static context field the app reads (it stays null: nothing here sets it). */
public class UMSLEnvelopeBuild {

    public static Context mContext;
}
