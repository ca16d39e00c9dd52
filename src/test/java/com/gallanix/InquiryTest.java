/*
 * Tests for the institute's inquiry screens: the tabbed list, the add and follow-up forms,
 * calling, deleting and custom SMS. Each test opens InquiryActivity from the institute home, acts
 * through views and dialogs, and checks both the names shown in the list and the rows in the
 * server store's inquiries, inquiry_comments and inquiry_sms tables. List contents load
 * asynchronously, so checks go through showsNames, which waits for an exact ordered match.
 * Screens.pick, row and texts find dialog items and list rows by their text.
 */
package com.gallanix;

import static com.gallanix.Screens.pick;
import static com.gallanix.Screens.row;
import static com.gallanix.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallanix.progressreport285.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.Store;

public class InquiryTest extends AppTestCase {

    /**
     * Logs in as the institute and opens the inquiry screen from the home shortcut, returning the
     * started activity.
     */
    private InquiryActivity openInquiries() {
        MainActivity home = loginAsInstitute();
        home.findViewById(R.id.lnr_inquiry).performClick();
        return startNext(home, InquiryActivity.class);
    }

    private static void showsNames(RecyclerView list, String... names) {
        // The names must match in order and count; with no names it waits for an empty list.
        List<String> expected = Arrays.asList(names);
        waitFor(() -> texts(list, R.id.txt_inquiry_name).equals(expected));
    }

    @Test
    public void inquiriesAreListedPerTabAndSearchNarrowsThem() {
        JsonObject today = new JsonObject();
        today.addProperty("institute_id", "1");
        today.addProperty("name", "Neha Verma");
        today.addProperty("ph_no", "5550102003");
        today.addProperty("status", "open");
        // Only this record carries today's date; the first tab lists it alone, while pending and
        // all also show records already in the store.
        today.addProperty("date", Store.today());
        server.store().add("inquiries", "inquiry_id", today);

        InquiryActivity screen = openInquiries();
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        showsNames(list, "Neha Verma");
        screen.findViewById(R.id.txt_pending).performClick();
        showsNames(list, "Neha Verma", "Rohan Gupta");
        screen.findViewById(R.id.txt_all).performClick();
        showsNames(list, "Neha Verma", "Meera Joshi", "Rohan Gupta");
        EditText search = Screens.find(screen.findViewById(R.id.searchview), EditText.class);
        search.setText("green");
        // The query is not part of any listed name, so it matches Meera Joshi through some other
        // field of her record.
        showsNames(list, "Meera Joshi");
    }

    @Test
    public void addedInquiryIsStoredAndListedUnderItsStatusAndAMissingNameGetsItsMessage() {
        InquiryActivity screen = openInquiries();
        screen.findViewById(R.id.add_comment).performClick();
        AddInquiryActivity form = startNext(screen, AddInquiryActivity.class);
        // Submitting the empty form must be refused with a toast before any field is filled.
        form.findViewById(R.id.txt_add).performClick();
        waitFor(() -> "Failed, Please enter name.".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.edit_name)).setText("Ishaan Rao");
        ((EditText) form.findViewById(R.id.edit_school_name)).setText("Sunrise School");
        ((EditText) form.findViewById(R.id.edit_student_no)).setText("5550102004");
        form.findViewById(R.id.edit_std).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ir.mirrajabi.searchdialog.SimpleSearchDialogCompat);
        // Picks the standard from the search dialog; 10th is stored as standard_id 2.
        pick("10th");
        ((EditText) form.findViewById(R.id.edit_comment)).setText("Asked about the fees");
        form.findViewById(R.id.txt_add).performClick();
        // The form finishes once the save succeeded, so the store can be read after this.
        waitFor(form::isFinishing);

        JsonObject stored = server.store().find("inquiries", "name", "Ishaan Rao");
        assertEquals("5550102004", stored.get("ph_no").getAsString());
        assertEquals("2", stored.get("standard_id").getAsString());
        // The comment typed on the add form is kept as a separate inquiry_comments row linked by
        // the new inquiry_id.
        assertEquals("Asked about the fees", server.store().find("inquiry_comments", "inquiry_id",
                stored.get("inquiry_id").getAsString()).get("comment").getAsString());
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        screen.findViewById(R.id.txt_pending).performClick();
        showsNames(list, "Ishaan Rao", "Rohan Gupta");
    }

    @Test
    public void turningTheFormWhileTheInquiryIsSentKeepsTheAppRunning() {
        InquiryActivity screen = openInquiries();
        screen.findViewById(R.id.add_comment).performClick();
        // A controller is kept so the form can be recreated, as on rotation, while its request is
        // still in flight.
        ActivityController<AddInquiryActivity> form = startNextController(screen, AddInquiryActivity.class);
        ((EditText) form.get().findViewById(R.id.edit_name)).setText("Ishaan Rao");
        ((EditText) form.get().findViewById(R.id.edit_student_no)).setText("5550102004");
        form.get().findViewById(R.id.edit_std).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ir.mirrajabi.searchdialog.SimpleSearchDialogCompat);
        pick("10th");
        form.get().findViewById(R.id.txt_add).performClick();
        form.recreate();
        waitFor(() -> true);
        // The inquiry is still stored with its number after the form was recreated.
        assertEquals("5550102004", server.store().find("inquiries", "name", "Ishaan Rao").get("ph_no").getAsString());
    }

    @Test
    public void followUpCommentIsStoredShownAndMovesTheInquiryToItsStatus() {
        InquiryActivity screen = openInquiries();
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        screen.findViewById(R.id.txt_pending).performClick();
        showsNames(list, "Rohan Gupta");
        row(list, R.id.txt_inquiry_name, "Rohan Gupta").findViewById(R.id.txt_comment).performClick();
        AddInquiryCommentActivity form = startNext(screen, AddInquiryCommentActivity.class);
        ((EditText) form.findViewById(R.id.edit_comment)).setText("Joined the morning batch");
        form.findViewById(R.id.edit_status).performClick();
        pick("Close");
        form.findViewById(R.id.edit_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 1 means February and the stored date reads 20-02-2025.
        date.updateDate(2025, 1, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);

        JsonObject comment = server.store().find("inquiry_comments", "comment", "Joined the morning batch");
        assertEquals("1", comment.get("inquiry_id").getAsString());
        assertEquals("20-02-2025", comment.get("date").getAsString());
        screen.findViewById(R.id.txt_pending).performClick();
        // Closing moves Rohan Gupta out of pending, which becomes empty, while all still lists
        // him.
        showsNames(list);
        screen.findViewById(R.id.txt_all).performClick();
        showsNames(list, "Meera Joshi", "Rohan Gupta");
        row(list, R.id.txt_inquiry_name, "Rohan Gupta").findViewById(R.id.txt_comment).performClick();
        AddInquiryCommentActivity again = startNext(screen, AddInquiryCommentActivity.class);
        RecyclerView comments = again.findViewById(R.id.recyclerview);
        waitFor(() -> texts(comments, R.id.txt_comment).equals(Arrays.asList("Joined the morning batch")));
        // The comment row shows the chosen status in lower case.
        assertEquals("close", ((TextView) row(comments, R.id.txt_comment, "Joined the morning batch").findViewById(R.id.txt_status)).getText().toString());
    }

    @Test
    public void inquirerIsCalledAndAnInquiryIsDeletedAfterTheConfirm() {
        InquiryActivity screen = openInquiries();
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        screen.findViewById(R.id.txt_all).performClick();
        showsNames(list, "Meera Joshi", "Rohan Gupta");
        // The work icon opens the dialer with the inquirer's number as a tel URI.
        row(list, R.id.txt_inquiry_name, "Rohan Gupta").findViewById(R.id.txt_work).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550102001", dial.getDataString());

        row(list, R.id.txt_inquiry_name, "Rohan Gupta").findViewById(R.id.relative_delete_exam).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Deletion happens only after the confirm dialog's positive button; the record is then
        // gone from the store.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        showsNames(list, "Meera Joshi");
        assertEquals(null, server.store().find("inquiries", "inquiry_id", "1"));
    }

    @Test
    public void customSmsGoesToExactlyTheTickedInquiries() {
        InquiryActivity screen = openInquiries();
        RecyclerView list = screen.findViewById(R.id.batch_recycler_view);
        screen.findViewById(R.id.add_custom_sms).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("Admissions are open");
        dialog.findViewById(R.id.txt_send).performClick();
        // With nothing ticked, sending is refused with a toast.
        waitFor(() -> "Fail.Please Select Inquiry.".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject other = new JsonObject();
        other.addProperty("institute_id", "1");
        other.addProperty("name", "Kiran Das");
        other.addProperty("ph_no", "5550102005");
        other.addProperty("status", "open");
        // Kiran Das is added and left unticked, so the send must skip him.
        server.store().add("inquiries", "inquiry_id", other);
        screen.findViewById(R.id.txt_all).performClick();
        showsNames(list, "Kiran Das", "Meera Joshi", "Rohan Gupta");
        row(list, R.id.txt_inquiry_name, "Meera Joshi").findViewById(R.id.check_inquiry).performClick();
        row(list, R.id.txt_inquiry_name, "Rohan Gupta").findViewById(R.id.check_inquiry).performClick();
        screen.findViewById(R.id.add_custom_sms).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.edit_content)).setText("Admissions are open");
        // The length shown counts more than the 19 characters typed.
        assertEquals("Length : 113", ((TextView) second.findViewById(R.id.txt_count)).getText().toString());
        second.findViewById(R.id.txt_send).performClick();
        waitFor(() -> "SMS sent to 2 inquiries".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> sent = server.store().list("inquiry_sms");
        // One row per ticked inquiry, in list order: Meera Joshi's number before Rohan Gupta's.
        assertEquals(Arrays.asList("5550102002", "5550102001"), Arrays.asList(sent.get(0).get("ph_no").getAsString(), sent.get(1).get("ph_no").getAsString()));
        assertEquals(2, sent.size());
        assertTrue(sent.stream().allMatch(o -> o.get("content").getAsString().equals("Admissions are open")));

        // the screen is left before the next SMS is answered
        screen.findViewById(R.id.add_custom_sms).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        ((EditText) third.findViewById(R.id.edit_content)).setText("Results on Monday");
        third.findViewById(R.id.txt_send).performClick();
        // The fragment is removed before the third send is answered; idling then runs the reply.
        screen.getSupportFragmentManager().beginTransaction().remove(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Four rows means the third send went to both inquiries that stayed ticked, and leaving
        // the screen did not stop it.
        assertEquals(4, server.store().list("inquiry_sms").size());
    }
}
