/*
 * Holds the values for saving a scheduled live lecture. The constructor sets all of them except
 * schedule_id, and multiple_batch is the only int field.
 */
package com.gallanix.api.request;

public class RequestAddLiveLecture {
    String user_id;
    String institute_id;
    String batch_id;
    String subject_id;
    String lecture_name;
    String lecture_time;
    String description;
    String lecture_link;
    String device_type;
    int multiple_batch;
    /**
     * Left null by the constructor and filled only by setSchedule_id, so a caller that wants it
     * sent must call the setter before the object is used.
     */
    String schedule_id;

    public RequestAddLiveLecture(String user_id, String institute_id, String batch_id, String subject_id, String lecture_name, String lecture_time, String description, String lecture_link, String device_type, int multiple_batch) {
        this.user_id = user_id;
        this.institute_id = institute_id;
        this.batch_id = batch_id;
        this.subject_id = subject_id;
        this.lecture_name = lecture_name;
        this.lecture_time = lecture_time;
        this.description = description;
        this.lecture_link = lecture_link;
        this.device_type = device_type;
        this.multiple_batch = multiple_batch;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }
}
