package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.LeaveApplicationFragment;
import com.gallanix.progressreport285.R;

// Host of the student's leave form.
public class LeaveApplicationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_application);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, LeaveApplicationFragment.getInstance(getIntent().getExtras()), LeaveApplicationFragment.Tag)
                    .commit();
        }
    }
}
