/*
 * Tests for the student leave form, the institute's refer-a-friend form, the faculty list, the
 * transactions screen and the pay-fee dialog. Each test logs in, opens the screen from a home
 * shortcut, fills fields through views and dialogs, then checks toasts, displayed texts and the
 * rows written to the server store. Date fields are set through pickDate, which takes one-based
 * months.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LeaveReferTransactionsTest extends AppTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a date field and sets the date in the picker it opens. */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months are zero-based, so 7 becomes 6 and the stored date reads 14-07-2025.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener write the chosen date into the field before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentAppliesForLeaveWithTemplateReasonAndDates() {
        StudentMainActivity home = loginAsStudent();
        home.findViewById(R.id.txt_apply_for_leave).performClick();
        LeaveApplicationActivity leave = startNext(home, LeaveApplicationActivity.class);
        // The reason picker lists SMS templates, so the test waits until they are saved locally.
        waitFor(() -> new com.gallanix.shared.DataShared(leave).getSmsTemplate() != null);

        leave.findViewById(R.id.edit_add_reason).performClick();
        MaterialSteps.pick("Sick Leave");
        // Choosing a template fills the content field with that template's text.
        assertEquals("I am unwell and unable to attend classes.", text(leave.getWindow().getDecorView(), R.id.edit_content));
        pickDate(leave.findViewById(R.id.edit_date_from), 2025, 7, 14);
        leave.findViewById(R.id.txt_submit).performClick();
        // With only the start date set, submit is refused and nothing reaches the server.
        assertEquals("Fill Details", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().list("leave_applications").isEmpty());

        pickDate(leave.findViewById(R.id.edit_date_to), 2025, 7, 16);
        leave.findViewById(R.id.txt_submit).performClick();
        waitFor(leave::isFinishing);
        assertEquals("Leave application submitted", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().list("leave_applications").get(0);
        assertEquals("1", stored.get("student_id").getAsString());
        assertEquals("14-07-2025", stored.get("from_date").getAsString());
        assertEquals("16-07-2025", stored.get("to_date").getAsString());
        assertEquals("Sick Leave", stored.get("reason").getAsString());

        // the form is left before the next application is answered
        home.findViewById(R.id.txt_apply_for_leave).performClick();
        LeaveApplicationActivity again = startNext(home, LeaveApplicationActivity.class);
        again.findViewById(R.id.edit_add_reason).performClick();
        MaterialSteps.pick("Sick Leave");
        pickDate(again.findViewById(R.id.edit_date_from), 2025, 8, 4);
        pickDate(again.findViewById(R.id.edit_date_to), 2025, 8, 5);
        again.findViewById(R.id.txt_submit).performClick();
        // The fragment is removed before the second reply arrives; the application must still be
        // stored.
        again.getSupportFragmentManager().beginTransaction().remove(again.getSupportFragmentManager().findFragmentById(R.id.frame_container)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.store().list("leave_applications").size());
    }

    @Test
    public void instituteRefersAFriendByMobileNumber() {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.navigation_refer_friend).performClick();
        ReferFriendActivity refer = startNext(home, ReferFriendActivity.class);
        EditText mobile = refer.findViewById(R.id.edit_mobile_no);
        // Spaces alone count as an empty field.
        mobile.setText("   ");
        refer.findViewById(R.id.txt_add).performClick();
        assertEquals("Please Fill All Field", ShadowToast.getTextOfLatestToast());

        mobile.setText("5550199001");
        refer.findViewById(R.id.txt_add).performClick();
        waitFor(refer::isFinishing);
        assertEquals("Thank you for referring a friend", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().list("referrals").get(0);
        assertEquals("1", stored.get("institute_id").getAsString());
        assertEquals("5550199001", stored.get("mobileno").getAsString());
    }

    @Test
    public void facultyListShowsTheInstitutesFaculty() {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.btnClassRoomAccess).performClick();
        FacultyListActivity faculty = startNext(home, FacultyListActivity.class);
        ListView list = faculty.findViewById(R.id.lvFaculty);
        waitFor(() -> list.getAdapter() != null);
        List<String> expected = new ArrayList<>();
        // Expected names are the store's faculties for institute 1 in store order; the list must
        // show them in that order.
        for (JsonObject f : server.store().where("faculties", "institute_id", "1")) {
            expected.add(f.get("faculty_name").getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((String) list.getAdapter().getItem(i));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void myTransactionsShowPlanFiguresAndOrdersAndPayFeeShowsWhatIsOwed() {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.btnMyTransaction).performClick();
        MyTransactionActivity transactions = startNext(home, MyTransactionActivity.class);
        View screen = transactions.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tvTotalStudent).equals("3"));
        // 3 students at 100 each; the paid order brought 200
        assertEquals("Per Student", text(screen, R.id.tvPaymentType));
        assertEquals("100", text(screen, R.id.tvRatePerStudent));
        assertEquals("300", text(screen, R.id.tvTotalPayment));
        assertEquals("200", text(screen, R.id.tvReceivedPayment));
        assertEquals("100", text(screen, R.id.tvOutStandingPayment));
        RecyclerView orders = transactions.findViewById(R.id.mRecyclerView);
        waitFor(() -> orders.getAdapter() != null);
        // A short idle lets the list lay out its rows, so findViewByPosition returns the first
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, orders.getAdapter().getItemCount());
        // Position 0 holds the newest order, an unpaid balance.
        View newest = orders.getLayoutManager().findViewByPosition(0);
        assertEquals("Yearly plan 2024 balance", text(newest, R.id.tvOrderDescription));
        assertEquals("Unpaid", text(newest, R.id.tvOrderStatus));

        home.findViewById(R.id.img_payfee).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay-fee dialog fragment is found by the tag dialog once the main looper has run.
        DialogFragment payfee = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        View dialog = payfee.getDialog().getWindow().getDecorView();
        // The dialog loads its own figures and must show the same outstanding 100 and total 300 as
        // the transactions screen.
        waitFor(() -> text(dialog, R.id.tvOutStandingPayment).equals("100"));
        assertEquals("300", text(dialog, R.id.tvTotalPayment));
    }
}
