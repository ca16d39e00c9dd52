package com.gallanix;

import static com.gallanix.Screens.pick;
import static com.gallanix.Screens.row;
import static com.gallanix.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagesTest extends AppTestCase {

    private MainActivity instituteHome() {
        MainActivity home = loginAsInstitute();
        TextView name = home.findViewById(R.id.txt_institute_name);
        waitFor(() -> name.getText().length() > 0);
        return home;
    }

    /** Opens the send screen from a home tile and waits for the institute's students. */
    private static BulkSmsActivity openSend(MainActivity home, int tile) {
        home.findViewById(tile).performClick();
        BulkSmsActivity screen = startNext(home, BulkSmsActivity.class);
        RecyclerView students = screen.findViewById(R.id.rv_students);
        waitFor(() -> texts(students, R.id.txt_student_name).equals(Arrays.asList("Aarav Patel", "Diya Mehta", "Kabir Singh")));
        return screen;
    }

    private static void tick(BulkSmsActivity screen, String name) {
        row(screen.findViewById(R.id.rv_students), R.id.txt_student_name, name).findViewById(R.id.check_student).performClick();
    }

    /** Who got messages of this kind, in the order sent. */
    private List<String> recipients(String kind) {
        List<String> names = new ArrayList<>();
        for (JsonObject o : server.store().where("notifications", "type", kind)) {
            names.add(o.get("student_name").getAsString() + ": " + o.get("message").getAsString());
        }
        return names;
    }

    @Test
    public void instituteHistoryShowsEachKindAndTheSmsCredits() {
        someHistory();
        MainActivity home = instituteHome();
        home.findViewById(R.id.img_notification).performClick();
        NotificationActivity screen = startNext(home, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        waitFor(() -> texts(list, R.id.txt_message).equals(Arrays.asList("Exam reminder")));
        assertEquals(View.GONE, screen.findViewById(R.id.linSms).getVisibility());
        assertEquals(Arrays.asList("Holiday tomorrow"), tab(screen, R.id.txt_massage));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linSms).getVisibility());
        assertEquals(Arrays.asList("500", "1", "0"), Arrays.asList(text(screen, R.id.tv_total_sms), text(screen, R.id.tv_used_sms), text(screen, R.id.tv_paid_sms)));
        assertEquals(Arrays.asList("Results are out"), tab(screen, R.id.txt_notifaction));
        assertEquals(Arrays.asList("Fees receipt"), tab(screen, R.id.txt_email));
    }

    @Test
    public void studentHistoryShowsOnlyTheMessagesSentToThem() {
        someHistory();
        StudentMainActivity home = loginAsStudent();
        home.findViewById(R.id.img_notification).performClick();
        NotificationActivity screen = startNext(home, NotificationActivity.class);
        assertEquals(Arrays.asList(), tab(screen, R.id.txt_audio));
        assertEquals(Arrays.asList("Holiday tomorrow"), tab(screen, R.id.txt_massage));
        assertEquals(View.GONE, screen.findViewById(R.id.linSms).getVisibility());
        assertEquals(Arrays.asList("Results are out"), tab(screen, R.id.txt_notifaction));
        assertEquals(Arrays.asList(), tab(screen, R.id.txt_email));
    }
}
