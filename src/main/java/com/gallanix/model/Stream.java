/*
 * Gson model pairing a stream's id with its name, both strings read from JSON and exposed through
 * getters only.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stream {

    @SerializedName("stream_id")
    @Expose
    private String mStreamId;
    @SerializedName("stream_name")
    @Expose
    private String mStreamName;

    public String getStreamId() {
        return mStreamId;
    }

    public String getStreamName() {
        return mStreamName;
    }
}
