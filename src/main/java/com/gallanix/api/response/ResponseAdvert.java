/*
 * Gson model of a reply with status, message and advertisement_url all at the top level rather
 * than under data; status is a String, so callers compare text, not a boolean.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseAdvert {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("advertisement_url")
    @Expose
    private String advertisement_url;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAdvertisement_url() {
        return advertisement_url;
    }
}
