/*
 * Describes one exam as read from JSON: ids and names for institute, medium, stream, standard,
 * board and subject, plus name, date, time, batches and total mark. It implements Serializable so
 * a whole Exam can go into an Intent extra or Bundle. That works because every field is a String
 * or a list of them, and Gson fills list fields with ArrayList, which is Serializable.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Exam implements Serializable {

    @SerializedName("exam_id")
    @Expose
    private String mExamId;
    @SerializedName("institute_id")
    @Expose
    private String mInstituteId;
    @SerializedName("exam_name")
    @Expose
    private String mExamName;
    /**
     * Date and time are separate raw strings; nothing here joins or parses them.
     */
    @SerializedName("exam_date")
    @Expose
    private String mExamDate;
    @SerializedName("exam_time")
    @Expose
    private String mExamTime;
    /**
     * The only list field: batch_id must arrive as a JSON array, so one exam can name several
     * batch ids while batch_name stays a single string; a plain string under this key makes Gson
     * throw JsonSyntaxException.
     */
    @SerializedName("batch_id")
    @Expose
    private List<String> mBatchId;
    @SerializedName("batch_name")
    @Expose
    private String mBatchName;
    @SerializedName("medium_id")
    @Expose
    private String mMediumId;
    @SerializedName("medium_name")
    @Expose
    private String mMediumName;
    @SerializedName("stream_id")
    @Expose
    private String mStreamId;
    @SerializedName("stream_name")
    @Expose
    private String mStreamName;
    @SerializedName("standard_id")
    @Expose
    private String mStandardId;
    @SerializedName("standard_name")
    @Expose
    private String mStandardName;
    @SerializedName("board_id")
    @Expose
    private String mBoardId;
    @SerializedName("board_name")
    @Expose
    private String mBoardName;
    @SerializedName("subject_id")
    @Expose
    private String mSubjectId;
    @SerializedName("subject_name")
    @Expose
    private String mSubjectName;
    /**
     * Total mark is kept as text, e.g. "100"; parse it before comparing with any mark.
     */
    @SerializedName("total_mark")
    @Expose
    private String mTotalMark;

    public String getExamId() {
        return mExamId;
    }

    public String getInstituteId() {
        return mInstituteId;
    }

    public String getExamName() {
        return mExamName;
    }

    public String getExamDate() {
        return mExamDate;
    }

    public String getExamTime() {
        return mExamTime;
    }

    public List<String> getBatchId() {
        return mBatchId;
    }

    public String getBatchName() {
        return mBatchName;
    }

    public String getMediumId() {
        return mMediumId;
    }

    public String getMediumName() {
        return mMediumName;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public String getStandardId() {
        return mStandardId;
    }

    public String getStandardName() {
        return mStandardName;
    }

    public String getBoardId() {
        return mBoardId;
    }

    public String getBoardName() {
        return mBoardName;
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public String getTotalMark() {
        return mTotalMark;
    }
}
