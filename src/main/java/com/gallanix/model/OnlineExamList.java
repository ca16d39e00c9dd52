/*
 * Describes one online exam in a list: id and name, class details by name, start time, total mark,
 * duration and question and student counts, all as strings. Two booleans, start_exam and
 * view_result, come from the server and decide nothing in this class; callers read them through
 * getmStartExam and getmViewResult.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineExamList {

    @SerializedName("exam_id")
    @Expose
    private String mExamId;
    @SerializedName("exam_name")
    @Expose
    private String mExamName;
    @SerializedName("standard_name")
    @Expose
    private String mStandardName;
    @SerializedName("batch_name")
    @Expose
    private String mBatchName;
    @SerializedName("medium_name")
    @Expose
    private String mMediumName;
    @SerializedName("subject_name")
    @Expose
    private String mSubjectName;
    /**
     * Start time and duration stay raw strings; no time arithmetic happens here.
     */
    @SerializedName("exam_start_at")
    @Expose
    private String mExamStartAt;
    @SerializedName("total_mark")
    @Expose
    private String mTotalMark;
    @SerializedName("exam_duration")
    @Expose
    private String mExamDuration;
    @SerializedName("total_questions")
    @Expose
    private String mTotalQuestions;
    @SerializedName("total_students")
    @Expose
    private String mTotalStudents;
    /**
     * Primitive booleans: when the reply omits start_exam or view_result, the field stays false
     * rather than null, so a missing key reads as false.
     */
    @SerializedName("start_exam")
    @Expose
    private boolean mStartExam;
    @SerializedName("view_result")
    @Expose
    private boolean mViewResult;

    public String getmExamId() {
        return mExamId;
    }

    public String getmExamName() {
        return mExamName;
    }

    public String getmStandardName() {
        return mStandardName;
    }

    public String getmBatchName() {
        return mBatchName;
    }

    public String getmMediumName() {
        return mMediumName;
    }

    public String getmSubjectName() {
        return mSubjectName;
    }

    public String getmExamStartAt() {
        return mExamStartAt;
    }

    public String getmTotalMark() {
        return mTotalMark;
    }

    public String getmExamDuration() {
        return mExamDuration;
    }

    public String getmTotalQuestions() {
        return mTotalQuestions;
    }

    public String getmTotalStudents() {
        return mTotalStudents;
    }

    public boolean getmStartExam() {
        return mStartExam;
    }

    public boolean getmViewResult() {
        return mViewResult;
    }
}
