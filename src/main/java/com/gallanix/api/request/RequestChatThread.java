/*
 * Holds the user, institute and device type for a chat thread request, set once by the
 * constructor.
 */
package com.gallanix.api.request;

public class RequestChatThread {
    int user_id;
    String institute_id;
    String device_type;

    public RequestChatThread(int user_id, String institute_id, String device_type) {
        this.user_id = user_id;
        this.institute_id = institute_id;
        this.device_type = device_type;
    }
}
