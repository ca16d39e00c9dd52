/*
 * Gson model of a logged-in user as stored by UserShared. It holds the user type, the user id as a
 * string, and a nested Userdata object that carries further profile fields such as the institute
 * id.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("user_type")
    @Expose
    private String mUserType;
    @SerializedName("userid")
    @Expose
    private String mUserid;
    @SerializedName("userdata")
    @Expose
    private Userdata mUserdata;

    public String getUserType() {
        return mUserType;
    }

    public String getUserid() {
        return mUserid;
    }

    public Userdata getUserdata() {
        return mUserdata;
    }
}
