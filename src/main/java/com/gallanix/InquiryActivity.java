package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.InquiryFragment;
import com.gallanix.progressreport285.R;

// Host of the inquiry list; its layout also holds the search view the fragment looks up.
public class InquiryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, InquiryFragment.getInstance(getIntent().getExtras()), InquiryFragment.Tag)
                    .commit();
        }
    }
}
