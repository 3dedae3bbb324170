/*
 * Holds a user's profile and running totals as Gson reads them from the keys in @SerializedName.
 * Every field is public and also has a getter and setter, so code can bypass the accessors; that
 * makes a difference only for Birthday, whose getter is the one accessor that changes a value
 * (null becomes ""). Apart from the boolean sportMode, all values are Strings that callers parse
 * themselves, numbers and flags included. The class is Serializable but has no table mapping.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable
{
    /**
     * The only boolean field; a missing key leaves it false. Its getter uses the is- prefix.
     */
    @SerializedName("sportMode")
    public boolean sportMode ;
    public boolean isSportMode()
    {
        return this.sportMode;
    }
    public void setSportMode(boolean sportMode)
    {
        this.sportMode = sportMode;
    }

    /**
     * Despite its is- prefix this field is a String, so its getter is getIsUseGps and callers
     * compare text values instead of testing a boolean.
     */
    @SerializedName("isUseGps")
    public String isUseGps ;
    public String getIsUseGps()
    {
        return this.isUseGps;
    }
    public void setIsUseGps(String isUseGps)
    {
        this.isUseGps = isUseGps;
    }

    @SerializedName("Account")
    public String Account ;
    public String getAccount()
    {
        return this.Account;
    }
    public void setAccount(String Account)
    {
        this.Account = Account;
    }
    /**
     * Uses the same JSON key and String type as User_Id in TrendsInfo, so the two can be compared
     * with equals.
     */
    @SerializedName("User_Id")
    public String User_Id ;
    public String getUser_Id()
    {
        return this.User_Id;
    }
    public void setUser_Id(String User_Id)
    {
        this.User_Id = User_Id;
    }
    @SerializedName("Company_Id")
    public String Company_Id ;
    public String getCompany_Id()
    {
        return this.Company_Id;
    }
    public void setCompany_Id(String Company_Id)
    {
        this.Company_Id = Company_Id;
    }
    @SerializedName("Company_Name")
    public String Company_Name ;
    public String getCompany_Name()
    {
        return this.Company_Name;
    }
    public void setCompany_Name(String Company_Name)
    {
        this.Company_Name = Company_Name;
    }
    @SerializedName("Department_Id")
    public String Department_Id ;
    public String getDepartment_Id()
    {
        return this.Department_Id;
    }
    public void setDepartment_Id(String Department_Id)
    {
        this.Department_Id = Department_Id;
    }
    @SerializedName("Department_Name")
    public String Department_Name ;
    public String getDepartment_Name()
    {
        return this.Department_Name;
    }
    public void setDepartment_Name(String Department_Name)
    {
        this.Department_Name = Department_Name;
    }
    @SerializedName("User_Name")
    public String User_Name ;
    public String getUser_Name()
    {
        return this.User_Name;  
    }
    public void setUser_Name(String User_Name)
    {
        this.User_Name = User_Name;
    }
    /**
     * The values from Continue_Days through Total_Distance look numeric but are Strings with no
     * fallback. Unlike the distance getters in TrendsInfo, these can return null or "", and
     * callers have to parse them with that in mind.
     */
    @SerializedName("Continue_Days")
    public String Continue_Days ;
    public String getContinue_Days()
    {
        return this.Continue_Days;
    }
    public void setContinue_Days(String Continue_Days)
    {
        this.Continue_Days = Continue_Days;
    }
    @SerializedName("Toady_Run_Time")
    public String Toady_Run_Time ;
    public String getToady_Run_Time()
    {
        return this.Toady_Run_Time;
    }
    public void setToady_Run_Time(String Toady_Run_Time)
    {
        this.Toady_Run_Time = Toady_Run_Time;
    }


    @SerializedName("Toady_Distance")
    public String Toady_Distance ;
    public String getToady_Distance()
    {
        return this.Toady_Distance;
    }
    public void setToady_Distance(String Toady_Distance)
    {
        this.Toady_Distance = Toady_Distance;
    }
    @SerializedName("Max_Distance")
    public String Max_Distance ;
    public String getMax_Distance()
    {
        return this.Max_Distance;
    }
    public void setMax_Distance(String Max_Distance)
    {
        this.Max_Distance = Max_Distance;
    }
    @SerializedName("Total_Record")
    public String Total_Record ;
    public String getTotal_Record()
    {
        return this.Total_Record;
    }
    public void setTotal_Record(String Total_Record)
    {
        this.Total_Record = Total_Record;
    }
    @SerializedName("Total_Distance")
    public String Total_Distance ;
    public String getTotal_Distance()
    {
        return this.Total_Distance;
    }
    public void setTotal_Distance(String Total_Distance)
    {
        this.Total_Distance = Total_Distance;
    }
    @SerializedName("Mobile")
    public String Mobile ;
    public String getMobile()
    {
        return this.Mobile;
    }
    public void setMobile(String Mobile)
    {
        this.Mobile = Mobile;
    }
    @SerializedName("Interest")
    public String Interest ;
    public String getInterest()
    {
        return this.Interest;
    }
    public void setInterest(String Interest)
    {
        this.Interest = Interest;
    }
    @SerializedName("Email")
    public String Email ;
    public String getEmail()
    {
        return this.Email;
    }
    public void setEmail(String Email)
    {
        this.Email = Email;
    }
    /**
     * A String flag whose allowed values are not checked here.
     */
    @SerializedName("Is_Public")
    public String Is_Public ;
    public String getIs_Public()
    {
        return this.Is_Public;
    }
    public void setIs_Public(String Is_Public)
    {
        this.Is_Public = Is_Public;
    }
    @SerializedName("Birthday")
    public String Birthday ;
    /**
     * Null becomes "" so callers can use string methods without a null check, while an empty or
     * any other value is returned as set. Reading the public field directly skips this and can
     * give null.
     */
    public String getBirthday()
    {
        if (this.Birthday==null)
            return "";
        else
            return this.Birthday;
    }
    public void setBirthday(String Birthday)
    {
        this.Birthday = Birthday;
    }
    /**
     * Head_Img and Home_Img are separate image references, both unchecked Strings.
     */
    @SerializedName("Head_Img")
    public String Head_Img ;
    public String getHead_Img()
    {
        return this.Head_Img;
    }
    public void setHead_Img(String Head_Img)
    {
        this.Head_Img = Head_Img;
    }
    @SerializedName("Home_Img")
    public String Home_Img ;
    public String getHome_Img()
    {
        return this.Home_Img;
    }
    public void setHome_Img(String Home_Img)
    {
        this.Home_Img = Home_Img;
    }
    @SerializedName("Sex")
    public String Sex ;
    public String getSex()
    {
        return this.Sex;
    }
    public void setSex(String Sex)
    {
        this.Sex = Sex;
    }
    /**
     * The short names sit beside Company_Name and Department_Name. Nothing here derives one from
     * the other, so each has to be set on its own.
     */
    @SerializedName("Company_Short_Name")
    public String Company_Short_Name ;
    public String getCompany_Short_Name()
    {
        return this.Company_Short_Name;
    }
    public void setCompany_Short_Name(String Company_Short_Name)
    {
        this.Company_Short_Name = Company_Short_Name;
    }
    @SerializedName("Department_Short_Name")
    public String Department_Short_Name ;
    public String getDepartment_Short_Name()
    {
        return this.Department_Short_Name;
    }
    public void setDepartment_Short_Name(String Department_Short_Name)
    {
        this.Department_Short_Name = Department_Short_Name;
    }
}
