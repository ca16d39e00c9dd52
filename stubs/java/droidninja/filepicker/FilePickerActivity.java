// Stand-in for the FilePicker library droidninja.filepicker (not served by the registry): its picker screen.
// It has no gallery of its own: it opens the system's picker, copies what was picked into the app's cache and
// answers its caller as the library does, with the picked files' paths under "SELECTED_PHOTOS" (photos and
// videos) or "SELECTED_DOCS" (documents).
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    static final String EXTRA_PICKER = "picker_intent";
    static final String EXTRA_RESULT_KEY = "result_key";
    private static final int REQUEST_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getIntent().getParcelableExtra(EXTRA_PICKER), REQUEST_SYSTEM_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                String path = copy(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), paths));
        }
        finish();
    }

    /** Copies a picked document into the app's cache under its display name; returns the copy's path. */
    private String copy(Uri uri) {
        String name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
        } catch (RuntimeException e) {
            // no provider answers for the name: keep the last path segment
        }
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
