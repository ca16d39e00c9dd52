/*
 * Represents one fee payment read by Gson from JSON: an entry ID, the student it belongs to, and
 * the date, amount, payment type and description, all as strings exposed through read-only
 * getters.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentWisePaidFees implements Serializable {

    @SerializedName("student_fees_id")
    private String student_fees_id;

    public String getStudent_fees_id() {
        return student_fees_id;
    }

    @SerializedName("student_id")
    private String mStudentId;
    @SerializedName("payment_date")
    private String mPaymentDate;
    /**
     * received_fees is the amount as a string; parse it before summing payments.
     */
    @SerializedName("received_fees")
    private String mReceivedFees;
    @SerializedName("payment_type")
    private String mPaymentType;
    @SerializedName("fees_desc")
    private String mFeesDesc;

    public String getmStudentId() {
        return mStudentId;
    }

    public String getmPaymentDate() {
        return mPaymentDate;
    }

    public String getmReceivedFees() {
        return mReceivedFees;
    }

    public String getmPaymentType() {
        return mPaymentType;
    }

    public String getmFeesDesc() {
        return mFeesDesc;
    }

}
