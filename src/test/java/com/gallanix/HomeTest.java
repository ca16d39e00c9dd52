/*
 * Robolectric tests for the institute and student home screens, run against the test server whose
 * store the tests read and edit. Most tests log in through AppTestCase helpers, click views on the
 * resulting activity, and then check the next started intent, the latest dialog or toast, or
 * records in server.store(). Store edits made before login are what the home screen loads, so each
 * test sets its data first and logs in afterwards. The tests wait with waitFor for conditions that
 * depend on server replies. Several helpers measure and lay out a RecyclerView by hand, because
 * its rows exist as child views only after layout.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.Batch;
import com.gallanix.model.Exam;
import com.gallanix.progressreport285.R;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;

import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import us.zoom.sdk.ZoomSDK;

public class HomeTest extends AppTestCase {

    /**
     * Logs in as the institute and returns only once the institute name text is non-empty, which
     * the tests take as the sign that the dashboard reply has been shown; later lookups on the
     * home screen rely on that.
     */
    private MainActivity instituteHome() {
        MainActivity home = loginAsInstitute();
        TextView name = home.findViewById(R.id.txt_institute_name);
        waitFor(() -> name.getText().length() > 0);
        return home;
    }

    /**
     * Reads the message text of the most recent dialog; it throws if no dialog was shown yet, so
     * callers wait for the dialog first when its timing is uncertain.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void instituteHomeShowsFeesExamChartLastExamsAndAdminMessage() {
        // The admin message is written into the institute record before login, because the home
        // screen reads it during its first load and shows it in a dialog.
        server.store().find("institutes", "institute_id", "1").getAsJsonObject("admin_message").addProperty("general", "Fees are due on Monday");
        MainActivity home = instituteHome();
        BarChart chart = home.findViewById(R.id.barchart);
        assertEquals("Mathematics", chart.getData().getXVals().get(0));
        RecyclerView lastExams = home.findViewById(R.id.rvLastExamList);
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its rows into child
        // views; without it getChildCount would be zero.
        lastExams.measure(0, 0);
        lastExams.layout(0, 0, 480, 800);
        assertEquals(1, lastExams.getChildCount());
        assertEquals("Unit Test 1", ((TextView) lastExams.getChildAt(0).findViewById(R.id.txt_exam_name)).getText().toString());
        assertEquals("Fees are due on Monday", dialogMessage());
        TextView received = home.findViewById(R.id.tv_received_fees);
        // The fee figures arrive separately from the name, so the received-fee text is awaited on
        // its own.
        waitFor(() -> received.getText().length() > 0);
        // Both figures go through Utils.getIndianCurrencyFormat, so the expected text uses the
        // same formatting as the screen.
        assertEquals("Received Fees: " + Utils.getIndianCurrencyFormat(23000), received.getText().toString());
        assertEquals("Pending Fees: " + Utils.getIndianCurrencyFormat(19000),
                ((TextView) home.findViewById(R.id.tv_pending_fees)).getText().toString());
    }

    @Test
    public void smsCreditWarningShowsRemainingCredits() {
        JsonObject sent = new JsonObject();
        sent.addProperty("institute_id", "1");
        sent.addProperty("send_type", "1");
        // With 480 messages recorded as sent for institute 1, the warning dialog is expected to
        // report 20 credits left.
        sent.addProperty("count", "480");
        server.store().add("sent_messages", "message_id", sent);
        instituteHome();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogMessage().contains("Remaining Credit of SMS: 20"));
    }

    @Test
    public void liveSupportJoinsTheMeetingAsTheInstitute() {
        MainActivity home = instituteHome();
        home.findViewById(R.id.imgLiveSupport).performClick();
        // Joining uses the institute's name as the display name, read back from the meeting
        // service's last join parameters.
        assertEquals("Example Academy", ZoomSDK.getInstance().getMeetingService().getLastJoinMeetingParams().displayName);
    }

    @Test
    public void resultAndAttendanceShortcutsOpenTheirScreens() {
        MainActivity home = instituteHome();
        home.findViewById(R.id.txt_result).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call below yields
        // the attendance intent rather than this one again.
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Unit Test 1", ((Exam) result.getSerializableExtra("data")).getExamName());
        home.findViewById(R.id.txt_attendance).performClick();
        Intent attendance = shadowOf(home).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), attendance.getComponent().getClassName());
        assertNotNull(attendance.getSerializableExtra("data"));
        assertTrue(attendance.getSerializableExtra("data") instanceof Batch);
    }

    @Test
    public void noticeBoardImageIsPostedAndShownToStudents() throws Exception {
        MainActivity home = instituteHome();
        home.findViewById(R.id.btnNoticeBoard).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The notice board button asks for an image through ACTION_PICK; the test answers that
        // request itself below.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A three-byte temporary file is returned as the picked image; its file URI gives the app
        // a real path to upload.
        File image = File.createTempFile("notice", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The upload is done once the institute record holds advertisement_url, which must end
        // with the temporary file's name.
        waitFor(() -> server.store().find("institutes", "institute_id", "1").has("advertisement_url"));
        assertTrue(server.store().find("institutes", "institute_id", "1").get("advertisement_url").getAsString().endsWith(image.getName()));

        // Logging out and in as a student checks the other side: the student home shows a dialog
        // containing the notice image view.
        new UserShared(home).logout();
        loginAsStudent();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ivGeneralImageView) != null);
    }

    /** A photo app's images: each row has a name but no file path (no data column). */
    public static class PhotosProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the display name column and one row, so a lookup of a file path
            // column finds nothing while the name is still available.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"photo.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only the type is reported for any URI; insert, delete and update change nothing.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void noticeBoardImageWithoutAFilePathGetsTheServersMessageAndClosesTheWaitDialog() {
        Robolectric.setupContentProvider(PhotosProvider.class, "photos");
        MainActivity home = instituteHome();
        home.findViewById(R.id.btnNoticeBoard).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
        // The expected toast is the server's message for a request without an image; the wait
        // dialog opened for the upload must then be closed.
        waitFor(() -> "Failed, Please select an image".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messageShortcutsOpenTheirScreenWhenTheDashboardFailedToLoad() {
        LoginActivity login = (LoginActivity) launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edit_email)).setText("institute@example.com");
        ((TextView) login.findViewById(R.id.edit_password)).setText("institute123");
        // Requests after this point go to a path the test server does not serve, so the dashboard
        // load fails with a toast starting Failed, No endpoint.
        ServiceGenerator.setBaseUrl(server.baseUrl() + "none/");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity home = startNext(login, MainActivity.class);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed, No endpoint"));
        // Each of the four message shortcuts must still open BulkSmsActivity even though the
        // dashboard data never arrived.
        for (int id : new int[]{R.id.txt_auto_audio_call, R.id.txt_send_sms, R.id.txt_notifaction, R.id.txt_send_email}) {
            home.findViewById(id).performClick();
            Intent next;
            // Intents without a component, such as implicit ones, are skipped until one naming a
            // screen is found.
            do {
                next = shadowOf(home).getNextStartedActivity();
            } while (next.getComponent() == null);
            assertEquals(BulkSmsActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** Opens the switch-user dialog from a home and returns its list of saved accounts. */
    private static RecyclerView switchUserList(FragmentActivity home) {
        home.findViewById(R.id.lnr_switch_user).performClick();
        // A one-element array lets the lambda store the fragment it finds for use after waitFor
        // returns.
        DialogFragment[] dialog = new DialogFragment[1];
        // Waits for both the fragment tagged dialog and its Dialog, since the fragment can exist
        // before its dialog is created.
        waitFor(() -> (dialog[0] = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && dialog[0].getDialog() != null);
        RecyclerView list = dialog[0].getDialog().findViewById(R.id.single_fragment_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void switchUserListsSavedAccountsAddsOneAndSwitchesToIt() {
        MainActivity home = instituteHome();
        RecyclerView accounts = switchUserList(home);
        // Only the current institute account is saved at first.
        assertEquals(1, accounts.getAdapter().getItemCount());
        ((View) accounts.getParent()).findViewById(R.id.add_user).performClick();
        LoginActivity login = startNext(home, LoginActivity.class);
        ((TextView) login.findViewById(R.id.edit_email)).setText("student@example.com");
        ((TextView) login.findViewById(R.id.edit_password)).setText("student123");
        login.findViewById(R.id.btn_login).performClick();
        StudentMainActivity student = startNext(login, StudentMainActivity.class);

        RecyclerView saved = switchUserList(student);
        // After adding the student the list holds two accounts; clicking position 0 is expected to
        // open MainActivity, the institute home.
        assertEquals(2, saved.getAdapter().getItemCount());
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        // a new task in place of the old one, so Back does not lead to the previous account's screens
        waitFor(() -> shadowOf(student).peekNextStartedActivity() != null);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(student).peekNextStartedActivity().getFlags());
        startNext(student, MainActivity.class);
    }

    @Test
    public void studentLogoutLogsInToTheNextSavedAccount() {
        MainActivity faculty = loginAs("faculty@example.com", "faculty123", MainActivity.class);
        ((View) switchUserList(faculty).getParent()).findViewById(R.id.add_user).performClick();
        LoginActivity login = startNext(faculty, LoginActivity.class);
        ((TextView) login.findViewById(R.id.edit_email)).setText("student@example.com");
        ((TextView) login.findViewById(R.id.edit_password)).setText("student123");
        login.findViewById(R.id.btn_login).performClick();
        StudentMainActivity student = startNext(login, StudentMainActivity.class);
        // The student's token on the server becomes non-empty once login has finished; logout is
        // tested only after that.
        waitFor(() -> !server.store().find("users", "user_id", "3").get("token").getAsString().isEmpty());

        shadowOf(student).clickMenuItem(R.id.action_logout);
        waitFor(() -> shadowOf(student).peekNextStartedActivity() != null);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(student).peekNextStartedActivity().getFlags());
        startNext(student, MainActivity.class);
        // Logout clears the student's token on the server, drops the student from the saved list,
        // and makes the faculty account, user 2, current with its server token.
        assertEquals("", server.store().find("users", "user_id", "3").get("token").getAsString());
        assertEquals(1, new com.gallanix.shared.DataShared(student).getSwitchUserList().size());
        assertEquals(server.store().find("users", "user_id", "2").get("token").getAsString(), new com.gallanix.shared.DataShared(student).getToken());
    }

    @Test
    public void lastAccountLogoutShowsLogin() {
        StudentMainActivity student = loginAsStudent();
        shadowOf(student).clickMenuItem(R.id.action_logout);
        // With a single saved account, logout leads to the login screen instead of another home.
        startNext(student, LoginActivity.class);
    }

    /** The row of a question in the student's SITA dialog. */
    private static View sitaRow(RecyclerView questions, String question) {
        questions.measure(0, 0);
        // A 4000 pixel height lays out every question row, so the loop can find any of them among
        // the children.
        questions.layout(0, 0, 480, 4000);
        for (int i = 0; i < questions.getChildCount(); i++) {
            View row = questions.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_question)).getText().toString().equals(question)) {
                return row;
            }
        }
        // A missing question fails the test with its text rather than with a null pointer.
        throw new AssertionError("no question " + question);
    }

    /**
     * The click goes to the view two levels above the question text, the row container that
     * handles taps.
     */
    private static void askSita(RecyclerView questions, String question) {
        ((View) sitaRow(questions, question).findViewById(R.id.tv_question).getParent().getParent()).performClick();
    }

    private static String sitaAnswer(RecyclerView questions, String question) {
        return ((TextView) sitaRow(questions, question).findViewById(R.id.tv_answers)).getText().toString();
    }

    @Test
    public void studentHomeLeftBeforeAFailedSitaLoadAnswersIsNoCrash() {
        StudentMainActivity home = loginAsStudent();
        waitFor(() -> ((TextView) home.findViewById(R.id.txt_student_name)).getText().length() > 0);
        // The server is stopped before SITA is opened, so its load fails; the home fragment is
        // removed before that failure is handled, and idling the main looper runs the pending
        // work, which must not throw.
        server.stop();
        home.findViewById(R.id.img_sita).performClick();
        home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentById(R.id.frame_container)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentAsksSitaTheInstitutesAndPreloadedQuestions() {
        JsonObject today = new JsonObject();
        today.addProperty("student_id", "1");
        today.addProperty("batch_id", "1");
        // The record is dated today in dd-MM-yyyy, so it falls inside the last month counted by
        // the attendance answer: 1 day, 1 present.
        today.addProperty("date", new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));
        today.addProperty("attandance", "P");
        server.store().add("attendance", "attendance_id", today);
        StudentMainActivity home = loginAsStudent();
        waitFor(() -> ((TextView) home.findViewById(R.id.txt_student_name)).getText().length() > 0);
        home.findViewById(R.id.img_sita).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.question_rv) != null);
        RecyclerView questions = ShadowDialog.getLatestDialog().findViewById(R.id.question_rv);
        assertEquals(6, questions.getAdapter().getItemCount());

        askSita(questions, "Total Exam Taken in my batch till the date");
        waitFor(() -> sitaAnswer(questions, "Total Exam Taken in my batch till the date").equals("Total Exam : 1"));
        askSita(questions, "Show Results of my Last 5 Exams");
        // This answer does not change the question's text; instead the row at adapter position 2
        // is expected to switch to view type 1.
        waitFor(() -> questions.getAdapter().getItemViewType(2) == 1);
        askSita(questions, "Status of My Fees");
        waitFor(() -> sitaAnswer(questions, "Status of My Fees").endsWith("Outstanding Fees : " + Utils.getIndianCurrencyFormat(7000)));
        askSita(questions, "Show my Last months performance");
        // No stored exam result falls in the last month, so the fixed empty message is expected.
        waitFor(() -> sitaAnswer(questions, "Show my Last months performance").equals("No exam results in the last month."));
        askSita(questions, "Show Attendance of my last month");
        waitFor(() -> sitaAnswer(questions, "Show Attendance of my last month").endsWith("Total Day : 1\nPresent Day : 1"));
    }
}
