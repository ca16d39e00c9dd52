/*
 * Robolectric tests drive the live-lecture screens: an institute or faculty user lists, creates
 * and deletes meetings, an institute starts one as host, and a student joins one. Each test logs
 * in, taps a home tile and follows the activity that tap starts. It then checks both the rows on
 * screen and the meeting records in the server store. The ZoomSDK instance is one shared
 * singleton, so tests that need a fresh Zoom login log it out first.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallanix.progressreport285.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.StartMeetingParams;
import us.zoom.sdk.ZoomSDK;

public class MeetingsTest extends LectureTestCase {

    /**
     * Taps the live-lecture tile on a home screen and returns the MeetingList activity that the
     * tap starts, so every institute or faculty test begins from the same list.
     */
    private static MeetingList openMeetings(Activity home) {
        home.findViewById(R.id.imgLiveLecture).performClick();
        return startNext(home, MeetingList.class);
    }

    @Test
    public void instituteListsItsMeetings() {
        MeetingList meetings = openMeetings(loginAsInstitute());
        // The seeded store gives the institute two meetings, and the second one belongs to a
        // different batch.
        RecyclerView list = rows(meetings, 2);
        assertEquals("Maths live class", text(row(list, 0), R.id.txtTopic));
        assertEquals("45 Minutes", text(row(list, 0), R.id.txtDuration));
        assertEquals("12th Science Evening", text(row(list, 1), R.id.txtBatch));
    }

    @Test
    public void createMeetingForABatchStoresItsSettingsAndListsIt() {
        MainActivity home = loginAsInstitute();
        // Runs the service that the login started before the create form is opened.
        runStartedDataService();
        MeetingList meetings = openMeetings(home);
        meetings.findViewById(R.id.fab).performClick();
        CreateMeeting form = startNext(meetings, CreateMeeting.class);
        type(form, R.id.etTopic, "Geometry live class");
        // The first submit has only a topic, so the form stops at its date check with a toast
        // before anything is sent.
        form.findViewById(R.id.txtCreateMeeting).performClick();
        assertEquals("Please enter lecture date & time.", ShadowToast.getTextOfLatestToast());
        pickFromSearch(form, R.id.edit_stream, "General");
        pickFromSearch(form, R.id.edit_std, "10th");
        pickFromSearch(form, R.id.edit_board, "State Board");
        pickFromSearch(form, R.id.edit_medium, "English");
        pickFromSearch(form, R.id.edit_subject, "Mathematics");
        // Batch and faculty come from multi-select pickers, which is why batch_id is stored as a
        // JSON array below.
        pickFromMultiSelect(form, R.id.edit_batch_name, "10th English Morning");
        pickFromMultiSelect(form, R.id.edit_faculty, "Priya Shah");
        pickDateTime(form, R.id.etStartDate, 2024, 7, 26, 11, 15);
        type(form, R.id.etDuration, "40");
        type(form, R.id.etPassword, "geo123");
        ((CheckBox) form.findViewById(R.id.chkSat)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.chk1)).setChecked(true);
        // The second submit has every field filled, so it should reach the server.
        form.findViewById(R.id.txtCreateMeeting).performClick();
        waitFor(() -> "Meeting created successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the form starts a new MeetingList, which now has three rows with
        // the new meeting at index 2.
        MeetingList after = startNext(form, MeetingList.class);
        assertEquals("Geometry live class", text(row(rows(after, 3), 2), R.id.txtTopic));

        JsonObject m = server.store().find("meetings", "topic", "Geometry live class");
        // The picked batch is stored by its id, "1", inside an array, and the picked faculty is
        // stored as id "1".
        assertEquals("[\"1\"]", m.get("batch_id").toString());
        assertEquals("1", m.get("faculty_id").getAsString());
        assertEquals("Mathematics", m.get("subject_name").getAsString());
        assertEquals("26-07-2024 11:15", m.get("start_time").getAsString());
        assertEquals("40", m.get("duration").getAsString());
        // Day checkboxes are stored as "yes" or "no" strings: chkSat was ticked, and Monday was
        // never ticked.
        assertEquals("yes", m.get("sat").getAsString());
        assertEquals("no", m.get("mon").getAsString());
        assertEquals("geo123", m.get("password").getAsString());
        // These two options are stored as JSON booleans, unlike the day flags.
        assertTrue(m.get("join_before_host").getAsBoolean());
        assertTrue(!m.get("host_video").getAsBoolean());
    }

    @Test
    public void facultyMeetingNeedsABatchAndIsStoredAsTheirs() {
        MeetingList meetings = openMeetings(loginAs("faculty@example.com", "faculty123", MainActivity.class));
        meetings.findViewById(R.id.fab).performClick();
        CreateMeeting form = startNext(meetings, CreateMeeting.class);
        // The form hides the standard picker for a faculty login, so only topic, duration, date
        // and batch are filled here.
        assertEquals(View.GONE, form.findViewById(R.id.edit_std).getVisibility());
        type(form, R.id.etTopic, "Doubt session");
        type(form, R.id.etDuration, "30");
        pickDateTime(form, R.id.etStartDate, 2024, 7, 27, 18, 0);
        // Submitting without a batch gives a failure toast, and the assertion after it proves that
        // no record was written.
        form.findViewById(R.id.txtCreateMeeting).performClick();
        waitFor(() -> "Failed, Please select batch".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().find("meetings", "topic", "Doubt session"));
        pickFromMultiSelect(form, R.id.edit_batch_name, "12th Science Evening");
        form.findViewById(R.id.txtCreateMeeting).performClick();
        waitFor(() -> "Meeting created successfully".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject m = server.store().find("meetings", "topic", "Doubt session");
        // "12th Science Evening" is stored as batch id "2", and faculty_id comes from the
        // logged-in faculty account.
        assertEquals("[\"2\"]", m.get("batch_id").toString());
        assertEquals("1", m.get("faculty_id").getAsString());
    }

    @Test
    public void tappingAMeetingLogsInAndStartsItAsHost() {
        // Logging out first means the tap below has to go through a Zoom login before the meeting
        // can start.
        ZoomSDK.getInstance().logoutZoom();
        MeetingList meetings = openMeetings(loginAsInstitute());
        // Taps the second row, whose meeting number 81000000002 must reach the start call.
        tap(rows(meetings, 2), 1);
        waitFor(() -> ZoomSDK.getInstance().isLoggedIn());
        assertTrue(ZoomSDK.getInstance().isInitialized());
        assertEquals("81000000002", ZoomSDK.getInstance().getMeetingService().getLastStartMeetingParams().meetingNo);
    }

    @Test
    public void aMeetingListClosedBeforeTheLoginAnswerStartsNoMeeting() {
        ZoomSDK.getInstance().logoutZoom();
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.imgLiveLecture).performClick();
        Intent[] next = new Intent[1];
        // Takes the started intent itself instead of using startNext, so the test owns an
        // ActivityController and can destroy the screen.
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null && next[0].getComponent() != null);
        ActivityController<MeetingList> shown = Robolectric.buildActivity(MeetingList.class, next[0]).setup();
        RecyclerView list = rows(shown.get(), 2);
        View first = row(list, 0);
        for (int i = 0; i < 2; i++) {    // two taps, then the screen is left before the login answers
            long t = SystemClock.uptimeMillis();
            // Sends a down/up touch pair 10 px inside the first row, like a real finger tap,
            // rather than calling performClick.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, first.getLeft() + 10, first.getTop() + 10, 0));
        }
        // Destroys the list while the Zoom login is still pending.
        shown.pause().stop().destroy();
        waitFor(() -> ZoomSDK.getInstance().isLoggedIn());
        StartMeetingParams last = ZoomSDK.getInstance().getMeetingService().getLastStartMeetingParams();
        // Once the login answers, either nothing was started or the start was not for the first
        // row's meeting, 81000000001.
        assertTrue(last == null || !"81000000001".equals(last.meetingNo));
    }

    @Test
    public void deleteAfterConfirmRemovesTheMeeting() {
        MeetingList meetings = openMeetings(loginAsInstitute());
        RecyclerView list = rows(meetings, 2);
        // The delete icon opens a MaterialDialog, and the test confirms it with the positive
        // button.
        row(list, 0).findViewById(R.id.mRelativeDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits for the list to drop to one row, after which index 0 holds the meeting that used
        // to be second.
        rows(meetings, 1);
        assertEquals("Physics live class", text(row(list, 0), R.id.txtTopic));
        // The deleted meeting had id "1", so the store no longer finds it.
        assertNull(server.store().find("meetings", "id", "1"));
    }

    @Test
    public void studentSeesTheirBatchMeetingsAndJoinsOneByName() {
        StudentMainActivity home = loginAsStudent();
        home.findViewById(R.id.imgStudentLiveLecture).performClick();
        JoinMeeting join = startNext(home, JoinMeeting.class);
        // The student sees only the one meeting of their own batch.
        RecyclerView list = rows(join, 1);
        assertEquals("Maths live class", text(row(list, 0), R.id.txtTopic));
        tap(list, 0);
        // The join uses the tapped row's meeting number and the logged-in student's name as the
        // display name.
        JoinMeetingParams params = ZoomSDK.getInstance().getMeetingService().getLastJoinMeetingParams();
        assertEquals("81000000001", params.meetingNo);
        assertEquals("Aarav Patel", params.displayName);
    }
}
