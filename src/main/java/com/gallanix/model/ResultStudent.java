/*
 * Gson model for one student's exam result row, read from JSON, with a writable check flag added
 * on top.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultStudent {

    @SerializedName("exam_result_id")
    @Expose
    private String mExamResultId;
    @SerializedName("student_name")
    @Expose
    private String mStudentName;
    @SerializedName("roll_no")
    @Expose
    private String mRollNo;
    @SerializedName("mark")
    @Expose
    private String mMark;
    /**
     * This field has no JSON key annotation, so it is not one of the response's named fields. It
     * starts false and changes only through setCheck, holding a per-row selection.
     */
    private boolean mCheck;

    public String getExamResultId() {
        return mExamResultId;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public String getRollNo() {
        return mRollNo;
    }

    public String getMark() {
        return mMark;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }
}
