/*
 * Identifies one scheduled lecture by schedule_id, with the user, institute and device type, for a
 * delete request; all values come from the constructor.
 */
package com.gallanix.api.request;

public class RequestDeleteLiveLecture {
    String user_id;
    String institute_id;
    String schedule_id;
    String device_type;

    public RequestDeleteLiveLecture(String user_id, String institute_id, String schedule_id, String device_type) {
        this.user_id = user_id;
        this.institute_id = institute_id;
        this.schedule_id = schedule_id;
        this.device_type = device_type;
    }
}
