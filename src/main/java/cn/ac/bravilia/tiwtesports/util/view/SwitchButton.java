package cn.ac.bravilia.tiwtesports.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, on when the knob is at the right. A tap
 * flips it and then tells the listener the state it had before the tap: both callers take the
 * right as private (only me) and read true as a move to the left, open to others.
 */
public class SwitchButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOnRight = false;
    private OnSwitchListener mListener;

    public interface OnSwitchListener {
        /**
         * Called after the switch has moved. The callers return different values for the same
         * meaning, so the switch does not read the result.
         */
        boolean onSwitch(SwitchButton btn, boolean isOn);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnRight = !mOnRight;
                invalidate();
                if (mListener != null) {
                    mListener.onSwitch(SwitchButton.this, !mOnRight);
                }
            }
        });
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    /**
     * Sets the state without calling the listener.
     */
    public void setSwitch(boolean onRight) {
        mOnRight = onRight;
        invalidate();
    }

    public boolean isOnRight() {
        return mOnRight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives 50dp x 30dp.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        mPaint.setColor(mOnRight ? Color.parseColor("#3CC37A") : Color.parseColor("#D5D5D5"));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float margin = height / 15;
        float knobX = mOnRight ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, radius, radius - margin, mPaint);
    }
}
