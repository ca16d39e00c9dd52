/*
 * Holds one student's fee summary as parsed by Gson from JSON, with a getter per field and no
 * setters, since Gson writes the private fields by reflection. All amounts stay strings and the
 * class derives nothing from them.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentWiseFees implements Serializable {

    @SerializedName("student_id")
    private String mStudentId;

    public String getmStudentId() {
        return mStudentId;
    }

    public String getmGrNum() {
        return mGrNum;
    }

    public String getmRollNo() {
        return mRollNo;
    }

    public String getmFeesCardNum() {
        return mFeesCardNum;
    }

    public String getmStudentName() {
        return mStudentName;
    }

    public String getmBatchName() {
        return mBatchName;
    }

    public String getmStudentFees() {
        return mStudentFees;
    }

    public String getmExtraCharges() {
        return mExtraCharges;
    }

    public String getmTotalFees() {
        return mTotalFees;
    }

    public String getmFeesPaid() {
        return mFeesPaid;
    }

    public String getmFeesDiscount() {
        return mFeesDiscount;
    }

    @SerializedName("gr_num")
    private String mGrNum;
    @SerializedName("roll_no")
    private String mRollNo;
    @SerializedName("fees_card_num")
    private String mFeesCardNum;
    @SerializedName("student_name")
    private String mStudentName;
    @SerializedName("batch_name")
    private String mBatchName;
    @SerializedName("student_fees")
    private String mStudentFees;
    @SerializedName("extra_charges")
    private String mExtraCharges;
    @SerializedName("total_fees")
    private String mTotalFees;
    @SerializedName("fees_paid")
    private String mFeesPaid;
    /**
     * fees_discount is separate from total_fees and fees_paid; a balance such as total "5000"
     * minus paid "3000" minus discount "500", giving 1500, must be worked out by the caller after
     * parsing.
     */
    @SerializedName("fees_discount")
    private String mFeesDiscount;

}
