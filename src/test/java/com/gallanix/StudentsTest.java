/*
 * Covers the institute's Students tab and the Batch tab against the test server: paging, search,
 * add, edit, delete, dialing, and the virtual report. Each test seeds or edits server.store()
 * directly, drives the screens through taps, then checks both the stored JSON and the rows shown.
 * The static helpers find views by id, wait on asynchronous loads through waitFor, and answer the
 * dialogs the screens open. They expect the matching dialog to be the latest one shown. The other
 * tests rely on institute 1's student list holding three rows.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallanix.progressreport285.R;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.shared.UserShared;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import standin.Store;

public class StudentsTest extends AppTestCase {

    // ---- helpers shared by the area's tests ----

    /** Taps a tab of the home's bottom navigation. */
    static void openTab(MainActivity home, int itemId) {
        // The id is looked up inside the navigation view only, so a same-id view elsewhere on the
        // screen is not clicked.
        home.findViewById(R.id.navigation).findViewById(itemId).performClick();
    }

    /** A list of the screen, once its fragment has been added and its adapter set. */
    static RecyclerView list(Activity screen, int id) {
        // Both conditions are needed. The view is absent until the tab's fragment is attached, and
        // rows are not bound until the adapter is set. The cast fails if the id is not a
        // RecyclerView.
        waitFor(() -> screen.findViewById(id) != null && ((RecyclerView) screen.findViewById(id)).getAdapter() != null);
        return screen.findViewById(id);
    }

    /** Types into the query field of a search view. */
    static void search(ViewGroup searchView, String text) {
        // Only the direct children are searched, and every EditText among them gets the text. With
        // no EditText child, nothing happens.
        for (int i = 0; i < searchView.getChildCount(); i++) {
            if (searchView.getChildAt(i) instanceof EditText) {
                ((EditText) searchView.getChildAt(i)).setText(text);
            }
        }
    }

    /** The row view at a position of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // RecyclerView only binds holders for positions it lays out, so the test scrolls first.
        // Until the scroll has been laid out, findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Picks the row with this title in the search dialog that is showing. */
    static void pickInSearchDialog(String title) {
        // The type and isShowing checks keep an earlier dismissed dialog from being used.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleSearchDialogCompat && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The first adapter item equal to the title is clicked, with a null view. If no item
            // matches, the AssertionError below ends the test.
            if (rows.getAdapter().getItem(i).equals(title)) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null if there is none.
     */
    private static ListView findList(View v) {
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

    /** Ticks these rows in the multi-select dialog that is showing and confirms. */
    static void tickInMultiSelect(String... names) {
        // Each name clicks every row whose toString matches, so duplicate labels are all ticked.
        // Names with no row are ignored. getChildAt(i) gives the row only while the list shows its
        // items from the top, since ListView children are its visible rows.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (rows.getAdapter().getItem(i).toString().equals(name)) {
                    rows.performItemClick(rows.getChildAt(i), i, i);
                }
            }
        }
        // The positive button applies the ticks. Without it the dialog's choice never reaches the
        // form.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Confirms the material dialog that is showing with its positive button. */
    static void confirmMaterialDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    static void waitForToast(String text) {
        // equals is called on the expected text, so a missing toast (null) simply keeps waiting.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lets the app hold the permissions it asks for at its start and for the photo picker, as a user who
     * accepted them; and drops a permission request an earlier test left open (Robolectric never runs the
     * permission screen, so Dexter's one-request-at-a-time guard would refuse the next request).
     */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        try {
            // Dexter's private static field "instance" is cleared by reflection; the first
            // argument to set is null because the field is static. If the library renames the
            // field, NoSuchFieldException surfaces as an AssertionError.
            Field instance = Dexter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String download(String url) {
        // Reads the whole body as UTF-8. An IOException fails the test as an AssertionError.
        // Stored file and report links are checked this way against their uploaded bytes.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---- the jobs ----

    @Test
    public void studentsTabPagesThroughTheInstitutesStudentsAndSearchNarrowsThem() {
        // Nine copies of the third student, each renamed, join institute 1's three, giving 12.
        // That is more than a first page of 10.
        for (int i = 1; i <= 9; i++) {
            JsonObject s = server.store().find("students", "student_id", "3").deepCopy();
            s.addProperty("student_name", "Extra Student " + i);
            server.store().add("students", "student_id", s);
        }
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_student);
        RecyclerView list = list(home, R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the last loaded row asks for the next page. It adds the remaining 2 rows,
        // for 12 in total.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Position 11 is the last row. The copies are listed after the original students, in the
        // order they were added.
        assertEquals("Extra Student 9", rowText(list, 11, R.id.txt_student_name));

        // typed quickly: the answer for "d" comes before the one for "diya", and neither adds to the other
        search(home.findViewById(R.id.searchview), "d");
        search(home.findViewById(R.id.searchview), "diya");
        // Waiting for exactly one row also shows the answer for "d" did not stay in the list.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Diya Mehta", rowText(list, 0, R.id.txt_student_name));

        // the tab is left before a failed load answers
        server.stop();
        // The server is stopped, so this search's request fails. The tab switch and fragment
        // transaction then remove the list before the main looper delivers that failure. The test
        // passes if nothing throws.
        search(home.findViewById(R.id.searchview), "aarav");
        openTab(home, R.id.navigation_exam_att);
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addStudentWithPhotoBatchAndSubjectsIsStoredAndListed() {
        // The photo picker needs these permissions, and a Dexter request left over from an earlier
        // test would block it.
        grantPermissions();
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_student);
        list(home, R.id.recyclerview);
        home.findViewById(R.id.fab).performClick();
        AddStudentActivity form = startNext(home, AddStudentActivity.class);

        // Submitting the empty form must stop at the name check with its toast.
        form.findViewById(R.id.txt_add).performClick();
        waitForToast("Failed, Please enter student name");

        type(form, R.id.edit_studentname, "Meera Iyer");
        type(form, R.id.edit_emailid, "meera@example.com");
        type(form, R.id.edit_studentmobileno, "5550104001");
        form.findViewById(R.id.edit_batch_name).performClick();
        pickInSearchDialog("10th English Morning");
        form.findViewById(R.id.edit_subject).performClick();
        // The subject field then shows the ticked names joined by commas, in tick order.
        tickInMultiSelect("Mathematics", "English");
        assertEquals("Mathematics,English", text(form, R.id.edit_subject));
        form.findViewById(R.id.ivProfileEdit).performClick();
        // A file is put in the device's Pictures directory first, so the picker opened by the
        // photo button can choose it.
        Screens.deviceFile(Environment.DIRECTORY_PICTURES, "meera.png", "photo bytes".getBytes(StandardCharsets.UTF_8));
        Screens.pickFiles(form, Screens.pickerOpenedBy(form), "meera.png");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);

        JsonObject stored = server.store().find("students", "student_name", "Meera Iyer");
        // The chosen batch and the two ticked subjects are stored as ids. The subjects form a JSON
        // array of two.
        assertEquals("1", Store.str(stored, "batch_id"));
        assertEquals("[\"1\",\"3\"]", Store.str(stored, "subject_id"));
        // The stored user_photo is a URL, and downloading it must return the picked file's bytes.
        assertEquals("photo bytes", download(Store.str(stored, "user_photo")));
        // Leaving the tab and coming back reloads the list from the server, so the new student
        // appears as a fourth, last row.
        openTab(home, R.id.navigation_home);
        openTab(home, R.id.navigation_student);
        RecyclerView list = list(home, R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Meera Iyer", rowText(list, 3, R.id.txt_student_name));
    }

    @Test
    public void editStudentStoresAndShowsTheChange() {
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_student);
        RecyclerView list = list(home, R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The edit control of row 1 opens the form filled from that student.
        row(list, 1).findViewById(R.id.relativecreatestudent).performClick();
        AddStudentActivity form = startNext(home, AddStudentActivity.class);
        assertEquals("Diya Mehta", text(form, R.id.edit_studentname));
        type(form, R.id.edit_studentname, "Diya M. Shah");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);

        JsonObject stored = server.store().find("students", "student_id", "2");
        assertEquals("Diya M. Shah", Store.str(stored, "student_name"));
        // Only the name was changed, so all three subject ids the student had are kept.
        assertEquals("[\"1\",\"2\",\"3\"]", Store.str(stored, "subject_id"));
        openTab(home, R.id.navigation_home);
        openTab(home, R.id.navigation_student);
        RecyclerView again = list(home, R.id.recyclerview);
        waitFor(() -> again.getAdapter().getItemCount() == 3);
        assertEquals("Diya M. Shah", rowText(again, 1, R.id.txt_student_name));
    }

    @Test
    public void deleteStudentAfterConfirmRemovesItFromServerAndList() {
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_student);
        RecyclerView list = list(home, R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 2 is the student with id 3. Nothing is removed until the MaterialDialog is
        // confirmed.
        row(list, 2).findViewById(R.id.relativedeletestudent).performClick();
        confirmMaterialDialog();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // find returns null for the deleted id, and the row that was at position 1 is still there.
        assertNull(server.store().find("students", "student_id", "3"));
        assertEquals("Diya Mehta", rowText(list, 1, R.id.txt_student_name));
    }

    @Test
    public void tappingANumberDialsItAndFacultyWithHiddenContactsSeeNoNumber() {
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_student);
        RecyclerView list = list(home, R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The father's number opens the dialer with a tel: URI, without placing a call.
        row(list, 0).findViewById(R.id.txt_father_no).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101002", dial.getData().toString());

        // The flag is set in the store before the faculty logs in, so that login's data carries
        // it.
        server.store().find("faculties", "faculty_id", "1").addProperty("access_hide_student_contact", "1");
        // Logging out clears the saved institute session, so loginAs goes through the login form.
        new UserShared(RuntimeEnvironment.getApplication()).logout();
        MainActivity faculty = loginAs("faculty@example.com", "faculty123", MainActivity.class);
        openTab(faculty, R.id.navigation_student);
        RecyclerView facultyList = list(faculty, R.id.recyclerview);
        waitFor(() -> facultyList.getAdapter().getItemCount() == 3);
        View row = row(facultyList, 0);
        // The shown number keeps only its last four digits.
        assertEquals("XXXXXX1001", ((TextView) row.findViewById(R.id.txt_student_no)).getText().toString());
        row.findViewById(R.id.txt_student_no).performClick();
        // Every intent started after the tap is taken in turn until none remain, and none may be a
        // dial.
        for (Intent next; (next = shadowOf(faculty).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_DIAL, next.getAction());
        }
    }

    @Test
    public void batchTabPagesAndSearchesTheBatches() {
        // Nine copies of the first batch, each renamed, give 11 batches for institute 1. The first
        // page holds 10.
        for (int i = 1; i <= 9; i++) {
            JsonObject b = server.store().find("batches", "batch_id", "1").deepCopy();
            b.addProperty("batch_name", "Weekend Batch " + i);
            server.store().add("batches", "batch_id", b);
        }
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_exam_att);
        RecyclerView list = list(home, R.id.batch_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The eleventh batch, at position 10, is the last copy added.
        assertEquals("Weekend Batch 9", rowText(list, 10, R.id.txt_batch_name));

        search(home.findViewById(R.id.searchview), "science");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("12th Science Evening", rowText(list, 0, R.id.txt_batch_name));

        // quick typing: both answers arrive together, and the list shows the last query's batches only
        search(home.findViewById(R.id.searchview), "e");
        search(home.findViewById(R.id.searchview), "ev");
        // The condition is already true, so the count is asserted without further waiting. The
        // list must already show only the result for "ev".
        waitFor(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("12th Science Evening", rowText(list, 0, R.id.txt_batch_name));

        // leaving the tab while a search is open: its error answer comes to no screen
        ServiceGenerator.setBaseUrl(server.baseUrl() + "none/");
        openTab(home, R.id.navigation_home);
        openTab(home, R.id.navigation_exam_att);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed, No endpoint"));
        // This search's failing answer is still in flight when the tab is left and its fragment
        // removed.
        search(home.findViewById(R.id.searchview), "morning");
        openTab(home, R.id.navigation_home);
        home.getSupportFragmentManager().executePendingTransactions();
        // The batch list's view is gone once the Batch tab's fragment has been removed.
        waitFor(() -> home.findViewById(R.id.batch_recycler_view) == null);
    }

    @Test
    public void virtualReportChartsTheStoredMarksAndAttendanceAndLinksTheReport() {
        // The first exam and four attendance days for student 1 in batch 1 are all given today's
        // date. The third day is the absence checked in row 2 and in the CSV.
        JsonObject exam = server.store().find("exams", "exam_id", "1");
        exam.addProperty("exam_date", Store.today());
        for (String day : new String[]{"P", "P", "A", "P"}) {
            JsonObject a = new JsonObject();
            a.addProperty("student_id", "1");
            a.addProperty("batch_id", "1");
            a.addProperty("date", Store.today());
            a.addProperty("attandance", day);
            server.store().add("attendance", "attendance_id", a);
        }
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_student);
        RecyclerView list = list(home, R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.txt_virtualreport).performClick();
        ViewReportActivity report = startNext(home, ViewReportActivity.class);
        assertEquals("Aarav Patel", text(report, R.id.txt_student_name));

        report.findViewById(R.id.txt_exam_view_report).performClick();
        RecyclerView rows = list(report, R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The exams view lists one row for the first exam, with marks shown as obtained over
        // total.
        assertEquals("42/50", rowText(rows, 0, R.id.txt_marks));
        BarChart bars = report.findViewById(R.id.barchart);
        assertEquals(2, bars.getData().getDataSetCount());

        report.findViewById(R.id.txt_attendance_view_report).performClick();
        // The attendance view reuses the same RecyclerView, with one row per stored day.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("Absent", rowText(rows, 2, R.id.txt_attendance));
        PieChart pie = report.findViewById(R.id.piechart);
        assertNotNull(pie.getData());

        report.findViewById(R.id.img_report_download).performClick();
        // The download button opens the report's URL with ACTION_VIEW. Fetching that URL returns
        // CSV that holds a line for today's absence.
        Intent open = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        String csv = download(open.getData().toString());
        assertTrue(csv, csv.contains(Store.today() + ",Absent"));
    }
}
