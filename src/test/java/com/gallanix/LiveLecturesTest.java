/*
 * Exercises the live lecture screens end to end for the institute and student logins: listing,
 * opening a link, scheduling, editing and deleting. Each test opens the list from the home screen,
 * acts through the real views and dialogs using the LectureTestCase helpers, then checks the
 * toasts and the server's stored live_lectures records. Some tests change or stop the server
 * first, to see how the screens handle a refusal or a failure.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallanix.progressreport285.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveLecturesTest extends LectureTestCase {

    /**
     * Taps the home screen's live lecture button and returns the list screen that the tap started.
     */
    private static LiveLectureActivity openLectures(Activity home) {
        home.findViewById(R.id.btn_live_lecture).performClick();
        return startNext(home, LiveLectureActivity.class);
    }

    /**
     * The institute sees both stored lectures; row 0 shows the title, batch name and a
     * slash-separated day/month/year time, and tapping its link starts an activity whose data is
     * that link.
     */
    @Test
    public void instituteListsAllLecturesAndOpensALink() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        View row = row(rows(lectures, 2), 0);
        assertEquals("Algebra revision", text(row, R.id.txt_material_name));
        assertEquals("10th English Morning", text(row, R.id.txt_batch_name));
        assertEquals("20/07/2024 10:00", text(row, R.id.txt_label_live_lecture_date_time));
        row.findViewById(R.id.txt_label_live_lecture_link).performClick();
        Intent open = shadowOf(lectures).getNextStartedActivity();
        assertEquals("https://meet.example.com/algebra", open.getDataString());
    }

    /**
     * A student gets only the lecture of their own batch, and both the row's edit controls and the
     * add button are GONE rather than just disabled.
     */
    @Test
    public void studentListsOnlyTheirBatchLecturesWithoutEditing() {
        LiveLectureActivity lectures = openLectures(loginAsStudent());
        View row = row(rows(lectures, 1), 0);
        assertEquals("Algebra revision", text(row, R.id.txt_material_name));
        assertEquals(View.GONE, row.findViewById(R.id.lnr_edit).getVisibility());
        assertEquals(View.GONE, lectures.findViewById(R.id.fab).getVisibility());
    }

    /**
     * Checks that the form's checks run in order: the first tap fails on the missing title, and
     * once a title and time are set the next tap fails on the missing batch.
     */
    @Test
    public void scheduleLectureStoresItAndMissingFieldsGetTheFormsMessages() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        lectures.findViewById(R.id.fab).performClick();
        AddLiveLectureActivity add = startNext(lectures, AddLiveLectureActivity.class);
        add.findViewById(R.id.txt_add).performClick();
        assertEquals("Please enter lecture title", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_material_name, "Trigonometry basics");
        pickDateTime(add, R.id.edit_lecture_date, 2024, 7, 25, 16, 30);
        add.findViewById(R.id.txt_add).performClick();
        assertEquals("Please select batch.", ShadowToast.getTextOfLatestToast());
        pickFromMultiSelect(add, R.id.edit_batch_name, "10th English Morning");
        type(add, R.id.edit_lecture_link, "https://meet.example.com/trig");
        type(add, R.id.edit_video_details, "Bring a calculator");
        add.findViewById(R.id.txt_add).performClick();
        // A successful save closes the form, so this wait also marks the request as done before
        // the store is read.
        waitFor(add::isFinishing);

        JsonObject stored = server.store().find("live_lectures", "lecture_name", "Trigonometry basics");
        // The batch is stored by its id, not by the name picked in the dialog.
        assertEquals("1", stored.get("batch_id").getAsString());
        // The picked hour and minute are stored in year-month-day form with seconds added, so
        // 16:30 is stored as 16:30:00.
        assertEquals("2024-07-25 16:30:00", stored.get("lecture_time").getAsString());
        assertEquals("https://meet.example.com/trig", stored.get("lecture_link").getAsString());
        assertEquals("Bring a calculator", stored.get("description").getAsString());
    }

    /**
     * With the server stopped the request fails, and the form shows the toast "Fail" and dismisses
     * its progress dialog instead of leaving it open.
     */
    @Test
    public void networkFailureWhileSchedulingClosesTheWaitDialog() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        lectures.findViewById(R.id.fab).performClick();
        AddLiveLectureActivity add = startNext(lectures, AddLiveLectureActivity.class);
        type(add, R.id.edit_material_name, "Trigonometry basics");
        pickDateTime(add, R.id.edit_lecture_date, 2024, 7, 25, 16, 30);
        pickFromMultiSelect(add, R.id.edit_batch_name, "10th English Morning");
        type(add, R.id.edit_lecture_link, "https://meet.example.com/trig");
        server.stop();
        add.findViewById(R.id.txt_add).performClick();
        waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must still be the progress dialog, so no other dialog has been opened
        // after the failure.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Recreating the form right after the tap must not crash it or stop the request: the new
     * lecture still reaches the store.
     */
    @Test
    public void turningTheFormWhileTheLectureIsSentKeepsTheAppRunning() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        lectures.findViewById(R.id.fab).performClick();
        ActivityController<AddLiveLectureActivity> add = startNextController(lectures, AddLiveLectureActivity.class);
        type(add.get(), R.id.edit_material_name, "Trigonometry basics");
        pickDateTime(add.get(), R.id.edit_lecture_date, 2024, 7, 25, 16, 30);
        pickFromMultiSelect(add.get(), R.id.edit_batch_name, "10th English Morning");
        type(add.get(), R.id.edit_lecture_link, "https://meet.example.com/trig");
        add.get().findViewById(R.id.txt_add).performClick();
        add.recreate();
        // The always-true condition ends the wait at its first check, so any pending work runs
        // inside waitFor itself.
        waitFor(() -> true);
        assertEquals("1", server.store().find("live_lectures", "lecture_name", "Trigonometry basics").get("batch_id").getAsString());
    }

    /**
     * The edit form opens filled from the row; the stored time is shown dash-separated with
     * seconds, unlike the list's slash form.
     */
    @Test
    public void editOpensTheLectureAndSavingChangesIt() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        row(rows(lectures, 2), 0).findViewById(R.id.tvEdit).performClick();
        AddLiveLectureActivity edit = startNext(lectures, AddLiveLectureActivity.class);
        assertEquals("Algebra revision", text(edit, R.id.edit_material_name));
        assertEquals("10th English Morning", text(edit, R.id.edit_batch_name));
        assertEquals("20-07-2024 10:00:00", text(edit, R.id.edit_lecture_date));
        assertEquals("https://meet.example.com/algebra", text(edit, R.id.edit_lecture_link));
        type(edit, R.id.edit_material_name, "Algebra revision II");
        edit.findViewById(R.id.txt_add).performClick();
        waitFor(edit::isFinishing);

        // Still two records: saving from the edit form changes record 1 instead of adding a new
        // one.
        assertEquals(2, server.store().list("live_lectures").size());
        JsonObject stored = server.store().find("live_lectures", "schedule_id", "1");
        assertEquals("Algebra revision II", stored.get("lecture_name").getAsString());
        // The unchanged time is written back in the store's own year-month-day format.
        assertEquals("2024-07-20 10:00:00", stored.get("lecture_time").getAsString());
    }

    /**
     * Deletes row 1 after the confirm dialog's positive button; rows(lectures, 1) waits for the
     * list to shrink before the remaining row is read.
     */
    @Test
    public void deleteAfterConfirmRemovesTheLecture() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        RecyclerView list = rows(lectures, 2);
        row(list, 1).findViewById(R.id.tvDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        rows(lectures, 1);
        assertEquals("Algebra revision", text(row(list, 0), R.id.txt_material_name));
        // Schedule id 2 is the second row's record, so it must be gone while the first row stays.
        assertNull(server.store().find("live_lectures", "schedule_id", "2"));
    }

    /**
     * After row 0 is deleted, the lecture that moves up into row 0 is shown with an empty
     * description, not the deleted row's text.
     */
    @Test
    public void deletingTheFirstLectureLeavesItsDescriptionOffTheNextOnesRow() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        RecyclerView list = rows(lectures, 2);
        assertEquals("Chapter 3 and 4", text(row(list, 0), R.id.txt_label_description));
        row(list, 0).findViewById(R.id.tvDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        rows(lectures, 1);
        assertEquals("Optics doubts", text(row(list, 0), R.id.txt_material_name));
        // The remaining lecture's row shows an empty description line rather than the deleted
        // lecture's.
        assertEquals("", text(row(list, 0), R.id.txt_label_description));
    }

    /**
     * The record is removed from the store behind the screen's back, so the delete is refused; the
     * screen shows the server's message and keeps both rows.
     */
    @Test
    public void deletingALectureGoneFromTheServerShowsItsMessageAndKeepsTheRow() {
        LiveLectureActivity lectures = openLectures(loginAsInstitute());
        RecyclerView list = rows(lectures, 2);
        server.store().remove("live_lectures", "schedule_id", "2");
        row(list, 1).findViewById(R.id.tvDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Failed, Live lecture not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
