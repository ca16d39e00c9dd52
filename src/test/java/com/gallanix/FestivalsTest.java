/*
 * Robolectric tests drive the festival, image editor, snap share and gallery screens after an
 * institute login, then check both the widgets and the records the test server's store holds. The
 * private helpers chain together: settle runs the main looper, row scrolls a list and fetches a
 * laid-out row, openFestivals reaches the festival screen, and festivalImages opens the first
 * festival's images fragment. MediaStoreProvider answers media store calls, so an image the editor
 * saves can be read back as a file through fileOf.
 */
package com.gallanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallanix.fragment.FestivalImagesFragment;
import com.gallanix.progressreport285.R;
import com.gallanix.util.ServiceGenerator;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ja.burhanrashid52.photoeditor.DrawingView;

public class FestivalsTest extends AppTestCase {

    /** Runs the main looper for a while, so that layout passes (RecyclerView rows) happen. */
    private static void settle() {
        // idleFor moves the paused main looper's clock 200 ms ahead and runs every task due by
        // then, including layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Scrolls first because findViewByPosition only finds rows that are attached; a row still off
     * screen fails the assertion with the message "row N".
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /**
     * Logs in, clicks My Festivals on the home screen, and returns the FestivalActivity that this
     * click started.
     */
    private FestivalActivity openFestivals() {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.btnMyFestivals).performClick();
        return startNext(home, FestivalActivity.class);
    }

    private RecyclerView festivalImages(FestivalActivity festivals) {
        RecyclerView grid = festivals.findViewById(R.id.mRecyclerView);
        // Both festivals must be loaded before the first row's image can be clicked.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        row(grid, 0).findViewById(R.id.img_gallery).performClick();
        settle();
        Fragment shown = festivals.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof FestivalImagesFragment);
        RecyclerView images = shown.getView().findViewById(R.id.mRecyclerView);
        // The expected count comes from the store's festival_images rows with f_id 1, so the wait
        // follows the fixture data rather than a fixed number.
        waitFor(() -> images.getAdapter().getItemCount() == server.store().count("festival_images", "f_id", "1"));
        return images;
    }

    @Test
    public void festivalCategoriesInAGridThenOneFestivalsImages() {
        FestivalActivity festivals = openFestivals();
        RecyclerView grid = festivals.findViewById(R.id.mRecyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Diwali", ((TextView) row(grid, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Holi", ((TextView) row(grid, 1).findViewById(R.id.name)).getText().toString());
        // Equal tops mean rows 0 and 1 share a line, which shows the festivals sit in a grid of at
        // least two columns.
        assertEquals(row(grid, 0).getTop(), row(grid, 1).getTop());

        RecyclerView images = festivalImages(festivals);
        // The fixture holds two images for festival 1, the one behind the Diwali row.
        assertEquals(2, images.getAdapter().getItemCount());
    }

    /** The images fragment shown on a festival screen. */
    private static RecyclerView shownImages(FestivalActivity festivals) {
        Fragment shown = festivals.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof FestivalImagesFragment);
        return shown.getView().findViewById(R.id.mRecyclerView);
    }

    @Test
    public void eachFestivalScreenKeepsItsFestivalWhenTurnedAndLateAnswersReachNoTurnedScreen() {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.btnMyFestivals).performClick();
        // A controller is kept instead of the activity so the screen can later be recreated, as a
        // rotation would do.
        ActivityController<FestivalActivity> first = startNextController(home, FestivalActivity.class);
        festivalImages(first.get());
        home.findViewById(R.id.btnMyFestivals).performClick();
        ActivityController<FestivalActivity> second = startNextController(home, FestivalActivity.class);
        RecyclerView grid = second.get().findViewById(R.id.mRecyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Holi is gone from the server, and the screen is turned before the error answer for its images
        server.store().remove("festivals", "id", "2");
        row(grid, 1).findViewById(R.id.img_gallery).performClick();
        // Commits the fragment change from the click before recreate, so the Holi images fragment
        // is in place when the screen is torn down.
        second.get().getSupportFragmentManager().executePendingTransactions();
        second.recreate();
        // The error answer for the removed festival still surfaces as a toast although the screen
        // that asked was recreated.
        waitFor(() -> "Failed, Festival not found".equals(ShadowToast.getTextOfLatestToast()));

        // Recreating the first screen afterwards must bring back festival 1's images fragment with
        // its two images.
        first.recreate();
        RecyclerView images = shownImages(first.get());
        waitFor(() -> images.getAdapter().getItemCount() == 2);

        // the festival list's error answer arrives after its screen is turned
        ServiceGenerator.setBaseUrl(server.baseUrl() + "none/");
        home.findViewById(R.id.btnMyFestivals).performClick();
        // The intent from home's click is built into a controller by hand so the new screen can be
        // recreated right after resume.
        ActivityController<FestivalActivity> third = Robolectric.buildActivity(FestivalActivity.class,
                shadowOf(home).getNextStartedActivity()).create().start().resume();
        third.recreate();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed, No endpoint"));
    }

    /** Robolectric has no media store: this one files each inserted image under the Pictures directory. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Maps each id this provider handed out to the absolute path under Pictures recorded for
         * that image.
         */
        private final Map<Long, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // Ids count up from 1 while nothing is removed; a first insert of "a.png" gets id 1
            // and the URI ending in "/1".
            long id = paths.size() + 1;
            // Only the path is recorded here; the caller writes the file's bytes itself.
            paths.put(id, new File(dir, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)).getAbsolutePath());
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Returns one row with the DATA column; an id that was never inserted yields a null
            // path.
            cursor.addRow(new Object[]{paths.get(ContentUris.parseId(uri))});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one updated row and changes nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Returns 1 if the id was known and is now forgotten, else 0.
            return paths.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }
    }

    /**
     * Looks only at direct children of the editor view, and fails the test when none is a
     * DrawingView.
     */
    private static DrawingView drawingView(ViewGroup editor) {
        for (int i = 0; i < editor.getChildCount(); i++) {
            if (editor.getChildAt(i) instanceof DrawingView) {
                return (DrawingView) editor.getChildAt(i);
            }
        }
        throw new AssertionError("no drawing view");
    }

    private static File fileOf(Uri uri) {
        // Reads the path from the first column of the provider's cursor; this needs
        // MediaStoreProvider to be registered.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    @Test
    public void editorDrawsOnAFestivalImageSavesItAndSharesIt() {
        // Registered under MediaStore.AUTHORITY, so content resolver calls for media URIs reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        FestivalActivity festivals = openFestivals();
        RecyclerView images = festivalImages(festivals);
        row(images, 0).findViewById(R.id.img_gallery).performClick();
        EditImageActivity editor = startNext(festivals, EditImageActivity.class);
        // The editor must receive the "original" URL of the store record with image_id 1.
        assertEquals(server.store().find("festival_images", "image_id", "1").get("original").getAsString(),
                editor.getIntent().getStringExtra("f_Image"));

        RecyclerView tools = editor.findViewById(R.id.rvConstraintTools);
        // The first tool is clicked before drawing; the stroke below is then expected to be
        // recorded.
        row(tools, 0).performClick();
        settle();
        DrawingView drawing = drawingView(editor.findViewById(R.id.photoEditorView));
        long t = SystemClock.uptimeMillis();
        // Down at (20,20), a move at t+50 and up at t+100 make one stroke, so the drawing path
        // holds exactly one entry.
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 70, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 120, 0));
        assertEquals(1, drawing.getDrawingPath().first.size());

        // The fourth tool saves and shares; the loop skips other started intents until a chooser
        // appears.
        row(tools, 3).performClick();
        // A one-slot array lets the lambda hand the chooser intent out, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(editor).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The chooser wraps the ACTION_SEND intent, whose stream URI points into
        // MediaStoreProvider and is resolved by fileOf.
        Intent share = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File saved = fileOf(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved.getName().endsWith(".png"));
        // A nonzero length shows the saved image's bytes were written to the recorded path.
        assertTrue(saved.length() > 0);
    }

    @Test
    public void snapShareSendsThePickedPhotoWithSubjectAndDescription() throws Exception {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.lnr_snap_share).performClick();
        SnapShareActivity snap = startNext(home, SnapShareActivity.class);
        ((EditText) snap.findViewById(R.id.edit_subject_name)).setText("Annual day");
        snap.findViewById(R.id.txt_add).performClick();
        // With only the subject filled, submitting is refused with this toast.
        assertEquals("Please Fill All Field", ShadowToast.getTextOfLatestToast());

        byte[] bytes = Files.readAllBytes(new File("stubs/server/resources/standin/files/gallery_1.png").toPath());
        // Places the fixture image on the device as Pictures/stage.png so the file picker can
        // offer it.
        Screens.deviceFile(Environment.DIRECTORY_PICTURES, "stage.png", bytes);
        // backing out of the picker leaves the form without a file
        snap.findViewById(R.id.edit_upload_file).performClick();
        // Picking with no names backs out of the picker, which must leave the field empty.
        Screens.pickFiles(snap, Screens.pickerOpenedBy(snap));
        assertEquals("", ((EditText) snap.findViewById(R.id.edit_upload_file)).getText().toString());
        snap.findViewById(R.id.edit_upload_file).performClick();
        Screens.pickFiles(snap, Screens.pickerOpenedBy(snap), "stage.png");
        ((EditText) snap.findViewById(R.id.edit_description)).setText("Our students on stage");
        snap.findViewById(R.id.txt_add).performClick();

        waitFor(snap::isFinishing);
        JsonObject stored = server.store().list("snap_shares").get(0);
        assertEquals("Annual day", stored.get("subject").getAsString());
        assertEquals("Our students on stage", stored.get("description").getAsString());
        // The institute id comes from the logged-in institute.
        assertEquals("1", stored.get("institute_id").getAsString());
        String url = stored.get("file").getAsString();
        // Takes the segment after "/files/" up to the next slash as the stored file's key;
        // ".../files/abc/stage.png" gives "abc", and its bytes must equal the picked file.
        assertArrayEquals(bytes, server.store().file(url.split("/files/")[1].split("/")[0]).bytes);
    }

    @Test
    public void galleryListsTheInstitutesImagesAndDeletesOneAfterTheConfirm() {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.lnr_gallery).performClick();
        GalleryActivity gallery = startNext(home, GalleryActivity.class);
        RecyclerView list = gallery.findViewById(R.id.rv_gallery);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The first row's delete button opens a MaterialDialog, and nothing is removed until its
        // positive button is clicked.
        row(list, 0).findViewById(R.id.relative_delete_exam).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Image deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().count("gallery", "institute_id", "1"));
        // The remaining record has gallery_id 2, so the first row deleted was a different image.
        assertEquals("2", server.store().list("gallery").get(0).get("gallery_id").getAsString());
    }
}
