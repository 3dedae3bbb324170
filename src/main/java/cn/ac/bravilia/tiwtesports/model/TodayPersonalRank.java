/*
 * Holds one user's record (name, distance, department, company and sex) as Gson reads it from
 * JSON, with getters and setters that pass each field straight through.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class TodayPersonalRank {
    /**
     * 用户名
     */
    @SerializedName("User_Name")
    private String userName;

    /**
     * 今日距离
     */
    @SerializedName("Toady_Distance")
    private String todayDistance;

    /**
     * 部门全称
     */
    @SerializedName("Department_Name")
    private String Department_Name;

    /**
     * 部门简称
     */
    @SerializedName("Department_Short_Name")
    private String Department_Short_Name;

    /**
     * 企业单位全称
     */
    @SerializedName("Company_Name")
    private String Company_Name;

    /**
     * 企业单位简称
     */
    @SerializedName("Company_Short_Name")
    private String Company_Short_Name;

    /**
     * 性别
     */
    @SerializedName("Sex")
    private String Sex;

    public String getUserName() {
        return userName;
    }
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Gson fills this only from the key spelled exactly "Toady_Distance", and a response using any
     * other spelling leaves it null. The value is text, so arithmetic needs it parsed, and
     * Float.parseFloat throws on null or non-numeric input.
     */
    public String getTodayDistance() {
        return todayDistance;
    }
    public void setTodayDistance(String value) {
        this.todayDistance = value;
    }

    public String getDepartment_Name() {
        return Department_Name;
    }
    public void setDepartment_Name(String value) {
        this.Department_Name = value;
    }

    public String getDepartment_Short_Name() {
        return Department_Short_Name;
    }
    public void setDepartment_Short_Name(String value) {
        this.Department_Short_Name = value;
    }

    public String getCompany_Name() {
        return Company_Name;
    }
    public void setCompany_Name(String value) {
        this.Company_Name = value;
    }

    public String getCompany_Short_Name() {
        return Company_Short_Name;
    }
    public void setCompany_Short_Name(String value) {
        this.Company_Short_Name = value;
    }

    public String getSex() {
        return Sex;
    }
    public void setSex(String value) {
        this.Sex = value;
    }
}
