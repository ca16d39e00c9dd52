/*
 * Holds one gallery item: its id, the owning institute id and a file string; Dashboard carries a
 * list of these.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalleryImage {

    @SerializedName("gallery_id")
    @Expose
    private String mGalleryId;
    @SerializedName("institute_id")
    @Expose
    private String mInstituteId;
    @SerializedName("file")
    @Expose
    private String mFile;

    public String getGalleryId() {
        return mGalleryId;
    }

    public String getInstituteId() {
        return mInstituteId;
    }

    public String getFile() {
        return mFile;
    }
}
