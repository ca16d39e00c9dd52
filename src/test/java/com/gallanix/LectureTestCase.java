/*
 * Gives the lecture and meeting tests their shared steps on top of AppTestCase: running the
 * started data service, reading and typing field text, finding and tapping list rows, and filling
 * date, time and list-picker fields. The row helpers measure and lay the list out at a fixed size
 * so that view holders exist before they are read. Each picker taps the field, drives the real
 * dialog that opens, and most then wait until the field shows the chosen value. clickItem and
 * findList are the private pieces the two list pickers share.
 */
package com.gallanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.gallanix.service.LoadDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the lecture and meeting screens: rows, taps, pickers and the app's pick-from-list dialogs. */
public abstract class LectureTestCase extends AppTestCase {

    /** Runs the data-loading service that the login started (the reference lists the forms pick from). */
    protected static void runStartedDataService() {
        // The login queues the service start rather than running it, so the test takes the next
        // queued start and checks that it is the data service before running it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(intent != null && LoadDataService.class.getName().equals(intent.getComponent().getClassName()));
        // create() then startCommand(flags 0, start id 1) runs the service's start on the queued
        // intent, as the system would.
        Robolectric.buildService(LoadDataService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * parent has no view with that id.
     */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Waits until the list shows count rows. */
    protected static RecyclerView rows(Activity a, int count) {
        // Every list screen these tests use keeps its rows in this same view id.
        RecyclerView rv = a.findViewById(R.id.batch_recycler_view);
        // The adapter can be set after the screen opens, so the null check comes first; the wait
        // ends only at the exact count, not at a higher one.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    protected static View row(RecyclerView rv, int position) {
        // A list that has not been measured binds no rows. Laying it out at 1080 by 8000 pixels
        // gives room for all the rows these tests create, so the holder at the position is found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // reading itemView from it then throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on a row, as the list's touch listener receives it. */
    protected static void tap(RecyclerView rv, int position) {
        View row = row(rv, position);
        // Ten pixels inside the row's top-left corner, so the touch lands on that row: for row 0
        // at top 0 the tap is at (left + 10, 10).
        float x = row.getLeft() + 10;
        float y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, read as a single tap rather than a drag or
        // long press.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The always-true condition ends the wait at its first check, so any settling of the tap
        // happens inside waitFor itself.
        waitFor(() -> true);
    }

    /** Taps the field, sets the date picker, then the time picker that follows it. */
    protected static void pickDateTime(Activity a, int fieldId, int year, int month, int day, int hour, int minute) {
        a.findViewById(fieldId).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so the caller's calendar month 7 is passed as
        // 6.
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker opens only after the date is confirmed, so the latest dialog is read
        // again once it has become a TimePickerDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the field and picks the named item in the searchable list dialog it opens. */
    protected static void pickFromSearch(Activity a, int fieldId, String name) {
        // Remembered so that the wait below skips a search dialog left over from an earlier pick.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(fieldId).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("SimpleSearchDialogCompat"));
        clickItem(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), name);
        // Confirms that the pick reached the form, not only the dialog.
        waitFor(() -> text(a, fieldId).equals(name));
    }

    /** Taps the field and ticks the named item in the multi-select dialog it opens, then "Done". */
    protected static void pickFromMultiSelect(AppCompatActivity a, int fieldId, String name) {
        a.findViewById(fieldId).performClick();
        // A one-element array lets the lambda store the fragment it found, since a lambda cannot
        // assign a local variable.
        DialogFragment[] shown = new DialogFragment[1];
        // The fragment is looked up by this tag until it exists and its dialog is built and
        // showing; the dialog is not created at the moment the fragment is added.
        waitFor(() -> (shown[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("multiSelectDialog")) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        AlertDialog dialog = (AlertDialog) shown[0].getDialog();
        clickItem(dialog.getListView(), name);
        // Ticking alone does not fill the field; the positive button hands the choice back to the
        // form.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, fieldId).equals(name));
    }

    private static void clickItem(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their string form, so any item type whose toString equals the
            // name matches; only the first match is clicked.
            if (String.valueOf(list.getAdapter().getItem(i)).equals(name)) {
                // A fresh row view from the adapter is passed, since rows that were never laid out
                // have no child view to hand over.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Reached when no item matches, including when the list is empty.
        throw new AssertionError("no item " + name);
    }

    private static ListView findList(View v) {
        // Depth-first, in child order, and the starting view itself is tested first, so the
        // outermost and earliest ListView wins; null if the tree has none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
