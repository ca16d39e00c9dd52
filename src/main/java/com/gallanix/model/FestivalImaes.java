/*
 * Holds two image strings for one entry, read under the "thumbnail" and "original" keys.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FestivalImaes {

    @SerializedName("thumbnail")
    @Expose
    private String mThumbnail;
    @SerializedName("original")
    @Expose
    private String mOriginal;

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getOriginal() {
        return mOriginal;
    }
}
