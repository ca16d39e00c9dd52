/*
 * Adds the material form fragment once under its Tag and later finds that same fragment by the Tag
 * to relay the two picker results to it, so onCreate and onActivityResult must keep using the same
 * Tag.
 */
package com.gallanix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallanix.fragment.AddMaterialFragment;

// Host of the material form: hands its extras ("type", and "data" when editing) to
// AddMaterialFragment, and the file pickers' results (233 photos, 234 documents) too.
public class AddMaterialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Falls back to an empty Bundle so the fragment always receives arguments, even when
            // the activity was started with no extras.
            Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AddMaterialFragment.getInstance(bundle), AddMaterialFragment.Tag)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code stops at super here and is not handed to the form explicitly.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddMaterialFragment.Tag);
        if ((requestCode == 233 || requestCode == 234) && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
