package com.gallanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.fragment.AddExamFragment;

// Hosts the add/edit exam form ("type" = "add" or "edit", "data" = the Exam to edit).
public class AddExamActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AddExamFragment.getInstance(getIntent().getExtras())).commit();
        }
    }
}
