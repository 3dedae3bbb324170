// Stand-in for MPAndroidChart: keeps its data and draws it plainly; see README.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What a chart reads from any data set. */
public interface IDataSet<E extends Entry> {

    List<E> getEntries();

    int getColor();

    int getHighLightColor();
}
