/*
 * Carries one PK between a starting user and an accepting user, as Gson reads it from JSON. Two
 * mirrored groups of fields, prefixed start and accept, describe each side, and alongside them sit
 * a record id, a result and a date. Gson sets the fields directly by their @SerializedName keys
 * rather than through the setters. Every value is a String except pkDate, which is a long.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * pk的内容
 */
public class PkInfor {

    @SerializedName("id")
    private String id;

    @SerializedName("startUserId")
    private String startUserId;

    @SerializedName("startUserName")
    private String startUserName;

    @SerializedName("startUserImage")
    private String startUserImage;

    /**
     * Image, image URL and image version are separate keys on each side, so a caller choosing what
     * to display must read them itself; no getter falls back from one to another.
     */
    @SerializedName("startUserImageUrl")
    private String startUserImageUrl;

    @SerializedName("startUserImageVersion")
    private String startUserImageVersion;

    /**
     * Both distances are kept as text, so comparing the two sides needs parsing first, and parsing
     * fails on the null left by an absent key.
     */
    @SerializedName("startUserDistance")
    private String startUserDistance;

    @SerializedName("acceptUserId")
    private String acceptUserId;

    @SerializedName("acceptUserName")
    private String acceptUserName;

    @SerializedName("acceptUserImage")
    private String acceptUserImage;

    @SerializedName("acceptUserImageVersion")
    private String acceptUserImageVersion;

    @SerializedName("acceptUserImageUrl")
    private String acceptUserImageUrl;

    @SerializedName("acceptUserDistance")
    private String acceptUserDistance;

    /**
     * The result is held in whatever text form the JSON supplies; this class does no mapping or
     * checking of it.
     */
    @SerializedName("pkResult")
    private String pkResult;

    /**
     * Unlike the fields above, startSex, acceptSex and pkDate are public, so callers can read or
     * change them without the accessors. Gson maps them the same way as the private fields.
     */
    @SerializedName("startSex")
    public String startSex;

    @SerializedName("acceptSex")
    public String acceptSex;

    /**
     * A primitive long, so a missing key or a JSON null leaves it at 0 rather than null. Callers
     * therefore cannot tell an absent date from a value of 0.
     */
    @SerializedName("pkDate")
    public long pkDate;

    public long getPkDate() {
        return pkDate;
    }

    public void setPkDate(long pkDate) {
        this.pkDate = pkDate;
    }

    public String getStartSex() {
        return startSex;
    }

    public void setStartSex(String startSex) {
        this.startSex = startSex;
    }

    public String getAcceptSex() {
        return acceptSex;
    }

    public void setAcceptSex(String acceptSex) {
        this.acceptSex = acceptSex;
    }

    public String getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(String startUserId) {
        this.startUserId = startUserId;
    }

    public String getStartUserName() {
        return startUserName;
    }

    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

    public String getStartUserImage() {
        return startUserImage;
    }

    public void setStartUserImage(String startUserImage) {
        this.startUserImage = startUserImage;
    }

    public String getStartUserImageVersion() {
        return startUserImageVersion;
    }

    public void setStartUserImageVersion(String startUserImageVersion) {
        this.startUserImageVersion = startUserImageVersion;
    }

    public String getStartUserImageUrl() {
        return startUserImageUrl;
    }

    public void setStartUserImageUrl(String startUserImageUrl) {
        this.startUserImageUrl = startUserImageUrl;
    }

    public String getStartUserDistance() {
        return startUserDistance;
    }

    public void setStartUserDistance(String startUserDistance) {
        this.startUserDistance = startUserDistance;
    }

    public String getAcceptUserId() {
        return acceptUserId;
    }

    public void setAcceptUserId(String acceptUserId) {
        this.acceptUserId = acceptUserId;
    }

    public String getAcceptUserName() {
        return acceptUserName;
    }

    public void setAcceptUserName(String acceptUserName) {
        this.acceptUserName = acceptUserName;
    }

    public String getAcceptUserImage() {
        return acceptUserImage;
    }

    public void setAcceptUserImage(String acceptUserImage) {
        this.acceptUserImage = acceptUserImage;
    }

    public String getAcceptUserImageVersion() {
        return acceptUserImageVersion;
    }

    public void setAcceptUserImageVersion(String acceptUserImageVersion) {
        this.acceptUserImageVersion = acceptUserImageVersion;
    }

    public String getAcceptUserImageUrl() {
        return acceptUserImageUrl;
    }

    public void setAcceptUserImageUrl(String acceptUserImageUrl) {
        this.acceptUserImageUrl = acceptUserImageUrl;
    }

    public String getAcceptUserDistance() {
        return acceptUserDistance;
    }

    public void setAcceptUserDistance(String acceptUserDistance) {
        this.acceptUserDistance = acceptUserDistance;
    }

    public String getPkResult() {
        return pkResult;
    }

    public void setPkResult(String pkResult) {
        this.pkResult = pkResult;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
