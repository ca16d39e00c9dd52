/*
 * Puts CreateMeetingFragment into the content view with the intent's extras as arguments, only on
 * a fresh start, since after recreation the fragment manager restores it.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.CreateMeetingFragment;

// Host of the meeting form: shows CreateMeetingFragment.
public class CreateMeeting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CreateMeetingFragment.getInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
