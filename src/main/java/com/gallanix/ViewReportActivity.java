/*
 * Puts a VirtualViewReportFragment built from the intent's extras into android.R.id.content on
 * first creation only; after a recreation the fragment manager brings the existing fragment back.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.VirtualViewReportFragment;

// Hosts a student's virtual report ("data" = the Student).
public class ViewReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, VirtualViewReportFragment.getInstance(getIntent().getExtras())).commit();
        }
    }
}
