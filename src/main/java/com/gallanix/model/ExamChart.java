/*
 * Holds one chart entry for a subject: its name, a total mark and a mark, both numbers kept as
 * strings such as "100" and "72".
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamChart {

    @SerializedName("subject_name")
    @Expose
    private String mSubjectName;
    @SerializedName("total_mark")
    @Expose
    private String mTotalMark;
    @SerializedName("mark")
    @Expose
    private String mMark;

    public String getSubjectName() {
        return mSubjectName;
    }

    public String getTotalMark() {
        return mTotalMark;
    }

    public String getMark() {
        return mMark;
    }
}
