package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.AddInquiryCommentFragment;
import com.gallanix.progressreport285.R;

// Host of an inquiry's follow-up form ("type" and "data" = the Inquiry are handed on as the fragment's arguments).
public class AddInquiryCommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inquiry_comment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, AddInquiryCommentFragment.getInstance(getIntent().getExtras()), AddInquiryCommentFragment.Tag)
                    .commit();
        }
    }
}
