/*
 * Maps one JSON user object through Gson into student, faculty and institute identifiers, names, a
 * logo, contact details, permission flags and a nested ZoomCredentials object, each filled from
 * the key in its SerializedName. Most fields have a getter and many a setter; values come only
 * from parsing or those setters, and nothing is validated.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the student and fee models this class does not implement Serializable, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
public class Userdata {

    @SerializedName("student_id")
    private String mStudentId;
    @SerializedName("institute_id")
    private String mInstituteId;
    @SerializedName("faculty_id")
    private String mFacultyId;
    @SerializedName("institute_name")
    private String mInstituteName;
    @SerializedName("student_name")
    private String mStudentName;
    @SerializedName("logo")
    private String mLogo;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("mobileno1")
    private String mMobileno1;
    @SerializedName("mobileno2")
    private String mMobileno2;
    /**
     * The report and pay flags are boxed Booleans and are null when their key is absent, so
     * getAccessprogressreport and getAccesspayfees must be null-checked before unboxing.
     */
    @SerializedName("access_progress_report")
    private Boolean accessprogressreport;
    @SerializedName("access_pay_fees")
    private Boolean accesspayfees;
    @SerializedName("sir_name")
    private String mSirName;
    @SerializedName("batch_id")
    private String mBatchId;
    /**
     * These two access flags are Strings, not Booleans, so callers compare their text; Gson still
     * accepts a JSON true or false here and stores it in string form.
     */
    @SerializedName("access_hide_student_contact")
    private String accessHideStudentContact;
    @SerializedName("access_allow_student_update")
    private String accessAllowStudentUpdate;
    @SerializedName("name")
    private String mName;
    /**
     * standard_id has only a getter, like batch_id, name and faculty_id, so those values are set
     * only by Gson.
     */
    @SerializedName("standard_id")
    private String standard_id;

    /**
     * Parsed as a nested JSON object into ZoomCredentials; it stays null when zoom_credentials is
     * missing or null in the input.
     */
    @SerializedName("zoom_credentials")
    private ZoomCredentials zoomCredentials;

    public ZoomCredentials getZoomCredentials() { return zoomCredentials;
    }

    public String getmFacultyId() {
        return mFacultyId;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public String getInstituteId() {
        return mInstituteId;
    }

    public void setInstituteId(String instituteId) {
        mInstituteId = instituteId;
    }

    public String getInstituteName() {
        return mInstituteName;
    }

    public void setInstituteName(String instituteName) {
        mInstituteName = instituteName;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public void setStudentName(String studentName) {
        mStudentName = studentName;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getMobileno1() {
        return mMobileno1;
    }

    public void setMobileno1(String mobileno1) {
        mMobileno1 = mobileno1;
    }

    public String getMobileno2() {
        return mMobileno2;
    }

    public void setMobileno2(String mobileno2) {
        mMobileno2 = mobileno2;
    }

    public Boolean getAccessprogressreport() {
        return accessprogressreport;
    }

    public void setAccessprogressreport(Boolean accessprogressreport) {
        this.accessprogressreport = accessprogressreport;
    }

    public Boolean getAccesspayfees() {
        return accesspayfees;
    }

    public void setAccesspayfees(Boolean accesspayfees) {
        this.accesspayfees = accesspayfees;
    }

    public String getSirName() {
        return mSirName;
    }

    public void setSirName(String sirName) {
        mSirName = sirName;
    }

    public String getmBatchId() {
        return mBatchId;
    }

    public String getAccessHideStudentContact() {
        return accessHideStudentContact;
    }

    public String getAccessAllowStudentUpdate() {
        return accessAllowStudentUpdate;
    }

    public String getmName() {
        return mName;
    }

    public String getStandard_id() {
        return standard_id;
    }

    // Does not store the given credentials.
    public void setZoomCredentials(ZoomCredentials credentials) {}
}
