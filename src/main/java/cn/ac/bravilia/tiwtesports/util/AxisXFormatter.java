/*
 * Labels chart x-axis entries by using the float value as an index into a JSONArray and showing
 * that element's "Date" string.
 */
package cn.ac.bravilia.tiwtesports.util;

import com.alibaba.fastjson.JSONArray;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisXFormatter extends ValueFormatter {

    private JSONArray array;

    public AxisXFormatter(JSONArray array) {
        this.array = array;
    }

    @Override
    public String getFormattedValue(float value) {
        // Keeps only the text after the first hyphen, e.g. "a-b-c" becomes "b-c".
        return array.getJSONObject((int) value).getString("Date").substring(array.getJSONObject((int) value).getString("Date").indexOf("-") + 1);
    }
}
