/*
 * Robolectric tests cover the bulk-message screen, which is opened from several home tiles, and
 * the notification history screen. Sending tests tick students and type or choose text in the UI.
 * They then read the notifications and sent_messages collections in the server store, where each
 * recipient is flattened to a "name: message" string. History tests first write records straight
 * into the store with sent and someHistory. They then switch tabs and compare the messages each
 * tab lists for an institute or a student login.
 */
package com.gallanix;

import static com.gallanix.Screens.pick;
import static com.gallanix.Screens.row;
import static com.gallanix.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.gallanix.service.LoadDataService;
import com.gallanix.shared.DataShared;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagesTest extends AppTestCase {

    /**
     * Waits for the institute name to appear, so later steps start only after the home screen has
     * shown its data.
     */
    private MainActivity instituteHome() {
        MainActivity home = loginAsInstitute();
        TextView name = home.findViewById(R.id.txt_institute_name);
        waitFor(() -> name.getText().length() > 0);
        return home;
    }

    /** Opens the send screen from a home tile and waits for the institute's students. */
    private static BulkSmsActivity openSend(MainActivity home, int tile) {
        // The tile id chooses which kind of message the same BulkSmsActivity will send.
        home.findViewById(tile).performClick();
        BulkSmsActivity screen = startNext(home, BulkSmsActivity.class);
        RecyclerView students = screen.findViewById(R.id.rv_students);
        // Returns only once all three seeded students are listed in this order, so tick can find
        // any of them.
        waitFor(() -> texts(students, R.id.txt_student_name).equals(Arrays.asList("Aarav Patel", "Diya Mehta", "Kabir Singh")));
        return screen;
    }

    private static void tick(BulkSmsActivity screen, String name) {
        // Finds the row whose name text matches and clicks its checkbox.
        row(screen.findViewById(R.id.rv_students), R.id.txt_student_name, name).findViewById(R.id.check_student).performClick();
    }

    /** Who got messages of this kind, in the order sent. */
    private List<String> recipients(String kind) {
        List<String> names = new ArrayList<>();
        for (JsonObject o : server.store().where("notifications", "type", kind)) {
            // Joining the name and text lets one list comparison check both who got a message and
            // what they got.
            names.add(o.get("student_name").getAsString() + ": " + o.get("message").getAsString());
        }
        return names;
    }

    @Test
    public void smsFromATemplateGoesToExactlyTheChosenStudentsAndUsesCredits() {
        MainActivity home = instituteHome();
        // Robolectric only records services that the login starts, so the test takes the
        // LoadDataService intent and runs it itself.
        Intent load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LoadDataService.class, load).create().startCommand(0, 1);
        BulkSmsActivity screen = openSend(home, R.id.txt_send_sms);
        assertEquals("Send SMS", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        // The batch picker reads its choices from DataShared, so the test waits for the service to
        // store the batch list.
        waitFor(() -> new DataShared(screen).getBatchList() != null);
        screen.findViewById(R.id.edit_batch).performClick();
        // Choosing this batch narrows the list to its two students.
        pick("10th English Morning");
        RecyclerView students = screen.findViewById(R.id.rv_students);
        waitFor(() -> texts(students, R.id.txt_student_name).equals(Arrays.asList("Aarav Patel", "Diya Mehta")));
        tick(screen, "Aarav Patel");
        tick(screen, "Diya Mehta");
        screen.findViewById(R.id.edit_template).performClick();
        // Choosing the Holiday template fills the message box with the text checked next.
        pick("Holiday");
        String holiday = "Dear student, the institute will remain closed tomorrow on account of a holiday.";
        assertEquals(holiday, ((EditText) screen.findViewById(R.id.edit_content)).getText().toString());
        screen.findViewById(R.id.txt_send).performClick();
        waitFor(screen::isFinishing);

        assertEquals("Message sent to 2 students", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Aarav Patel: " + holiday, "Diya Mehta: " + holiday), recipients("sms"));
        // Sending SMS to two students adds one sent_messages record with send_type "1" and count
        // "2".
        assertEquals("2", server.store().find("sent_messages", "send_type", "1").get("count").getAsString());
    }

    @Test
    public void audioCallPushAndEmailEachGoToTheChosenStudentAsTheirKind() {
        MainActivity home = instituteHome();
        // tiles and kinds are parallel arrays, so each tile's send must show up under its own
        // notification type.
        int[] tiles = {R.id.txt_auto_audio_call, R.id.txt_notifaction, R.id.txt_send_email};
        String[] kinds = {"audio", "push", "email"};
        for (int i = 0; i < tiles.length; i++) {
            BulkSmsActivity screen = openSend(home, tiles[i]);
            tick(screen, "Diya Mehta");
            ((EditText) screen.findViewById(R.id.edit_content)).setText("Parents meeting on Saturday");
            screen.findViewById(R.id.txt_send).performClick();
            waitFor(screen::isFinishing);
            // Each kind holds just this one message, so no send is recorded under another kind.
            assertEquals(Arrays.asList("Diya Mehta: Parents meeting on Saturday"), recipients(kinds[i]));
        }
        // Each send adds one sent_messages record, and their send_type values follow the tile
        // order as "2", "3" and "4".
        assertEquals(Arrays.asList("2", "3", "4"), Arrays.asList(
                server.store().list("sent_messages").stream().map(o -> o.get("send_type").getAsString()).toArray()));
    }

    @Test
    public void sendingWithoutStudentOrTextGetsTheScreensMessage() {
        BulkSmsActivity screen = openSend(instituteHome(), R.id.txt_send_sms);
        ((EditText) screen.findViewById(R.id.edit_content)).setText("Exam on Monday");
        screen.findViewById(R.id.txt_send).performClick();
        // The student check runs before the text check, so the first toast is about the student
        // even though text was given.
        assertEquals("Please select student.", ShadowToast.getTextOfLatestToast());
        tick(screen, "Aarav Patel");
        ((EditText) screen.findViewById(R.id.edit_content)).setText("  ");
        screen.findViewById(R.id.txt_send).performClick();
        // Text made only of spaces counts as empty.
        assertEquals("Please enter message.", ShadowToast.getTextOfLatestToast());
        // Neither failed send stores a notification.
        assertEquals(0, server.store().list("notifications").size());
    }

    private void sent(String kind, String studentId, String name, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("institute_id", "1");
        o.addProperty("student_id", studentId);
        o.addProperty("student_name", name);
        o.addProperty("type", kind);
        o.addProperty("message", message);
        o.addProperty("created_date", "06-01-2025 10:00 AM");
        // Writes a notification straight into the store for institute "1" with a fixed date, keyed
        // by notification_id.
        server.store().add("notifications", "notification_id", o);
    }

    /**
     * Seeds one message of each kind for different students, plus an SMS credit record with count
     * "1".
     */
    private void someHistory() {
        sent("sms", "1", "Aarav Patel", "Holiday tomorrow");
        sent("audio", "2", "Diya Mehta", "Exam reminder");
        sent("push", "1", "Aarav Patel", "Results are out");
        sent("email", "3", "Kabir Singh", "Fees receipt");
        JsonObject credits = new JsonObject();
        credits.addProperty("institute_id", "1");
        credits.addProperty("send_type", "1");
        credits.addProperty("count", "1");
        server.store().add("sent_messages", "message_id", credits);
    }

    private static List<String> tab(NotificationActivity screen, int tab) {
        screen.findViewById(tab).performClick();
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        // A one-slot array holds the texts, because the lambda can't assign a local variable.
        List<String>[] shown = new List[1];
        // Captures the rows only after the refresh spinner stops, so the list holds the tab's
        // finished load.
        waitFor(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing()
                && (shown[0] = texts(list, R.id.txt_message)) != null);
        return shown[0];
    }

    private static String text(NotificationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void instituteHistoryShowsEachKindAndTheSmsCredits() {
        someHistory();
        MainActivity home = instituteHome();
        home.findViewById(R.id.img_notification).performClick();
        NotificationActivity screen = startNext(home, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        // The screen opens on the audio messages, and the SMS credit panel stays hidden there.
        waitFor(() -> texts(list, R.id.txt_message).equals(Arrays.asList("Exam reminder")));
        assertEquals(View.GONE, screen.findViewById(R.id.linSms).getVisibility());
        assertEquals(Arrays.asList("Holiday tomorrow"), tab(screen, R.id.txt_massage));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linSms).getVisibility());
        // The SMS tab shows the credit panel: total "500", used "1" from the seeded credit record,
        // and paid "0".
        assertEquals(Arrays.asList("500", "1", "0"), Arrays.asList(text(screen, R.id.tv_total_sms), text(screen, R.id.tv_used_sms), text(screen, R.id.tv_paid_sms)));
        assertEquals(Arrays.asList("Results are out"), tab(screen, R.id.txt_notifaction));
        assertEquals(Arrays.asList("Fees receipt"), tab(screen, R.id.txt_email));
        // a tab tapped while the one before it still loads shows only its own messages
        screen.findViewById(R.id.txt_notifaction).performClick();
        assertEquals(Arrays.asList("Fees receipt"), tab(screen, R.id.txt_email));
    }

    @Test
    public void studentHistoryShowsOnlyTheMessagesSentToThem() {
        someHistory();
        StudentMainActivity home = loginAsStudent();
        home.findViewById(R.id.img_notification).performClick();
        NotificationActivity screen = startNext(home, NotificationActivity.class);
        // The student, Aarav Patel, gets none of the audio or email records, which went to other
        // students.
        assertEquals(Arrays.asList(), tab(screen, R.id.txt_audio));
        assertEquals(Arrays.asList("Holiday tomorrow"), tab(screen, R.id.txt_massage));
        // For a student the credit panel stays hidden even on the SMS tab.
        assertEquals(View.GONE, screen.findViewById(R.id.linSms).getVisibility());
        assertEquals(Arrays.asList("Results are out"), tab(screen, R.id.txt_notifaction));
        assertEquals(Arrays.asList(), tab(screen, R.id.txt_email));
    }
}
