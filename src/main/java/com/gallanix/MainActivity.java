package com.gallanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallanix.fragment.BatchFragment;
import com.gallanix.fragment.ExamFragment;
import com.gallanix.fragment.HomeFragment;
import com.gallanix.fragment.StudentFragment;
import com.gallanix.progressreport285.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

// Home of institute and faculty: the bottom navigation switches between its tabs.
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment = null;
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        fragment = new HomeFragment();
                        break;
                    case R.id.navigation_student:
                        fragment = new StudentFragment();
                        break;
                    case R.id.navigation_exam_att:
                        fragment = new BatchFragment();
                        break;
                    case R.id.navigation_exam:
                        fragment = new ExamFragment();
                        break;
                    case R.id.navigation_refer_friend:
                        startActivity(new Intent(MainActivity.this, ReferFriendActivity.class));
                        return false;
                }
                if (fragment == null) {
                    return false;
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
                return true;
            }
        });
        if (savedInstanceState == null) {
            navigation.setSelectedItemId(R.id.navigation_home);
        }
    }
}
