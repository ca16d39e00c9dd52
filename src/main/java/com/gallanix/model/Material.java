/*
 * Gson-mapped study material entry, such as a file, an exam paper or a video link, with its
 * institute, board, medium, standard, stream, subject and batch context. Most values stay strings
 * exactly as the JSON sends them. A few fields carry defaults so that absent keys read as "" or
 * false instead of null. Getters and setters expose each field, while the video, date, permission
 * and thumbnail fields have getters only. Implementing Serializable lets instances pass through
 * Java serialization, which requires the runtime List in batch_id to be serializable too.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Material implements Serializable {
    /**
     * Starts as "" so callers can test the value without a null check when the key is missing.
     */
    @SerializedName("deleted_date")
    private String deleted_date="";
    /**
     * First of three permission flags; it starts false and is replaced only if the JSON carries
     * is_allow_view.
     */
    @SerializedName("is_allow_view")
    private Boolean is_allow_view=false;
    /**
     * The initializer copies the value is_allow_view holds at construction, which is false; it is
     * not a link. For example, JSON {"is_allow_view":true} still leaves this flag false.
     */
    @SerializedName("is_allow_download")
    private Boolean is_allow_download=is_allow_view;
    /**
     * This copies is_allow_download, so all three flags start false. These initializers must stay
     * in this order, because Java rejects a forward reference to a field not yet declared.
     */
    @SerializedName("is_reply_enable")
    private Boolean is_reply_enable=is_allow_download;
    @SerializedName("reply_status")
    private String reply_status="";
    @SerializedName("file_thumb")
    private String mfilethumb;
    /**
     * Unlike the other id fields, batch_id is read as a JSON array of strings, so one material can
     * belong to several batches; it is null if the key is absent.
     */
    @SerializedName("batch_id")
    private List<String> mBatchId ;
    @SerializedName("batch_name")
    private String mBatchName;
    @SerializedName("board_id")
    private String mBoardId;
    @SerializedName("board_name")
    private String mBoardName;
    @SerializedName("exam_date")
    private String mExamDate;
    @SerializedName("exam_id")
    private String mExamId;
    @SerializedName("exam_name")
    private String mExamName;
    @SerializedName("exam_time")
    private String mExamTime;
    @SerializedName("file")
    private String mFile;
    @SerializedName("institute_id")
    private String mInstituteId;
    @SerializedName("material_id")
    private String mMaterialId;
    @SerializedName("material_name")
    private String mMaterialName;
    @SerializedName("medium_id")
    private String mMediumId;
    @SerializedName("medium_name")
    private String mMediumName;
    @SerializedName("standard_id")
    private String mStandardId;
    @SerializedName("standard_name")
    private String mStandardName;
    @SerializedName("stream_id")
    private String mStreamId;
    @SerializedName("stream_name")
    private String mStreamName;
    @SerializedName("subject_id")
    private String mSubjectId;
    @SerializedName("subject_name")
    private String mSubjectName;
    @SerializedName("total_mark")
    private String mTotalMark;
    /**
     * The video link, description, download count and created date have no defaults and stay null
     * when their keys are missing.
     */
    @SerializedName("youtube_link")
    private String youtube_link;
    @SerializedName("video_description")
    private String video_description;
    @SerializedName("no_of_downloads")
    private String no_of_downloads;
    @SerializedName("created_date")
    private String created_date;

    /**
     * Defaults to "" and is the only field among the later ones that also has a setter, so the app
     * can change it after parsing.
     */
    @SerializedName("visibility")
    private String visibility="";

    @SerializedName("institute_reply_file")
    private String institute_reply_file="";

    /**
     * A primitive boolean is never null. A missing key or a JSON null leaves it false, while an
     * explicit null can make the Boolean flags above null.
     */
    @SerializedName("institute_reply_status")
    private boolean institute_reply_status=false;

    public String getInstitute_reply_file() {
        return institute_reply_file;
    }

    public void setInstitute_reply_file(String institute_reply_file) {
        this.institute_reply_file = institute_reply_file;
    }

    public boolean isInstitute_reply_status() {
        return institute_reply_status;
    }

    public void setInstitute_reply_status(boolean institute_reply_status) {
        this.institute_reply_status = institute_reply_status;
    }

    public String getNo_of_downloads() {
        return no_of_downloads;
    }

    public void setNo_of_downloads(String no_of_downloads) {
        this.no_of_downloads = no_of_downloads;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * object.
     */
    public List<String> getBatchId() {
        return mBatchId;
    }

    /**
     * Stores the given reference as is; a later change to the caller's list shows up here.
     */
    public void setBatchId(List<String> mBatchId) {
        this.mBatchId = mBatchId;
    }

    public String getBatchName() {
        return mBatchName;
    }

    public void setBatchName(String mBatchName) {
        this.mBatchName = mBatchName;
    }

    public String getBoardId() {
        return mBoardId;
    }

    public void setBoardId(String mBoardId) {
        this.mBoardId = mBoardId;
    }

    public String getBoardName() {
        return mBoardName;
    }

    public void setBoardName(String mBoardName) {
        this.mBoardName = mBoardName;
    }

    public String getExamDate() {
        return mExamDate;
    }

    public void setExamDate(String mExamDate) {
        this.mExamDate = mExamDate;
    }

    public String getExamId() {
        return mExamId;
    }

    public void setExamId(String mExamId) {
        this.mExamId = mExamId;
    }

    public String getExamName() {
        return mExamName;
    }

    public void setExamName(String mExamName) {
        this.mExamName = mExamName;
    }

    public String getExamTime() {
        return mExamTime;
    }

    public void setExamTime(String mExamTime) {
        this.mExamTime = mExamTime;
    }

    public String getFile() {
        return mFile;
    }

    public void setFile(String mFile) {
        this.mFile = mFile;
    }

    public String getInstituteId() {
        return mInstituteId;
    }

    public void setInstituteId(String mInstituteId) {
        this.mInstituteId = mInstituteId;
    }

    public String getMaterialId() {
        return mMaterialId;
    }

    public void setMaterialId(String mMaterialId) {
        this.mMaterialId = mMaterialId;
    }

    public String getMaterialName() {
        return mMaterialName;
    }

    public void setMaterialName(String mMaterialName) {
        this.mMaterialName = mMaterialName;
    }

    public String getMediumId() {
        return mMediumId;
    }

    public void setMediumId(String mMediumId) {
        this.mMediumId = mMediumId;
    }

    public String getMediumName() {
        return mMediumName;
    }

    public void setMediumName(String mMediumName) {
        this.mMediumName = mMediumName;
    }

    public String getStandardId() {
        return mStandardId;
    }

    public void setStandardId(String mStandardId) {
        this.mStandardId = mStandardId;
    }

    public String getStandardName() {
        return mStandardName;
    }

    public void setStandardName(String mStandardName) {
        this.mStandardName = mStandardName;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String mStreamId) {
        this.mStreamId = mStreamId;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public void setStreamName(String mStreamName) {
        this.mStreamName = mStreamName;
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(String mSubjectId) {
        this.mSubjectId = mSubjectId;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public void setSubjectName(String mSubjectName) {
        this.mSubjectName = mSubjectName;
    }

    public String getTotalMark() {
        return mTotalMark;
    }

    public void setTotalMark(String mTotalMark) {
        this.mTotalMark = mTotalMark;
    }

    public String getYoutube_link() {
        return youtube_link;
    }

    public String getVideo_description() {
        return video_description;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getDeleted_date() {
        return deleted_date;
    }

    /**
     * Returns a Boolean object. Using it directly in a condition unboxes it and throws
     * NullPointerException if the JSON set it to null.
     */
    public Boolean getIs_allow_view() {
        return is_allow_view;
    }

    public Boolean getIs_allow_download() {
        return is_allow_download;
    }

    public Boolean getIs_reply_enable() {
        return is_reply_enable;
    }

    public String getReply_status() {
        return reply_status;
    }

    /**
     * Returns the value read from the file_thumb key.
     */
    public String getMfilethumb() {
        return mfilethumb;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
