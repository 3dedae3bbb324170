/*
 * Generic envelope for service replies, with a message, a result type and a list of T items under
 * the keys Message, ResultType and Data.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务返回值的统一类型
 *
 * @param <T>
 */
public class TKSResponse<T> {

    @SerializedName("Message")
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    @SerializedName("ResultType")
    private String ResultType;

    public String getResultType() {
        return ResultType;
    }

    public void setResultType(String resultType) {
        ResultType = resultType;
    }

    /**
     * Because of type erasure, Gson can fill Data with T objects only when given the full
     * parameterized type, for example through a TypeToken; otherwise the elements come back as
     * maps.
     */
    @SerializedName("Data")
    private List<T> Data;

    public List<T> getData() {
        return Data;
    }

    public void setData(List<T> data) {
        Data = data;
    }
}
