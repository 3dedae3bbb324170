// Stand-in for MPAndroidChart: keeps its data and draws it plainly; see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart view: keeps its data and axes, draws the axes with their labels, lets the subclass draw
 * the data scaled to the view, and on touch selects the entry nearest to the finger's x. Zoom and
 * drag settings are kept but the chart does not zoom or scroll.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private static final int GRID_COLOR = Color.rgb(160, 160, 160);

    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * The legend and description are kept for callers to set up but never drawn, unlike
     * MPAndroidChart, which draws both by default.
     */
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private OnChartValueSelectedListener mSelectionListener;
    private IMarker mMarker;
    private boolean mTouchEnabled = true;
    private boolean mDrawGridBackground;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private float mExtraTopOffset;
    private float mExtraBottomOffset;

    private Entry mSelectedEntry;
    private Highlight mSelected;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mSelectedEntry = null;
        mSelected = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** Extra space in dp above the data. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    /** Extra space in dp below the x labels. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Draws the data sets inside mContent, using pixelX and pixelY. */
    protected abstract void drawData(Canvas canvas);

    /** Marks the selected entry. */
    protected abstract void drawHighlight(Canvas canvas, Highlight h, Entry e);

    /** Room kept on each side of the lowest and highest x, in x units. */
    protected abstract float getXPadding();

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float pixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float pixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** The lowest y value shown. */
    protected float getYChartMin() {
        return mYMin;
    }

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** Works out the value ranges and the content rectangle for the current size. */
    private void prepare() {
        mXMin = mData.getXMin() - getXPadding();
        mXMax = mData.getXMax() + getXPadding();
        if (mXMax <= mXMin) {
            mXMin -= 0.5f;
            mXMax += 0.5f;
        }
        mYMin = mAxisLeft.isAxisMinimumCustom() ? mAxisLeft.getAxisMinimum() : mData.getYMin();
        mYMax = mData.getYMax();
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        mYMax += (mYMax - mYMin) * 0.1f;

        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + dp(mExtraTopOffset);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset);
        float labelGap = dp(5);
        if (mAxisLeft.isEnabled()) {
            left += widestLabel(mAxisLeft) + labelGap;
            top += textHeight(mAxisLeft) / 2;
        }
        if (mAxisRight.isEnabled()) {
            right -= widestLabel(mAxisRight) + labelGap;
            top = Math.max(top, getPaddingTop() + dp(mExtraTopOffset) + textHeight(mAxisRight) / 2);
        }
        if (mXAxis.isEnabled()) {
            bottom -= textHeight(mXAxis) + labelGap;
        }
        mContent.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            return;
        }
        prepare();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawData(canvas);
        if (mSelectedEntry != null) {
            drawHighlight(canvas, mSelected, mSelectedEntry);
            if (mMarker != null) {
                mMarker.draw(canvas, pixelX(mSelectedEntry.getX()), pixelY(mSelectedEntry.getY()));
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(GRID_COLOR);
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        float[] values = labelValues(mXAxis, mData.getXMin(), mData.getXMax());
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (float v : values) {
                canvas.drawLine(pixelX(v), mContent.top, pixelX(v), mContent.bottom, mPaint);
            }
        }
        setTextPaint(mXAxis);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = mContent.bottom + dp(5) - mPaint.ascent();
        for (int i = 0; i < values.length; i++) {
            String label = format(mXAxis, values[i]);
            float x = pixelX(values[i]);
            if (mXAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == values.length - 1)) {
                float half = mPaint.measureText(label) / 2;
                x = Math.max(half, Math.min(x, getWidth() - half));
            }
            canvas.drawText(label, x, baseline, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float axisX = left ? mContent.left : mContent.right;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(GRID_COLOR);
        canvas.drawLine(axisX, mContent.top, axisX, mContent.bottom, mPaint);
        float[] values = labelValues(axis, mYMin, mYMax);
        if (axis.isDrawGridLinesEnabled()) {
            for (float v : values) {
                canvas.drawLine(mContent.left, pixelY(v), mContent.right, pixelY(v), mPaint);
            }
        }
        setTextPaint(axis);
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? axisX - dp(5) : axisX + dp(5);
        float centre = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (float v : values) {
            canvas.drawText(format(axis, v), x, pixelY(v) + centre, mPaint);
        }
    }

    private void setTextPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTypeface(axis.getTypeface());
    }

    private float textHeight(AxisBase axis) {
        setTextPaint(axis);
        return mPaint.descent() - mPaint.ascent();
    }

    private float widestLabel(YAxis axis) {
        setTextPaint(axis);
        float widest = 0;
        for (float v : labelValues(axis, mYMin, mYMax)) {
            widest = Math.max(widest, mPaint.measureText(format(axis, v)));
        }
        return widest;
    }

    private static String format(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The values that get a label: with forced labels, count values spread evenly from min to max;
     * otherwise the multiples of a round step (1, 2 or 5 times a power of ten) between them.
     */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        int count = Math.max(2, axis.getLabelCount());
        if (max <= min) {
            return new float[]{min};
        }
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + (max - min) * i / (count - 1);
            }
            return values;
        }
        double raw = (max - min) / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double ratio = raw / magnitude;
        double step = magnitude * (ratio > 5 ? 10 : ratio > 2 ? 5 : ratio > 1 ? 2 : 1);
        List<Float> list = new ArrayList<>();
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
            list.add((float) v);
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            select(event.getX());
        }
        return true;
    }

    /** Selects the entry whose x is nearest to the pixel x, and tells the marker and the listener. */
    private void select(float x) {
        prepare();
        Entry nearest = null;
        int nearestSet = -1;
        float best = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                float distance = Math.abs(pixelX(e.getX()) - x);
                if (distance < best) {
                    best = distance;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        // A touch on the entry already selected leaves it selected, and onNothingSelected is never
        // called; MPAndroidChart instead clears the highlight on a repeated tap and reports
        // onNothingSelected.
        if (nearest == null || nearest == mSelectedEntry) {
            return;
        }
        mSelectedEntry = nearest;
        mSelected = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (mMarker != null) {
            mMarker.refreshContent(nearest, mSelected);
        }
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(nearest, mSelected);
        }
        invalidate();
    }
}
