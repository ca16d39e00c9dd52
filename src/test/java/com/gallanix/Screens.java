package com.gallanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import droidninja.filepicker.FilePickerActivity;

/** Reading and tapping list rows and pickers of the inquiry, message and chat screens, and the file picker. */
final class Screens {

    private Screens() {
    }

    /** The list's rows as laid out on a screen-sized window. */
    static List<View> rows(RecyclerView list) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of one view of each row. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row whose view with this id shows the text. */
    static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Taps the entry with this title in the search-and-pick dialog that is showing. */
    static void pick(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A file the device holds in a public folder of its external storage (Environment.DIRECTORY_...). */
    static File deviceFile(String folder, String name, byte[] content) {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        try {
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Waits for the file picker screen that the screen opens (past its other starts) and returns its intent. */
    static Intent pickerOpenedBy(Activity screen) {
        Intent[] picker = new Intent[1];
        AppTestCase.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(FilePickerActivity.class.getName())) {
                picker[0] = next.intent;
            }
            return picker[0] != null;
        });
        return picker[0];
    }

    /**
     * In the file picker screen the caller opened: taps the rows of the named files and Done, or with no
     * names backs out; then hands the picker's answer back to the caller.
     */
    static void pickFiles(Activity caller, Intent picker, String... names) {
        FilePickerActivity screen = Robolectric.buildActivity(FilePickerActivity.class, picker).setup().get();
        View window = screen.getWindow().getDecorView();
        ListView rows = find(window, ListView.class);
        for (String name : names) {
            int i = 0;
            while (i < rows.getCount() && !rows.getItemAtPosition(i).equals(name)) {
                i++;
            }
            if (i == rows.getCount()) {
                throw new AssertionError("the picker lists no " + name);
            }
            rows.performItemClick(null, i, i);
        }
        if (names.length == 0) {
            screen.onBackPressed();
        } else {
            find(window, Button.class).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!screen.isFinishing()) {
            throw new AssertionError("the picker stays open");
        }
        shadowOf(caller).receiveResult(picker, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
