// Stand-in for MPAndroidChart: keeps its data and draws it plainly; see README.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** Drawn by the chart over the selected entry. */
public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffset();

    /** Draws the marker for the entry at (posX, posY), in the chart's pixels. */
    void draw(Canvas canvas, float posX, float posY);
}
