/*
 * Holds one target record parsed from JSON by Gson, which fills each private field from the key
 * named in its @SerializedName annotation. Every getter returns its field unchanged and every
 * setter overwrites it with no checks, so values are exactly what the JSON or the last setter
 * supplied. Fields share no state and the accessors need no call order.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

//Target_Id,Company_Id,Target_Name,Short_Name,Logo_Img_Url,Home_Img_Url,Target_Percent,Target_Distance,Target_Summary,Sort
@SuppressWarnings("unused")
public class TargetInfo {
    /**
     * 目标ID
     */
    @SerializedName("Target_Id")
    private String Target_Id;
    public String getTarget_Id() {
        return Target_Id;
    }
    /**
     * This setter accepts null as readily as any text, and so does every setter here, so a missing
     * value reaches callers as null rather than as an empty string.
     */
    public void setTarget_Id(String value) {
        this.Target_Id = value;
    }

    /**
     * 企业ID
     */
    @SerializedName("Company_Id")
    private String Company_Id;
    public String getCompany_Id() {
        return Company_Id;
    }
    public void setCompany_Id(String value) {
        this.Company_Id = value;
    }

    /**
     * 目标名称
     */
    @SerializedName("Target_Name")
    private String Target_Name;
    public String getTarget_Name() {
        return Target_Name;
    }
    public void setTarget_Name(String value) {
        this.Target_Name = value;
    }

    /**
     * 目标简称
     */
    @SerializedName("Short_Name")
    private String Short_Name;
    public String getShort_Name() {
        return Short_Name;
    }
    public void setShort_Name(String value) {
        this.Short_Name = value;
    }

    /**
     * Logo图片
     */
    @SerializedName("Logo_Img_Url")
    private String Logo_Img_Url;
    public String getLogo_Img_Url() {
        return Logo_Img_Url;
    }
    public void setLogo_Img_Url(String value) {
        this.Logo_Img_Url = value;
    }

    /**
     * 主图
     */
    @SerializedName("Home_Img_Url")
    private String Home_Img_Url;
    public String getHome_Img_Url() {
        return Home_Img_Url;
    }
    public void setHome_Img_Url(String value) {
        this.Home_Img_Url = value;
    }

    /**
     * 完成百分比
     */
    @SerializedName("Target_Percent")
    private Float Target_Percent;
    /**
     * Target_Percent is a boxed Float, so it is null when the key is absent or holds JSON null,
     * and unboxing it straight into a float then throws NullPointerException.
     */
    public Float getTarget_Percent() {
        return Target_Percent;
    }
    public void setTarget_Percent(Float value) {
        this.Target_Percent = value;
    }

    /**
     * 完成距离
     */
    @SerializedName("Target_Distance")
    private Float Target_Distance;
    /**
     * Target_Distance is a boxed Float in the same way as the percent, so it can also be null.
     */
    public Float getTarget_Distance() {
        return Target_Distance;
    }
    public void setTarget_Distance(Float value) {
        this.Target_Distance = value;
    }

    /**
     * 介绍
     */
    @SerializedName("Target_Summary")
    private String Target_Summary;
    public String getTarget_Summary() {
        return Target_Summary;
    }
    public void setTarget_Summary(String value) {
        this.Target_Summary = value;
    }

    /**
     * 排序
     */
    @SerializedName("Sort")
    private String Sort;
    /**
     * Sort is text, so a String comparison puts "10" before "9"; numeric ordering needs the value
     * parsed first.
     */
    public String getSort() {
        return Sort;
    }
    public void setSort(String value) {
        this.Sort = value;
    }
}
