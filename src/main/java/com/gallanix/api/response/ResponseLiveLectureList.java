/*
 * Gson model of a live lecture list reply: data holds one LiveLectureList per scheduled lecture.
 * Each entry carries the ids and names of its batch, subject and institute, along with its name,
 * time, link and description. Every value is a String, ids and time included, so no number or date
 * parsing happens here.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseLiveLectureList {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<LiveLectureList> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<LiveLectureList> getData() {
        return data;
    }

    /**
     * Serializable so a single lecture can be passed whole as a Bundle or Intent extra. Its
     * schedule_id is the value that RequestAddLiveLecture.setSchedule_id and
     * RequestDeleteLiveLecture take.
     */
    public static class LiveLectureList implements Serializable {

        @SerializedName("schedule_id")
        @Expose
        private String schedule_id;
        @SerializedName("institute_id")
        @Expose
        private String institute_id;
        @SerializedName("lecture_name")
        @Expose
        private String lecture_name;
        @SerializedName("batch_name")
        @Expose
        private String batch_name;
        /**
         * Stored as sent, with no parsing; RequestAddLiveLecture sends a field of the same name.
         */
        @SerializedName("lecture_time")
        @Expose
        private String lecture_time;
        @SerializedName("lecture_link")
        @Expose
        private String lecture_link;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * batch_id and subject_id sit beside batch_name and subject_name, so a row can show the
         * names while requests send the ids.
         */
        @SerializedName("batch_id")
        @Expose
        private String batch_id;
        @SerializedName("subject_id")
        @Expose
        private String subject_id;
        @SerializedName("subject_name")
        @Expose
        private String subject_name;

        public String getSchedule_id() {
            return schedule_id;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getLecture_name() {
            return lecture_name;
        }

        public String getBatch_name() {
            return batch_name;
        }

        public String getLecture_time() {
            return lecture_time;
        }

        public String getLecture_link() {
            return lecture_link;
        }

        public String getDescription() {
            return description;
        }

        public String getBatch_id() {
            return batch_id;
        }

        public String getSubject_id() {
            return subject_id;
        }

        public String getSubject_name() {
            return subject_name;
        }
    }
}
