package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.service.LoadDataService;
import com.gallanix.shared.DataShared;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import droidninja.filepicker.FilePickerActivity;
import standin.Store;

/** Steps shared by the materials and videos tests: rows, dialogs, permissions and stored items. */
final class MaterialSteps {

    private MaterialSteps() {
    }

    /** Stores a material or video as the forms would (for lists that need many items). */
    static JsonObject addItem(Store store, String collection, String name, String subjectId, String batchId) {
        JsonObject o = new JsonObject();
        o.addProperty("institute_id", "1");
        o.addProperty("faculty_id", "");
        o.addProperty("material_name", name);
        o.addProperty("subject_id", subjectId);
        JsonArray batches = new JsonArray();
        batches.add(batchId);
        o.add("batch_id", batches);
        o.addProperty("file", "");
        o.addProperty("file_thumb", "");
        o.addProperty("is_reply_enable", false);
        o.addProperty("youtube_link", "");
        o.addProperty("video_description", "");
        o.addProperty("is_allow_view", true);
        o.addProperty("is_allow_download", false);
        o.addProperty("visibility", "1");
        o.addProperty("no_of_downloads", 0);
        o.addProperty("created_date", Store.now());
        o.addProperty("deleted_date", "");
        return store.add(collection, "material_id", o);
    }

    /** Lays the list out at each position in turn, so every row is bound (and paging runs), until the count settles. */
    static void scrollThrough(RecyclerView rv) {
        int seen = -1;
        while (seen != rv.getAdapter().getItemCount()) {
            seen = rv.getAdapter().getItemCount();
            for (int i = 0; i < seen; i++) {
                rv.scrollToPosition(i);
                layout(rv);
            }
            AppTestCase.waitFor(() -> true);
            int count = seen;
            long end = System.currentTimeMillis() + 3000;
            while (rv.getAdapter().getItemCount() == count && System.currentTimeMillis() < end) {
                AppTestCase.waitFor(() -> true);
            }
        }
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** The row view at an adapter position, laid out. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The names shown in the list's rows, in order. */
    static List<String> names(RecyclerView rv, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(row(rv, i), nameId));
        }
        return out;
    }

    /** Taps the row of the open search dialog whose text is title. */
    static void pick(String title) {
        ListView list = null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && list == null; i--) {
            if (shown.get(i).isShowing()) {
                list = findList((ViewGroup) shown.get(i).getWindow().getDecorView());
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Ticks the named items of the open multi-select dialog and taps its Done button. */
    static void tick(String... names) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(list.getAdapter().getItem(i).toString())) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user has granted the storage and camera permissions. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** After the login: the user has granted the permissions the home asks for, and the login's data service has run. */
    static void settleHome(Activity home) {
        grantPermissions();
        allowPermissions(home);
        runLoginService();
    }

    /** Runs the permission check screen the app opened (if it did); returns the picker (the system's or the file picker screen) the app then opens, if any. */
    static Intent allowPermissions(Activity host) {
        AppTestCase.waitFor(() -> true);
        Intent next;
        while ((next = shadowOf(host).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DexterActivity.class.getName())) {
                Robolectric.buildActivity(DexterActivity.class, next).setup();
                AppTestCase.waitFor(() -> true);
            } else if (next.getComponent() == null ? next.getAction() != null && !next.getAction().endsWith("REQUEST_PERMISSIONS")
                    : next.getComponent().getClassName().equals(FilePickerActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    /** A small file in the device's public Download folder, standing for one the user picks. */
    static File file(String name, String content) {
        return Screens.deviceFile(Environment.DIRECTORY_DOWNLOADS, name, content.getBytes());
    }

    /** Runs the data service the login started (it keeps the streams, boards, mediums and batches) and waits for its lists. */
    static void runLoginService() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            return;
        }
        assertEquals(LoadDataService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LoadDataService.class, service).create().startCommand(0, 1);
        DataShared data = new DataShared(RuntimeEnvironment.getApplication());
        AppTestCase.waitFor(() -> data.getMediumList() != null && data.getStreamList() != null && data.getBoardList() != null);
    }

    /** Fills the add form's dropdowns: General, 10th, English, State Board, the subject and the batch. */
    static void chooseClass(Activity form, String subject, String batch) {
        form.findViewById(com.gallanix.progressreport285.R.id.edit_stream).performClick();
        pick("General");
        form.findViewById(com.gallanix.progressreport285.R.id.edit_std).performClick();
        AppTestCase.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pick("10th");
        form.findViewById(com.gallanix.progressreport285.R.id.edit_medium).performClick();
        pick("English");
        form.findViewById(com.gallanix.progressreport285.R.id.edit_board).performClick();
        pick("State Board");
        form.findViewById(com.gallanix.progressreport285.R.id.edit_subject).performClick();
        AppTestCase.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pick(subject);
        form.findViewById(com.gallanix.progressreport285.R.id.edit_batch_name).performClick();
        AppTestCase.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        tick(batch);
    }

    /** Taps a view of the latest (non-list) dialog by its id. */
    static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
