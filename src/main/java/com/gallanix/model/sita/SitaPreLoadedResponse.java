/*
 * Gson model of a response envelope whose "data" object is read as a map from string keys to
 * string values, next to a status text and a message. If "data" is absent, the map is null.
 */
package com.gallanix.model.sita;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SitaPreLoadedResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Map<String, String> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getData() {
        return data;
    }
}
