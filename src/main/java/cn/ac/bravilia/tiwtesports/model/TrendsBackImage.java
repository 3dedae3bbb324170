/*
 * Holds one background-image record as Gson reads it from JSON: identity, title, stored file
 * details, sort key, enabled and deleted flags, and who created and last edited it and when. Every
 * field is a String, including size, sort, flags and dates, so no type conversion happens on
 * reading and any numeric, boolean or date meaning is left to the caller. Each getter returns its
 * field as stored and each setter replaces it without checks.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class TrendsBackImage {
    /**
     * 图片ID
     */
    @SerializedName("Back_Image_Id")
    private String Back_Image_Id;
    public String getBack_Image_Id() {
        return Back_Image_Id;
    }
    public void setBack_Image_Id(String value) {
        this.Back_Image_Id = value;
    }

    /**
     * 标题
     */
    @SerializedName("Back_Image_Title")
    private String Back_Image_Title;
    public String getBack_Image_Title() {
        return Back_Image_Title;
    }
    public void setBack_Image_Title(String value) {
        this.Back_Image_Title = value;
    }

    /**
     * 文件名称
     */
    @SerializedName("Back_Image_Name")
    private String Back_Image_Name;
    public String getBack_Image_Name() {
        return Back_Image_Name;
    }
    public void setBack_Image_Name(String value) {
        this.Back_Image_Name = value;
    }


    /**
     * 文件大小
     */
    @SerializedName("Back_Image_Size")
    private String Back_Image_Size;
    /**
     * Size is text, so comparing two sizes as strings ranks "900" above "1200"; parse the value
     * before comparing or summing.
     */
    public String getBack_Image_Size() {
        return Back_Image_Size;
    }
    public void setBack_Image_Size(String value) {
        this.Back_Image_Size = value;
    }

    /**
     * 文件后缀
     */
    @SerializedName("Back_Image_Suffix")
    private String Back_Image_Suffix;
    public String getBack_Image_Suffix() {
        return Back_Image_Suffix;
    }
    public void setBack_Image_Suffix(String value) {
        this.Back_Image_Suffix = value;
    }

    /**
     * 文件路径
     */
    @SerializedName("Back_Image_Path")
    private String Back_Image_Path;
    /**
     * The path is stored exactly as received, with no base address or separator added, so joining
     * it to a host happens outside this class.
     */
    public String getBack_Image_Path() {
        return Back_Image_Path;
    }
    public void setBack_Image_Path(String value) {
        this.Back_Image_Path = value;
    }

    /**
     * 排序
     */
    @SerializedName("Sort")
    private String Sort;
    /**
     * Sort is also text and has the same string-versus-number ordering behaviour as the size.
     */
    public String getSort() {
        return Sort;
    }
    public void setSort(String value) {
        this.Sort = value;
    }

    /**
     * 备注
     */
    @SerializedName("Memo")
    private String Memo;
    public String getMemo() {
        return Memo;
    }
    public void setMemo(String value) {
        this.Memo = value;
    }

    /**
     * 有效否
     */
    @SerializedName("Is_Enabled")
    private String Is_Enabled;
    /**
     * Is_Enabled and Is_Deleted are strings, not booleans, so a test has to compare text, and a
     * null from an absent key matches no flag value.
     */
    public String getIs_Enabled() {
        return Is_Enabled;
    }
    public void setIs_Enabled(String value) {
        this.Is_Enabled = value;
    }

    /**
     * 删除否
     */
    @SerializedName("Is_Deleted")
    private String Is_Deleted;
    public String getIs_Deleted() {
        return Is_Deleted;
    }
    public void setIs_Deleted(String value) {
        this.Is_Deleted = value;
    }

    /**
     * 创建时间
     */
    @SerializedName("Create_Date")
    private String Create_Date;
    /**
     * Dates stay in whatever text format the server sends; nothing here parses or validates them.
     */
    public String getCreate_Date() {
        return Create_Date;
    }
    public void setCreate_Date(String value) {
        this.Create_Date = value;
    }

    /**
     * 创建人ID
     */
    @SerializedName("Create_User_Id")
    private String Create_User_Id;
    /**
     * The creator ID and the creator name are separate fields set independently, so nothing keeps
     * them consistent with each other.
     */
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
     * 编辑时间
     */
    @SerializedName("Edit_Date")
    private String Edit_Date;
    /**
     * Edit_Date, Edit_User_Id and Edit_User_Name mirror the create fields for the last edit and
     * are null when the JSON lacks those keys.
     */
    public String getEdit_Date() {
        return Edit_Date;
    }
    public void setEdit_Date(String value) {
        this.Edit_Date = value;
    }

    /**
     * 编辑人ID
     */
    @SerializedName("Edit_User_Id")
    private String Edit_User_Id;
    public String getEdit_User_Id() {
        return Edit_User_Id;
    }
    public void setEdit_User_Id(String value) {
        this.Edit_User_Id = value;
    }

    /**
     * 编辑人名称
     */
    @SerializedName("Edit_User_Name")
    private String Edit_User_Name;
    public String getEdit_User_Name() {
        return Edit_User_Name;
    }
    public void setEdit_User_Name(String value) {
        this.Edit_User_Name = value;
    }
}
