/*
 * Holds one element of a trends entry's Comment0List, read from JSON by Gson and stored by xUtils
 * in the TrendsPraise table. Its fields hold the comment's id, the entry id, the author's id and
 * name, and the content, all as unchecked Strings.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "TrendsPraise")
public class TrendsPraise implements Serializable
{
    /**
     * Table key for xUtils. It has no accessors, unlike the id in TrendsInfo.
     */
    @Id
    private int id ;
    @SerializedName("TrendsInfo_Id")
    @Column(column = "TrendsInfo_Id")
    private String TrendsInfo_Id ;
    public String getTrendsInfo_Id()
    {
        return this.TrendsInfo_Id;
    }
    public void setTrendsInfo_Id(String TrendsInfo_Id)
    {
        this.TrendsInfo_Id = TrendsInfo_Id;
    }
    @SerializedName("Comment_Id")
    @Column(column = "Comment_Id")
    private String Comment_Id ;
    public String getComment_Id()
    {
        return this.Comment_Id;
    }
    public void setComment_Id(String Comment_Id)
    {
        this.Comment_Id = Comment_Id;
    }
    /**
     * Create_User_Id and Create_User_Name are stored independently, and nothing keeps them in
     * step.
     */
    @SerializedName("Create_User_Id")
    @Column(column = "Create_User_Id")
    private String Create_User_Id ;
    public String getCreate_User_Id()
    {
        return this.Create_User_Id;
    }
    public void setCreate_User_Id(String Create_User_Id)
    {
        this.Create_User_Id = Create_User_Id;
    }
    @SerializedName("Create_User_Name")
    @Column(column = "Create_User_Name")
    private String Create_User_Name ;
    public String getCreate_User_Name()
    {
        return this.Create_User_Name;
    }
    public void setCreate_User_Name(String Create_User_Name)
    {
        this.Create_User_Name = Create_User_Name;
    }
    /**
     * May be null when the JSON omits it. No fallback is applied here, unlike some getters in
     * TrendsInfo.
     */
    @SerializedName("Comment_Content")
    @Column(column = "Comment_Content")
    private String Comment_Content ;
    public String getComment_Content()
    {
        return this.Comment_Content;
    }
    public void setComment_Content(String Comment_Content)
    {
        this.Comment_Content = Comment_Content;
    }

}
