/*
 * Gson model of a reply whose data is a single ChatMessage object, not a list as in
 * ResponseChatThread; a missing data key leaves getData null.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.ChatMessage;

public class ResponseChatMessage {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ChatMessage data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ChatMessage getData() {
        return data;
    }
}
