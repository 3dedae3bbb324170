/*
 * Holds one trends entry both as Gson reads it from JSON, using the keys in @SerializedName, and
 * as xUtils stores it in the TrendsInfo SQLite table under the @Column names. Every value except
 * id is kept as a String, so callers parse numbers and dates themselves. Three getters
 * (Step_Distance, Real_Time and Real_Distance) return "0" when their value is missing, and the
 * rest return exactly what was set, null included. The three nested lists come in with the JSON
 * but have no @Column mapping, unlike the scalar fields.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so an instance can be written through Java serialization; TrendsPraise and
 * TrendsPhoto, element types of two of the lists, implement it as well, which a serialized list of
 * them needs.
 */
@Table(name = "TrendsInfo")
public class TrendsInfo implements Serializable
{
    @Id
    private int id ;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    @SerializedName("Step_Distance")
    @Column(column = "Step_Distance")
    private String Step_Distance ;
    /**
     * Returns "0" when the field is null or empty, so callers always get a non-empty string. For
     * example, null and "" both give "0", while "1200" gives "1200". A blank value such as " " has
     * length 1 and is returned unchanged. The field itself keeps whatever was set.
     */
    public String getStep_Distance()
    {
        if(Step_Distance!=null&&Step_Distance.length()>0)
            return this.Step_Distance;
        else
            return "0";

    }
    /**
     * Stores the value as given; the "0" substitution happens only on read.
     */
    public void setStep_Distance(String Step_Distance)
    {
        this.Step_Distance = Step_Distance;
    }
    @SerializedName("Has_comment")
    @Column(column = "Has_comment")
    private String Has_comment ;
    public String getHas_comment()
    {
        return this.Has_comment;
    }
    public void setHas_comment(String Has_comment)
    {
        this.Has_comment = Has_comment;
    }
    @SerializedName("User_Sex")
    @Column(column = "User_Sex")
    private String User_Sex ;
    public String getUser_Sex()
    {
        return this.User_Sex;
    }
    public void setUser_Sex(String User_Sex)
    {
        this.User_Sex = User_Sex;
    }
    @SerializedName("Company_Name")
    @Column(column = "Company_Name")
    private String Company_Name ;
    public String getCompany_Name()
    {
        return this.Company_Name;
    }
    public void setCompany_Name(String Company_Name)
    {
        this.Company_Name = Company_Name;
    }
    @SerializedName("Create_Date")
    @Column(column = "Create_Date")
    private String Create_Date ;
    public String getCreate_Date()
    {
        return this.Create_Date;
    }
    public void setCreate_Date(String Create_Date)
    {
        this.Create_Date = Create_Date;
    }
    @SerializedName("Head_Img")
    @Column(column = "Head_Img")
    private String Head_Img ;
    public String getHead_Img()
    {
        return this.Head_Img;
    }
    public void setHead_Img(String Head_Img)
    {
        this.Head_Img = Head_Img;
    }
    @SerializedName("Real_Time")
    @Column(column = "Real_Time")
    private String Real_Time ;
    /**
     * Follows the same null-or-empty-to-"0" rule as getStep_Distance.
     */
    public String getReal_Time()
    {
        if(Real_Time!=null&&Real_Time.length()>0)
            return this.Real_Time;
        else
            return "0";
    }
    public void setReal_Time(String Real_Time)
    {
        this.Real_Time = Real_Time;
    }
    @SerializedName("Record_Id")
    @Column(column = "Record_Id")
    private String Record_Id ;
    public String getRecord_Id()
    {
        return this.Record_Id;
    }
    public void setRecord_Id(String Record_Id)
    {
        this.Record_Id = Record_Id;
    }
    @SerializedName("Run_Date")
    @Column(column = "Run_Date")
    private String Run_Date ;
    public String getRun_Date()
    {
        return this.Run_Date;
    }
    public void setRun_Date(String Run_Date)
    {
        this.Run_Date = Run_Date;
    }
    @SerializedName("Real_Distance")
    @Column(column = "Real_Distance")
    private String Real_Distance ;
    /**
     * Follows the same null-or-empty-to-"0" rule, so a missing distance reads as "0" rather than
     * null.
     */
    public String getReal_Distance()
    {
        if(Real_Distance!=null&&Real_Distance.length()>0)
            return this.Real_Distance;
        else
            return "0";
    }
    public void setReal_Distance(String Real_Distance)
    {
        this.Real_Distance = Real_Distance;
    }
    @SerializedName("Trends_Address")
    @Column(column = "Trends_Address")
    private String Trends_Address ;
    public String getTrends_Address()
    {
        return this.Trends_Address;
    }
    public void setTrends_Address(String Trends_Address)
    {
        this.Trends_Address = Trends_Address;
    }
    @SerializedName("Trends_Content")
    @Column(column = "Trends_Content")
    private String Trends_Content ;
    public String getTrends_Content()
    {
        return this.Trends_Content;
    }
    public void setTrends_Content(String Trends_Content)
    {
        this.Trends_Content = Trends_Content;
    }
    /**
     * String key taken from the JSON, separate from the int id used by the table; nothing in this
     * class links the two.
     */
    @SerializedName("Trends_Id")
    @Column(column = "Trends_Id")
    private String Trends_Id ;
    public String getTrends_Id()
    {
        return this.Trends_Id;
    }
    public void setTrends_Id(String Trends_Id)
    {
        this.Trends_Id = Trends_Id;
    }
    @SerializedName("User_Id")
    @Column(column = "User_Id")
    private String User_Id ;
    public String getUser_Id()
    {
        return this.User_Id; 
    }
    public void setUser_Id(String User_Id)
    {
        this.User_Id = User_Id;
    }
    @SerializedName("User_Name")
    @Column(column = "User_Name")
    private String User_Name ;
    public String getUser_Name()
    {
        return this.User_Name;
    }
    public void setUser_Name(String User_Name)
    {
        this.User_Name = User_Name;
    }
    /**
     * The count is held as its own String. Nothing here keeps it equal to the size of
     * Comment0List, so a caller that changes one has to update the other itself.
     */
    @SerializedName("Comment0Count")
    @Column(column = "Comment0Count")
    private String Comment0Count ;
    public String getComment0Count()
    {
        return this.Comment0Count;
    }
    public void setComment0Count(String Comment0Count)
    {
        this.Comment0Count = Comment0Count;
    }
    @SerializedName("Comment0List")
    private List<TrendsPraise> Comment0List; 
    public List<TrendsPraise> getComment0List()
    {
        return this.Comment0List;
    }
    public void setComment0List(List<TrendsPraise> Comment0List)
    {
        this.Comment0List = Comment0List;
    }
    /**
     * Like Comment0Count, this is independent of the size of its list and is not checked against
     * it.
     */
    @SerializedName("Comment1Count")
    @Column(column = "Comment1Count")
    private String Comment1Count ;
    public String getComment1Count()
    {
        return this.Comment1Count;
    }
    public void setComment1Count(String Comment1Count)
    {
        this.Comment1Count = Comment1Count;
    }
    /**
     * Its elements are TrendsComment, a different type from the elements of Comment0List.
     */
    @SerializedName("Comment1List")
    private List<TrendsComment> Comment1List; 
    public List<TrendsComment> getComment1List()
    {
        return this.Comment1List;
    }
    public void setComment1List(List<TrendsComment> Comment1List)
    {
        this.Comment1List = Comment1List;
    }
    /**
     * Each TrendsPhoto carries its own TrendsInfo_Id field, and nothing here fills that field from
     * this entry's keys.
     */
    @SerializedName("PhotoList")
    private List<TrendsPhoto> PhotoList; 
    public List<TrendsPhoto> getPhotoList()
    {
        return this.PhotoList;
    }
    public void setPhotoList(List<TrendsPhoto> PhotoList)
    {
        this.PhotoList = PhotoList;
    }

}
