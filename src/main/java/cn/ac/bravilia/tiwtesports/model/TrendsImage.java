/*
 * Stores one photo record as a row of the "TrendsImage" table through xUtils' @Table, @Column and
 * @Id annotations, keyed by the string PHOTO_ID. Most fields are Strings, but PHOTO_TYPE and
 * IS_DELETED are primitive ints, so they read 0 when never set rather than null. toString turns
 * the fields into a JSON object string, and Serializable lets instances be passed as serialized
 * objects.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
@Table(name = "TrendsImage")
public class TrendsImage implements Serializable {

    /**
     * 照片ID
     */
    @Column(column = "PHOTO_ID")
    @Id
    private String PHOTO_ID;
    /**
     * PHOTO_ID is the primary key and a String, and the class never generates it, so rows are told
     * apart only by the value a caller sets.
     */
    public String getPHOTO_ID() {
        return PHOTO_ID;
    }
    public void setPHOTO_ID(String value) {
        this.PHOTO_ID = value;
    }

    /**
     * 关联记录ID
     */
    @Column(column = "RECORD_ID")
    private String RECORD_ID;
    public String getRECORD_ID() {
        return RECORD_ID;
    }
    public void setRECORD_ID(String value) {
        this.RECORD_ID = value;
    }

    /**
     * 文件类型
     */
    @Column(column = "PHOTO_TYPE")
    private int PHOTO_TYPE;
    /**
     * PHOTO_TYPE is a primitive int, so it cannot be null and defaults to 0; a 0 here cannot be
     * told apart from a value that was never set.
     */
    public int getPHOTO_TYPE() {
        return PHOTO_TYPE;
    }
    public void setPHOTO_TYPE(int value) {
        this.PHOTO_TYPE = value;
    }

    /**
     * 文件标题
     */
    @Column(column = "PHOTO_TITLE")
    private String PHOTO_TITLE;
    public String getPHOTO_TITLE() {
        return PHOTO_TITLE;
    }
    public void setPHOTO_TITLE(String value) {
        this.PHOTO_TITLE = value;
    }

    /**
     * 文件名称
     */
    @Column(column = "PHOTO_NAME")
    private String PHOTO_NAME;
    public String getPHOTO_NAME() {
        return PHOTO_NAME;
    }
    public void setPHOTO_NAME(String value) {
        this.PHOTO_NAME = value;
    }


    /**
     * 文件大小
     */
    @Column(column = "PHOTO_SIZE")
    private String PHOTO_SIZE;
    public String getPHOTO_SIZE() {
        return PHOTO_SIZE;
    }
    public void setPHOTO_SIZE(String value) {
        this.PHOTO_SIZE = value;
    }


    /**
     * 文件后缀
     */
    @Column(column = "PHOTO_SUFFIX")
    private String PHOTO_SUFFIX;
    public String getPHOTO_SUFFIX() {
        return PHOTO_SUFFIX;
    }
    public void setPHOTO_SUFFIX(String value) {
        this.PHOTO_SUFFIX = value;
    }


    /**
     * 标注经度
     */
    @Column(column = "MARK_LONGITUDE")
    private String MARK_LONGITUDE;
    /**
     * Coordinates are stored as text, as received, and toString writes them as strings, not
     * numbers.
     */
    public String getMARK_LONGITUDE() {
        return MARK_LONGITUDE;
    }
    public void setMARK_LONGITUDE(String value) {
        this.MARK_LONGITUDE = value;
    }


    /**
     * 标注纬度
     */
    @Column(column = "MARK_LATITUDE")
    private String MARK_LATITUDE;
    public String getMARK_LATITUDE() {
        return MARK_LATITUDE;
    }
    public void setMARK_LATITUDE(String value) {
        this.MARK_LATITUDE = value;
    }


    /**
     * 文件路径
     */
    @Column(column = "PHOTO_PATH")
    private String PHOTO_PATH;
    public String getPHOTO_PATH() {
        return PHOTO_PATH;
    }
    public void setPHOTO_PATH(String value) {
        this.PHOTO_PATH = value;
    }


    /**
     * 是否已删除
     */
    @Column(column = "IS_DELETED")
    private int IS_DELETED;
    /**
     * IS_DELETED is an int that defaults to 0, so a new object reads as 0 until it is set.
     */
    public int getIS_DELETED() {
        return IS_DELETED;
    }
    public void setIS_DELETED(int value) {
        this.IS_DELETED = value;
    }

    /**
     * 创建人ID
     */
    @Column(column = "CREATE_USER_ID")
    private String CREATE_USER_ID;
    public String getCREATE_USER_ID() {
        return CREATE_USER_ID;
    }
    public void setCREATE_USER_ID(String value) {
        this.CREATE_USER_ID = value;
    }

    /**
     * 创建人
     */
    @Column(column = "CREATE_USER_NAME")
    private String CREATE_USER_NAME;
    public String getCREATE_USER_NAME() {
        return CREATE_USER_NAME;
    }
    public void setCREATE_USER_NAME(String value) {
        this.CREATE_USER_NAME = value;
    }

    /**
     * 创建时间
     */
    @Column(column = "CREATE_DATE")
    private String CREATE_DATE;
    public String getCREATE_DATE() {
        return CREATE_DATE;
    }
    public void setCREATE_DATE(String value) {
        this.CREATE_DATE = value;
    }

    /**
     * 展示方式
     */
    @Column(column = "Map_Type")
    private String Map_Type;
    /**
     * Map_Type is mapped to a table column but is not among the keys that toString writes.
     */
    public String getMap_Type() {
        return Map_Type;
    }
    public void setMap_Type(String value) {
        this.Map_Type = value;
    }


    /**
     * Builds a JSON object from 14 fields. org.json's put removes the key when the value is null,
     * so null String fields are left out, while the two ints are written as numbers. For example,
     * an object with only PHOTO_ID "a" set yields just PHOTO_ID, PHOTO_TYPE 0 and IS_DELETED 0.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // Every put sits in one try, so a JSONException stops the remaining puts; the trace is
        // printed and the keys added before the failure are still returned.
        try {
            json.put("PHOTO_ID", PHOTO_ID);
            json.put("RECORD_ID", RECORD_ID);
            json.put("PHOTO_TYPE", PHOTO_TYPE);
            json.put("PHOTO_TITLE", PHOTO_TITLE);
            json.put("PHOTO_NAME", PHOTO_NAME);
            json.put("PHOTO_SIZE", PHOTO_SIZE);
            json.put("PHOTO_SUFFIX", PHOTO_SUFFIX);
            json.put("MARK_LONGITUDE", MARK_LONGITUDE);
            json.put("MARK_LATITUDE", MARK_LATITUDE);
            json.put("PHOTO_PATH", PHOTO_PATH);
            json.put("IS_DELETED", IS_DELETED);
            json.put("CREATE_USER_ID", CREATE_USER_ID);
            json.put("CREATE_USER_NAME", CREATE_USER_NAME);
            json.put("CREATE_DATE", CREATE_DATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns compact JSON text rather than a field-by-field description, so logging or
        // concatenating the object shows this JSON.
        return json.toString();
    }
}
