/*
 * Gson model of an exam result reply. Its data reuses QuestionList, the same type that
 * ResponseOnlineExamDetails and RequestSubmitAnswer use, so one model serves both directions.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.QuestionList;

import java.util.List;

public class ResponseOnlineExamResult {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<QuestionList> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<QuestionList> getData() {
        return data;
    }
}
