/*
 * Drives the student's online-exam screens in Robolectric against the base class's `server`:
 * listing and searching exams, taking a timed exam, viewing a stored result, and network failures
 * while loading or sending. The helpers build on each other. openOnlineExams logs in and opens the
 * list, onlineExams waits until the list holds the expected rows, and startFirstExam opens exam 1
 * and fires the paper's onPageFinished so its timer runs. Before each test a system property
 * switches on the real CountDownTimer, so idling the main looper for minutes moves the exam clock.
 * Sent answers are checked in the server store's "online_exam_submissions" collection.
 */
package com.gallanix;

import static com.gallanix.StudentsTest.download;
import static com.gallanix.StudentsTest.list;
import static com.gallanix.StudentsTest.row;
import static com.gallanix.StudentsTest.rowText;
import static com.gallanix.StudentsTest.search;
import static com.gallanix.StudentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.onlineexam.ExamAttendActivity;
import com.gallanix.onlineexam.OnlineExamActivity;
import com.gallanix.onlineexam.ViewResultActivity;
import com.gallanix.progressreport285.R;
import com.gallanix.util.ServiceGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import standin.Store;

public class OnlineExamsTest extends AppTestCase {

    /**
     * Polls until the adapter reports exactly count items, so a list still loading, or one holding
     * extra rows, keeps the wait going. Every caller here passes 2, the number of seeded exams.
     */
    private static RecyclerView onlineExams(OnlineExamActivity screen, int count) {
        RecyclerView list = list(screen, R.id.rv_online_exam_list);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * Logs in as the seeded student, taps the home screen's online-exam button once it can be
     * found, and returns the activity that this tap started.
     */
    private static OnlineExamActivity openOnlineExams() {
        StudentMainActivity home = loginAsStudent();
        waitFor(() -> home.findViewById(R.id.btn_online_exam) != null);
        home.findViewById(R.id.btn_online_exam).performClick();
        return startNext(home, OnlineExamActivity.class);
    }

    /** Robolectric's CountDownTimer does not count unless told to run the real one. */
    @Before
    public void realTimers() {
        System.setProperty("robolectric.useRealCountDownTimer", "true");
    }

    @After
    public void fakeTimers() {
        // System properties outlive a test class in the same JVM, so clearing the property here
        // gives later tests Robolectric's default timer again.
        System.clearProperty("robolectric.useRealCountDownTimer");
    }

    /** Starts the first exam of the list and lets its paper load, which starts the timer. */
    private static ExamAttendActivity startFirstExam(OnlineExamActivity screen) {
        // Row 0 is the Algebra Quiz, which the submission assertions below show is exam_id 1.
        row(onlineExams(screen, 2), 0).findViewById(R.id.btn_start_exam).performClick();
        ExamAttendActivity exam = startNext(screen, ExamAttendActivity.class);
        waitFor(() -> text(exam, R.id.tvQuestion).equals("2x + 3 = 11. What is x?"));
        WebView paper = exam.findViewById(R.id.wvQuestionPaper);
        assertTrue(download(shadowOf(paper).getLastLoadedUrl()).contains("<h1>Algebra Quiz</h1>"));
        // Robolectric's WebView records the URL but never finishes a load, so the client's
        // callback is called directly with that same URL.
        shadowOf(paper).getWebViewClient().onPageFinished(paper, shadowOf(paper).getLastLoadedUrl());
        return exam;
    }

    private static void tap(ExamAttendActivity exam, int id) {
        exam.findViewById(id).performClick();
    }

    @Test
    public void studentsOnlineExamsAreListedWithTheirDetailsAndSearchNarrowsThem() {
        OnlineExamActivity screen = openOnlineExams();
        RecyclerView list = onlineExams(screen, 2);
        View first = row(list, 0);
        // Row 0's fields are checked in screen order: name, date, time, total marks 5, 3 questions
        // and 2 students.
        assertEquals("Algebra Quiz", ((TextView) first.findViewById(R.id.txt_exam_name)).getText().toString());
        assertEquals("01/07/2024", ((TextView) first.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("10:00", ((TextView) first.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("5", ((TextView) first.findViewById(R.id.txt_total_marks)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.txt_no_of_question)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.txt_no_of_student)).getText().toString());
        // No submission exists yet for this student, so Start is offered. The result test stores a
        // submission and expects GONE here instead.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_start_exam).getVisibility());

        // typed quickly: the answer for "sci" comes before the one for "science", and neither adds to the other
        search(screen.findViewById(R.id.searchview), "sci");
        search(screen.findViewById(R.id.searchview), "science");
        // The wait ends only when the "science" answer alone fills the list, leaving the single
        // Science Basics row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Science Basics", rowText(list, 0, R.id.txt_exam_name));
    }

    @Test
    public void takingATimedExamStoresAndMarksTheAnswers() {
        ExamAttendActivity exam = startFirstExam(openOnlineExams());
        String before = text(exam, R.id.toolbar_timer);
        // Three seconds of looper time are enough with the real timer. The display must now read
        // in the 29th minute and differ from the reading taken before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(text(exam, R.id.toolbar_timer), text(exam, R.id.toolbar_timer).startsWith("00:29:"));
        assertNotEquals(before, text(exam, R.id.toolbar_timer));

        tap(exam, R.id.rdb_a);
        tap(exam, R.id.rdb_b);          // changes the first answer to "4"
        // Next moves to the second question, which the assertion below confirms.
        tap(exam, R.id.btnNext);
        assertEquals("Is 0 an even number?", text(exam, R.id.tvQuestion));
        tap(exam, R.id.rdb_a);
        // Going back must show B still checked on question 1, so each question keeps its own
        // answer.
        tap(exam, R.id.btnPrevious);
        assertTrue(((RadioButton) exam.findViewById(R.id.rdb_b)).isChecked());
        tap(exam, R.id.btnNext);
        tap(exam, R.id.btnNext);
        assertEquals("What is 3 squared?", text(exam, R.id.tvQuestion));
        tap(exam, R.id.rdb_d);
        // Submit asks for confirmation even though every question is answered. The positive button
        // sends the answers.
        tap(exam, R.id.btnSubmit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity finishing is the sign that the send succeeded.
        waitFor(exam::isFinishing);

        JsonObject stored = server.store().list("online_exam_submissions").get(0);
        assertEquals("1", Store.str(stored, "exam_id"));
        // Score "3" is the sum of the answers' marks. The third answer, option D, is wrong and
        // contributes ans_mark "0".
        assertEquals("3", Store.str(stored, "score"));
        JsonArray answers = stored.getAsJsonArray("answers");
        assertEquals("2", Store.str(answers.get(0).getAsJsonObject(), "ans_id"));
        assertEquals("B", Store.str(answers.get(0).getAsJsonObject(), "ans_option"));
        assertEquals("5", Store.str(answers.get(1).getAsJsonObject(), "ans_id"));
        assertEquals("0", Store.str(answers.get(2).getAsJsonObject(), "ans_mark"));
        // Running 31 minutes past the finished exam shows the timer did not try to send a second
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(ShadowToast.showedToast("You have already submitted this exam"));
    }

    @Test
    public void resultOfASubmittedExamShowsEachQuestionWithBothAnswersAndTheMark() {
        // Builds a submission for exam 1 by student 1 with (ans_id, ans_mark) pairs. The empty
        // ans_id stands for a question left unanswered.
        JsonObject sub = new JsonObject();
        sub.addProperty("exam_id", "1");
        sub.addProperty("student_id", "1");
        JsonArray answers = new JsonArray();
        for (String[] a : new String[][]{{"2", "2"}, {"", "0"}, {"8", "0"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("ans_id", a[0]);
            o.addProperty("ans_mark", a[1]);
            answers.add(o);
        }
        sub.add("answers", answers);
        server.store().add("online_exam_submissions", "submission_id", sub);
        OnlineExamActivity screen = openOnlineExams();
        View first = row(onlineExams(screen, 2), 0);
        // With a stored submission for this student the Start button is hidden and View Result is
        // used instead.
        assertEquals(View.GONE, first.findViewById(R.id.btn_start_exam).getVisibility());
        first.findViewById(R.id.btn_view_result).performClick();
        ViewResultActivity result = startNext(screen, ViewResultActivity.class);
        RecyclerView rows = list(result, R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // Each row shows the question, the correct answer, the student's answer, the marks and a
        // status. Answer id 2 shows "4" and is Correct with 2 marks; the empty id shows "-" and
        // Skipped; id 8 shows "8" and is Wrong with 0 marks.
        String[][] expected = {
                {"2x + 3 = 11. What is x?", "4", "4", "2", "Correct"},
                {"Is 0 an even number?", "Yes", "-", "0", "Skipped"},
                {"What is 3 squared?", "9", "8", "0", "Wrong"}};
        int[] ids = {R.id.txt_question, R.id.txt_correct_answer, R.id.txt_your_answer, R.id.txt_marks, R.id.txt_status};
        for (int i = 0; i < expected.length; i++) {
            for (int j = 0; j < ids.length; j++) {
                assertEquals(expected[i][j], rowText(rows, i, ids[j]));
            }
        }
    }

    @Test
    public void submittingWithUnansweredQuestionsAsksFirst() {
        ExamAttendActivity exam = startFirstExam(openOnlineExams());
        // Moves to the last question without answering anything, so the submit prompt concerns
        // unanswered questions.
        tap(exam, R.id.btnNext);
        tap(exam, R.id.btnNext);
        tap(exam, R.id.btnSubmit);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining keeps the exam open, and nothing reaches the store.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(exam.isFinishing());
        List<JsonObject> stored = server.store().list("online_exam_submissions");
        assertTrue(stored.isEmpty());

        // the paper loads again (a reload): when the time runs out the answers are sent once
        WebView paper = exam.findViewById(R.id.wvQuestionPaper);
        shadowOf(paper).getWebViewClient().onPageFinished(paper, shadowOf(paper).getLastLoadedUrl());
        // After 31 minutes the time has run out. Even though onPageFinished fired twice, exactly
        // one submission is stored and no already-submitted toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(1, server.store().list("online_exam_submissions").size());
        assertFalse(ShadowToast.showedToast("You have already submitted this exam"));
    }

    @Test
    public void anExamWithAPaperAndNoQuestionsOpensItsPaper() throws Exception {
        // Gives exam 2 an empty questions array, so only its paper remains to show.
        server.store().find("online_exams", "exam_id", "2").add("questions", new JsonArray());
        OnlineExamActivity screen = openOnlineExams();
        row(onlineExams(screen, 2), 1).findViewById(R.id.btn_start_exam).performClick();
        ExamAttendActivity exam = startNext(screen, ExamAttendActivity.class);
        WebView paper = exam.findViewById(R.id.wvQuestionPaper);
        // There is no question text to wait for, so the test waits until the WebView has been
        // given a URL.
        waitFor(() -> shadowOf(paper).getLastLoadedUrl() != null);
        assertTrue(download(shadowOf(paper).getLastLoadedUrl()).contains("<h1>Science Basics</h1>"));
    }

    @Test
    public void aNetworkFailureLoadingOrSendingAnExamIsTold() throws Exception {
        // The expected failure text is read from the app's own string resource so it matches any
        // locale build.
        String failed = RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong_please_try_again);
        OnlineExamActivity screen = openOnlineExams();
        int closed;
        // Binding port 0 and closing the socket yields a local port that nothing listens on, so
        // requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The exam list already loaded from the real server. Only the exam request that follows
        // goes to the dead port.
        ServiceGenerator.setBaseUrl("http://127.0.0.1:" + closed + "/");
        row(onlineExams(screen, 2), 0).findViewById(R.id.btn_start_exam).performClick();
        startNext(screen, ExamAttendActivity.class);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // Points requests back at the test server and reuses the same list screen to start the
        // exam properly.
        ServiceGenerator.setBaseUrl(server.baseUrl());
        ExamAttendActivity exam = startFirstExam(screen);
        // Counts the toasts shown so far, so the later wait needs a new failure toast rather than
        // matching the earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        // With the server stopped, sending the confirmed answers fails. The exam activity must
        // then stay open.
        server.stop();
        tap(exam, R.id.btnNext);
        tap(exam, R.id.btnNext);
        tap(exam, R.id.btnSubmit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exam.isFinishing());
    }
}
