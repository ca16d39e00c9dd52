/*
 * Gson model for SMS usage, holding used and remaining percentages as doubles. A key that is
 * absent from the JSON leaves its value at 0.0.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsChart {

    @SerializedName("used_percentage")
    @Expose
    private double mUsedPercentage;
    @SerializedName("remaining_percentage")
    @Expose
    private double mRemainingPercentage;

    public double getUsedPercentage() {
        return mUsedPercentage;
    }

    public double getRemainingPercentage() {
        return mRemainingPercentage;
    }
}
