/*
 * Runs the fee management screens through Robolectric, checking their text against records in the
 * server's store. Institute users reach ManageFeesActivity from the home screen and move between
 * its bottom-navigation tabs: dashboard, batch fees, student fees and report. They also open the
 * add-payment and report screens, and a student user opens their own report. The private helpers
 * share one approach: row idles the main looper before it reads a laid-out row, column collects
 * one field from every row, and alertShown scans the dialogs on screen. pickDate drives a date
 * picker, and AddFeesActivityHolder keeps an add-payment screen together with its history list.
 * Expected amounts go through rupees so they match the app's own formatting.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeesTest extends AppTestCase {

    /** From the start: institute login, then the home's manage-fees button once the server granted fee access. */
    private ManageFeesActivity openManageFees() {
        MainActivity home = loginAsInstitute();
        PieChart homePie = home.findViewById(R.id.pie_fees_status);
        // The manage-fees button is tapped only once the home pie holds data, which marks the home
        // screen's fee load as done.
        waitFor(() -> homePie.getData() != null);
        home.findViewById(R.id.img_manage_fees).performClick();
        return startNext(home, ManageFeesActivity.class);
    }

    private static String rupees(float amount) {
        // Formats through the same Utils call the app uses, so expected strings follow its digit
        // grouping and not a format fixed in the test.
        return Utils.getIndianCurrencyFormat(amount);
    }

    private static String text(View root, int id) {
        // Also reads EditText fields, since EditText is a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position once the list has laid out its changes. */
    private static View row(RecyclerView list, int position) {
        // Idling 100 ms lets posted adapter and layout work run before the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Returns null when that position has not been laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The text with this id in each row shown. */
    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // A row that is not laid out adds null, which keeps the list's positions lined up with
            // the adapter's.
            out.add(row == null ? null : text(row, id));
        }
        return out;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether an alert with this message is on screen (a progress dialog may have opened after it). */
    private static boolean alertShown(String message) {
        // Shown dialogs include ones since dismissed, so only those still showing are checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only alert-style dialogs have the platform message view, so other dialogs, such as a
            // progress dialog on top, give null and are skipped.
            TextView m = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (m != null && m.getText().toString().equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Taps OK on the alert on screen. */
    private static void alertOk() {
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted, such as dismissing the alert and its follow-up work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    /** From the manage-fees screen's students tab, the add-payment screen of the student in that row. */
    private AddFeesActivityHolder openAddFees(int position) {
        // The path matters: the student list lives in the received-fees tab and needs all three
        // seeded students before a row can be tapped.
        ManageFeesActivity fees = openManageFees();
        fees.findViewById(R.id.navigation_add_received_fees).performClick();
        waitFor(() -> fees.findViewById(R.id.rv_received_student_fees_list) != null);
        RecyclerView students = fees.findViewById(R.id.rv_received_student_fees_list);
        waitFor(() -> students.getAdapter().getItemCount() == 3);
        row(students, position).findViewById(R.id.iv_fees_add).performClick();
        com.gallanix.feesmanagement.AddFeesActivity add = startNext(fees, com.gallanix.feesmanagement.AddFeesActivity.class);
        RecyclerView history = add.findViewById(R.id.rv_fees_history_list);
        // The wait ends only when the history has at least one payment, so this helper suits only
        // students who have already paid something.
        waitFor(() -> history.getAdapter().getItemCount() > 0);
        return new AddFeesActivityHolder(add, history);
    }

    /**
     * Bundles the add-payment screen with its window root, which text searches across, and with
     * its history list.
     */
    private static class AddFeesActivityHolder {
        final com.gallanix.feesmanagement.AddFeesActivity activity;
        final View screen;
        final RecyclerView history;

        AddFeesActivityHolder(com.gallanix.feesmanagement.AddFeesActivity activity, RecyclerView history) {
            this.activity = activity;
            // The decor view lets text() find any id in the window.
            this.screen = activity.getWindow().getDecorView();
            this.history = history;
        }

        /**
         * Writes a field by id, setting text as typing would, so the screen's text listeners
         * react.
         */
        void set(int id, String value) {
            ((TextView) activity.findViewById(id)).setText(value);
        }
    }

    /** Taps a date field and sets the date in the picker it opens. */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here while the picker counts from 0: pickDate(field, 2025, 4, 2) calls
        // updateDate(2025, 3, 2), and the payment is stored as "2-4-2025".
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date chosen in the picker reach the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receipt the stand-in server gives for a link the app opened (the app's link names the real host). */
    private JsonObject fetchReceipt(String link) throws Exception {
        // Keeps the link from "payfees/" onward and puts it after this server's base URL.
        String path = link.substring(link.indexOf("payfees/"));
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            // The receipt fields sit under the response's "data" object.
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
        }
    }

    @Test
    public void dashboardShowsTotalsIncomeAndBatchesFromStoredPayments() {
        JsonObject payment = new JsonObject();
        payment.addProperty("institute_id", "1");
        payment.addProperty("student_id", "1");
        payment.addProperty("amount", "1500");
        // The payment is dated today in the same d-M-yyyy form the app stores, so it falls into
        // this month's income.
        payment.addProperty("payment_date", new SimpleDateFormat("d-M-yyyy", Locale.US).format(new Date()));
        payment.addProperty("payment_type", "cash");
        payment.addProperty("status", "paid");
        server.store().add("fee_payments", "student_fees_id", payment);

        ManageFeesActivity fees = openManageFees();
        PieChart pie = fees.findViewById(R.id.pie_fees_status);
        waitFor(() -> pie.getData() != null);
        // seed: fees 12000 + 12000 + 18000; paid 5000 + 12000 + 6000, and 1500 now
        assertEquals("Total Fees \nRs. " + rupees(42000), pie.getCenterText().toString());
        // Received 5000 + 12000 + 6000 + 1500 = 24500, and pending 42000 - 24500 = 17500.
        assertEquals("Received Fees: " + rupees(24500), text(fees.getWindow().getDecorView(), R.id.tv_received_fees));
        assertEquals("Pending Fees: " + rupees(17500), text(fees.getWindow().getDecorView(), R.id.tv_pending_fees));

        BarChart bars = fees.findViewById(R.id.bar_last_three_month_income);
        waitFor(() -> bars.getData() != null);
        // The bar chart covers three months, with the current month last at index 2, where the
        // 1500 appears, and nothing in the month before.
        assertEquals(3, bars.getData().getXVals().size());
        assertEquals(1500f, bars.getData().getDataSets().get(0).getEntryForIndex(2).getVal(), 0.01);
        assertEquals(0f, bars.getData().getDataSets().get(0).getEntryForIndex(1).getVal(), 0.01);

        RecyclerView batches = fees.findViewById(R.id.rv_batch_wise_fees_details);
        assertEquals(2, batches.getAdapter().getItemCount());
        View first = batches.getLayoutManager().findViewByPosition(0);
        assertEquals("10th English Morning", text(first, R.id.txt_batch_wise_fees_batch_name));
        assertEquals(rupees(12000), text(first, R.id.txt_batch_wise_fees_amount));
    }

    @Test
    public void batchFeeIsSetAndFollowedByItsStudentsAndEachHeaderSorts() {
        ManageFeesActivity fees = openManageFees();
        View screen = fees.getWindow().getDecorView();
        fees.findViewById(R.id.navigation_add_batch_fees).performClick();
        waitFor(() -> fees.findViewById(R.id.rv_add_batch_wise_fees) != null);
        RecyclerView batches = fees.findViewById(R.id.rv_add_batch_wise_fees);
        waitFor(() -> batches.getAdapter().getItemCount() == 2);

        row(batches, 0).findViewById(R.id.iv_fees_action).performClick();
        Dialog edit = dialog();
        // The popup shows the batch's current 12000 before the change.
        assertEquals(rupees(12000) + " Fees", text(edit.getWindow().getDecorView(), R.id.tv_popup_batch_fees));
        type(edit, R.id.et_popup_add_fees, "15000");
        edit.findViewById(R.id.btn_popup_save).performClick();
        waitFor(() -> alertShown("Fees update successfully."));
        // The batch list reloads after the update, and the first batch now shows 15000.
        waitFor(() -> batches.getAdapter().getItemCount() == 2);
        assertEquals(rupees(15000), text(row(batches, 0), R.id.txt_batch_wise_fees_amount));

        // batch 1: 10th, 15000, 2 students, General; batch 2: 12th, 18000, 1 student, Science
        String first = "10th English Morning";
        String second = "12th Science Evening";
        int[] headers = {R.id.txt_batch_name, R.id.txt_batch_fee, R.id.txt_no_of_student, R.id.txt_stream};
        // The batch listed first after one tap on each header, in header order. After the fee
        // change the first batch has the lower fee but more students, so sorting by student count
        // is the one case that puts the second batch first.
        String[] ascendingFirst = {first, first, second, first};
        for (int i = 0; i < headers.length; i++) {
            // The first tap sorts ascending and the second reverses the order, which the ternary
            // checks by expecting the other batch at the top.
            screen.findViewById(headers[i]).performClick();
            assertEquals(ascendingFirst[i], text(row(batches, 0), R.id.txt_batch_wise_fees_batch_name));
            screen.findViewById(headers[i]).performClick();
            assertEquals(ascendingFirst[i].equals(first) ? second : first, text(row(batches, 0), R.id.txt_batch_wise_fees_batch_name));
        }

        fees.findViewById(R.id.navigation_add_received_fees).performClick();
        waitFor(() -> fees.findViewById(R.id.rv_received_student_fees_list) != null);
        RecyclerView students = fees.findViewById(R.id.rv_received_student_fees_list);
        waitFor(() -> students.getAdapter().getItemCount() == 3);
        // Both students of the first batch show the new 15000, so a batch fee carries over to its
        // students, while the third student keeps 18000.
        assertEquals(List.of(rupees(15000), rupees(15000), rupees(18000)), column(students, R.id.txt_batch_fees_card_no));
    }

    /** Takes the shown tab's view down and builds it again (as on coming back from a back stack); it loads again. */
    private static void redraw(ManageFeesActivity fees) {
        androidx.fragment.app.FragmentManager manager = fees.getSupportFragmentManager();
        androidx.fragment.app.Fragment tab = manager.findFragmentById(R.id.frame_container);
        // commitNow detaches and then attaches at once, so the tab's view is destroyed and built
        // again before idle runs its reload.
        manager.beginTransaction().detach(tab).commitNow();
        manager.beginTransaction().attach(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void eachFeesTabRedrawnListsItsRowsOnce() {
        ManageFeesActivity fees = openManageFees();
        waitFor(() -> rows(fees, R.id.rv_batch_wise_fees_details) == 2);
        List<Integer> counts = new ArrayList<>();
        redraw(fees);
        counts.add(rows(fees, R.id.rv_batch_wise_fees_details));

        fees.findViewById(R.id.navigation_add_batch_fees).performClick();
        waitFor(() -> fees.findViewById(R.id.rv_add_batch_wise_fees) != null && rows(fees, R.id.rv_add_batch_wise_fees) == 2);
        redraw(fees);
        counts.add(rows(fees, R.id.rv_add_batch_wise_fees));

        fees.findViewById(R.id.navigation_add_received_fees).performClick();
        waitFor(() -> fees.findViewById(R.id.rv_received_student_fees_list) != null && rows(fees, R.id.rv_received_student_fees_list) == 3);
        redraw(fees);
        counts.add(rows(fees, R.id.rv_received_student_fees_list));

        fees.findViewById(R.id.navigation_fees_report_receipt).performClick();
        waitFor(() -> fees.findViewById(R.id.sp_feeNo) != null && ((Spinner) fees.findViewById(R.id.sp_feeNo)).getAdapter() != null);
        int cards = ((Spinner) fees.findViewById(R.id.sp_feeNo)).getAdapter().getCount();
        redraw(fees);
        // The report tab also holds the batch-wise list, read here after its redraw.
        counts.add(rows(fees, R.id.rv_batch_wise_fees_details));
        counts.add(((Spinner) fees.findViewById(R.id.sp_feeNo)).getAdapter().getCount() - cards);
        // dashboard, batch fees, student fees, report's batches, no extra fee card rows
        assertEquals(List.of(2, 2, 3, 2, 0), counts);
    }

    @Test
    public void studentFeesAreSearchedAndAdjustedWithExtraChargeAndDiscount() {
        ManageFeesActivity fees = openManageFees();
        fees.findViewById(R.id.navigation_add_received_fees).performClick();
        waitFor(() -> fees.findViewById(R.id.rv_received_student_fees_list) != null);
        RecyclerView students = fees.findViewById(R.id.rv_received_student_fees_list);
        waitFor(() -> students.getAdapter().getItemCount() == 3);
        EditText search = fees.findViewById(R.id.ed_search_fess_student);

        search.setText("diya");
        waitFor(() -> students.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Diya Mehta"), column(students, R.id.txt_batch_student_name));
        search.setText("evening");
        // The wait compares the whole name column, so it ends only when the earlier match is gone.
        waitFor(() -> column(students, R.id.txt_batch_student_name).equals(List.of("Kabir Singh")));
        // "2": Diya by roll number, Kabir by batch (12th)
        search.setText("2");
        waitFor(() -> column(students, R.id.txt_batch_student_name).equals(List.of("Diya Mehta", "Kabir Singh")));
        search.setText("");
        waitFor(() -> students.getAdapter().getItemCount() == 3);

        row(students, 0).findViewById(R.id.iv_fees_action).performClick();
        Dialog adjust = dialog();
        assertEquals(rupees(12000), text(adjust.getWindow().getDecorView(), R.id.tv_popup_actual_fees));
        type(adjust, R.id.et_popup_additional_fees_for, "Books");
        type(adjust, R.id.et_popup_amount, "300");
        type(adjust, R.id.et_popup_discount_fees, "300");
        adjust.findViewById(R.id.btn_popup_submit).performClick();
        // An extra charge equal to the discount leaves the fee unchanged, and the submit refuses
        // that with this message.
        assertTrue(alertShown("Please modify fees."));
        alertOk();
        // a lone "." is no number yet: the final fees wait for it, and submitting asks for valid fees
        type(adjust, R.id.et_popup_amount, ".");
        type(adjust, R.id.et_popup_discount_fees, ".");
        // The final fee still shows the unchanged 12000 while both fields hold only ".".
        assertEquals(rupees(12000), text(adjust.getWindow().getDecorView(), R.id.tv_popup_final_fees));
        adjust.findViewById(R.id.btn_popup_submit).performClick();
        assertTrue(alertShown("Please enter valid fees."));
        alertOk();

        type(adjust, R.id.et_popup_amount, "500");
        type(adjust, R.id.et_popup_discount_fees, "200");
        // 12000 + 500 extra - 200 discount = 12300.
        assertEquals(rupees(12300), text(adjust.getWindow().getDecorView(), R.id.tv_popup_final_fees));
        adjust.findViewById(R.id.btn_popup_submit).performClick();
        waitFor(() -> alertShown("Fees update successfully."));
        waitFor(() -> students.getAdapter().getItemCount() == 3);
        // The student list reloads, and the first student now shows the adjusted 12300.
        assertEquals(rupees(12300), text(row(students, 0), R.id.txt_batch_fees_card_no));
    }

    @Test
    public void cashAndChequePaymentsAreStoredAndUpdateHistoryAndTotals() throws Exception {
        AddFeesActivityHolder add = openAddFees(0); // Aarav: 12000, 5000 paid
        assertEquals(rupees(7000), text(add.screen, R.id.tv_remaining_fees));
        pickDate(add.activity.findViewById(R.id.txt_date), 2025, 3, 15);
        // "." is typed first to show that a lone point is accepted without trouble before a real
        // amount.
        add.set(R.id.et_amount, ".");
        add.set(R.id.et_amount, "99999");
        // 99999 is above the 7000 still owed, so the field is rewritten to "7000.0", the remaining
        // fees.
        assertEquals("7000.0", text(add.screen, R.id.et_amount));
        add.set(R.id.et_amount, "2000");
        add.set(R.id.et_add_fees_description, "Second instalment");
        add.activity.findViewById(R.id.iv_fees_submit).performClick();
        waitFor(() -> alertShown("Add Fee successfully."));
        waitFor(() -> add.history.getAdapter().getItemCount() == 2);
        // The history lists the newest payment first, at position 0.
        assertEquals("2000", text(row(add.history, 0), R.id.txt_received_fees));
        assertEquals(rupees(7000), text(add.screen, R.id.tv_received_fees));
        // Received 5000 + 2000 = 7000, and remaining 12000 - 7000 = 5000.
        assertEquals(rupees(5000), text(add.screen, R.id.tv_remaining_fees));
        alertOk();

        // a cheque, first without a new date: the form asks for one
        add.set(R.id.et_amount, "1000");
        add.set(R.id.et_add_fees_description, "Third instalment");
        ((Spinner) add.activity.findViewById(R.id.spinner_add_fees_type)).setSelection(1);
        // Idling lets the spinner's selection listener run, and that listener is what shows the
        // cheque fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, add.activity.findViewById(R.id.et_cheque_no).getVisibility());
        add.activity.findViewById(R.id.iv_fees_submit).performClick();
        assertEquals("Please select date.", ShadowToast.getTextOfLatestToast());
        pickDate(add.activity.findViewById(R.id.txt_date), 2025, 4, 2);
        add.set(R.id.et_cheque_no, "123456");
        add.set(R.id.et_bank_name, "State Bank");
        add.set(R.id.et_branch_name, "Main Road");

        // the cheque photo from the camera
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // as on a device, the public Pictures folder lies on the external storage
        java.io.File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        add.activity.findViewById(R.id.et_cheque_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop skips earlier starts until it reaches the image-capture one.
        ShadowActivity.IntentForResult capture = shadowOf(add.activity).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) { // earlier starts are queued too
            capture = shadowOf(add.activity).getNextStartedActivityForResult();
        }
        // The result carries no data, and the photo path the app chose appears in the field as a
        // file that exists.
        shadowOf(add.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String photo = text(add.screen, R.id.et_cheque_image);
        assertTrue(new java.io.File(photo).isFile());

        // then the gallery: backing out of the picker keeps the camera's photo; a picked one replaces it
        Screens.deviceFile(Environment.DIRECTORY_PICTURES, "cheque.png", "cheque photo".getBytes(StandardCharsets.UTF_8));
        add.activity.findViewById(R.id.et_cheque_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Passing no file names backs out of the picker without choosing anything.
        Screens.pickFiles(add.activity, Screens.pickerOpenedBy(add.activity));
        assertEquals(photo, text(add.screen, R.id.et_cheque_image));
        add.activity.findViewById(R.id.et_cheque_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.pickFiles(add.activity, Screens.pickerOpenedBy(add.activity), "cheque.png");
        assertTrue(text(add.screen, R.id.et_cheque_image).endsWith("/cheque.png"));

        add.activity.findViewById(R.id.iv_fees_submit).performClick();
        waitFor(() -> add.history.getAdapter().getItemCount() == 3);
        assertEquals("cheque", text(row(add.history, 0), R.id.txt_payment_type));
        // Remaining 5000 - 1000 = 4000.
        assertEquals(rupees(4000), text(add.screen, R.id.tv_remaining_fees));
        JsonObject cheque = server.store().find("fee_payments", "cheque_no", "123456");
        assertEquals("1000", cheque.get("amount").getAsString());
        assertEquals("2-4-2025", cheque.get("payment_date").getAsString());
        assertEquals("State Bank", cheque.get("bank_name").getAsString());
        assertEquals("Main Road", cheque.get("branch_name").getAsString());
        // The stored image URL serves the gallery file's bytes, so the upload sent the picked file
        // and not the camera photo.
        String url = cheque.get("cheque_image").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("cheque photo", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void cancelledPaymentLeavesHistoryAndTotals() {
        AddFeesActivityHolder add = openAddFees(0);
        assertEquals(rupees(5000), text(add.screen, R.id.tv_received_fees));
        row(add.history, 0).findViewById(R.id.iv_fees_action).performClick();
        Dialog cancel = dialog();
        // Submit starts disabled and is enabled only by entering a reason.
        assertTrue(!cancel.findViewById(R.id.btn_popup_submit).isEnabled());
        // The dialog's discount field doubles as the cancel-reason field.
        type(cancel, R.id.et_popup_discount_fees, "Entered twice");
        cancel.findViewById(R.id.btn_popup_submit).performClick();
        waitFor(() -> alertShown("Remove successfully."));
        waitFor(() -> add.history.getAdapter().getItemCount() == 0);
        // Cancelling the only payment takes received back to 0 and remaining back to the full
        // 12000.
        assertEquals(rupees(0), text(add.screen, R.id.tv_received_fees));
        assertEquals(rupees(12000), text(add.screen, R.id.tv_remaining_fees));
        // The payment is kept in the store, marked cancelled and given the reason, instead of
        // being removed.
        JsonObject stored = server.store().find("fee_payments", "student_fees_id", "1");
        assertEquals("cancelled", stored.get("status").getAsString());
        assertEquals("Entered twice", stored.get("cancel_reason").getAsString());
    }

    @Test
    public void saveAndReceiptOpensTheNewPaymentsReceipt() throws Exception {
        // This student owes 18000 and has paid 6000.
        AddFeesActivityHolder add = openAddFees(2); // Kabir: 18000, 6000 paid
        pickDate(add.activity.findViewById(R.id.txt_date), 2025, 5, 20);
        add.set(R.id.et_amount, "2500");
        add.set(R.id.et_add_fees_description, "May");
        add.activity.findViewById(R.id.btn_save_and_receipt).performClick();
        Intent[] view = new Intent[1];
        // The loop keeps taking started activities until one is there, and keeps it in the array
        // because the lambda cannot assign a local.
        waitFor(() -> (view[0] = shadowOf(add.activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The new payment's id is read from the store, because the receipt link must name it.
        String newId = server.store().find("fee_payments", "fees_desc", "May").get("student_fees_id").getAsString();
        assertEquals("https://school-portal.example/webservices/payfees/getFeesReciept?fees_id=" + newId + "&no=1",
                view[0].getDataString());
        JsonObject receipt = fetchReceipt(view[0].getDataString());
        assertEquals("Kabir Singh", receipt.get("student_name").getAsString());
        assertEquals("2500", receipt.get("amount").getAsString());
        // 18000 - 6000 - 2500 = 9500 still owed.
        assertEquals("9500", receipt.get("remaining_fees").getAsString());
    }

    /** Selects the spinner row whose title is title. */
    private static void select(View screen, int spinner, String title) {
        // Matches on each adapter item's SampleModel title and throws AssertionError when no title
        // matches.
        Spinner s = screen.findViewById(spinner);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (((com.gallanix.model.SampleModel) s.getAdapter().getItem(i)).getTitle().equals(title)) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void studentSeesOwnFeeReportFromHome() {
        // A student login reaches its own report from the student home, which shows only that
        // student's row and totals.
        StudentMainActivity home = loginAsStudent();
        home.findViewById(R.id.img_manage_fees).performClick();
        ViewFeeReportActivity report = startNext(home, ViewFeeReportActivity.class);
        RecyclerView rows = report.findViewById(R.id.rv_received_student_fees_list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Aarav Patel"), column(rows, R.id.txt_batch_student_name));
        assertEquals(rupees(5000), text(row(rows, 0), R.id.txt_batch_wise_fees_gr_no));
        assertEquals("Received Fees: " + rupees(5000), text(report.getWindow().getDecorView(), R.id.tv_received_fees));
        assertEquals("Pending Fees: " + rupees(7000), text(report.getWindow().getDecorView(), R.id.tv_pending_fees));
    }

    @Test
    public void feeReportOpensWithoutTheStudentListAndIgnoresFailuresAfterLeaving() {
        ManageFeesActivity fees = openManageFees();
        // Makes the student-list request fail with 500, so the report tab has to open without it.
        server.post("student/getStudent", r -> {
            throw new standin.ApiError(500, "Server error");
        });
        fees.findViewById(R.id.navigation_fees_report_receipt).performClick();
        // The batch spinner still fills with its three entries even though the student list
        // failed.
        waitFor(() -> fees.findViewById(R.id.sp_batch) != null && ((Spinner) fees.findViewById(R.id.sp_batch)).getAdapter().getCount() == 3);
        fees.findViewById(R.id.btnViewReport).performClick();
        ViewFeeReportActivity report = startNext(fees, ViewFeeReportActivity.class);
        // With no student chosen, the report opens with an empty fee card extra.
        assertEquals("", report.getIntent().getStringExtra("feeCardNumber"));

        // the server can't be reached; the user leaves the report tab before its failures arrive
        ServiceGenerator.setBaseUrl("http://127.0.0.1:1/");
        fees.findViewById(R.id.navigation_fees_report_receipt).performClick();
        // Runs the tab swaps at once, so the report tab is gone before its failures arrive.
        fees.getSupportFragmentManager().executePendingTransactions();
        fees.findViewById(R.id.navigation_add_batch_fees).performClick();
        fees.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The batch-fees tab is still showing after idling, so the late failures left the screen
        // unchanged.
        assertTrue(fees.findViewById(R.id.rv_add_batch_wise_fees).isShown());
    }

    @Test
    public void feeReportFiltersByStudentDatesAndBatchAndForgetsTheEarlierStudent() {
        ManageFeesActivity fees = openManageFees();
        View screen = fees.getWindow().getDecorView();
        fees.findViewById(R.id.navigation_fees_report_receipt).performClick();
        waitFor(() -> fees.findViewById(R.id.sp_feeNo) != null && ((Spinner) fees.findViewById(R.id.sp_feeNo)).getAdapter() != null
                && ((Spinner) fees.findViewById(R.id.sp_batch)).getAdapter().getCount() == 3);

        fees.findViewById(R.id.txt_student).performClick();
        MaterialSteps.pick("Kabir Singh");
        // Together with the end date, limits the report to June 2024.
        pickDate(fees.findViewById(R.id.txt_start_date), 2024, 6, 1);
        pickDate(fees.findViewById(R.id.txt_end_date), 2024, 6, 30);
        fees.findViewById(R.id.btnViewReport).performClick();
        ViewFeeReportActivity report = startNext(fees, ViewFeeReportActivity.class);
        RecyclerView rows = report.findViewById(R.id.rv_received_student_fees_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Kabir Singh", text(row(rows, 0), R.id.txt_batch_student_name));
        // One payment of 6000, leaving 18000 - 6000 = 12000 pending.
        assertEquals(rupees(6000), text(row(rows, 0), R.id.txt_batch_wise_fees_gr_no));
        assertEquals("Pending Fees: " + rupees(12000), text(report.getWindow().getDecorView(), R.id.tv_pending_fees));

        // the next report, by batch only, is not filtered by the student picked before
        select(screen, R.id.sp_batch, "10th English Morning");
        fees.findViewById(R.id.btnViewReport).performClick();
        ViewFeeReportActivity byBatch = startNext(fees, ViewFeeReportActivity.class);
        RecyclerView batchRows = byBatch.findViewById(R.id.rv_received_student_fees_list);
        waitFor(() -> batchRows.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Aarav Patel", "Diya Mehta"), column(batchRows, R.id.txt_batch_student_name));

        // Picks a fee card by its title, which narrows the report to that card's student.
        select(screen, R.id.sp_feeNo, "diya.mehta");
        fees.findViewById(R.id.btnViewReport).performClick();
        ViewFeeReportActivity byCard = startNext(fees, ViewFeeReportActivity.class);
        RecyclerView cardRows = byCard.findViewById(R.id.rv_received_student_fees_list);
        waitFor(() -> cardRows.getAdapter().getItemCount() == 1);
        assertEquals("Diya Mehta", text(row(cardRows, 0), R.id.txt_batch_student_name));
    }
}
