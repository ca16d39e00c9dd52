/*
 * Holds the user, thread, message id, device type and institute for a thread fetch; user_id is an
 * int and the rest are strings, all set by the constructor.
 */
package com.gallanix.api.request;

public class RequestGetChatThread {
    int user_id;
    String thread_id;
    String message_id;
    String device_type;
    String institute_id;

    public RequestGetChatThread(int user_id, String thread_id, String message_id, String device_type, String institute_id) {
        this.user_id = user_id;
        this.thread_id = thread_id;
        this.message_id = message_id;
        this.device_type = device_type;
        this.institute_id = institute_id;
    }
}
