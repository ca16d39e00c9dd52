/*
 * Response holder for a list of replies: status, message and a list of ReplayList entries. Each
 * entry pairs a student and batch with a reply id, a reply status and a receive time, plus the
 * institute's own reply status, file and date. Only the batch id, the student id and the three
 * institute reply fields have setters, so those are the only values callers can change after
 * parsing.
 */
package com.gallanix.api.response;

import java.util.ArrayList;

public class ResponseReplayList {
    String status;
    String message;
    ArrayList<ReplayList> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ReplayList> getData() {
        return data;
    }

    /**
     * This is an inner class, so each entry is tied to an enclosing ResponseReplayList instance.
     */
    public class ReplayList {
        String institute_name;
        String batch_id;
        String student_id;
        String student_name;
        String reply_id;

        /**
         * The getter returns the primitive, so a key missing from the response reads as false.
         */
        public boolean getInstitute_reply_status() {
            return institute_reply_status;
        }

        public void setInstitute_reply_status(boolean institute_reply_status) {
            this.institute_reply_status = institute_reply_status;
        }

        public String getInstitute_reply_file() {
            return institute_reply_file;
        }

        public void setInstitute_reply_file(String institute_reply_file) {
            this.institute_reply_file = institute_reply_file;
        }

        public String getInstitute_reply_date() {
            return institute_reply_date;
        }

        public void setInstitute_reply_date(String institute_reply_date) {
            this.institute_reply_date = institute_reply_date;
        }

        boolean institute_reply_status;
        String institute_reply_file;
        String institute_reply_date;

        public String getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
        }

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public String getReply_id() {
            return reply_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getInstitute_name() {
            return institute_name;
        }

        public String getBatch_name() {
            return batch_name;
        }

        /**
         * Unlike the institute flag, this reply status is a string and is passed through as sent.
         */
        public String getReply_status() {
            return reply_status;
        }

        public String getReceive_at() {
            return receive_at;
        }

        String batch_name;
        String reply_status;
        String receive_at;
    }
}
