/*
 * Drives the institute's attendance flow through the real screens. The test logs in, opens the
 * attendance tab, picks a batch, optionally a date, then a subject, and finally marks and saves.
 * Assertions check what the screen shows and the records the server ends up holding: attendance,
 * SMS option and sent messages. They also check the per-student report built from those records.
 * List, row and dialog helpers come from StudentsTest.
 */
package com.gallanix;

import static com.gallanix.StudentsTest.list;
import static com.gallanix.StudentsTest.openTab;
import static com.gallanix.StudentsTest.pickInSearchDialog;
import static com.gallanix.StudentsTest.row;
import static com.gallanix.StudentsTest.rowText;
import static com.gallanix.StudentsTest.text;
import static com.gallanix.StudentsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

public class AttendanceTest extends AppTestCase {

    /** From the batch tab, opens the first batch's attendance and picks a subject; returns the loaded screen. */
    private AttendanceActivity openAttendance(MainActivity home) {
        return openAttendance(home, null);
    }

    /** As above, picking this day (year, month from 0, day) in the date picker before the subject. */
    private AttendanceActivity openAttendance(MainActivity home, int[] day) {
        RecyclerView batches = list(home, R.id.batch_recycler_view);
        // Waits for the two batches the server returns; row 0 is the batch whose name is checked
        // next.
        waitFor(() -> batches.getAdapter().getItemCount() == 2);
        row(batches, 0).performClick();
        AttendanceActivity screen = startNext(home, AttendanceActivity.class);
        assertEquals("10th English Morning", text(screen, R.id.txt_batch_name));
        // Before any pick, the date field equals Store.today(), the same day that stored() looks
        // up.
        assertEquals(Store.today(), text(screen, R.id.edit_select_date));
        if (day != null) {
            screen.findViewById(R.id.edit_select_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months count from 0, so {2026, 2, 2} means 2 March and is shown as 02-03-2026, day
            // first.
            picker.updateDate(day[0], day[1], day[2]);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        }
        screen.findViewById(R.id.edit_subject).performClick();
        // Picking the subject is what loads the students; the helper then waits for the batch's
        // two rows.
        pickInSearchDialog("Science");
        RecyclerView students = list(screen, R.id.recyclerview);
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        return screen;
    }

    private static CheckBox present(AttendanceActivity screen, int position) {
        return row(screen.findViewById(R.id.recyclerview), position).findViewById(R.id.check_student);
    }

    /**
     * Takes the first attendance record of this student on Store.today(); get(0) throws if nothing
     * was saved.
     */
    private JsonObject stored(String studentId) {
        return server.store().where("attendance", a -> Store.str(a, "student_id").equals(studentId)
                && Store.str(a, "date").equals(Store.today())).get(0);
    }

    @Test
    public void batchAttendanceLoadsTheStudentsWithWhatWasStoredForTheDay() {
        // A record dated 2 March marks student 2 absent. For that day, the screen must show an
        // unticked box for student 2 and a ticked box for row 0's student, who has no record.
        JsonObject taken = new JsonObject();
        taken.addProperty("student_id", "2");
        taken.addProperty("batch_id", "1");
        taken.addProperty("date", "02-03-2026");
        taken.addProperty("attandance", "A");
        server.store().add("attendance", "attendance_id", taken);
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_exam_att);
        AttendanceActivity screen = openAttendance(home, new int[]{2026, 2, 2});
        assertEquals("02-03-2026", text(screen, R.id.edit_select_date));
        assertEquals("Aarav Patel", rowText(screen.findViewById(R.id.recyclerview), 0, R.id.txt_student_name));
        assertTrue(present(screen, 0).isChecked());
        assertFalse(present(screen, 1).isChecked());
    }

    @Test
    public void savedAttendanceIsStoredShownAgainAndCountedInTheReport() {
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_exam_att);
        AttendanceActivity screen = openAttendance(home);
        // Row 0, student 1, starts ticked, so this click marks them absent while student 2 stays
        // present.
        present(screen, 0).performClick();
        screen.findViewById(R.id.txt_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals("A", Store.str(stored("1"), "attandance"));
        assertEquals("P", Store.str(stored("2"), "attandance"));
        // A plain save stores SMS option 0.
        assertEquals("0", Store.str(stored("1"), "sms_option"));

        // each option of the SMS dialog is saved with its own code, and the absent student gets a message
        int[] options = {R.id.txt_absent_in_lecture, R.id.txt_absent_in_exam, R.id.txt_absent_in_lecture1,
                R.id.txt_absent_in_exam1, R.id.txt_absent_in_workshop, R.id.txt_absent_in_school};
        for (int i = 0; i < options.length; i++) {
            // Reopening shows student 1 unticked from the stored record, so every later save keeps
            // them absent.
            screen = openAttendance(home);
            assertFalse(present(screen, 0).isChecked());
            screen.findViewById(R.id.txt_save_with_sms).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(options[i]).performClick();
            waitFor(screen::isFinishing);
            // Option i is stored as code i + 1. Each save with SMS adds one message for the single
            // absent student, so the count grows 1, 2, up to 6.
            assertEquals(String.valueOf(i + 1), Store.str(stored("1"), "sms_option"));
            assertEquals(i + 1, server.store().list("sent_messages").size());
        }
        // Seven saves on the same day still leave one record per student, two in all.
        assertEquals(2, server.store().where("attendance", "date", Store.today()).size());

        openTab(home, R.id.navigation_student);
        RecyclerView students = list(home, R.id.recyclerview);
        // Of the three students listed, the first one's report shows its single stored day as
        // Absent.
        waitFor(() -> students.getAdapter().getItemCount() == 3);
        row(students, 0).findViewById(R.id.txt_virtualreport).performClick();
        ViewReportActivity report = startNext(home, ViewReportActivity.class);
        report.findViewById(R.id.txt_attendance_view_report).performClick();
        RecyclerView rows = list(report, R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Absent", rowText(rows, 0, R.id.txt_attendance));
    }

    @Test
    public void turningTheScreenWhileAttendanceIsSavedKeepsTheAppRunning() {
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_exam_att);
        RecyclerView batches = list(home, R.id.batch_recycler_view);
        waitFor(() -> batches.getAdapter().getItemCount() == 2);
        row(batches, 0).performClick();
        ActivityController<AttendanceActivity> screen = startNextController(home, AttendanceActivity.class);
        screen.get().findViewById(R.id.edit_subject).performClick();
        pickInSearchDialog("Science");
        RecyclerView students = list(screen.get(), R.id.recyclerview);
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        screen.get().findViewById(R.id.txt_save).performClick();
        // Recreating the screen right after the save is started must not crash the app.
        screen.recreate();
        // Runs the main looper once so the pending reply is delivered. Nothing was unticked, so
        // student 1 is stored as present.
        waitFor(() -> true);
        assertEquals("P", Store.str(stored("1"), "attandance"));
    }

    @Test
    public void savingWithNoSubjectPickedGetsTheScreensMessage() {
        MainActivity home = loginAsInstitute();
        openTab(home, R.id.navigation_exam_att);
        RecyclerView batches = list(home, R.id.batch_recycler_view);
        waitFor(() -> batches.getAdapter().getItemCount() == 2);
        row(batches, 0).performClick();
        AttendanceActivity screen = startNext(home, AttendanceActivity.class);
        screen.findViewById(R.id.txt_save).performClick();
        // Saving before a subject is picked shows this toast, keeps the screen open and stores
        // nothing.
        waitForToast("Failed, Please select a subject and mark the students");
        assertFalse(screen.isFinishing());
        assertTrue(server.store().list("attendance").isEmpty());
    }
}
