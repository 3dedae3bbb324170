// Stand-in for ExpandableLinearLayout: a vertical LinearLayout that shows its first items and expands to all; see README.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Items added with addItem show the first SHOWN_ITEMS while collapsed; toggle shows or hides the
 * rest and tells the listener. removeAllViews starts over collapsed.
 */
public class ExpandableLinearLayout extends LinearLayout {

    public interface OnStateChangeListener {
        void onStateChanged(boolean isExpanded);
    }

    private static final int SHOWN_ITEMS = 3;

    private boolean mExpanded;
    private OnStateChangeListener mListener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(View item) {
        addView(item);
        item.setVisibility(mExpanded || getChildCount() <= SHOWN_ITEMS ? VISIBLE : GONE);
    }

    public void toggle() {
        mExpanded = !mExpanded;
        for (int i = SHOWN_ITEMS; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mExpanded ? VISIBLE : GONE);
        }
        if (mListener != null) {
            mListener.onStateChanged(mExpanded);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mExpanded = false;
    }
}
