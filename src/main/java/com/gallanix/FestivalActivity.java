package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.FestivalListFragment;
import com.gallanix.progressreport285.R;

// Host of the festival pages: shows FestivalListFragment in frame_container, where it then puts FestivalImagesFragment.
public class FestivalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, FestivalListFragment.getInstance(), FestivalListFragment.Tag)
                    .commit();
        }
    }
}
