/*
 * Inflates activity_student_main and, on first creation only, places a new StudentHomeFragment in
 * frame_container; it gets no extras and no tag.
 */
package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.StudentHomeFragment;
import com.gallanix.progressreport285.R;

// Home of a student.
public class StudentMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new StudentHomeFragment()).commit();
        }
    }
}
