/*
 * Activity with no layout of its own that passes its intent extras unchanged to an
 * OnlineExamFragment placed in the content root.
 */
package com.gallanix.onlineexam;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.OnlineExamFragment;

// Hosts the student's list of online exams.
public class OnlineExamActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores the existing fragment, and replacing it again would throw away that fragment's
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, OnlineExamFragment.getInstance(getIntent().getExtras())).commit();
        }
    }
}
