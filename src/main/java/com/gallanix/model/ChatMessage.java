/*
 * Holds one chat message as read from JSON: text, message id, sender id and name, and creation
 * date, all kept as strings with no date parsing.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage {

    @SerializedName("message_text")
    @Expose
    private String mMessageText;
    @SerializedName("message_id")
    @Expose
    private String mMessageId;
    @SerializedName("sender_id")
    @Expose
    private String mSenderId;
    @SerializedName("sender_name")
    @Expose
    private String mSenderName;
    @SerializedName("created_date")
    @Expose
    private String mCreatedDate;

    public String getmMessageText() {
        return mMessageText;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }
}
