/*
 * Holds a user's summary exercise figures as Gson reads them from JSON. It carries total distance,
 * run time and level, then two matching sets of distance statistics: one with plain keys and one
 * whose keys end in Company. No value is derived here, so any comparison between the two sets is
 * left to callers.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * 统计的内容
 *
 */
public class StatisticsInfor {

    /**
     * Primitive fields default to 0 when their key is missing, so a 0 may mean either no data or a
     * real zero.
     */
    @SerializedName("distance")
    private float distance;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @SerializedName("runTime")
    private long runTime;

    /**
     * A long holding the value exactly as sent; no unit conversion happens here.
     */
    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    /**
     * An int passed through as sent; this class does not compute it from distance or run time.
     */
    @SerializedName("runLevel")
    private int runLevel;

    public int getRunLevel() {
        return runLevel;
    }

    public void setRunLevel(int runLevel) {
        this.runLevel = runLevel;
    }

    /**
     * 最少运动公里数(公司700天)
     */
    @SerializedName("minDistanceCompany")
    private float minDistanceCompany;

    /**
     * The Company fields mirror the personal fields further down key for key, with "Company"
     * appended. A statistic added to one set and not the other leaves the two sets out of step.
     */
    public float getMinDistanceCompany() {
        return minDistanceCompany;
    }

    public void setMinDistanceCompany(float minDistanceCompany) {
        this.minDistanceCompany = minDistanceCompany;
    }

    /**
     * 最多运动公里数（公司700天）
     */
    @SerializedName("maxDistanceCompany")
    private float maxDistanceCompany;

    public float getMaxDistanceCompany() {
        return maxDistanceCompany;
    }

    public void setMaxDistanceCompany(float maxDistanceCompany) {
        this.maxDistanceCompany = maxDistanceCompany;
    }

    /**
     * 平均公里数(公司700天)
     */
    @SerializedName("averageDistanceCompany")
    private float averageDistanceCompany;

    public float getAverageDistanceCompany() {
        return averageDistanceCompany;
    }

    public void setAverageDistanceCompany(float averageDistanceCompany) {
        this.averageDistanceCompany = averageDistanceCompany;
    }

    /**
     * 最后10天平均公里数 (公司700天)
     */
    @SerializedName("topTenLastDistanceCompany")
    private float topTenLastDistanceCompany;

    /**
     * Keys such as topTenLastDistanceCompany must match the JSON exactly, because Gson skips
     * unknown keys and the field then stays at 0.
     */
    public float getTopTenLastDistanceCompany() {
        return topTenLastDistanceCompany;
    }

    public void setTopTenLastDistanceCompany(float topTenLastDistanceCompany) {
        this.topTenLastDistanceCompany = topTenLastDistanceCompany;
    }

    /**
     * 最后10天最多公里数(公司700天)
     */
    @SerializedName("afterTenMaxDistanceCompany")
    private float afterTenMaxDistanceCompany;

    public float getAfterTenMaxDistanceCompany() {
        return afterTenMaxDistanceCompany;
    }

    public void setAfterTenMaxDistanceCompany(float afterTenMaxDistanceCompany) {
        this.afterTenMaxDistanceCompany = afterTenMaxDistanceCompany;
    }

    /**
     * 最少运动公里数
     */
    @SerializedName("minDistance")
    private float minDistance;

    public float getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * 最多运动公里数
     */
    @SerializedName("maxDistance")
    private float maxDistance;

    public float getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    /**
     * 平均公里数
     */
    @SerializedName("averageDistance")
    private float averageDistance;

    public float getAverageDistance() {
        return averageDistance;
    }

    public void setAverageDistance(float averageDistance) {
        this.averageDistance = averageDistance;
    }

    /**
     * 最后10天平均公里数
     */
    @SerializedName("topTenLastDistance")
    private float topTenLastDistance;

    public float getTopTenLastDistance() {
        return topTenLastDistance;
    }

    public void setTopTenLastDistance(float topTenLastDistance) {
        this.topTenLastDistance = topTenLastDistance;
    }

    /**
     * 最后10天最多公里数
     */
    @SerializedName("afterTenMaxDistance")
    private float afterTenMaxDistance;

    public float getAfterTenMaxDistance() {
        return afterTenMaxDistance;
    }

    public void setAfterTenMaxDistance(float afterTenMaxDistance) {
        this.afterTenMaxDistance = afterTenMaxDistance;
    }

    /**
     * 是否显示的今日的统计
     */
    @SerializedName("isShowTarget")
    private String isShowTarget;

    /**
     * Text rather than a boolean, so callers compare the string, and a missing key gives null, not
     * false.
     */
    public String getIsShowTarget() {
        return isShowTarget;
    }

    public void setIsShowTarget(String isShowTarget) {
        this.isShowTarget = isShowTarget;
    }
}
