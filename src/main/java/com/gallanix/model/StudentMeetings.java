/*
 * Gson model for one scheduled meeting a student can join. It holds the meeting id, password,
 * topic, duration, start time and one value per weekday. All fields are strings taken straight
 * from the JSON and have getters only.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentMeetings {

    @SerializedName("meeting_id")
    @Expose
    private String mMeetingId;
    @SerializedName("password")
    @Expose
    private String mPassword;
    @SerializedName("topic")
    @Expose
    private String mTopic;
    /**
     * Duration and start time are kept as raw text. Any parsing into numbers or times is left to
     * the caller.
     */
    @SerializedName("duration")
    @Expose
    private String mDuration;
    @SerializedName("start_time")
    @Expose
    private String mStartTime;
    /**
     * There is one field per weekday, mon through sun, each mapped to its own JSON key. The class
     * does not interpret these values, so their meaning comes entirely from the server's response.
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

    public String getMeetingId() {
        return mMeetingId;
    }

    public String getPassword() {
        return mPassword;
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
}
