// Stand-in for RichText: shows HTML through Android's Html.fromHtml and hands link clicks to a listener; see README.
package com.zzhoujay.richtext.callback;

/** Told when a link is clicked; returning true means the click was handled. */
public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
