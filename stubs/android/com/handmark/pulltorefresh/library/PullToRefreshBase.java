// Stand-in for Android-PullToRefresh: a list that refreshes when pulled past its top or bottom; see README.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a refreshable view. A finger that starts while the view is scrolled to its start and moves
 * down further than PULL_DISTANCE dp refreshes from the start (pull down); with Mode.BOTH, one that
 * starts at its end and moves up as far refreshes from the end (pull up). Touches still reach the
 * wrapped view. While a pull goes on and while refreshing, a line of text at that end shows the
 * loading labels; onRefreshComplete hides it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends can be pulled. */
    public enum Mode {
        /**
         * Only two modes exist here; Android-PullToRefresh also has DISABLED, PULL_FROM_END and
         * MANUAL_REFRESH_ONLY.
         */
        PULL_FROM_START,
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float PULL_DISTANCE = 60f;

    private final T mRefreshableView;
    private final FrameLayout mHeaderLayout;
    private final FrameLayout mFooterLayout;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private CharSequence mPullLabel = "Pull to refresh";
    private CharSequence mReleaseLabel = "Release to refresh";
    private CharSequence mRefreshingLabel = "Loading...";
    private CharSequence mLastUpdatedLabel;

    private boolean mRefreshing;
    private TextView mRefreshingText;
    private float mDownY;
    private boolean mCanPullStart;
    private boolean mCanPullEnd;

    private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedLabel = label;
            showRefreshingLabel();
        }

        @Override
        public void setPullLabel(CharSequence label) {
            mPullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            mRefreshingLabel = label;
            showRefreshingLabel();
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            mReleaseLabel = label;
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderText = createLabel(context);
        mFooterText = createLabel(context);
        mHeaderLayout = new FrameLayout(context);
        mHeaderLayout.addView(mHeaderText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mFooterLayout = new FrameLayout(context);
        mFooterLayout.addView(mFooterText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView createLabel(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setVisibility(GONE);
        return text;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view is scrolled to its end. */
    protected abstract boolean isReadyForPullEnd();

    /** Holds the loading text of the start; the subclass places it. */
    protected final View getHeaderLayout() {
        return mHeaderLayout;
    }

    /** Holds the loading text of the end; the subclass places it. */
    protected final View getFooterLayout() {
        return mFooterLayout;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mRefreshingText = null;
        mHeaderText.setVisibility(GONE);
        mFooterText.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mCanPullStart = isReadyForPullStart();
                    mCanPullEnd = mMode == Mode.BOTH && isReadyForPullEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    showPullLabel(ev.getY() - mDownY);
                    break;
                case MotionEvent.ACTION_UP:
                    float pulled = ev.getY() - mDownY;
                    if (mCanPullStart && pulled > pullDistance()) {
                        refresh(true);
                    } else if (mCanPullEnd && -pulled > pullDistance()) {
                        refresh(false);
                    } else {
                        onRefreshComplete();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
        // Android-PullToRefresh instead takes over the gesture once a pull starts and scrolls its
        // header with the finger, which this stub never does.
        return super.dispatchTouchEvent(ev);
    }

    private float pullDistance() {
        return PULL_DISTANCE * getResources().getDisplayMetrics().density;
    }

    private void showPullLabel(float pulled) {
        CharSequence label = Math.abs(pulled) > pullDistance() ? mReleaseLabel : mPullLabel;
        showText(mHeaderText, mCanPullStart && pulled > 0, label);
        showText(mFooterText, mCanPullEnd && pulled < 0, label);
    }

    private static void showText(TextView text, boolean shown, CharSequence label) {
        text.setText(label);
        text.setVisibility(shown ? VISIBLE : GONE);
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        mRefreshingText = fromStart ? mHeaderText : mFooterText;
        (fromStart ? mFooterText : mHeaderText).setVisibility(GONE);
        showRefreshingLabel();
        // Both listeners are called when both are set; in Android-PullToRefresh setting one
        // listener clears the other, so only one is ever called.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void showRefreshingLabel() {
        if (mRefreshingText == null) {
            return;
        }
        // The last-updated text is joined under the refreshing label in the same TextView;
        // Android-PullToRefresh shows it on its own smaller line of the header.
        CharSequence label = TextUtils.isEmpty(mLastUpdatedLabel) ? mRefreshingLabel
                : TextUtils.concat(mRefreshingLabel, "\n", mLastUpdatedLabel);
        showText(mRefreshingText, true, label);
    }
}
