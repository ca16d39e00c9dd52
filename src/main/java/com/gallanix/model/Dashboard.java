/*
 * Carries the whole dashboard reply in one object: names, last login, usage counters, lists of
 * exams, batches, materials, students and gallery images, an admin message block and chart data.
 * Counters such as no_of_student and used_sms arrive as Strings, so callers parse them before any
 * arithmetic. Lists and nested objects are null when the reply omits their key, so each needs a
 * null check before use.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dashboard {

    @SerializedName("admin_message")
    @Expose
    private AdminMessage admin_message;
    @SerializedName("name")
    @Expose
    private String mName;
    @SerializedName("institute_name")
    @Expose
    private String mInstituteName;
    @SerializedName("student_name")
    @Expose
    private String mStudentName;
    @SerializedName("batch_name")
    @Expose
    private String mBatchName;
    /**
     * Kept as the raw string sent; no date parsing happens here.
     */
    @SerializedName("last_login")
    @Expose
    private String mLastLogin;
    /**
     * Counters from here to notification_used arrive as text, e.g. "12"; Integer.parseInt("12")
     * gives 12, while a null or empty value throws, so guard before parsing.
     */
    @SerializedName("no_of_student")
    @Expose
    private String mNoOfStudent;
    @SerializedName("no_of_exam")
    @Expose
    private String mNoOfExam;
    @SerializedName("no_of_batch")
    @Expose
    private String mNoOfBatch;
    @SerializedName("no_of_material")
    @Expose
    private String mNoOfMaterial;
    @SerializedName("no_of_material_video")
    @Expose
    private String mNoOfMaterialVideo;
    @SerializedName("used_audio")
    @Expose
    private String mUsedAudio;
    @SerializedName("used_sms")
    @Expose
    private String mUsedSms;
    @SerializedName("used_email")
    @Expose
    private String mUsedEmail;
    @SerializedName("notification_used")
    @Expose
    private String mNotificationUsed;
    /**
     * Each list is decoded item by item into the model type shown; Exam and Batch are
     * Serializable, so items from these two lists can travel in Intent extras.
     */
    @SerializedName("exam")
    @Expose
    private List<Exam> mExam;
    @SerializedName("batch")
    @Expose
    private List<Batch> mBatch;
    @SerializedName("material")
    @Expose
    private List<Material> mMaterial;
    @SerializedName("student")
    @Expose
    private List<Student> mStudent;
    @SerializedName("gallery")
    @Expose
    private List<GalleryImage> mGallery;
    /**
     * Null when the reply has no chart_model key; calling getChartModel().getExamCharts() would
     * then throw NullPointerException, so check the outer object first.
     */
    @SerializedName("chart_model")
    @Expose
    private ChartModel mChartModel;

    public AdminMessage getAdmin_message() {
        return admin_message;
    }

    public String getmName() {
        return mName;
    }

    public String getInstituteName() {
        return mInstituteName;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public String getBatchName() {
        return mBatchName;
    }

    public String getLastLogin() {
        return mLastLogin;
    }

    public String getmNoOfStudent() {
        return mNoOfStudent;
    }

    public String getmNoOfExam() {
        return mNoOfExam;
    }

    public String getmNoOfBatch() {
        return mNoOfBatch;
    }

    public String getmNoOfMaterial() {
        return mNoOfMaterial;
    }

    public String getmNoOfMaterialVideo() {
        return mNoOfMaterialVideo;
    }

    public String getmUsedAudio() {
        return mUsedAudio;
    }

    public String getmUsedSms() {
        return mUsedSms;
    }

    public String getmUsedEmail() {
        return mUsedEmail;
    }

    public String getmNotificationUsed() {
        return mNotificationUsed;
    }

    public List<Exam> getExam() {
        return mExam;
    }

    public List<Batch> getmBatch() {
        return mBatch;
    }

    public List<Material> getMaterial() {
        return mMaterial;
    }

    public List<Student> getStudent() {
        return mStudent;
    }

    public List<GalleryImage> getGallery() {
        return mGallery;
    }

    public ChartModel getChartModel() {
        return mChartModel;
    }

    /**
     * Groups the admin's messages by channel: general text with a general_file string, and audio,
     * sms, push and email entries, each a plain string that is null when its key is absent.
     */
    public static class AdminMessage {

        @SerializedName("general")
        @Expose
        private String general;
        @SerializedName("general_file")
        @Expose
        private String general_file;
        @SerializedName("audio")
        @Expose
        private String audio;
        @SerializedName("sms")
        @Expose
        private String sms;
        @SerializedName("push")
        @Expose
        private String push;
        @SerializedName("email")
        @Expose
        private String email;

        public String getGeneral() {
            return general;
        }

        public String getGeneral_file() {
            return general_file;
        }

        public String getAudio() {
            return audio;
        }

        public String getSms() {
            return sms;
        }

        public String getPush() {
            return push;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * Chart data: a list of per-subject ExamChart entries, each with subject, total and mark
     * strings, and a single entry read under "attandance" into an SmsChart.
     */
    public static class ChartModel {

        @SerializedName("exam_charts")
        @Expose
        private List<ExamChart> mExamCharts;
        @SerializedName("attandance")
        @Expose
        private SmsChart mAttandance;

        public List<ExamChart> getExamCharts() {
            return mExamCharts;
        }

        public SmsChart getAttandance() {
            return mAttandance;
        }
    }
}
