/*
 * Describes progress on a fixed-point walk as Gson fills it from JSON. It holds a list of target
 * entries, the target reached and the next one, the distance left, the day count and the total
 * distance. No value is computed here.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 徒步行定点行走的信息
 *
 */
public class SiteInfo {
    /**
     * The field has the same name as its element type TargetInfo. Java keeps type names and
     * variable names apart, so List<TargetInfo> still resolves to the type.
     */
    @SerializedName("TargetInfo")
    //正在行走的公里数内容
    private List<TargetInfo> TargetInfo;

    public List<TargetInfo> getTargetInfo() {
        return TargetInfo;
    }

    public void setTargetInfo(List<TargetInfo> targetInfo) {
        TargetInfo = targetInfo;
    }

    @SerializedName("arrivedTarget")
    //正在从第几个公里往下走
    private String arrivedTarget;

    public String getArrivedTarget() {
        return arrivedTarget;
    }

    public void setArrivedTarget(String arrivedTarget) {
        this.arrivedTarget = arrivedTarget;
    }

    @SerializedName("nextTarget")
    //下一个公里是第几个公里
    private String nextTarget;

    public String getNextTarget() {
        return nextTarget;
    }

    public void setNextTarget(String nextTarget) {
        this.nextTarget = nextTarget;
    }

    /**
     * Float is boxed, so it is null when the key is absent, and unboxing that null into a float
     * throws NullPointerException; the same holds for distance below.
     */
    @SerializedName("differDistance")
    //距离目的地的位置
    private Float differDistance;

    public Float getDifferDistance() {
        return differDistance;
    }

    public void setDifferDistance(Float differDistance) {
        this.differDistance = differDistance;
    }

    @SerializedName("days")
    //这一次定点行走，运动了多少天
    private String days;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    @SerializedName("distance")
    //这一次定点行走，距离总的目的地的距离
    private Float distance;

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

}
