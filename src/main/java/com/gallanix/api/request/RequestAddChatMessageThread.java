/*
 * Holds the values for a new chat thread, set once in the constructor with no setters.
 * thread_users is a single string, not a list.
 */
package com.gallanix.api.request;

public class RequestAddChatMessageThread {
    String user_id;
    String thread_users;
    String thread_name;
    String device_type;
    String institute_id;

    public RequestAddChatMessageThread(String user_id, String thread_users, String thread_name, String device_type, String institute_id) {
        this.user_id = user_id;
        this.thread_users = thread_users;
        this.thread_name = thread_name;
        this.device_type = device_type;
        this.institute_id = institute_id;
    }
}
