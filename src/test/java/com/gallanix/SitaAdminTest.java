/*
 * Tests the institute admin's SITA question-and-answer screen, and which pairs students then see.
 * openSita logs in as the institute, runs LoadDataService by hand so the medium, stream and board
 * lists are stored, opens the screen, and waits until its list matches the store's "sita_chats"
 * rows for institute 1. Helpers pick spinner titles, fill and submit the form, and press OK on
 * alerts. Between steps, settle mixes main-looper idling with real sleeps so server answers
 * arriving on other threads get handled.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.SampleModel;
import com.gallanix.progressreport285.R;
import com.gallanix.service.LoadDataService;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SitaAdminTest extends AppTestCase {

    /** Lets the screen's requests to the server be answered. */
    private static void settle() {
        // Ten rounds of 20 ms looper time plus 30 ms of real sleep give about 300 ms of wall time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // idleFor only advances Robolectric's clock. The real sleep gives network threads
                // time to answer and post their callbacks.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From the start: the institute's home, the reference lists loaded, then the SITA admin screen. */
    private AdminSitaActivity openSita() {
        MainActivity home = loginAsInstitute();
        // Robolectric records started services without running them, so the service the home
        // screen started is created from its recorded intent and its start command is run here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LoadDataService.class, service).create().startCommand(0, 1);
        DataShared data = new DataShared(home);
        waitFor(() -> data.getMediumList() != null && data.getStreamList() != null && data.getBoardList() != null);
        home.findViewById(R.id.img_sita).performClick();
        AdminSitaActivity sita = startNext(home, AdminSitaActivity.class);
        // Waits for the adapter to exist and to hold as many rows as the store has for institute
        // 1.
        waitFor(() -> questions(sita).getAdapter() != null
                && questions(sita).getAdapter().getItemCount() == server.store().count("sita_chats", "institute_id", "1"));
        return sita;
    }

    private static RecyclerView questions(AdminSitaActivity sita) {
        return sita.findViewById(R.id.question_rv);
    }

    private static View row(AdminSitaActivity sita, String question) {
        RecyclerView list = questions(sita);
        // Measure and layout with a 480 by 4000 box make the RecyclerView create its child rows.
        // Only rows laid out this way are searched.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_question)).getText().toString().equals(question)) {
                return row;
            }
        }
        throw new AssertionError("no question " + question);
    }

    private static void choose(AdminSitaActivity sita, int spinnerId, String title) {
        AppCompatSpinner spinner = sita.findViewById(spinnerId);
        // -1 means not found yet. The array lets the lambda hand the position back out.
        int[] position = {-1};
        waitFor(() -> {
            // Each poll rescans the adapter because the spinner may still be filling from the
            // server. If a title appears twice, the last match wins.
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (((SampleModel) spinner.getAdapter().getItem(i)).getTitle().equals(title)) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        spinner.setSelection(position[0]);
        // Lets any request this selection starts be answered before the next spinner is read.
        settle();
    }

    /** The scope of the seeded 10th English Morning batch: English, State Board, General, 10th, Mathematics. */
    private static void chooseTenthMathematics(AdminSitaActivity sita) {
        // choose waits for each title, so a spinner that fills only after an earlier choice is
        // still found.
        choose(sita, R.id.sp_medium, "English");
        choose(sita, R.id.sp_board, "State Board");
        choose(sita, R.id.sp_stream, "General");
        choose(sita, R.id.sp_std, "10th");
        choose(sita, R.id.sp_subject, "Mathematics");
    }

    private static void ask(AdminSitaActivity sita, String question, String answer) {
        ((TextView) sita.findViewById(R.id.et_question)).setText(question);
        ((TextView) sita.findViewById(R.id.et_answer)).setText(answer);
        sita.findViewById(R.id.btnSubmit).performClick();
    }

    /** Presses OK on the newest alert that is up (a progress dialog may be up after it). */
    private static void okAlert() {
        // The array carries the dialog found inside the lambda out to the click below.
        AlertDialog[] alert = new AlertDialog[1];
        waitFor(() -> {
            List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches from the newest dialog back, skipping non-alerts and any dialog already
            // dismissed.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                    alert[0] = (AlertDialog) shown.get(i);
                    return true;
                }
            }
            return false;
        });
        alert[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void institutesPairsAreListedAndExpandingOneShowsItsAnswer() {
        AdminSitaActivity sita = openSita();
        View row = row(sita, "What are the class timings?");
        ((View) row.findViewById(R.id.tv_question).getParent().getParent()).performClick();
        settle();
        TextView answer = row.findViewById(R.id.tv_answers);
        assertEquals("Classes run from 4 PM to 7 PM.", answer.getText().toString());
        assertEquals(View.VISIBLE, answer.getVisibility());
        // isShown also needs every ancestor to be visible, so the expanded answer is really on
        // screen.
        assertEquals(true, answer.isShown());
    }

    @Test
    public void addsAPairForAllStudentsAndOneScopedToAStandardAndABatch() {
        AdminSitaActivity sita = openSita();
        ((TextView) sita.findViewById(R.id.cb_for_all_student)).performClick();
        ask(sita, "When is the institute closed?", "On Sundays.");
        waitFor(() -> server.store().count("sita_chats", "question", "When is the institute closed?") == 1);
        okAlert();

        chooseTenthMathematics(sita);
        sita.findViewById(R.id.tv_batch).performClick();
        settle();
        // The batch picker is a DialogFragment found by its "multiSelectDialog" tag. Its
        // AlertDialog holds the list and the OK button.
        AlertDialog batches = (AlertDialog) ((DialogFragment) sita.getSupportFragmentManager()
                .findFragmentByTag("multiSelectDialog")).getDialog();
        ListView list = batches.getListView();
        // The first entry is the 10th English Morning batch, as the label checked below shows.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        batches.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("10th English Morning", ((TextView) sita.findViewById(R.id.tv_batch)).getText().toString());
        ask(sita, "When is the algebra test?", "Next Monday.");
        waitFor(() -> server.store().count("sita_chats", "question", "When is the algebra test?") == 1);

        JsonObject forAll = server.store().find("sita_chats", "question", "When is the institute closed?");
        assertEquals("1", forAll.get("for_all_student").getAsString());
        JsonObject scoped = server.store().find("sita_chats", "question", "When is the algebra test?");
        assertEquals("0", scoped.get("for_all_student").getAsString());
        // batch_id is stored as a JSON array of id strings, here only batch "1". The standard,
        // board and subject ids are the seeded ones for 10th, State Board and Mathematics.
        assertEquals("[\"1\"]", scoped.get("batch_id").toString());
        assertEquals("2", scoped.get("standard_id").getAsString());
        assertEquals("1", scoped.get("board_id").getAsString());
        assertEquals("1", scoped.get("subject_id").getAsString());
        // 3 rows: the seeded pair plus the two just added.
        waitFor(() -> questions(sita).getAdapter().getItemCount() == 3);

        // the cleared form asks the next scoped pair for its batch again
        okAlert();
        chooseTenthMathematics(sita);
        ask(sita, "Is the algebra test open book?", "No.");
        waitFor(() -> "Please select batch".equals(ShadowToast.getTextOfLatestToast()));
        // Without a batch the screen refuses locally, and nothing is stored for this question.
        assertEquals(0, server.store().count("sita_chats", "question", "Is the algebra test open book?"));
    }

    /** Logs in as a student, opens their SITA dialog and returns the institute's questions it lists. */
    private static List<String> studentsQuestions(String email, String password) {
        StudentMainActivity home = loginAs(email, password, StudentMainActivity.class);
        // A filled student name shows the home screen has loaded before the SITA icon is tapped.
        waitFor(() -> ((TextView) home.findViewById(R.id.txt_student_name)).getText().length() > 0);
        home.findViewById(R.id.img_sita).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.question_rv) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.question_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount() - 5; i++) {
            questions.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_question)).getText().toString());
        }
        return questions;
    }

    /**
     * Adds a pair for institute 1 directly to the store. A null batchId stores an empty batch_id
     * array.
     */
    private void storePair(String question, String forAll, String batchId) {
        JsonObject pair = new JsonObject();
        pair.addProperty("institute_id", "1");
        pair.addProperty("question", question);
        pair.addProperty("answer", "Yes.");
        pair.addProperty("for_all_student", forAll);
        JsonArray batches = new JsonArray();
        if (batchId != null) {
            batches.add(batchId);
        }
        pair.add("batch_id", batches);
        server.store().add("sita_chats", "sita_id", pair);
    }

    @Test
    public void aStudentSeesThePairsForAllStudentsAndThoseOfTheirBatch() {
        storePair("Is the library open on Saturday?", "1", null);
        // Scoped to batch "1", which the first student belongs to and the second does not.
        storePair("Is the 10th batch trip on Friday?", "0", "1");
        assertEquals(Arrays.asList("What are the class timings?", "Is the library open on Saturday?",
                "Is the 10th batch trip on Friday?"), studentsQuestions("student@example.com", "student123"));
        // another student, of the 12th batch, on their own phone
        new UserShared(RuntimeEnvironment.getApplication()).logout();
        assertEquals(Arrays.asList("What are the class timings?", "Is the library open on Saturday?"),
                studentsQuestions("kabir@example.com", "kabir123"));
    }

    @Test
    public void editsAPairAndDeletesOneAfterTheConfirm() {
        AdminSitaActivity sita = openSita();
        // The action icon loads the pair into the form; submitting then updates it rather than
        // adding a new pair.
        row(sita, "What are the class timings?").findViewById(R.id.iv_fees_action).performClick();
        assertEquals("What are the class timings?", ((TextView) sita.findViewById(R.id.et_question)).getText().toString());
        ((TextView) sita.findViewById(R.id.et_answer)).setText("Classes run from 5 PM to 8 PM.");
        sita.findViewById(R.id.btnSubmit).performClick();
        // The seeded pair is sita_id 1; the wait ends when the store holds the new answer.
        waitFor(() -> "Classes run from 5 PM to 8 PM.".equals(
                server.store().find("sita_chats", "sita_id", "1").get("answer").getAsString()));
        okAlert();
        // The row is looked up again on each poll because the list rebinds its views after the
        // update.
        waitFor(() -> ((TextView) row(sita, "What are the class timings?").findViewById(R.id.tv_answers))
                .getText().toString().equals("Classes run from 5 PM to 8 PM."));

        row(sita, "What are the class timings?").findViewById(R.id.iv_fees_delete).performClick();
        // The delete waits for this confirm; only after OK does the list empty and the store lose
        // the pair.
        okAlert();
        waitFor(() -> questions(sita).getAdapter().getItemCount() == 0);
        assertEquals("Delete successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().count("sita_chats", "institute_id", "1"));
    }

    @Test
    public void anEmptyQuestionOrAnswerGetsTheScreensMessage() {
        AdminSitaActivity sita = openSita();
        ((TextView) sita.findViewById(R.id.cb_for_all_student)).performClick();
        ask(sita, "", "On Sundays.");
        // The empty-field toast is checked straight after the tap, with no wait, so the check runs
        // before any request.
        assertEquals("Please enter question", ShadowToast.getTextOfLatestToast());
        ask(sita, "When is the institute closed?", "");
        assertEquals("Please enter answer", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to arrive; the store must still hold only the seeded pair.
        settle();
        assertEquals(1, server.store().list("sita_chats").size());
    }
}
