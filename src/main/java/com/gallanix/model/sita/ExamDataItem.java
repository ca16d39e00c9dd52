/*
 * Gson model for one exam record: its name, type, subject, date and time, total and passing marks,
 * and the mark scored. Every field is filled from the JSON key in its annotation and is read only
 * through getters.
 */
package com.gallanix.model.sita;

import com.google.gson.annotations.SerializedName;

public class ExamDataItem {

    /**
     * Marks, times and dates are all held as strings, with no parsing or validation here.
     */
    @SerializedName("total_mark")
    private String totalMark;

    @SerializedName("exam_time")
    private String examTime;

    @SerializedName("exam_name")
    private String examName;

    @SerializedName("mark")
    private String mark;

    @SerializedName("subject_name")
    private String subjectName;

    @SerializedName("exam_date")
    private String examDate;

    @SerializedName("passing_mark")
    private String passingMark;

    @SerializedName("exam_type")
    private String examType;


    public String getExamType() {
        return examType;
    }

    public String getExamTime() {
        return examTime;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTotalMark() {
        return totalMark;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getPassingMark() {
        return passingMark;
    }

    public String getMark() {
        return mark;
    }
}
