/*
 * Shows a NotificationFragment, built from the extras this activity was started with, in the frame
 * container under NotificationFragment.Tag.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.NotificationFragment;
import com.gallanix.progressreport285.R;

// Host of the sent-message history.
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // On a recreation, the fragment manager restores the tagged fragment instead.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, NotificationFragment.getInstance(getIntent().getExtras()), NotificationFragment.Tag)
                    .commit();
        }
    }
}
