/*
 * Gson model pairing a standard's id with its name, both strings read from the JSON keys and
 * exposed read-only.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardData {

    @SerializedName("standard_id")
    @Expose
    private String mStandardId;
    @SerializedName("standard_name")
    @Expose
    private String mStandardName;

    public String getStandardId() {
        return mStandardId;
    }

    public String getStandardName() {
        return mStandardName;
    }
}
