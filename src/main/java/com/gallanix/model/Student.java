/*
 * Carries one student record between JSON and the app through Gson: each annotated field is filled
 * from, and written back to, the snake_case key in its SerializedName, and plain getters and
 * setters expose the values. Identifiers, fees, dates, phone numbers and addresses are all kept as
 * the strings received, with no parsing or checks, so callers convert and validate them. Two
 * fields, the selection flag and type, have no annotation and are keyed by their own names.
 * Subject IDs arrive as a list while the subject name is one string. Implementing Serializable
 * lets a whole record be passed through Java object serialization.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or changing members changes that value, and older serialized copies then fail to
 * deserialize with InvalidClassException.
 */
public class Student implements Serializable {

    /**
     * Gson matches JSON keys by the SerializedName string, not the field name, so renaming a field
     * leaves parsing as is, while editing the quoted key breaks the link to the incoming data and
     * leaves the field null.
     */
    @SerializedName("student_id")
    private String mStudentId;
    @SerializedName("uid")
    private String mUid;
    /**
     * Field order and the getters placed between fields have no effect on Gson, which reads all
     * declared fields by reflection.
     */
    @SerializedName("exam_username")
    private String exam_username;

    public String getExam_username() {
        return exam_username;
    }

    public void setExam_username(String exam_username) {
        this.exam_username = exam_username;
    }

    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("institute_id")
    private String mInstituteId;
    @SerializedName("student_name")
    private String mStudentName;
    @SerializedName("username")
    private String mUsername;

    /**
     * Arrives as a JSON array and is parsed into a List; a plain string under subject_id would
     * make Gson throw, and nothing here ties the list entries to the single subject_name string.
     */
    @SerializedName("subject_id")
    private List<String> mSubjectId;
    @SerializedName("subject_name")
    private String mSubjectName;

    @SerializedName("student_ph_no")
    private String mStudentPhNo;
    @SerializedName("father_ph_no")
    private String mFatherPhNo;
    @SerializedName("mother_ph_no")
    private String mMotherPhNo;
    @SerializedName("batch_id")
    private String mBatchId;
    @SerializedName("batch_name")
    private String mBatchName;
    /**
     * Fee amounts stay as strings and total_fees is its own field, never computed here, so with
     * student_fees "1500" and extra_charges "200" a caller gets 1700 only by parsing both, and a
     * blank value makes Integer.parseInt throw NumberFormatException.
     */
    @SerializedName("student_fees")
    private String mStudentFees;
    @SerializedName("fees_paid")
    private String mFeesPaid;
    @SerializedName("total_fees")
    private String mTotalFees;
    @SerializedName("extra_charges")
    private String mExtraCharges;
    @SerializedName("standard_id")
    private String mStandardId;
    @SerializedName("standard_name")
    private String mStandardName;
    @SerializedName("stream_id")
    private String mStreamId;
    @SerializedName("stream_name")
    private String mStreamName;
    @SerializedName("board_id")
    private String mBoardId;
    @SerializedName("board_name")
    private String mBoardName;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("installment")
    private String mInstallment;
    @SerializedName("installment_start_date")
    private String mInstallmentStartDate;

    /**
     * There is no setter, so this value is set only when Gson fills the field from user_photo; the
     * getter may use the field before its declaration because Java resolves fields across the
     * whole class.
     */
    public String getmUserPhoto() {
        return mUserPhoto;
    }

    @SerializedName("user_photo")
    private String mUserPhoto;


    /**
     * Returns the boxed flag, which is null after setmIsSelected(null); unboxing that in an if or
     * with ! throws NullPointerException.
     */
    public Boolean getmIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(Boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    /**
     * Without an annotation Gson keys this by the field name mIsSelected under its default naming
     * policy; it starts false because Gson runs the no-argument constructor when one exists, so it
     * stays false when the JSON lacks the key, and it is written out under that name too.
     */
    private Boolean mIsSelected = false;

    public String getSchoolName() {
        return mSchoolName;
    }

    public void setSchoolName(String schoolName) {
        mSchoolName = schoolName;
    }

    @SerializedName("school_name")
    private String mSchoolName;

    public String getMediumId() {
        return mMediumId;
    }

    public void setMediumId(String mediumId) {
        mMediumId = mediumId;
    }

    public String getMediumName() {
        return mMediumName;
    }

    public void setMediumName(String mediumName) {
        mMediumName = mediumName;
    }

    @SerializedName("medium_id")
    private String mMediumId;
    @SerializedName("medium_name")
    private String mMediumName;

    @SerializedName("roll_no")
    private String mRollNo;
    @SerializedName("student_address")
    private String mStudentAddress;
    @SerializedName("updated_datetime")
    private String mUpdatedDatetime;

    public String getReferanceBy() {
        return mReferanceBy;
    }

    public void setReferanceBy(String referanceBy) {
        mReferanceBy = referanceBy;
    }

    /**
     * The key spelling referance_by, like extra_chrages_name, must match the incoming JSON
     * character for character or the field stays null.
     */
    @SerializedName("referance_by")
    private String mReferanceBy;


    public String getBirthDate() {
        return mBirthDate;
    }

    public void setBirthDate(String birthDate) {
        mBirthDate = birthDate;
    }

    @SerializedName("birth_date")
    private String mBirthDate;

    public String getAadharNo() {
        return mAadharNo;
    }

    public void setAadharNo(String aadharNo) {
        mAadharNo = aadharNo;
    }

    @SerializedName("aadhar_no")
    private String mAadharNo;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    @SerializedName("email")
    private String mEmail;

    public String getJoinDate() {
        return mJoinDate;
    }

    public void setJoinDate(String joinDate) {
        mJoinDate = joinDate;
    }

    @SerializedName("join_date")
    private String mJoinDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Also unannotated, so Gson reads and writes it under the key type, and it is null unless that
     * key is present or setType is called.
     */
    private String type;

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    @SerializedName("last_login_time")
    private String last_login_time;

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    @SerializedName("report_url")
    private String report_url;


    public String getExtraChragesName() {
        return mExtraChragesName;
    }

    public void setExtraChragesName(String extraChragesName) {
        mExtraChragesName = extraChragesName;
    }

    @SerializedName("extra_chrages_name")
    private String mExtraChragesName;

    public String getBoardId() {
        return mBoardId;
    }

    public void setBoardId(String boardId) {
        mBoardId = boardId;
    }

    public String getBoardName() {
        return mBoardName;
    }

    public void setBoardName(String boardName) {
        mBoardName = boardName;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getInstallment() {
        return mInstallment;
    }

    public void setInstallment(String installment) {
        mInstallment = installment;
    }

    public String getInstallmentStartDate() {
        return mInstallmentStartDate;
    }

    public void setInstallmentStartDate(String installmentStartDate) {
        mInstallmentStartDate = installmentStartDate;
    }

    public String getUpdatedDatetime() {
        return mUpdatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        mUpdatedDatetime = updatedDatetime;
    }


    public String getStudentId() {
        return mStudentId;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getInstituteId() {
        return mInstituteId;
    }

    public void setInstituteId(String instituteId) {
        mInstituteId = instituteId;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public void setStudentName(String studentName) {
        mStudentName = studentName;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    /**
     * Returns the stored List itself, not a copy, and setSubjectId keeps the caller's list, so
     * changes made through either reference show up in this record.
     */
    public List<String> getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(List<String> subjectId) {
        mSubjectId = subjectId;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public void setSubjectName(String subjectName) {
        mSubjectName = subjectName;
    }

    public String getStudentPhNo() {
        return mStudentPhNo;
    }

    public void setStudentPhNo(String studentPhNo) {
        mStudentPhNo = studentPhNo;
    }

    public String getFatherPhNo() {
        return mFatherPhNo;
    }

    public void setFatherPhNo(String fatherPhNo) {
        mFatherPhNo = fatherPhNo;
    }

    public String getMotherPhNo() {
        return mMotherPhNo;
    }

    public void setMotherPhNo(String motherPhNo) {
        mMotherPhNo = motherPhNo;
    }

    public String getBatchId() {
        return mBatchId;
    }

    public void setBatchId(String batchId) {
        mBatchId = batchId;
    }

    public String getBatchName() {
        return mBatchName;
    }

    public void setBatchName(String batchName) {
        mBatchName = batchName;
    }

    public String getStudentFees() {
        return mStudentFees;
    }

    public void setStudentFees(String studentFees) {
        mStudentFees = studentFees;
    }

    public String getFeesPaid() {
        return mFeesPaid;
    }

    public void setFeesPaid(String feesPaid) {
        mFeesPaid = feesPaid;
    }

    public String getTotalFees() {
        return mTotalFees;
    }

    public void setTotalFees(String totalFees) {
        mTotalFees = totalFees;
    }

    public String getExtraCharges() {
        return mExtraCharges;
    }

    public void setExtraCharges(String extraCharges) {
        mExtraCharges = extraCharges;
    }

    public String getStandardId() {
        return mStandardId;
    }

    public void setStandardId(String standardId) {
        mStandardId = standardId;
    }

    public String getStandardName() {
        return mStandardName;
    }

    public void setStandardName(String standardName) {
        mStandardName = standardName;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public void setStreamName(String streamName) {
        mStreamName = streamName;
    }

    public String getRollNo() {
        return mRollNo;
    }

    public void setRollNo(String rollNo) {
        mRollNo = rollNo;
    }

    public String getStudentAddress() {
        return mStudentAddress;
    }

    public void setStudentAddress(String studentAddress) {
        mStudentAddress = studentAddress;
    }

}
