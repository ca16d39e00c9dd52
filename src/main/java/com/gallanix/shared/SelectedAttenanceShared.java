/*
 * Keeps which students are ticked for attendance in its own preferences file, as one boolean per
 * student id. Every change is written synchronously with commit.
 */
package com.gallanix.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class SelectedAttenanceShared {
    public static final String PREFS_NAME  = "PREF-SELECTED-ATTENDANCE";
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public SelectedAttenanceShared(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public void setSelect(String studentId, boolean select){
        editor.putBoolean(studentId, select);
        editor.commit();
    }

    public boolean isSelect(String studentId){
        // An id that was never set reads as false, meaning unselected.
        return settings.getBoolean(studentId, false);
    }

    public void clear(){
        // Removes every stored tick in this file, which resets all students to unselected.
        editor.clear();
        editor.commit();
    }
}
