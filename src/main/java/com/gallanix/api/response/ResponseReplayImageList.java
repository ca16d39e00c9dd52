/*
 * Holds a reply whose "data" is a list of items, each carrying only a file URL, wrapped with
 * status and message strings.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseReplayImageList {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ArrayList<ReplayImageList> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null, not an empty list, when the reply has no "data" key, so check it before
     * iterating.
     */
    public ArrayList<ReplayImageList> getData() {
        return data;
    }

    public static class ReplayImageList {

        @SerializedName("file_url")
        @Expose
        private String file_url;

        public String getFile_url() {
            return file_url;
        }
    }
}
