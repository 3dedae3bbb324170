// Stand-in for RichText: shows HTML through Android's Html.fromHtml and hands link clicks to a listener; see README.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

/** How a piece of HTML is shown. */
public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {

        private final String mSource;
        private OnUrlClickListener mUrlClickListener;

        RichTextConfigBuild(String source) {
            mSource = source;
        }

        public RichTextConfigBuild urlClick(OnUrlClickListener listener) {
            mUrlClickListener = listener;
            return this;
        }

        /** Sets the rendered HTML on the TextView; its links go to the listener, else open as usual. */
        @SuppressWarnings("deprecation")
        public RichText into(TextView textView) {
            Spanned html = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(mSource);
            SpannableStringBuilder text = new SpannableStringBuilder(html);
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                int flags = text.getSpanFlags(span);
                text.removeSpan(span);
                text.setSpan(new ListenerUrlSpan(span.getURL(), mUrlClickListener), start, end, flags);
            }
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return new RichText();
        }
    }

    /** A link that asks the listener first. */
    private static final class ListenerUrlSpan extends URLSpan {

        private final OnUrlClickListener mListener;

        ListenerUrlSpan(String url, OnUrlClickListener listener) {
            super(url);
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener == null || !mListener.urlClicked(getURL())) {
                super.onClick(widget);
            }
        }
    }
}
