/*
 * Gson model of a faculty list reply: status and message as text, and data as a list of Faculty
 * entries. Because data is declared as the List interface, Gson fills it with an ArrayList.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.Faculty;

import java.util.List;

public class ResponseFaculty {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Faculty> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Faculty> getData() {
        return data;
    }
}
