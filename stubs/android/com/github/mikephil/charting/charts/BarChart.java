// Stand-in for MPAndroidChart: keeps its data and draws it plainly; see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar from zero (or the lowest value shown) to its y. */
public class BarChart extends Chart<BarData> {

    private static final float BAR_WIDTH = 0.85f;

    private boolean mDrawBarShadow;
    /**
     * Kept only: no bar ever gets its value written, where MPAndroidChart writes each value above
     * its bar by default.
     */
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a grey full-height bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected float getXPadding() {
        return 0.5f;
    }

    private RectF barRect(Entry e) {
        float base = Math.max(getYChartMin(), 0f);
        return new RectF(pixelX(e.getX() - BAR_WIDTH / 2), pixelY(Math.max(e.getY(), base)),
                pixelX(e.getX() + BAR_WIDTH / 2), pixelY(Math.min(e.getY(), base)));
    }

    @Override
    protected void drawData(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawBarShadow) {
            mPaint.setColor(Color.rgb(215, 215, 215));
            for (IBarDataSet set : mData.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    RectF r = barRect(e);
                    canvas.drawRect(r.left, mContent.top, r.right, mContent.bottom, mPaint);
                }
            }
        }
        for (IBarDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                canvas.drawRect(barRect(e), mPaint);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h, Entry e) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mData.getDataSets().get(h.getDataSetIndex()).getHighLightColor());
        mPaint.setAlpha(120);
        canvas.drawRect(barRect(e), mPaint);
    }
}
