// Stand-in for BadgeView: draws a number, a text or a dot over its target view; see README.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * A badge drawn in the overlay of the view it is bound to: a red dot, or white text on a red
 * rounded shape. hide removes it from the target.
 */
public class QBadgeView extends View implements Badge {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private boolean mShown;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mPadding;
    private float mOffsetX;
    private float mOffsetY;
    /** null: nothing to show; "": a dot; else the text shown. */
    private String mText;

    private final Drawable mBadge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    private final OnLayoutChangeListener mTargetLayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mBadge.setBounds(0, 0, right - left, bottom - top);
        }
    };

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(Color.rgb(232, 78, 64));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        mPadding = dp(5);
        mOffsetX = dp(1);
        mOffsetY = dp(1);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Puts the badge over target (taking it off a target it was on before). */
    public Badge bindTarget(View target) {
        // The library's QBadgeView throws IllegalStateException for a null target or for a target
        // whose parent is not a ViewGroup, because it draws itself in a container that it adds to
        // that parent. This stub draws through the target's overlay instead, so it accepts a
        // target with any parent or with none, and a null target fails here with a
        // NullPointerException.
        if (mTarget != target) {
            hide(false);
            if (mTarget != null) {
                mTarget.removeOnLayoutChangeListener(mTargetLayout);
            }
            mTarget = target;
            target.addOnLayoutChangeListener(mTargetLayout);
        }
        mBadge.setBounds(0, 0, target.getWidth(), target.getHeight());
        if (!mShown) {
            target.getOverlay().add(mBadge);
            mShown = true;
        }
        target.invalidate();
        return this;
    }

    /** Removes the badge from its target; animate is not used. */
    public void hide(boolean animate) {
        if (mTarget != null && mShown) {
            mTarget.getOverlay().remove(mBadge);
            mTarget.invalidate();
        }
        mShown = false;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        mText = number > 0 ? String.valueOf(number) : number < 0 ? "" : null;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        mText = text;
        refresh();
        return this;
    }

    private void refresh() {
        if (mTarget != null) {
            mTarget.invalidate();
        }
    }

    private void drawBadge(Canvas canvas, Rect bounds) {
        if (mText == null) {
            return;
        }
        float height;
        float width;
        if (mText.isEmpty()) {
            height = mPadding * 2;
            width = height;
        } else {
            height = mTextPaint.descent() - mTextPaint.ascent() + mPadding;
            width = Math.max(height, mTextPaint.measureText(mText) + mPadding * 2);
        }
        int gravity = Gravity.getAbsoluteGravity(mGravity, mTarget == null ? LAYOUT_DIRECTION_LTR
                : mTarget.getLayoutDirection());
        float left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = bounds.left + mOffsetX;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = bounds.exactCenterX() - width / 2;
                break;
            default:
                left = bounds.right - mOffsetX - width;
                break;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = bounds.bottom - mOffsetY - height;
                break;
            case Gravity.CENTER_VERTICAL:
                top = bounds.exactCenterY() - height / 2;
                break;
            default:
                top = bounds.top + mOffsetY;
                break;
        }
        RectF shape = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(shape, height / 2, height / 2, mBackgroundPaint);
        if (!mText.isEmpty()) {
            float baseline = shape.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            canvas.drawText(mText, shape.centerX(), baseline, mTextPaint);
        }
    }
}
