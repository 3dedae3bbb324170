/*
 * Holds one photo or file record attached to another record, as Gson reads it from JSON: identity,
 * type, title, file details, a marked map position, display mode, deleted flag and creator. Every
 * field is a String and every accessor passes it through unchanged, so parsing numbers,
 * coordinates and dates is left to callers.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TrendsFile {
    /**
     * 图片ID
     */
    @SerializedName("Photo_Id")
    private String Photo_Id;
    public String getPhoto_Id() {
        return Photo_Id;
    }
    public void setPhoto_Id(String value) {
        this.Photo_Id = value;
    }

    /**
     * 记录ID
     */
    @SerializedName("Record_Id")
    private String Record_Id;
    /**
     * Record_Id names the record this file belongs to; the class holds only that ID, not a
     * reference to the record.
     */
    public String getRecord_Id() {
        return Record_Id;
    }
    public void setRecord_Id(String value) {
        this.Record_Id = value;
    }

    /**
     * 图片类型
     */
    @SerializedName("Photo_Type")
    private String Photo_Type;
    /**
     * Photo_Type is text here, while TrendsImage keeps its type as an int, so copying between the
     * two needs Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    public String getPhoto_Type() {
        return Photo_Type;
    }
    public void setPhoto_Type(String value) {
        this.Photo_Type = value;
    }

    /**
     * 标题
     */
    @SerializedName("Photo_Title")
    private String Photo_Title;
    public String getPhoto_Title() {
        return Photo_Title;
    }
    public void setPhoto_Title(String value) {
        this.Photo_Title = value;
    }

    /**
     * 文件名称
     */
    @SerializedName("Photo_Name")
    private String Photo_Name;
    public String getPhoto_Name() {
        return Photo_Name;
    }
    public void setPhoto_Name(String value) {
        this.Photo_Name = value;
    }

    /**
     * 文件大小
     */
    @SerializedName("Photo_Size")
    private String Photo_Size;
    public String getPhoto_Size() {
        return Photo_Size;
    }
    public void setPhoto_Size(String value) {
        this.Photo_Size = value;
    }

    /**
     * 文件后缀
     */
    @SerializedName("Photo_Suffix")
    private String Photo_Suffix;
    public String getPhoto_Suffix() {
        return Photo_Suffix;
    }
    public void setPhoto_Suffix(String value) {
        this.Photo_Suffix = value;
    }

    /**
     * 标注经度
     */
    @SerializedName("Mark_Longitude")
    private String Mark_Longitude;
    /**
     * Longitude and latitude are separate strings. Double.parseDouble throws on non-numeric text,
     * and a null from an absent key must be checked before parsing.
     */
    public String getMark_Longitude() {
        return Mark_Longitude;
    }
    public void setMark_Longitude(String value) {
        this.Mark_Longitude = value;
    }

    /**
     * 标注纬度
     */
    @SerializedName("Mark_Latitude")
    private String Mark_Latitude;
    public String getMark_Latitude() {
        return Mark_Latitude;
    }
    public void setMark_Latitude(String value) {
        this.Mark_Latitude = value;
    }

    /**
     * 文件路径
     */
    @SerializedName("Photo_Path")
    private String Photo_Path;
    /**
     * The path is kept exactly as received, with no base address joined to it.
     */
    public String getPhoto_Path() {
        return Photo_Path;
    }
    public void setPhoto_Path(String value) {
        this.Photo_Path = value;
    }

    /**
     * 展示方式
     */
    @SerializedName("Map_Type")
    private String Map_Type;
    /**
     * Map_Type passes through as text; this class does not fix which display modes exist.
     */
    public String getMap_Type() {
        return Map_Type;
    }
    public void setMap_Type(String value) {
        this.Map_Type = value;
    }

    /**
     * 删除否
     */
    @SerializedName("Is_Deleted")
    private String Is_Deleted;
    /**
     * Is_Deleted is a string, whereas TrendsImage's IS_DELETED is an int, so moving values across
     * needs the same parse as the type.
     */
    public String getIs_Deleted() {
        return Is_Deleted;
    }
    public void setIs_Deleted(String value) {
        this.Is_Deleted = value;
    }

    /**
     * 创建人ID
     */
    @SerializedName("Create_User_Id")
    private String Create_User_Id;
    public String getCreate_User_Id() {
        return Create_User_Id;
    }
    public void setCreate_User_Id(String value) {
        this.Create_User_Id = value;
    }

    /**
     * 创建人名称
     */
    @SerializedName("Create_User_Name")
    private String Create_User_Name;
    public String getCreate_User_Name() {
        return Create_User_Name;
    }
    public void setCreate_User_Name(String value) {
        this.Create_User_Name = value;
    }

    /**
     * 创建时间
     */
    @SerializedName("Create_Date")
    private String Create_Date;
    /**
     * Create_Date stays in the server's text format, unparsed.
     */
    public String getCreate_Date() {
        return Create_Date;
    }
    public void setCreate_Date(String value) {
        this.Create_Date = value;
    }
}
