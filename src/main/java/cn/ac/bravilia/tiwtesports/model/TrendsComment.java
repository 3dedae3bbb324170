/*
 * Holds one comment that Gson parses from JSON and that xUtils' database annotations store as a
 * row of the "TrendsComment" table. Each field's @Column name equals its @SerializedName key, so a
 * value keeps one name in both the JSON and the table. Implementing Serializable lets instances be
 * passed as serialized objects. No serialVersionUID is declared, so the JVM derives one from the
 * class shape, and adding or removing fields breaks reading instances serialized before the
 * change.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@SuppressWarnings("unused")
@Table(name = "TrendsComment")
public class TrendsComment implements Serializable{

    /**
     * 动态信息ID
     */
    @Column(column = "TrendsInfo_Id")
    @SerializedName("TrendsInfo_Id")
    private String TrendsInfo_Id;
    /**
     * TrendsInfo_Id links the comment to the entry it belongs to; it is not the table key.
     */
    public String getTrendsInfo_Id() {
        return TrendsInfo_Id;
    }
    public void setTrendsInfo_Id(String value) {
        this.TrendsInfo_Id = value;
    }


    /**
     * 评论ID
     */
    @Column(column = "Comment_Id")
    @SerializedName("Comment_Id")
    private String Comment_Id;
    public String getComment_Id() {
        return Comment_Id;
    }
    public void setComment_Id(String value) {
        this.Comment_Id = value;
    }

    /**
     * 父评论ID
     */
    @Column(column = "Parent_Id")
    @SerializedName("Parent_Id")
    private String Parent_Id;
    /**
     * Parent_Id, Parent_User_Id and Parent_User_Name describe the comment this one answers; they
     * are set independently, and nothing checks that they agree or are all present.
     */
    public String getParent_Id() {
        return Parent_Id;
    }
    public void setParent_Id(String value) {
        this.Parent_Id = value;
    }

    /**
     * 父评论人ID
     */
    @Column(column = "Parent_User_Id")
    @SerializedName("Parent_User_Id")
    private String Parent_User_Id;
    public String getParent_User_Id() {
        return Parent_User_Id;
    }
    public void setParent_User_Id(String value) {
        this.Parent_User_Id = value;
    }

    /**
     * 父评论人名称
     */
    @Column(column = "Parent_User_Name")
    @SerializedName("Parent_User_Name")
    private String Parent_User_Name;
    public String getParent_User_Name() {
        return Parent_User_Name;
    }
    public void setParent_User_Name(String value) {
        this.Parent_User_Name = value;
    }

    /**
     * 创建人ID
     */
    @Column(column = "Create_User_Id")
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
    @Column(column = "Create_User_Name")
    @SerializedName("Create_User_Name")
    private String Create_User_Name;
    public String getCreate_User_Name() {
        return Create_User_Name;
    }
    public void setCreate_User_Name(String value) {
        this.Create_User_Name = value;
    }

    /**
     * 评论内容
     */
    @Column(column = "Comment_Content")
    @SerializedName("Comment_Content")
    private String Comment_Content;
    public String getComment_Content() {
        return Comment_Content;
    }
    public void setComment_Content(String value) {
        this.Comment_Content = value;
    }

    @Id
    private int id ;
}
