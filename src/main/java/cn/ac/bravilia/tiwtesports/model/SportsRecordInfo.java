/*
 * Holds one exercise record that serves two roles. Gson maps it to JSON by the @SerializedName
 * keys, and the xUtils database layer stores it in table SportsRecordInfo by @Column names that
 * match those keys. The id field has no @SerializedName, so Gson handles it under its own field
 * name "id". Implementing Serializable lets the whole record be passed where Java serialization is
 * used. All accessors are plain except getRealDistance, which substitutes "0" for null.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 运动的详细信息
 */
@Table(name = "SportsRecordInfo")
public class SportsRecordInfo implements Serializable {

    /**
     * id的生成是自增的
     */
    @Id
    private int id;

    /**
     * 运动id
     *
     */
    @SerializedName("Record_Id")
    @Column(column = "Record_Id")
    private String recordId;

    /**
     * 是否是合格的运动
     *
     */
    @SerializedName("Is_Legal")
    @Column(column = "Is_Legal")
    private int isLegal;

    /**
     * 是否是公开的
     *
     */
    @SerializedName("Is_Public")
    @Column(column = "Is_Public")
    private int isPublic;

    /**
     * 日期
     */
    @SerializedName("Run_Date")
    @Column(column = "Run_Date")
    private String sysDate;

    /**
     * 开始的时间
     */
    @SerializedName("Start_Time")
    @Column(column = "Start_Time")
    private String startTime;

    /**
     * 结束的时间
     */
    @SerializedName("End_Time")
    @Column(column = "End_Time")
    private String endTime;

    /**
     * 运动的时间
     */
    @SerializedName("Step_Time")
    @Column(column = "Step_Time")
    private long stepTime;

    //计步器摄步数
    @SerializedName("Step_Count")
    @Column(column = "Step_Count")
    private int stepCount;

    //计步器的运动距离
    @SerializedName("Step_Distance")
    @Column(column = "Step_Distance")
    private float stepDistance;

    /**
     * 运动跑步的数据
     */
    @SerializedName("Run_Data")
    @Column(column = "Run_Data")
    private String data;

    /**
     * 总的跑步的距离
     */
    @SerializedName("Run_Distance")
    @Column(column = "Run_Distance")
    private String distance;

    /**
     * 跑步的实时的距离
     */
    @SerializedName("Real_Distance")
    @Column(column = "Real_Distance")
    private String realDistance;

    /**
     * Like Real_Distance and Run_Time, this is text, so any arithmetic on it needs parsing by the
     * caller.
     */
    @SerializedName("Real_Time")
    @Column(column = "Real_Time")
    private String realRunTime;

    /**
     * 跑步的时间
     */

    @SerializedName("Run_Time")
    @Column(column = "Run_Time")
    private String runTime;

    /**
     * 地图的类型
     */
    @SerializedName("Map_Type")
    @Column(column = "Map_Type")
    private int mapType;

    /**
     * The field keeps the underscored name itself, which is why its accessors are
     * getSportsRecordType_Id and setSportsRecordType_Id; the column and the JSON key use the same
     * spelling.
     */
    @SerializedName("SportsRecordType_Id")
    @Column(column = "SportsRecordType_Id")
    private String SportsRecordType_Id;


    public String getSportsRecordType_Id() {
        return SportsRecordType_Id;
    }

    public void setSportsRecordType_Id(String sportsRecordType_Id) {
        SportsRecordType_Id = sportsRecordType_Id;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * Returns "0" instead of null when no real distance is set, so a caller can parse it at once.
     * For example, a record loaded without Real_Distance yields "0", and Float.parseFloat gives
     * 0.0. Gson and the database read the field rather than this getter, so they still see null.
     */
    public String getRealDistance() {
        return realDistance==null?"0":realDistance;
    }

    public void setRealDistance(String realDistance) {
        this.realDistance = realDistance;
    }

    public String getRealRunTime() {
        return realRunTime;
    }

    public void setRealRunTime(String realRunTime) {
        this.realRunTime = realRunTime;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Is_Legal and Is_Public are ints rather than booleans; their values arrive from JSON or the
     * database and pass through unchanged.
     */
    public int getIsLegal() {
        return isLegal;
    }

    public void setIsLegal(int isLegal) {
        this.isLegal = isLegal;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * The primitive counters and distances default to 0 when the JSON or the row has no value, so
     * 0 can mean either nothing recorded or a real zero.
     */
    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    /**
     * stepTime is a long while runTime and realRunTime are Strings, so the step timing and the run
     * timings need different handling.
     */
    public long getStepTime() {
        return stepTime;
    }

    public void setStepTime(long stepTime) {
        this.stepTime = stepTime;
    }

    public float getStepDistance() {
        return stepDistance;
    }

    public void setStepDistance(float stepDistance) {
        this.stepDistance = stepDistance;
    }
}
