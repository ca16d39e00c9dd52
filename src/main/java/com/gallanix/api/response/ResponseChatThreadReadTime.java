/*
 * Gson model of a list of read receipts: each ChatMessageReadTime entry pairs a user's id and name
 * with a read_time string.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseChatThreadReadTime {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ArrayList<ChatMessageReadTime> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ChatMessageReadTime> getData() {
        return data;
    }

    /**
     * user_id is a String here, though the chat requests hold it as an int; Gson still maps a JSON
     * number into a String field.
     */
    public static class ChatMessageReadTime {

        @SerializedName("user_id")
        @Expose
        private String user_id;
        @SerializedName("user_name")
        @Expose
        private String user_name;
        /**
         * Kept as the raw text from the server; any date parsing is left to the caller.
         */
        @SerializedName("read_time")
        @Expose
        private String read_time;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getRead_time() {
            return read_time;
        }
    }
}
