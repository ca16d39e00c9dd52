/*
 * Hosts the inquiry form in this activity's own layout, placing AddInquiryFragment in the frame
 * container under its Tag and passing the launching intent's extras straight through as its
 * arguments.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.AddInquiryFragment;
import com.gallanix.progressreport285.R;

// Host of the add-inquiry form ("type" = "add" is handed on as the fragment's argument).
public class AddInquiryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inquiry);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding another would stack two forms.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, AddInquiryFragment.getInstance(getIntent().getExtras()), AddInquiryFragment.Tag)
                    .commit();
        }
    }
}
