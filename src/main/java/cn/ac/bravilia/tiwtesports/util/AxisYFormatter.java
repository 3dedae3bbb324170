/*
 * Formats y-axis values to two decimals in the default locale, e.g. 3.14159 becomes "3.14".
 */
package cn.ac.bravilia.tiwtesports.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisYFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.format("%.2f", value);
    }
}
