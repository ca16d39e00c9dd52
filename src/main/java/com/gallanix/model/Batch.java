/*
 * Pairs a batch id with its name; being Serializable, a Batch can be put in an Intent extra or
 * Bundle.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Batch implements Serializable {

    @SerializedName("batch_id")
    @Expose
    private String mBatchId;
    @SerializedName("batch_name")
    @Expose
    private String mBatchName;

    public String getBatchId() {
        return mBatchId;
    }

    public String getBatchName() {
        return mBatchName;
    }
}
