/*
 * Holds one notification line: the student's name, the message text and its creation date, all as
 * strings read from JSON.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationModel {

    @SerializedName("student_name")
    @Expose
    private String mStudentName;
    @SerializedName("message")
    @Expose
    private String mMessage;
    @SerializedName("created_date")
    @Expose
    private String mCreatedDate;

    public String getStudentName() {
        return mStudentName;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }
}
