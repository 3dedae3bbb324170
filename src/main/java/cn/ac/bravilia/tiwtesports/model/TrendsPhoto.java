/*
 * Describes one photo belonging to a trends entry's PhotoList. Gson fills it from the keys in
 * @SerializedName, and xUtils stores it in the TrendsPhoto table under the @Column names. All data
 * fields are Strings kept exactly as received, with no defaults, fallbacks or checks.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "TrendsPhoto")
public class TrendsPhoto implements Serializable
{
    /**
     * Table key for xUtils. It has no getter or setter, so other classes cannot read or set it
     * through this class's methods.
     */
    @Id
    private int id ;
    /**
     * Holds the owning entry's key as a String. This class does not check that it matches any
     * TrendsInfo.
     */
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
    /**
     * Map_Type and Photo_Type are separate Strings, and neither value is checked here.
     */
    @SerializedName("Map_Type")
    @Column(column = "Map_Type")
    private String Map_Type ;
    public String getMap_Type()
    {
        return this.Map_Type;
    }
    public void setMap_Type(String Map_Type)
    {
        this.Map_Type = Map_Type;
    }
    @SerializedName("Photo_Id")
    @Column(column = "Photo_Id")
    private String Photo_Id ;
    public String getPhoto_Id()
    {
        return this.Photo_Id;
    }
    public void setPhoto_Id(String Photo_Id)
    {
        this.Photo_Id = Photo_Id;
    }
    @SerializedName("Photo_Type")
    @Column(column = "Photo_Type")
    private String Photo_Type ;
    public String getPhoto_Type()
    {
        return this.Photo_Type;
    }
    public void setPhoto_Type(String Photo_Type)
    {
        this.Photo_Type = Photo_Type;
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
    /**
     * The path is returned as stored, and may be null when the JSON omits it.
     */
    @SerializedName("Photo_Path")
    @Column(column = "Photo_Path")
    private String Photo_Path ;
    public String getPhoto_Path()
    {
        return this.Photo_Path;
    }
    public void setPhoto_Path(String Photo_Path)
    {
        this.Photo_Path = Photo_Path;
    }

}
