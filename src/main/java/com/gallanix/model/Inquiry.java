/*
 * Holds one inquiry as read from JSON: id, institute id, name, school name, phone number, date and
 * status, all as strings. It implements Serializable so an Inquiry can be passed between screens
 * in an Intent extra.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Inquiry implements Serializable {

    @SerializedName("inquiry_id")
    @Expose
    private String mInquiryId;
    @SerializedName("institute_id")
    @Expose
    private String mInstituteId;
    @SerializedName("name")
    @Expose
    private String mName;
    @SerializedName("school_name")
    @Expose
    private String mSchoolName;
    @SerializedName("ph_no")
    @Expose
    private String mph_no;
    /**
     * Date and status arrive as raw strings; the values status can take come from the server and
     * are not checked here.
     */
    @SerializedName("date")
    @Expose
    private String mDate;
    @SerializedName("status")
    @Expose
    private String mStatus;

    public String getInquiryId() {
        return mInquiryId;
    }

    public String getInstituteId() {
        return mInstituteId;
    }

    public String getName() {
        return mName;
    }

    public String getSchoolName() {
        return mSchoolName;
    }

    public String getMph_no() {
        return mph_no;
    }

    public String getmDate() {
        return mDate;
    }

    public String getStatus() {
        return mStatus;
    }
}
