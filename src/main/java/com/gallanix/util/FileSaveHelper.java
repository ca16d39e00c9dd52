/*
 * createFile inserts a PNG row into the media store, reads back its file path and hands the path
 * and uri to the listener. notifyThatFileIsNowPubliclyAvailable is meant to be called after the
 * image has been written. The uri from the last successful createFile is kept in mPendingUri and
 * shared between the two calls, so a second createFile before notifying replaces it. Exceptions
 * inside createFile are reported through the listener rather than thrown.
 */
package com.gallanix.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

// Makes a new entry for an image in the shared Pictures collection and tells its file path and
// uri, so an editor can save into it; once saved, the entry is made visible to other apps.
public class FileSaveHelper {

    private final AppCompatActivity mActivity;
    /**
     * Set only when createFile succeeds, and null until then.
     */
    private Uri mPendingUri;

    public interface OnFileCreateResult {
        void onFileCreateResult(boolean created, String filePath, String error, Uri uri);
    }

    public FileSaveHelper(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void createFile(String fileName, OnFileCreateResult listener) {
        try {
            ContentResolver resolver = mActivity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri collection;
            // On Android Q and newer, the entry is placed by relative path and marked pending so
            // it stays hidden while being written. Older versions need the absolute path in DATA
            // and the folder created first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
            } else {
                collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The result is ignored, because a folder that already exists is fine.
                dir.mkdirs();
                values.put(MediaStore.Images.Media.DATA, new File(dir, fileName).getAbsolutePath());
            }
            Uri uri = resolver.insert(collection, values);
            // A null uri means the media store refused the row, so there is nothing to write into
            // and nothing to clean up.
            if (uri == null) {
                listener.onFileCreateResult(false, null, "Unable to create the file", null);
                return;
            }
            String filePath = null;
            // The path is read back from the DATA column because on Q and newer this code never
            // set it.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Without a path the editor cannot write the image, so the just-inserted row is
            // deleted to avoid leaving an empty entry.
            if (filePath == null) {
                resolver.delete(uri, null, null);
                listener.onFileCreateResult(false, null, "Unable to find the file's path", null);
                return;
            }
            mPendingUri = uri;
            listener.onFileCreateResult(true, filePath, null, uri);
        } catch (Exception e) {
            listener.onFileCreateResult(false, null, e.getMessage(), null);
        }
    }

    // Ends the pending state of the last created entry (Android Q and newer), so other apps see it.
    public void notifyThatFileIsNowPubliclyAvailable(ContentResolver contentResolver) {
        // Below Q the entry was never marked pending, and with no successful createFile there is
        // no uri, so either case updates nothing.
        if (mPendingUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentResolver.update(mPendingUri, values, null, null);
        }
    }
}
