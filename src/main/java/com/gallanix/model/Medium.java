/*
 * Pairs a medium id with its display name, read from the medium_id and medium_name keys.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Medium {

    @SerializedName("medium_id")
    @Expose
    private String mMediumId;
    @SerializedName("medium_name")
    @Expose
    private String mMediumName;

    public String getMediumId() {
        return mMediumId;
    }

    public String getMediumName() {
        return mMediumName;
    }
}
