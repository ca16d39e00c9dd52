/*
 * Gson model of a subject, read from the JSON keys subject_id and subject_name. A getter returns
 * null when its key is absent.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subject {

    @SerializedName("subject_id")
    @Expose
    private String mSubjectId;
    @SerializedName("subject_name")
    @Expose
    private String mSubjectName;

    public String getSubjectId() {
        return mSubjectId;
    }

    public String getSubjectName() {
        return mSubjectName;
    }
}
