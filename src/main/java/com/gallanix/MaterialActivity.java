package com.gallanix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallanix.fragment.MaterialFragment;

// Host of the material list: shows MaterialFragment with this activity's extras and hands it the
// file pickers' results (233 photos, 234 documents), which the pickers deliver to this activity.
public class MaterialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MaterialFragment.getInstance(getIntent().getExtras()), MaterialFragment.Tag)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MaterialFragment.Tag);
        if ((requestCode == 233 || requestCode == 234) && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
