/*
 * Gson model for one attendance report entry, holding a date and its attandance value, both as
 * strings read from the JSON keys.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportAttendance {

    @SerializedName("date")
    @Expose
    private String mDate;
    @SerializedName("attandance")
    @Expose
    private String mAttandance;

    public String getDate() {
        return mDate;
    }

    public String getAttandance() {
        return mAttandance;
    }
}
