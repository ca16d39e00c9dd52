/*
 * Stores two values per exam result id in one preferences file: a result text and an SMS flag. The
 * RESULT- and RESULTSMS- prefixes keep the two values for the same id apart.
 */
package com.gallanix.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class SelectedResultShared {
    public static final String PREFS_NAME  = "PREF-SELECTED-RESULT";
    public static final String RESULT  = "RESULT-";
    public static final String RESULTSMS  = "RESULTSMS-";
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public SelectedResultShared(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public void setSelectResult(String examResultId, String result){
        // For example, id "7" is stored under the key "RESULT-7", while its SMS flag uses
        // "RESULTSMS-7".
        editor.putString(RESULT + examResultId, result);
        editor.commit();
    }

    public String isResult(String examResultId){
        // Returns the stored text, or "" when nothing was set for this id.
        return settings.getString(RESULT + examResultId, "");
    }

    public void setSelectResultSms(String examResultId, boolean sms){
        editor.putBoolean(RESULTSMS + examResultId, sms);
        editor.commit();
    }

    public boolean isResultSms(String examResultId){
        // Returns false when no SMS flag has been stored for this id.
        return settings.getBoolean(RESULTSMS + examResultId, false);
    }

    public void clear(){
        // Removes both kinds of entry for every id, because they share one file.
        editor.clear();
        editor.commit();
    }
}
