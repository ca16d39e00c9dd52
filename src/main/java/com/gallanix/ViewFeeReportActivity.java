/*
 * Shows a fee report filtered by values passed in the launching Intent: studentId, stream, board,
 * medium, std, batch, feeCardNumber and an optional startDate/endDate. getReport sends these
 * filters, plus the dates currently shown in the two date TextViews, and puts the response into
 * the list adapter and the pie chart. The date TextViews hold the current range: picking a date
 * updates the text and reloads the report once the other end is also set. The download button
 * builds a GET URL from the same filters and dates and hands it to an ACTION_VIEW intent.
 */
package com.gallanix;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.gallanix.adapter.StudentReportListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.FeeReportModel;
import com.gallanix.model.ReportResultItem;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewFeeReportActivity extends AppCompatActivity {

    private RecyclerView rvStudentFeeslist;
    private PieChart pieChart;
    private AppCompatTextView tvReceivedFees, tvRemainingFees, tvStartDate, tvEndData, tvNoRecordFound;
    private LinearLayoutCompat lin_header_received_fees;
    private ConstraintLayout con_fees_status;
    private StudentReportListAdapter studentReportListAdapter;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    /**
     * This same list instance is handed to the adapter, so it is refilled in place (clear/addAll)
     * and never reassigned.
     */
    private ArrayList<ReportResultItem> receivedStudentList = new ArrayList<>();
    private ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_fee_report);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(this);
        dataShared = new DataShared(this);
        // The dialog cannot be cancelled, so it blocks the screen until one of getReport's
        // callbacks dismisses it.
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please wait..");
        progressdialog.setCancelable(false);

        pieChart = findViewById(R.id.pie_fees_status);
        tvReceivedFees = findViewById(R.id.tv_received_fees);
        tvRemainingFees = findViewById(R.id.tv_pending_fees);
        tvStartDate = findViewById(R.id.txt_start_date);
        tvEndData = findViewById(R.id.txt_end_date);
        tvNoRecordFound = findViewById(R.id.tv_no_record_found);
        con_fees_status = findViewById(R.id.con_fees_status);
        lin_header_received_fees = findViewById(R.id.lin_header_received_fees);

        findViewById(R.id.ivBack).setOnClickListener(v -> {
            onBackPressed();
        });

        findViewById(R.id.btn_download).setOnClickListener(v -> {
            openPdf();
        });


        studentReportListAdapter = new StudentReportListAdapter(this, receivedStudentList);
        rvStudentFeeslist = findViewById(R.id.rv_received_student_fees_list);
        rvStudentFeeslist.setAdapter(studentReportListAdapter);

        // The caller must supply startDate and endDate extras, with an empty string meaning "not
        // set"; a non-empty value replaces the layout's placeholder text.
        if (!getIntent().getStringExtra("startDate").equals("")) {
            tvStartDate.setText(getIntent().getStringExtra("startDate"));
        }

        if (!getIntent().getStringExtra("endDate").equals("")) {
            tvEndData.setText(getIntent().getStringExtra("endDate"));
        }

        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.view_report);
        // The first load uses the dates from the Intent, or empty dates if both were blank.
        getReport();

        // The picker always opens on today's date, not on the date currently shown.
        tvStartDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(ViewFeeReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months start at 0, so 1 is added. Day 5 with month index 2 gives
                    // "5-3-" followed by the year, without zero padding.
                    tvStartDate.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                    // The report reloads only once the other field no longer holds the literal
                    // "End Date", that is, once both ends of the range have been chosen.
                    if (!tvEndData.getText().toString().equals("End Date")) {
                        getReport();
                    }
                }
            }, year, month, day);
            datePickerDialog.show();
        });

        tvEndData.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(ViewFeeReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Same format as the start date, for example "12-11-" followed by the year.
                    tvEndData.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                    if (!tvStartDate.getText().toString().equals("Start Date")) {
                        getReport();
                    }
                }
            }, year, month, day);
            datePickerDialog.show();
        });


    }

    /**
     * Builds the filter body from the Intent extras and the date fields, shows the progress dialog
     * and posts the request. On 200 it toggles the empty-state views, replaces the list and
     * redraws the chart.
     */
    public void getReport() {

        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            // A non-empty studentId is sent as an integer; an empty one is sent as an empty
            // string, meaning no student filter.
            if (!getIntent().getStringExtra("studentId").equals("")) {
                jsonObject.put("student_id", Integer.parseInt(getIntent().getStringExtra("studentId")));
            } else {
                jsonObject.put("student_id", "");
            }
            jsonObject.put("stream_id", getIntent().getStringExtra("stream"));
            jsonObject.put("board_id", getIntent().getStringExtra("board"));
            jsonObject.put("medium_id", getIntent().getStringExtra("medium"));
            jsonObject.put("std_id", getIntent().getStringExtra("std"));
            jsonObject.put("batch_id", getIntent().getStringExtra("batch"));
            // The placeholder texts "Start Date" and "End Date" count as unset and are sent as
            // empty strings, just like blank text.
            if (!tvStartDate.getText().toString().isEmpty() && !tvStartDate.getText().toString().equals("Start Date")) {
                jsonObject.put("start_date", tvStartDate.getText().toString());
            } else {
                jsonObject.put("start_date", "");
            }
            if (!tvEndData.getText().toString().isEmpty() && !tvEndData.getText().toString().equals("End Date")) {
                jsonObject.put("end_date", tvEndData.getText().toString());
            } else {
                jsonObject.put("end_date", "");
            }
            jsonObject.put("fees_card_num", getIntent().getStringExtra("feeCardNumber"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("TAG", "getReport: " + jsonObject.toString());


        dataAPI.getFeeReport(jsonObject).enqueue(new Callback<FeeReportModel>() {
            @Override
            public void onResponse(Call<FeeReportModel> call, Response<FeeReportModel> response) {

                // The dialog is dismissed before the status is checked, so it closes for every
                // HTTP response.
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                try {
                    // A non-200 response leaves the previous list and chart unchanged and shows
                    // nothing to the user.
                    if (response.code() == 200) {

                        if (progressdialog.isShowing())
                            progressdialog.dismiss();

                        // An empty result hides the header and chart with INVISIBLE, which keeps
                        // their layout space, and shows the no-record text. The list below is
                        // still cleared and the chart still set.
                        if (response.body().getReportResult().isEmpty()) {
                            lin_header_received_fees.setVisibility(View.INVISIBLE);
                            con_fees_status.setVisibility(View.INVISIBLE);
                            tvNoRecordFound.setVisibility(View.VISIBLE);
                        } else {
                            lin_header_received_fees.setVisibility(View.VISIBLE);
                            con_fees_status.setVisibility(View.VISIBLE);
                            tvNoRecordFound.setVisibility(View.GONE);
                        }

                        // replace the previous report with the new result
                        receivedStudentList.clear();
                        receivedStudentList.addAll(response.body().getReportResult());
                        studentReportListAdapter.notifyDataChanged();
                        // Any exception from building the chart, such as a number that cannot be
                        // parsed, ends in the catch below and only prints a stack trace.
                        setPieData(response.body().getFeesStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FeeReportModel> call, Throwable t) {
                // On a network failure only the dialog is closed; the old data stays on screen.
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });

    }

    /**
     * Uses the same placeholder rules as getReport to turn the date fields into empty or real
     * values, then builds a query string from the same extras. subject_id is always empty and the
     * fee card number is sent as exam_username.
     */
    private void openPdf() {
        String startDate = "", endDate = "";
        if (!tvStartDate.getText().toString().isEmpty() && !tvStartDate.getText().toString().equals("Start Date")) {
            startDate = tvStartDate.getText().toString();
        } else {
            startDate = "";
        }
        if (!tvEndData.getText().toString().isEmpty() && !tvEndData.getText().toString().equals("End Date")) {
            endDate = tvEndData.getText().toString();
        } else {
            endDate = "";
        }
        // Values are joined as they are, without URL encoding.
        String pdf_url = "https://reports.example/webservices/payfees/result_download" + "?institute_id=" +
                userShared.getUserData().getUserdata().getInstituteId() + "&student_id=" +
                getIntent().getStringExtra("studentId") + "&standard_id=" +
                getIntent().getStringExtra("std") + "&stream_id=" +
                getIntent().getStringExtra("stream") + "&board_id=" +
                getIntent().getStringExtra("board") + "&medium_id=" +
                getIntent().getStringExtra("medium") +
                "&subject_id=" +
                "&batch_id=" + getIntent().getStringExtra("batch") +
                "&start_date=" + startDate +
                "&end_date=" + endDate +
                "&exam_username=" + getIntent().getStringExtra("feeCardNumber");

        Log.d("TAG", "openPdf: " + pdf_url);


        // ACTION_VIEW passes the URL to whichever app handles it, usually a browser, which
        // performs the download.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(pdf_url));
        startActivity(intent);
    }

    /**
     * Each slice is its share of the total: received "3000", pending "1000" and total "4000" give
     * entries 0.75 and 0.25. The x labels are the raw amount strings, and the value formatter
     * blanks the on-slice numbers.
     */
    public void setPieData(FeeReportModel.FeesStatus feesStatus) {

        pieChart.setUsePercentValues(true);
        ArrayList<Entry> yvalues = new ArrayList<Entry>();


        // Division is in float, so a total of "0" gives NaN or infinity instead of throwing; text
        // that is not a number throws NumberFormatException.
        yvalues.add(new Entry(Float.parseFloat(feesStatus.getReceivedFees()) / Float.parseFloat(feesStatus.getTotalFees()), 0));
        yvalues.add(new Entry(Float.parseFloat(feesStatus.getPendingFees()) / Float.parseFloat(feesStatus.getTotalFees()), 1));

        // create pie data set
        PieDataSet dataSet = new PieDataSet(yvalues, "");

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add(feesStatus.getReceivedFees());
        xVals.add(feesStatus.getPendingFees());

        // create pie data
        PieData data = new PieData(xVals, dataSet);

        // Returning an empty string for every value hides the numbers that would be drawn on the
        // slices.
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> "");

        pieChart.setData(data);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setAddStatesFromChildren(false);
        // This later call overrides the setUsePercentValues(true) at the top of the method, so the
        // final setting is off.
        pieChart.setUsePercentValues(false);
        // The center text shows the total on a second line, formatted by
        // Utils.getIndianCurrencyFormat.
        pieChart.setCenterText("Total Fees \nRs. " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getTotalFees())));


        Typeface typeface = ResourcesCompat.getFont(this, R.font.latosemibold);
        pieChart.setCenterTextTypeface(typeface);

        pieChart.setCenterTextSizePixels(getResources().getDimensionPixelSize(R.dimen.text_size_16sp));
        pieChart.setActivated(false);
        pieChart.setClipChildren(false);

        pieChart.setDrawSliceText(false);
        pieChart.setDescription(" ");
        // Animates both axes over 3000 ms each.
        pieChart.animateXY(3000, 3000);

        // In this chart library the hole radius is a percentage of the pie radius, so the hole
        // takes 58% of it.
        pieChart.setHoleRadius(58);

        pieChart.getLegend().setEnabled(false);

        // Colors are used in entry order: the first (green) for received fees at index 0, the
        // second (yellow) for pending fees at index 1.
        dataSet.setColors(new int[]{Color.rgb(60, 184, 121), Color.rgb(249, 207, 24)});
        // The text labels repeat the received and pending amounts under the same currency
        // formatting as the center text.
        tvReceivedFees.setText("Received Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getReceivedFees())));
        tvRemainingFees.setText("Pending Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getPendingFees())));

    }
}
