/*
 * Holds a thread id and, in message_ids, one string of message ids for a delete request; it has no
 * institute_id field.
 */
package com.gallanix.api.request;

public class RequestDeleteChatThread {
    String thread_id;
    int user_id;
    String message_ids;
    String device_type;

    public RequestDeleteChatThread(String thread_id, int user_id, String message_ids, String device_type) {
        this.thread_id = thread_id;
        this.user_id = user_id;
        this.message_ids = message_ids;
        this.device_type = device_type;
    }
}
