/*
 * Pairs a sports record with a type and a year-and-month label. xUtils stores it in table
 * SportsRecordItemType and Gson maps it to JSON. The id is a String primary key in column "id";
 * because it has no @SerializedName, Gson handles it under its field name.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 运动类型
 *
 */
@Table(name = "SportsRecordItemType")
public class SportsRecordItemType  implements Serializable{

    @Id
    @Column(column = "id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Column(column = "type")
    @SerializedName("type")
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    @Column(column = "yearAndMonth")
    @SerializedName("yearAndMonth")
    private String YearAndMonth;

    public String getYearAndMonth() {
        return YearAndMonth;
    }

    public void setYearAndMonth(String yearAndMonth) {
        YearAndMonth = yearAndMonth;
    }

    @SerializedName("sportsRecordInfo")
    private SportsRecordInfo RecordInfo;

    public SportsRecordInfo getRecordInfo() {
        return RecordInfo;
    }

    public void setRecordInfo(SportsRecordInfo recordInfo) {
        RecordInfo = recordInfo;
    }

}
