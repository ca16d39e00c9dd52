/*
 * Places AttendanceFragment into the content view on first creation, with the intent's extras as
 * its arguments; after recreation the restored fragment is reused instead.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.AttendanceFragment;

// Hosts the attendance screen of one batch ("data" = the Batch).
public class AttendanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AttendanceFragment.getInstance(getIntent().getExtras())).commit();
        }
    }
}
