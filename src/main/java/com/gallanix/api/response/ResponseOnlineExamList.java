/*
 * Gson model of the online exam list reply: status and message as text, and data as OnlineExamList
 * entries; a missing data key leaves getData null rather than empty.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.OnlineExamList;

import java.util.List;

public class ResponseOnlineExamList {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<OnlineExamList> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<OnlineExamList> getData() {
        return data;
    }
}
