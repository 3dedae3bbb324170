/*
 * Carries server-supplied settings for exercise tracking as Gson reads them from JSON. They cover
 * when to switch between GPS and step counting, GPS update timing, the distance allowed without a
 * signal, the speed limit and how long it may be exceeded, a code path and a step-mode flag.
 * Several numeric-looking settings are Strings, so callers parse them and must handle the null
 * left by a missing key.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 *运动的最大值
 * 位置的偏移
 */
public class SysParameters {
    @SerializedName("stepIntervalValue")
    private String stepIntervalValue;

    public String getStepIntervalValue() {
        return stepIntervalValue;
    }

    public void setStepIntervalValue(String stepIntervalValue) {
        this.stepIntervalValue = stepIntervalValue;
    }

    /**
     * Both switch times are primitive longs, so a missing key leaves 0 rather than null.
     */
    @SerializedName("changeToGPSModeTime")
    //切换到gps的模式
    private long changeToGPSModeTime;

    //切换到计步器的模式
    @SerializedName("changeToStepModeTime")
    private long changeToStepModeTime;

    public long getChangeToGPSModeTime() {
        return changeToGPSModeTime;
    }

    public void setChangeToGPSModeTime(long changeToGPSModeTime) {
        this.changeToGPSModeTime = changeToGPSModeTime;
    }

    public long getChangeToStepModeTime() {
        return changeToStepModeTime;
    }

    public void setChangeToStepModeTime(long changeToStepModeTime) {
        this.changeToStepModeTime = changeToStepModeTime;
    }

    @SerializedName("timeBeforeStep")
    //在运动的多少时间之前，GPS有5个点，切换到计步器的模式
    private long timeBeforeStep;

    public long getTimeBeforeStep() {
        return timeBeforeStep;
    }

    public void setTimeBeforeStep(long timeBeforeStep) {
        this.timeBeforeStep = timeBeforeStep;
    }

    /**
     * Filled only from the pointBeforeStep key and stored apart from timeBeforeStep; nothing in
     * this class links the two values.
     */
    @SerializedName("pointBeforeStep")
    //在运动的多少时间之前，GPS有5个点，切换到计步器的模式
    private int pointBeforeStep;

    public int getPointBeforeStep() {
        return pointBeforeStep;
    }

    public void setPointBeforeStep(int pointBeforeStep) {
        this.pointBeforeStep = pointBeforeStep;
    }

    @SerializedName("gpsUpdateTime")
    private String gpsUpdateTime;
    public String getGpsUpdateTime() {
        return gpsUpdateTime;
    }
    public void setGpsUpdateTime(String gpsUpdateTime) {
        this.gpsUpdateTime = gpsUpdateTime;
    }

    /**
     * 无gps的运动距离
     */
    @SerializedName("noSignalDistance")
    private String noSignalDistance;

    public String getNoSignalDistance() {
        return noSignalDistance;
    }

    public void setNoSignalDistance(String noSignalDistance) {
        this.noSignalDistance = noSignalDistance;
    }

    /**
     * 提示最大时速
     */
    @SerializedName("maxSpeed")
    private String maxSpeed;

    /**
     * maxSpeed and overSpeedTime are Strings, so a caller checking a live speed must parse them,
     * and parsing the null from a missing key throws.
     */
    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * 超过多长的时间提醒就被切断了
     */
    @SerializedName("overSpeedTime")
    private String overSpeedTime;

    public String getOverSpeedTime() {
        return overSpeedTime;
    }

    public void setOverSpeedTime(String overSpeedTime) {
        this.overSpeedTime = overSpeedTime;
    }

    @SerializedName("codePath")
    private String codePath;

    public String getCodePath() {
        return codePath;
    }

    public void setCodePath(String codePath) {
        this.codePath = codePath;
    }

    /**
     * An int flag kept apart from the switching thresholds above. Nothing here ties them together,
     * so callers decide how they interact.
     */
    @SerializedName("isStepModeOn")
    private int isStepModeOn;

    public int getIsStepModeOn() {
        return isStepModeOn;
    }

    public void setIsStepModeOn(int isStepModeOn) {
        this.isStepModeOn = isStepModeOn;
    }
}
