/*
 * Pairs a faculty id with a faculty name read from JSON; the getters keep the m prefix of the
 * fields.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Faculty {

    @SerializedName("faculty_id")
    @Expose
    private String mFacultyId;
    @SerializedName("faculty_name")
    @Expose
    private String mFacultyName;

    public String getmFacultyId() {
        return mFacultyId;
    }

    public String getmFacultyName() {
        return mFacultyName;
    }
}
