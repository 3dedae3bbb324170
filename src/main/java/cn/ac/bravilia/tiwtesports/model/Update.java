/*
 * Holds version data for each platform: a must flag, a version and a URL for each, plus a shared
 * UpdateTime and UpdateContent. Gson fills it from the keys in @SerializedName. Unlike the trends
 * models, it has no table mapping and is not Serializable. Keys missing from the JSON leave the
 * ints at 0 and the Strings at null.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class Update
{
    @SerializedName("UpdateTime")
    private String UpdateTime ;
    public String getUpdateTime()
    {
        return this.UpdateTime;
    }
    public void setUpdateTime(String UpdateTime)
    {
        this.UpdateTime = UpdateTime;
    }
    /**
     * Held as an int rather than a boolean, so callers compare it with a number; a missing key
     * reads as 0.
     */
    @SerializedName("IosMust")
    private int IosMust ;
    public int getIosMust()
    {
        return this.IosMust;
    }
    public void setIosMust(int IosMust)
    {
        this.IosMust = IosMust;
    }
    @SerializedName("IosVersion")
    private String IosVersion;
    public String getIosVersion()
    {
        return this.IosVersion;
    }
    public void setIosVersion(String IosVersion)
    {
        this.IosVersion = IosVersion;
    }
    @SerializedName("UpdateContent")
    private String UpdateContent ;
    public String getUpdateContent()
    {
        return this.UpdateContent;
    }
    public void setUpdateContent(String UpdateContent)
    {
        this.UpdateContent = UpdateContent;
    }
    @SerializedName("AndroidMust")
    private int AndroidMust ;
    public int getAndroidMust()
    {
        return this.AndroidMust;
    }
    public void setAndroidMust(int AndroidMust)
    {
        this.AndroidMust = AndroidMust;
    }
    /**
     * The Android version is an int and can be compared numerically, while IosVersion is a String.
     * AndroidVersionName keeps a separate String form of the Android version.
     */
    @SerializedName("AndroidVersion")
    private int AndroidVersion ;
    public int getAndroidVersion()
    {
        return this.AndroidVersion;
    }
    public void setAndroidVersion(int AndroidVersion)
    {
        this.AndroidVersion = AndroidVersion;
    }
    /**
     * Download locations are kept as raw Strings, and nothing here checks their format.
     */
    @SerializedName("ApkUrl")
    private String ApkUrl;
    public String getApkUrl()
    {
        return this.ApkUrl;
    }
    public void setApkUrl(String ApkUrl)
    {
        this.ApkUrl = ApkUrl;
    }
    @SerializedName("IosUrl")
    private String IosUrl ;
    public String getIosUrl()
    {
        return this.IosUrl;
    }
    public void setIosUrl(String IosUrl)
    {
        this.IosUrl = IosUrl;
    }
    @SerializedName("AndroidVersionName")
    private String AndroidVersionName ;
    public String getAndroidVersionName()
    {
        return this.AndroidVersionName;
    }
    public void setAndroidVersionName(String AndroidVersionName)
    {
        this.AndroidVersionName = AndroidVersionName;
    }

}
