package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.LiveLectureFragment;

// Host of the live lecture list: shows LiveLectureFragment with this activity's extras.
public class LiveLectureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LiveLectureFragment.getInstance(getIntent().getExtras()), LiveLectureFragment.Tag)
                    .commit();
        }
    }
}
