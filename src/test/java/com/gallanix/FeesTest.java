package com.gallanix;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.gallanix.util.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeesTest extends AppTestCase {

    /** From the start: institute login, then the home's manage-fees button once the server granted fee access. */
    private ManageFeesActivity openManageFees() {
        MainActivity home = loginAsInstitute();
        PieChart homePie = home.findViewById(R.id.pie_fees_status);
        waitFor(() -> homePie.getData() != null);
        home.findViewById(R.id.img_manage_fees).performClick();
        return startNext(home, ManageFeesActivity.class);
    }

    private static String rupees(float amount) {
        return Utils.getIndianCurrencyFormat(amount);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTotalsIncomeAndBatchesFromStoredPayments() {
        JsonObject payment = new JsonObject();
        payment.addProperty("institute_id", "1");
        payment.addProperty("student_id", "1");
        payment.addProperty("amount", "1500");
        payment.addProperty("payment_date", new SimpleDateFormat("d-M-yyyy", Locale.US).format(new Date()));
        payment.addProperty("payment_type", "cash");
        payment.addProperty("status", "paid");
        server.store().add("fee_payments", "student_fees_id", payment);

        ManageFeesActivity fees = openManageFees();
        PieChart pie = fees.findViewById(R.id.pie_fees_status);
        waitFor(() -> pie.getData() != null);
        // seed: fees 12000 + 12000 + 18000; paid 5000 + 12000 + 6000, and 1500 now
        assertEquals("Total Fees \nRs. " + rupees(42000), pie.getCenterText().toString());
        assertEquals("Received Fees: " + rupees(24500), text(fees.getWindow().getDecorView(), R.id.tv_received_fees));
        assertEquals("Pending Fees: " + rupees(17500), text(fees.getWindow().getDecorView(), R.id.tv_pending_fees));

        BarChart bars = fees.findViewById(R.id.bar_last_three_month_income);
        waitFor(() -> bars.getData() != null);
        assertEquals(3, bars.getData().getXVals().size());
        assertEquals(1500f, bars.getData().getDataSets().get(0).getEntryForIndex(2).getVal(), 0.01);
        assertEquals(0f, bars.getData().getDataSets().get(0).getEntryForIndex(1).getVal(), 0.01);

        RecyclerView batches = fees.findViewById(R.id.rv_batch_wise_fees_details);
        assertEquals(2, batches.getAdapter().getItemCount());
        View first = batches.getLayoutManager().findViewByPosition(0);
        assertEquals("10th English Morning", text(first, R.id.txt_batch_wise_fees_batch_name));
        assertEquals(rupees(12000), text(first, R.id.txt_batch_wise_fees_amount));
    }
}
