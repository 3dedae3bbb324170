/*
 * Wraps one sports record together with the photos placed on its map, as Gson fills them from the
 * "Record" and "TrendsPhoto" keys of one JSON object.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 运动详细的信息
 */
public class SportsRecordDetails {
    @SerializedName("Record")
    private SportsRecordInfo Record;

    /**
     * 运动的详细信息
     */
    public SportsRecordInfo getRecord() {
        return Record;
    }

    public void setRecord(SportsRecordInfo record) {
        Record = record;
    }

    /**
     * Null rather than an empty list when the JSON has no TrendsPhoto key.
     */
    @SerializedName("TrendsPhoto")
    private List<MarkerPhoto> TrendsPhoto;

    /**
     * 地图上的 照片数据
     */
    public List<MarkerPhoto> getTrendsPhoto() {
        return TrendsPhoto;
    }

    public void setTrendsPhoto(List<MarkerPhoto> trendsPhoto) {
        TrendsPhoto = trendsPhoto;
    }
}
