// Stand-in for the FilePicker library droidninja.filepicker (not served by the registry): only the members
// this app calls. Its picker screen is FilePickerActivity.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

// Collects the picker settings and opens the picker screen for them with startActivityForResult:
// pickPhoto for images and/or videos (request code 233 unless given, answered under SELECTED_PHOTOS),
// pickFile for the document types added with addFileSupport (request code 234, under SELECTED_DOCS).
// Up to the max count of items may be picked. The camera setting has no screen to apply to here.
public class FilePickerBuilder {

    private static final int REQUEST_CODE_PHOTO = 233;
    private static final int REQUEST_CODE_DOC = 234;

    private int mMaxCount = 9;
    private int mTheme;
    private boolean mImagePicker = true;
    private boolean mVideoPicker = false;
    private boolean mCameraSupport = true;
    private final List<String> mDocMimeTypes = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        mTheme = theme;
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean status) {
        mImagePicker = status;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean status) {
        mVideoPicker = status;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean status) {
        mCameraSupport = status;
        return this;
    }

    // A document tab of the picker: its title, its file extensions (".pdf") and its icon.
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            String ext = extension.startsWith(".") ? extension.substring(1) : extension;
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            if (mimeType != null && !mDocMimeTypes.contains(mimeType)) {
                mDocMimeTypes.add(mimeType);
            }
        }
        return this;
    }

    public void pickPhoto(Activity context) {
        pickPhoto(context, REQUEST_CODE_PHOTO);
    }

    public void pickPhoto(Activity context, int requestCode) {
        List<String> mimeTypes = new ArrayList<>();
        if (mImagePicker) {
            mimeTypes.add("image/*");
        }
        if (mVideoPicker) {
            mimeTypes.add("video/*");
        }
        start(context, mimeTypes, "SELECTED_PHOTOS", requestCode);
    }

    public void pickFile(Activity context) {
        start(context, mDocMimeTypes, "SELECTED_DOCS", REQUEST_CODE_DOC);
    }

    private void start(Activity context, List<String> mimeTypes, String resultKey, int requestCode) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_TYPES, new ArrayList<>(mimeTypes));
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, mMaxCount);
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, mTheme);
        context.startActivityForResult(intent, requestCode);
    }
}
