/*
 * Gson-mapped record of one batch's fee figures. Each private field is filled from the JSON key
 * named in its annotation and read back through its getter. Student count and fees stay strings,
 * so callers must parse them before doing arithmetic.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

public class BatchWiseFees {

    @SerializedName("standard_name")
    private String mStandardName;

    @SerializedName("stream_name")
    private String mStreamName;

    @SerializedName("no_of_student")
    private String mNoOfStudent;

    @SerializedName("batch_fees")
    private String mBatchFees;

    @SerializedName("batch_name")
    private String mBatchName;

    @SerializedName("batch_id")
    private String mBatchId;

    public String getmBatchId() {
        return mBatchId;
    }

    public String getmBatchName() {
        return mBatchName;
    }

    public String getmBatchFees() {
        return mBatchFees;
    }


    /**
     * Holds the number of students as text; it is null if the response has no no_of_student key.
     */
    public String getmNoOfStudent() {
        return mNoOfStudent;
    }

    public String getmStreamName() {
        return mStreamName;
    }

    public String getmStandardName() {
        return mStandardName;
    }
}
