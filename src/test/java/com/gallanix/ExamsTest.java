/*
 * Drives the exam screens through Robolectric and checks the results both on screen and in the
 * server's store. Each test logs in as an institute and then reaches the exam tab through the
 * exams helper, which reopens the tab and waits for an exact row count. From there the tests cover
 * paging, search, creating, editing and deleting exams, and entering marks. Store records are
 * seeded before login because the list loads when the tab opens. The mark and result helpers read
 * the marks screen's fields and the stored exam results.
 */
package com.gallanix;

import static com.gallanix.StudentsTest.confirmMaterialDialog;
import static com.gallanix.StudentsTest.list;
import static com.gallanix.StudentsTest.openTab;
import static com.gallanix.StudentsTest.pickInSearchDialog;
import static com.gallanix.StudentsTest.row;
import static com.gallanix.StudentsTest.rowText;
import static com.gallanix.StudentsTest.search;
import static com.gallanix.StudentsTest.text;
import static com.gallanix.StudentsTest.tickInMultiSelect;
import static com.gallanix.StudentsTest.type;
import static com.gallanix.StudentsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.service.LoadDataService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class ExamsTest extends AppTestCase {

    /** Runs the dropdown loader the start asked for (Robolectric records started services without running them). */
    private static void runLoadDataService() {
        // Takes every queued started-service intent off the list, including those of other
        // services, and runs only the LoadDataService ones, with flags 0 and start id 1.
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LoadDataService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(LoadDataService.class, next).create().startCommand(0, 1);
            }
        }
        // The wait ends only once the loaded medium list has been saved, so later steps never run
        // against empty shared data.
        waitFor(() -> new com.gallanix.shared.DataShared(RuntimeEnvironment.getApplication()).getMediumList() != null);
    }

    private static RecyclerView exams(MainActivity home, int count) {
        // Opening home first forces the exam tab's view to be built again, so the list loads even
        // when the exam tab was the one already shown.
        openTab(home, R.id.navigation_home);
        openTab(home, R.id.navigation_exam);
        RecyclerView list = list(home, R.id.batch_recycler_view);
        // count is the exact number of rows expected, not a minimum, so a surplus row keeps the
        // wait from ending as well.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static EditText mark(ResultActivity screen, int position) {
        return row(screen.findViewById(R.id.recyclerview), position).findViewById(R.id.edit_result);
    }

    @Test
    public void examTabPagesThroughTheExamsAndSearchNarrowsThem() {
        // Ten copies plus the seeded exam make 11 exams, one more than the first page holds, so
        // scrolling has a second page to load.
        for (int i = 1; i <= 10; i++) {
            // The deep copy lets the seeded exam stay as it was while the copy gets only a new
            // name.
            JsonObject e = server.store().find("exams", "exam_id", "1").deepCopy();
            e.addProperty("exam_name", "Weekly Test " + i);
            server.store().add("exams", "exam_id", e);
        }
        MainActivity home = loginAsInstitute();
        RecyclerView list = exams(home, 10);
        // Scrolling to the last loaded row (position 9) is what asks for the next page, which
        // raises the count from 10 to 11.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Weekly Test 10", rowText(list, 10, R.id.txt_exam_name));
        // Only the seeded exam's name contains "unit", so one row is left.
        search(home.findViewById(R.id.searchview), "unit");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Unit Test 1", rowText(list, 0, R.id.txt_exam_name));

        // quick typing: both answers arrive together, and the list shows the last query's exams only
        search(home.findViewById(R.id.searchview), "t");
        search(home.findViewById(R.id.searchview), "unit t");
        // The condition holds at once, so both search answers must already have been handled when
        // the assertions below run.
        waitFor(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Unit Test 1", rowText(list, 0, R.id.txt_exam_name));

        // leaving the tab while a search is open: its error answer comes to no screen
        ServiceGenerator.setBaseUrl(server.baseUrl() + "none/");
        // With the base URL pointing at a missing path, reopening the tab makes the list load
        // fail, and the toast shows that the failure reached the screen.
        openTab(home, R.id.navigation_home);
        openTab(home, R.id.navigation_exam);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed, No endpoint"));
        search(home.findViewById(R.id.searchview), "weekly");
        openTab(home, R.id.navigation_home);
        // Running the pending transactions removes the tab's view now, before the failing search
        // can answer.
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> home.findViewById(R.id.batch_recycler_view) == null);
    }

    @Test
    public void createExamForABatchAndSubjectIsStoredAndListed() {
        MainActivity home = loginAsInstitute();
        // The dropdown data must be stored before the form opens, or its pickers would have
        // nothing to choose from.
        runLoadDataService();
        exams(home, 1);
        home.findViewById(R.id.fab).performClick();
        AddExamActivity form = startNext(home, AddExamActivity.class);
        // Submitting the empty form shows that the exam name is the first field checked.
        form.findViewById(R.id.txt_create_exam).performClick();
        waitForToast("Failed, Please enter exam name");

        type(form, R.id.edit_exam_name, "Unit Test 2");
        form.findViewById(R.id.edit_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 is shown as "2:05 PM", so the form writes times in 12-hour form.
        time.updateTime(14, 5);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("2:05 PM", text(form, R.id.edit_time));
        form.findViewById(R.id.edit_stream).performClick();
        pickInSearchDialog("General");
        form.findViewById(R.id.edit_std).performClick();
        pickInSearchDialog("10th");
        form.findViewById(R.id.edit_medium).performClick();
        pickInSearchDialog("English");
        form.findViewById(R.id.edit_board).performClick();
        pickInSearchDialog("State Board");
        form.findViewById(R.id.edit_subject).performClick();
        pickInSearchDialog("Science");
        form.findViewById(R.id.edit_add_batch).performClick();
        tickInMultiSelect("10th English Morning");
        type(form, R.id.edit_total_marks, "40");
        form.findViewById(R.id.txt_create_exam).performClick();
        waitFor(form::isFinishing);

        JsonObject stored = server.store().find("exams", "exam_name", "Unit Test 2");
        // No date was picked, yet the stored exam_date is today's.
        assertEquals(Store.today(), Store.str(stored, "exam_date"));
        assertEquals("2:05 PM", Store.str(stored, "exam_time"));
        // The chosen subject is stored by its id, and the batches as a JSON array of ids, here
        // ["1"] for the one ticked batch.
        assertEquals("2", Store.str(stored, "subject_id"));
        assertEquals("[\"1\"]", Store.str(stored, "batch_id"));
        assertEquals("40", Store.str(stored, "total_mark"));
        // The new exam is listed after the seeded one, at position 1.
        RecyclerView list = exams(home, 2);
        assertEquals("Unit Test 2", rowText(list, 1, R.id.txt_exam_name));
        assertEquals("Science", rowText(list, 1, R.id.txt_subject));
    }

    @Test
    public void editExamStoresAndShowsTheChange() {
        MainActivity home = loginAsInstitute();
        RecyclerView list = exams(home, 1);
        row(list, 0).findViewById(R.id.relative_edit_exam).performClick();
        AddExamActivity form = startNext(home, AddExamActivity.class);
        assertEquals("Unit Test 1", text(form, R.id.edit_exam_name));
        type(form, R.id.edit_exam_name, "Unit Test 1 (retest)");
        type(form, R.id.edit_total_marks, "60");
        form.findViewById(R.id.txt_create_exam).performClick();
        waitFor(form::isFinishing);
        JsonObject stored = server.store().find("exams", "exam_id", "1");
        assertEquals("60", Store.str(stored, "total_mark"));
        // The batch list was left alone in the form and is still stored as before.
        assertEquals("[\"1\"]", Store.str(stored, "batch_id"));
        // The count is still 1, so an edit changes the exam in place instead of adding one.
        assertEquals("Unit Test 1 (retest)", rowText(exams(home, 1), 0, R.id.txt_exam_name));
    }

    @Test
    public void deleteExamAfterConfirmRemovesIt() {
        MainActivity home = loginAsInstitute();
        RecyclerView list = exams(home, 1);
        row(list, 0).findViewById(R.id.relative_delete_exam).performClick();
        confirmMaterialDialog();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertNull(server.store().find("exams", "exam_id", "1"));
        // Deleting the exam also removes every stored result for it.
        assertTrue(server.store().where("exam_results", "exam_id", "1").isEmpty());
    }

    @Test
    public void marksAreStoredWithAbsentStudentsAndShownAgainAndMarksAboveTheTotalAreRefused() {
        // A third student, copied from student 2, gives the marks list three rows.
        JsonObject extra = server.store().find("students", "student_id", "2").deepCopy();
        extra.addProperty("student_name", "Zoya Khan");
        server.store().add("students", "student_id", extra);
        // The results screen below is opened for this second exam, which has no stored marks yet.
        JsonObject exam = server.store().find("exams", "exam_id", "1").deepCopy();
        exam.addProperty("exam_name", "Unit Test 2");
        server.store().add("exams", "exam_id", exam);
        MainActivity home = loginAsInstitute();
        RecyclerView list = exams(home, 2);
        row(list, 1).findViewById(R.id.txt_result).performClick();
        ResultActivity screen = startNext(home, ResultActivity.class);
        RecyclerView students = list(screen, R.id.recyclerview);
        waitFor(() -> students.getAdapter().getItemCount() == 3);

        mark(screen, 0).setText(".");
        screen.findViewById(R.id.txt_save).performClick();
        waitForToast("Please Check Marks!!");
        // Clearing the toasts stops the next wait from passing on the toast already shown.
        ShadowToast.reset();
        // 55 is refused like ".", which shows the total checked against is below 55.
        mark(screen, 0).setText("55");
        screen.findViewById(R.id.txt_save).performClick();
        waitForToast("Please Check Marks!!");

        mark(screen, 0).setText("45");
        mark(screen, 1).setText("3");
        // Typing and then clearing leaves the second student with no mark, which the save treats
        // as absent.
        mark(screen, 1).setText("");
        assertEquals("", mark(screen, 2).getText().toString());
        ((CheckBox) screen.findViewById(R.id.check_select)).performClick();
        // Waits for the layout pass after the tick so the rows are settled before the search
        // narrows them.
        waitFor(() -> !students.isLayoutRequested());
        // a search narrowing the list before the save leaves the other students' marks and SMS in it
        type(screen, R.id.edit_search, "zoya");
        waitFor(() -> students.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id.txt_save_with_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_absent_in_exam).performClick();
        waitFor(screen::isFinishing);

        String examId = Store.str(exam, "exam_id");
        JsonObject aarav = result(examId, "1");
        JsonObject diya = result(examId, "2");
        // The third student's id comes from the copied record, because the store assigned it on
        // add.
        JsonObject zoya = result(examId, Store.str(extra, "student_id"));
        assertEquals("45", Store.str(aarav, "mark"));
        assertEquals("1", Store.str(diya, "absent"));
        assertEquals("", Store.str(zoya, "absent"));
        // The first sent-messages entry counts 3, one message for each student, although only one
        // row was shown when saving.
        assertEquals("3", Store.str(server.store().list("sent_messages").get(0), "count"));

        list = exams(home, 2);
        row(list, 1).findViewById(R.id.txt_result).performClick();
        ResultActivity again = startNext(home, ResultActivity.class);
        RecyclerView shown = list(again, R.id.recyclerview);
        waitFor(() -> shown.getAdapter().getItemCount() == 3);
        // The reopened screen fills each field from the stored results, and the absent student's
        // field stays empty.
        assertEquals("45", mark(again, 0).getText().toString());
        assertEquals("", mark(again, 1).getText().toString());

        // plain save, then each other option of the SMS dialog, is stored with its own code
        again.findViewById(R.id.txt_save).performClick();
        waitFor(again::isFinishing);
        // A plain save stores sms_option "0".
        assertEquals("0", Store.str(result(examId, "1"), "sms_option"));
        // The order of this array gives each option its expected code: i is 0 for absent in
        // lecture, which must be stored as "1", and so on up to "4".
        int[] options = {R.id.txt_absent_in_lecture, R.id.txt_absent_in_exam, R.id.txt_absent_in_lecture1, R.id.txt_absent_in_exam1};
        for (int i = 0; i < options.length; i++) {
            // Each pass reopens the exam tab and the results screen, because every save closes the
            // screen.
            row(exams(home, 2), 1).findViewById(R.id.txt_result).performClick();
            ResultActivity screen2 = startNext(home, ResultActivity.class);
            RecyclerView rows = list(screen2, R.id.recyclerview);
            waitFor(() -> rows.getAdapter().getItemCount() == 3);
            screen2.findViewById(R.id.txt_save_with_sms).performClick();
            ShadowDialog.getLatestDialog().findViewById(options[i]).performClick();
            waitFor(screen2::isFinishing);
            assertEquals(String.valueOf(i + 1), Store.str(result(examId, "1"), "sms_option"));
        }
    }

    private JsonObject result(String examId, String studentId) {
        // Returns the first result for the exam and student, and throws if the store holds none.
        return server.store().where("exam_results", r -> Store.str(r, "exam_id").equals(examId)
                && Store.str(r, "student_id").equals(studentId)).get(0);
    }
}
