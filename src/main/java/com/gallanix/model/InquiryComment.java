/*
 * Holds one comment on an inquiry with the status and date that go with it, each a raw string from
 * JSON.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InquiryComment {

    @SerializedName("comment")
    @Expose
    private String mComment;
    @SerializedName("status")
    @Expose
    private String mStatus;
    @SerializedName("date")
    @Expose
    private String mDate;

    public String getComment() {
        return mComment;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getDate() {
        return mDate;
    }
}
