// Stand-in for the Zoom SDK common library us.zoom.androidlib (not served by the registry):
// only the members this app calls.
package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

// The SDK's base activity; the helpers show their dialogs on it.
public class ZMActivity extends AppCompatActivity {
}
