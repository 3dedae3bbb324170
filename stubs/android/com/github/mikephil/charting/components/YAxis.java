// Stand-in for MPAndroidChart: keeps its data and draws it plainly; see README.
package com.github.mikephil.charting.components;

/** A y axis (left or right); it may fix the lowest value shown. */
public class YAxis extends AxisBase {

    private boolean mCustomMinimum;
    private float mAxisMinimum;

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mAxisMinimum = min;
    }

    public boolean isAxisMinimumCustom() {
        return mCustomMinimum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }
}
