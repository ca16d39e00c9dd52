/*
 * Gson model of a reply with status and message at the top and thread_id inside data. @Expose
 * keeps each field when Gson is built with excludeFieldsWithoutExposeAnnotation, and
 * @SerializedName maps each JSON key to its field.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseAddChatThread {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private AddChatThread data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AddChatThread getData() {
        return data;
    }

    public static class AddChatThread {

        @SerializedName("thread_id")
        @Expose
        private String thread_id;

        public String getThread_id() {
            return thread_id;
        }
    }
}
