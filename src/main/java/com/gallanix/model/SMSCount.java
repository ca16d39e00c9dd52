/*
 * Gson-mapped SMS quota giving the total and used message counts as strings, plus an update flag.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SMSCount implements Serializable {

    @SerializedName("total_sms")
    private String mTotalSms;

    @SerializedName("used_sms")
    private String mUsedSms;

    /**
     * Defaults to false, but a JSON null can still set it to null.
     */
    @SerializedName("flag_sms_update")
    private Boolean mFlagSmsUpdate = false;

    public String getmTotalSms() {
        return mTotalSms;
    }

    public String getmUsedSms() {
        return mUsedSms;
    }

    public Boolean getmFlagSmsUpdate() {
        return mFlagSmsUpdate;
    }
}
