/*
 * Holds the latest sensor reading as an integer count, which callers read or overwrite through the
 * getter and setter.
 */
package cn.ac.bravilia.tiwtesports.map.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

public class StepSensorPedometer implements SensorEventListener {
    private static final String TAG = "StepSensorPedometer";
    private int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.d(TAG, "event.values[0]:" + event.values[0]);
        // This replaces the count rather than adding to it, so a value set through setCount lasts
        // only until the next event, and a reading of 12.9 is stored as 12.
        count = (int) event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }
}
