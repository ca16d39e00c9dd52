/*
 * Holds one festival entry: its id, name and icon, each a string read under the matching key and
 * null when absent.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Festivals {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("festival_name")
    @Expose
    private String festival_name;
    @SerializedName("festival_icon")
    @Expose
    private String festival_icon;

    public String getId() {
        return id;
    }

    public String getFestival_name() {
        return festival_name;
    }

    public String getFestival_icon() {
        return festival_icon;
    }
}
