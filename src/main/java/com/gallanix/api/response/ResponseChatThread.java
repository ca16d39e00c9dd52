/*
 * Gson model of a chat thread fetch: thread_data describes the thread itself, and data holds its
 * messages as ChatMessage entries. The fields have only getters, so after Gson fills them nothing
 * here changes them.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.ChatMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseChatThread {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("thread_data")
    @Expose
    private Thread_Data thread_data;
    @SerializedName("data")
    @Expose
    private ArrayList<ChatMessage> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Thread_Data getThread_data() {
        return thread_data;
    }

    public ArrayList<ChatMessage> getData() {
        return data;
    }

    /**
     * Serializable, unlike the outer class, so this part alone can travel as a Bundle or Intent
     * extra.
     */
    public static class Thread_Data implements Serializable {

        @SerializedName("thread_id")
        @Expose
        private String thread_id;
        @SerializedName("thread_name")
        @Expose
        private String thread_name;
        @SerializedName("user_photo")
        @Expose
        private String user_photo;

        public String getThread_id() {
            return thread_id;
        }

        public String getThread_name() {
            return thread_name;
        }

        public String getUser_photo() {
            return user_photo;
        }
    }
}
