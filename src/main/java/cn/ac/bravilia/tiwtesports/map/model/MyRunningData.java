/*
 * Serializable record of one run: an id, a coordinate string, start and end time strings, running
 * time, distance, a text field, a privacy type and a creation timestamp. Every member is a plain
 * getter or setter with no checks, so any value, null included, is stored as given. The full
 * constructor sends each argument through its setter; the empty constructor leaves everything at
 * Java defaults.
 */
package cn.ac.bravilia.tiwtesports.map.model;

import java.io.Serializable;
import java.util.UUID;

public class MyRunningData implements Serializable{
    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    private UUID Id;

    public String getXyString() {
        return XyString;
    }

    public void setXyString(String xyString) {
        XyString = xyString;
    }

    private String XyString;
    private String StartTimeString;
    private String EndTimeString;
    /**
     * Stored as a raw long with no unit conversion; setRunningTime keeps the value exactly as
     * passed.
     */
    private long RunningTime;

    public long getRunningTime() {
        return RunningTime;
    }

    public void setRunningTime(long runningTime) {
        RunningTime = runningTime;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getWords() {
        return Words;
    }

    public void setWords(String words) {
        Words = words;
    }

    public int getDataPrivacyType() {
        return DataPrivacyType;
    }

    public void setDataPrivacyType(int dataPrivacyType) {
        DataPrivacyType = dataPrivacyType;
    }

    private double Distance;
    private String Words;
    /**隐私类型*/
    private int DataPrivacyType;

    public long getCreatedDateTimestamp() {
        return CreatedDateTimestamp;
    }

    public void setCreatedDateTimestamp(long createdDateTimestamp) {
        CreatedDateTimestamp = createdDateTimestamp;
    }

    /**创建时间时间戳*/
    private long CreatedDateTimestamp;
    /**
     * Leaves every reference null and every number zero, so fields must be filled through the
     * setters.
     */
    public MyRunningData() {
    }

    /**
     * The arguments come in the same order as the fields are set below; the start and end times
     * arrive as strings, while the creation time is a long.
     */
    public MyRunningData(UUID Id, String xystring, String starttimestring
            ,
                         String endtimestring, long runningtime, double distance,  String words,
                         int dataprivacytype, long createdtimestamp) {
        this.setId(Id);
        this.setXyString(xystring);
        this.setStartTimeString( starttimestring);
        this.setEndTimeString(endtimestring);
        this.setRunningTime(runningtime);
        this.setDistance(distance);
        this.setWords(words);
        this.setDataPrivacyType(dataprivacytype);
        this.setCreatedDateTimestamp(createdtimestamp);
    }

    public String getStartTimeString() {
        return StartTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        StartTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return EndTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        EndTimeString = endTimeString;
    }
}
