/*
 * Saved account entry used for switching between logins. It holds email, password, a numeric uid,
 * a token and a selected flag, all set by the constructor and serialisable with Gson under the
 * shown keys. Email and password can be read and changed later. The token can only be set, and the
 * selected flag has no accessor.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwitchUser {

    @SerializedName("email")
    @Expose
    private String mEmail;
    @SerializedName("password")
    @Expose
    private String mPsss;
    @SerializedName("uid")
    @Expose
    private int uId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("is_selected")
    @Expose
    private boolean mIsSelected;

    public SwitchUser(String email, String password, int uId, String token, boolean isSelected) {
        mEmail = email;
        mPsss = password;
        this.uId = uId;
        this.token = token;
        mIsSelected = isSelected;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmPsss() {
        return mPsss;
    }

    public void setmPsss(String mPsss) {
        this.mPsss = mPsss;
    }

    public int getuId() {
        return uId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
