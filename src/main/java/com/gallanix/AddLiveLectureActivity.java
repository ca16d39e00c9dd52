package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.AddLiveLectureFragment;

// Host of the live lecture form: hands its extras ("type", and "data" when editing) to AddLiveLectureFragment.
public class AddLiveLectureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AddLiveLectureFragment.getInstance(bundle), AddLiveLectureFragment.Tag)
                    .commit();
        }
    }
}
