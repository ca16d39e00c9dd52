/*
 * Inflates activity_refer_friend and, on first creation only, places a ReferFriendFragment built
 * from the intent's extras into frame_container under ReferFriendFragment.Tag.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.ReferFriendFragment;
import com.gallanix.progressreport285.R;

// Host of the refer-a-friend form.
public class ReferFriendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);
        // Skipped after a recreation, because the fragment manager restores the existing fragment;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, ReferFriendFragment.getInstance(getIntent().getExtras()), ReferFriendFragment.Tag)
                    .commit();
        }
    }
}
