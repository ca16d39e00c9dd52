/*
 * Adds the video form fragment once under its Tag and later finds that same fragment by the Tag to
 * relay the two picker results to it, so onCreate and onActivityResult must keep using the same
 * Tag.
 */
package com.gallanix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallanix.fragment.AddVideoFragment;

// Host of the video form: hands its extras ("type", and "data" when editing) to AddVideoFragment,
// and the file picker's results (233 media, 234 documents) too.
public class AddVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Falls back to an empty Bundle so the fragment always receives arguments, even when
            // the activity was started with no extras.
            Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AddVideoFragment.getInstance(bundle), AddVideoFragment.Tag)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code stops at super here and is not handed to the form explicitly.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddVideoFragment.Tag);
        if ((requestCode == 233 || requestCode == 234) && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
