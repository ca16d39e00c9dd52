/*
 * Holds the login state in one preferences file: a logged-in flag, a numeric uid and the user
 * profile as JSON text. setUserData serialises the profile, and getUserData parses it back into a
 * fresh User on each call. setUserData must therefore run before getUserData.
 */
package com.gallanix.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gallanix.model.User;

public class UserShared {
    public static final String PREFS_NAME = "PREF-USER";
    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String UID = "UID";
    public static final String USERDATA = "USERDATA";
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public UserShared(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * The flag and uid are written in a single commit, so they are stored together.
     */
    public void setLogin(boolean isLogin, int uid) {
        editor.putBoolean(IS_LOGIN, isLogin);
        editor.putInt(UID, uid);
        editor.commit();
    }

    public boolean isLogin() {
        return settings.getBoolean(IS_LOGIN, false);
    }

    public int getUid() {
        // Returns 0 when no login has been stored.
        return settings.getInt(UID, 0);
    }

    public void setUserData(JsonObject data) {
        editor.putString(USERDATA, new Gson().toJson(data));
        editor.commit();
    }

    public User getUserData() {
        // With no profile stored, the string is null and Gson returns null. A chained call such as
        // getUserData().getUserdata() then needs a saved profile to work.
        return new Gson().fromJson(settings.getString(USERDATA, null), User.class);
    }

    public void logout() {
        // Clears the flag, the uid and the profile together.
        editor.clear();
        editor.commit();
    }
}
