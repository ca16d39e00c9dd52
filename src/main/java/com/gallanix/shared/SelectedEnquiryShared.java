/*
 * Keeps which enquiries are selected in a separate preferences file, as one boolean per enquiry
 * id. Each write is committed synchronously.
 */
package com.gallanix.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class SelectedEnquiryShared {
    public static final String PREFS_NAME  = "PREF-SELECTED-ENQUIRY";
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public SelectedEnquiryShared(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public void setSelect(String inquiryId, boolean select){
        editor.putBoolean(inquiryId, select);
        editor.commit();
    }

    public boolean isSelect(String inquiryId){
        // Returns false for any enquiry id that has not been stored yet.
        return settings.getBoolean(inquiryId, false);
    }

    public void clear(){
        // Removes all stored selections in this file at once.
        editor.clear();
        editor.commit();
    }
}
