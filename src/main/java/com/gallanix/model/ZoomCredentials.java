/*
 * Gson model for meeting SDK credentials sent by the server: a key, a secret, an account email and
 * a password. Each is a string with a getter only, and a key missing from the JSON leaves its
 * getter returning null.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoomCredentials {

    @SerializedName("sdk_key")
    @Expose
    private String mSdkKey;
    @SerializedName("sdk_secret")
    @Expose
    private String mSdkSecret;
    @SerializedName("email")
    @Expose
    private String mEmail;
    @SerializedName("password")
    @Expose
    private String mPassword;

    public String getSdkKey() {
        return mSdkKey;
    }

    public String getSdkSecret() {
        return mSdkSecret;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }
}
