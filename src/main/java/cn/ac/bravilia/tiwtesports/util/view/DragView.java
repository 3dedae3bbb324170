/*
 * Drags the second child sideways over the first, which stays pinned to the right edge, keeping
 * the drag between 0 and minus the first child's measured width. Touches pass to a ViewDragHelper
 * through onInterceptTouchEvent and onTouchEvent. On release the row settles open or closed, and
 * computeScroll drives that slide frame by frame. When the helper goes idle, the open state is
 * worked out again from mForegroundLeft, and the listener hears only when it changes. onLayout
 * reads mForegroundLeft, so a relayout keeps the row where it was dragged. onFinishInflate takes
 * children 0 and 1 by index, so the row expects two children from XML.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-to-reveal row. It holds two children: the first is the background (e.g. a delete button,
 * laid at the right edge with its own width), the second the foreground (the full row, drawn over
 * it). Dragging or flinging the foreground to the left reveals the background; close() slides it
 * back.
 */
public class DragView extends FrameLayout {

    /**
     * onOpened and onClosed fire once for each change of the settled state, not on every move; the
     * click callbacks pass on clicks on either child.
     */
    public interface DragStateListener {
        void onOpened(DragView dragView);

        void onClosed(DragView dragView);

        void onForegroundViewClick(DragView dragView, View view);

        void onBackgroundViewClick(DragView dragView, View view);
    }

    private View mBackgroundView;
    private View mForegroundView;
    private final ViewDragHelper mDragHelper;
    /**
     * Release speed in pixels per second above which a release counts as a fling; the platform
     * scales it for the screen density.
     */
    private final int mMinFlingVelocity;
    private DragStateListener mListener;
    /**
     * Left edge of the foreground: 0 when closed, minus the background width when open.
     */
    private int mForegroundLeft = 0;
    /**
     * Last settled state sent to the listener, so a settle that ends where it began sends nothing.
     */
    private boolean mOpened = false;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the foreground is captured, so the background never moves from where
                // onLayout put it.
                return child == mForegroundView;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // The list must not take the gesture over while the row is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero lets ViewDragHelper start a horizontal drag that begins on
                // the foreground, which is clickable; with no measured background it is 0.
                return getRange();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left within [-range, 0]: with range 200, left -250 becomes -200 and left
                // 30 becomes 0.
                return Math.max(-getRange(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Kept for onLayout and for the release and idle checks below.
                mForegroundLeft = left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open;
                // A left fling opens and a right fling closes wherever the row is. A slower
                // release uses the halfway point: with range 200, left -120 is below -100 and
                // opens, while -80 closes.
                if (xvel < -mMinFlingVelocity) {
                    open = true;
                } else if (xvel > mMinFlingVelocity) {
                    open = false;
                } else {
                    open = mForegroundLeft < -getRange() / 2;
                }
                // This only starts the settle; computeScroll carries it on after the invalidate.
                mDragHelper.settleCapturedViewAt(open ? -getRange() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(DragView.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Positions while dragging or settling are in between, so only the idle state is
                // judged.
                if (state != ViewDragHelper.STATE_IDLE) {
                    return;
                }
                // The range check stops a row with no measured background (range 0, left 0) from
                // counting as open.
                boolean open = getRange() > 0 && mForegroundLeft == -getRange();
                if (open != mOpened) {
                    mOpened = open;
                    if (mListener != null) {
                        if (open) {
                            mListener.onOpened(DragView.this);
                        } else {
                            mListener.onClosed(DragView.this);
                        }
                    }
                }
            }
        });
    }

    private int getRange() {
        // Measured width, so the range is 0 until the first measure pass.
        return mBackgroundView == null ? 0 : mBackgroundView.getMeasuredWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the background and the second is the foreground; the later child
        // draws on top.
        mBackgroundView = getChildAt(0);
        mForegroundView = getChildAt(1);
        mBackgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackgroundViewClick(DragView.this, v);
                }
            }
        });
        mForegroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onForegroundViewClick(DragView.this, v);
                }
            }
        });
    }

    public void setOnDragStateListener(DragStateListener listener) {
        mListener = listener;
    }

    /**
     * Slides the foreground back over the background.
     */
    public void close() {
        // Returns false when the foreground is already at 0, and then no frame is posted.
        if (mDragHelper.smoothSlideViewTo(mForegroundView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        mBackgroundView.layout(width - mBackgroundView.getMeasuredWidth(), 0, width, height);
        // The foreground takes the full width, shifted by mForegroundLeft.
        mForegroundView.layout(mForegroundLeft, 0, mForegroundLeft + width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only once the helper sees a drag past the touch slop, so until then taps
        // still reach the children as clicks.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Passing true makes the helper post its switch to idle instead of calling it at once.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
