/*
 * Places a ResultFragment built from the intent's extras straight into android.R.id.content, with
 * no layout of its own and no tag, only when the activity is first created.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.ResultFragment;

// Hosts the marks screen of one exam ("data" = the Exam).
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ResultFragment.getInstance(getIntent().getExtras())).commit();
        }
    }
}
