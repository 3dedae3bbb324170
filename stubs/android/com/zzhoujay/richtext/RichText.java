// Stand-in for RichText: shows HTML through Android's Html.fromHtml and hands link clicks to a listener; see README.
package com.zzhoujay.richtext;

import android.content.Context;

/** Entry point: RichText.fromHtml(html).urlClick(listener).into(textView). */
public class RichText {

    RichText() {
    }

    /** Nothing is cached, so there is nothing to set up. */
    public static void initCacheDir(Context context) {
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }
}
