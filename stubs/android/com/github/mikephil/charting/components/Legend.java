// Stand-in for MPAndroidChart: keeps its data and draws it plainly; see README.
package com.github.mikephil.charting.components;

/** The legend of a chart; it is only switched on or off. */
public class Legend extends ComponentBase {
}
