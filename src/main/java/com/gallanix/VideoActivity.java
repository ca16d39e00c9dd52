/*
 * Fills android.R.id.content with the fragment under VideoFragment.Tag only when
 * savedInstanceState is null, so a recreated activity keeps the fragment the system restored
 * instead of adding a second one.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.VideoFragment;

// Host of the video list: shows VideoFragment with this activity's extras.
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, VideoFragment.getInstance(getIntent().getExtras()), VideoFragment.Tag)
                    .commit();
        }
    }
}
