/*
 * Describes one chat thread for a list: its id and name plus the last message text and that
 * message's time, the time kept as the raw string the server sent.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatThread {

    @SerializedName("thread_id")
    @Expose
    private String mThreadId;
    @SerializedName("thread_name")
    @Expose
    private String mThreadName;
    @SerializedName("last_message")
    @Expose
    private String mLastMessage;
    @SerializedName("last_message_time")
    @Expose
    private String mLastMessageTime;

    public String getThreadId() {
        return mThreadId;
    }

    public String getThreadName() {
        return mThreadName;
    }

    public String getLastMessage() {
        return mLastMessage;
    }

    public String getLastMessageTime() {
        return mLastMessageTime;
    }
}
