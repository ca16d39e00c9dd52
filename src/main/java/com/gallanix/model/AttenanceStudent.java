/*
 * Holds one student's attendance row: id, name and the server's attendance value, plus a checked
 * flag.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttenanceStudent {

    @SerializedName("student_id")
    @Expose
    private String mStudentId;
    @SerializedName("attandance")
    @Expose
    private String mAttandance;
    @SerializedName("student_name")
    @Expose
    private String mStudentName;
    /**
     * Carries no JSON mapping annotations; it starts false and changes only through setCheck.
     */
    private boolean mCheck;

    public String getStudentId() {
        return mStudentId;
    }

    public String getmAttandance() {
        return mAttandance;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }
}
