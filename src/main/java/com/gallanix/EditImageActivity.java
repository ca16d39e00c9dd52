/*
 * Loads the image named by "f_Image" with Glide into the editor's source view and wraps that view
 * in a PhotoEditor. Brush colour, opacity and size are kept in fields, and each change from the
 * properties sheet, as well as each choice of the brush tool, rebuilds the brush shape from all
 * three. Saving first asks for storage permission below Android 10, then creates a new file
 * through FileSaveHelper and writes the canvas into it. Sharing happens only after that save
 * succeeds, using the URI the helper returned.
 */
package com.gallanix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallanix.progressreport285.R;
import com.gallanix.tools.EditingToolsAdapter;
import com.gallanix.tools.PropertiesBSFragment;
import com.gallanix.tools.ToolType;
import com.gallanix.util.FileSaveHelper;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

// Festival image editor: shows the image given in "f_Image" in the photo editor with a brush (its
// colour, opacity and size from the properties sheet) and an eraser; Save writes the edited image
// to a new picture file, Share saves it and hands that file to a share chooser.
public class EditImageActivity extends AppCompatActivity implements EditingToolsAdapter.OnItemSelected,
        PropertiesBSFragment.Properties {
    /**
     * Request code matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 52;

    private PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private PropertiesBSFragment mPropertiesBSFragment;
    private FileSaveHelper mSaveFileHelper;
    private ProgressDialog progressdialog;
    /**
     * Kept as fields so a change to any one value can rebuild the whole shape with the other two
     * unchanged.
     */
    private int brushColor = Color.BLACK;
    private int brushOpacity = 255;
    private int brushSize = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.setCancelable(false);

        mPhotoEditorView = findViewById(R.id.photoEditorView);
        Glide.with(this).load(getIntent().getStringExtra("f_Image")).into(mPhotoEditorView.getSource());
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView).build();

        // Created once and reused; showing it again is guarded by isAdded in onToolSelected.
        mPropertiesBSFragment = new PropertiesBSFragment();
        mPropertiesBSFragment.setPropertiesChangeListener(this);
        mSaveFileHelper = new FileSaveHelper(this);

        RecyclerView rvTools = findViewById(R.id.rvConstraintTools);
        rvTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTools.setAdapter(new EditingToolsAdapter(this, ToolType.BRUSH, ToolType.ERASER, ToolType.SAVE, ToolType.SAVEANDSEND));
    }

    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case BRUSH:
                // Turns on drawing, then reapplies the stored shape so the brush keeps the current
                // colour, opacity and size.
                mPhotoEditor.setBrushDrawingMode(true);
                updateShape();
                // Showing a fragment that is already added throws, so a second tap on Brush while
                // the sheet is open only switches mode.
                if (!mPropertiesBSFragment.isAdded()) {
                    mPropertiesBSFragment.show(getSupportFragmentManager(), mPropertiesBSFragment.getTag());
                }
                break;
            case ERASER:
                mPhotoEditor.brushEraser();
                break;
            case SAVE:
                saveImage(false);
                break;
            case SAVEANDSEND:
                saveImage(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onColorChanged(int colorCode) {
        brushColor = colorCode;
        updateShape();
    }

    @Override
    public void onOpacityChanged(int opacity) {
        brushOpacity = opacity;
        updateShape();
    }

    @Override
    public void onBrushSizeChanged(int size) {
        brushSize = size;
        updateShape();
    }

    private void updateShape() {
        mPhotoEditor.setShape(new ShapeBuilder()
                .withShapeType(ShapeType.Brush.INSTANCE)
                .withShapeColor(brushColor)
                .withShapeOpacity(brushOpacity)
                .withShapeSize(brushSize));
    }

    private void saveImage(final boolean share) {
        // Below Android 10 writing to shared storage needs WRITE_EXTERNAL_STORAGE; without it the
        // permission is requested and this save is dropped, so the user has to tap Save again
        // after granting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            return;
        }
        progressdialog.show();
        // A millisecond timestamp gives each save a new file name instead of overwriting the last
        // one.
        String fileName = System.currentTimeMillis() + ".png";
        mSaveFileHelper.createFile(fileName, (fileCreated, filePath, error, uri) -> {
            // Creation failed: the helper's error text is shown and nothing is written.
            if (!fileCreated) {
                progressdialog.dismiss();
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Keeps the drawn strokes on the canvas after saving and keeps transparent pixels in
            // the PNG.
            SaveSettings saveSettings = new SaveSettings.Builder()
                    .setClearViewsEnabled(false)
                    .setTransparencyEnabled(true)
                    .build();
            mPhotoEditor.saveAsFile(filePath, saveSettings, new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(@NonNull String imagePath) {
                    progressdialog.dismiss();
                    // Lets the helper finish publishing the file so other apps can see it, before
                    // any share.
                    mSaveFileHelper.notifyThatFileIsNowPubliclyAvailable(getContentResolver());
                    Toast.makeText(EditImageActivity.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                    if (share) {
                        // Shares the URI returned by createFile rather than imagePath, so the
                        // receiving app gets a URI it can be granted access to.
                        shareImage(uri);
                    }
                }

                @Override
                public void onFailure(@NonNull Exception exception) {
                    progressdialog.dismiss();
                    Toast.makeText(EditImageActivity.this, "Failed to save Image", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    private void shareImage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the chosen app read access to this URI only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted, hence the length check; on a
        // grant nothing is shown and the save is not retried.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Storage permission is needed to save the image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
