/*
 * Holds one outgoing chat message for a thread, with all five values fixed by the constructor.
 * user_id is an int here, while thread_id and institute_id are strings.
 */
package com.gallanix.api.request;

public class RequestChatMessageThread {
    int user_id;
    String thread_id;
    String message;
    String device_type;
    String institute_id;

    public RequestChatMessageThread(int user_id, String thread_id, String message, String device_type, String institute_id) {
        this.user_id = user_id;
        this.thread_id = thread_id;
        this.message = message;
        this.device_type = device_type;
        this.institute_id = institute_id;
    }
}
