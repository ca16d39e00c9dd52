// Stand-in for the FilePicker library droidninja.filepicker (not served by the registry): only the members
// this app calls. It has no picker screens of its own: it opens the system's picker.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

// Collects the picker settings and opens the system picker for them with startActivityForResult:
// pickPhoto for images and/or videos (request code 233 unless given), pickFile for the document
// types added with addFileSupport (request code 234). More than one item may be picked when the
// max count is above 1. The activity theme and camera setting have no screen to apply to here.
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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        start(context, intent, mimeTypes, requestCode);
    }

    public void pickFile(Activity context) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        start(context, intent, mDocMimeTypes, REQUEST_CODE_DOC);
    }

    private void start(Activity context, Intent intent, List<String> mimeTypes, int requestCode) {
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeTypes.size() == 1) {
            intent.setType(mimeTypes.get(0));
        } else {
            intent.setType("*/*");
            if (!mimeTypes.isEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
            }
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxCount > 1);
        context.startActivityForResult(intent, requestCode);
    }
}
