/*
 * Holds one scheduled meeting as read from JSON: two ids under id and meeting_id, topic, duration
 * and start time, one string per weekday from mon to sun, and the names of its batch, standard,
 * board, medium, stream and subject. Only names are carried for these class details, not their
 * ids. Every field is a String and nothing is parsed here, so duration and start time keep
 * whatever format the server uses.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meetings {

    @SerializedName("id")
    @Expose
    private String mId;
    @SerializedName("meeting_id")
    @Expose
    private String mMeetingId;
    @SerializedName("topic")
    @Expose
    private String mTopic;
    /**
     * Duration is text; "45" would parse with Integer.parseInt to 45, but a null or non-numeric
     * value throws, so check it first.
     */
    @SerializedName("duration")
    @Expose
    private String mDuration;
    @SerializedName("start_time")
    @Expose
    private String mStartTime;
    /**
     * One string per weekday key, left as sent; the seven days are not combined into any set or
     * mask here.
     */
    @SerializedName("mon")
    @Expose
    private String mMon;
    @SerializedName("tue")
    @Expose
    private String mTue;
    @SerializedName("wed")
    @Expose
    private String mWed;
    @SerializedName("thu")
    @Expose
    private String mThu;
    @SerializedName("fri")
    @Expose
    private String mFri;
    @SerializedName("sat")
    @Expose
    private String mSat;
    @SerializedName("sun")
    @Expose
    private String mSun;
    @SerializedName("batch_name")
    @Expose
    private String mBatchName;
    @SerializedName("standard_name")
    @Expose
    private String mStandardName;
    @SerializedName("board_name")
    @Expose
    private String mBoardName;
    @SerializedName("medium_name")
    @Expose
    private String mMediumName;
    @SerializedName("stream_name")
    @Expose
    private String mStreamName;
    @SerializedName("subject_name")
    @Expose
    private String mSubjectName;

    public String getId() {
        return mId;
    }

    public String getMeetingId() {
        return mMeetingId;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getMon() {
        return mMon;
    }

    public String getTue() {
        return mTue;
    }

    public String getWed() {
        return mWed;
    }

    public String getThu() {
        return mThu;
    }

    public String getFri() {
        return mFri;
    }

    public String getSat() {
        return mSat;
    }

    public String getSun() {
        return mSun;
    }

    public String getBatchName() {
        return mBatchName;
    }

    public String getStandardName() {
        return mStandardName;
    }

    public String getBoardName() {
        return mBoardName;
    }

    public String getMediumName() {
        return mMediumName;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public String getSubjectName() {
        return mSubjectName;
    }
}
