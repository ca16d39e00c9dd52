/*
 * Lets a user pick fee report filters (student, standard, stream, board, medium, batch, fee card
 * number and a date range) and opens ViewFeeReportActivity with them as intent extras. When the
 * view is built, the spinners are first filled from dropdownData, then three requests start that
 * finish in any order: students, dashboard fees and batches. The student response fills the search
 * dialog's list and the fee card spinner; the fees response refills the batch-wise list and draws
 * the pie chart; the batch response replaces the batch spinner's items. All callbacks write into
 * list fields that the adapters and the search dialog already hold, so those lists are cleared and
 * refilled in place rather than reassigned.
 */
package com.gallanix.feesmanagement;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallanix.ViewFeeReportActivity;
import com.gallanix.adapter.BatchWiseFeesListAdapter;
import com.gallanix.adapter.SpinAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseManageFees;
import com.gallanix.model.BatchWiseFees;
import com.gallanix.model.SampleModel;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeesReportReceiptFragment extends Fragment {

    private PieChart pieChart;
    /**
     * The adapter is built on this exact list object, so getManageFees clears and refills it in
     * place; assigning a new list here would leave the adapter showing stale rows.
     */
    private ArrayList<BatchWiseFees> batchWiseFeesList = new ArrayList<>();
    private ArrayList<Student> studentList = new ArrayList<>();
    private BatchWiseFeesListAdapter batchWiseFeesListAdapter;
    private AppCompatTextView tvStudent, tvStartDate, tvEndData, tvReceivedFees, tvRemainingFees;
    private AppCompatSpinner mStdSpinner, mStreamSpinner, mBoardSpinner, mMediumSpinner, mBatchSpinner, mFeeNoSpinner;
    private AppCompatButton btnViewReport;
    private DropdownData dropdownData;
    /**
     * Given to the search dialog each time it opens; it stays empty until the student response
     * arrives, and then its first entry is the "Student" placeholder with an empty id.
     */
    private ArrayList<SampleModel> studentSimpleList = new ArrayList<>();

    /**
     * Every list gets a "Select" entry with an empty id at index 0. cardNoList is created up front
     * because getStudents clears it in place, while the others stay null until setupFilterData
     * assigns them.
     */
    private ArrayList<SampleModel> steamList = null, batchList = null, stdList = null, boardList = null, mediumList = null, cardNoList = new ArrayList<>();

    private RecyclerView rvBatchWiseFees;
    /**
     * Used as the log tag by the fees callback.
     */
    public static final String Tag = "FeesFragment";
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;

    private UserShared userShared;
    private DataShared dataShared;

    /**
     * No arguments bundle is set; all data is loaded by the fragment itself.
     */
    public static FeesReportReceiptFragment newInstance() {
        FeesReportReceiptFragment fragment = new FeesReportReceiptFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because every request reads the institute id through
        // userShared.
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fees_report_receipt, container, false);

        // Not cancelable by the user; getStudents shows it and only that request's two callbacks
        // dismiss it.
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("Please wait..");
        progressdialog.setCancelable(false);
        batchWiseFeesListAdapter = new BatchWiseFeesListAdapter(getActivity(), batchWiseFeesList);

        pieChart = view.findViewById(R.id.pie_fees_status);

        tvReceivedFees = view.findViewById(R.id.tv_received_fees);
        tvRemainingFees = view.findViewById(R.id.tv_pending_fees);

        tvStudent = view.findViewById(R.id.txt_student);
        tvStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStudent();
            }
        });

        tvStartDate = view.findViewById(R.id.txt_start_date);
        tvEndData = view.findViewById(R.id.txt_end_date);
        rvBatchWiseFees = view.findViewById(R.id.rv_batch_wise_fees_details);

        mStdSpinner = view.findViewById(R.id.sp_std);
        mStreamSpinner = view.findViewById(R.id.sp_stream);
        mBoardSpinner = view.findViewById(R.id.sp_board);
        mMediumSpinner = view.findViewById(R.id.sp_medium);
        mBatchSpinner = view.findViewById(R.id.sp_batch);
        mFeeNoSpinner = view.findViewById(R.id.sp_feeNo);
        btnViewReport = view.findViewById(R.id.btnViewReport);

        // findViewById returns null when the layout lacks that id, so the adapter is attached only
        // when the list view exists.
        if (null != rvBatchWiseFees) {
            rvBatchWiseFees.setAdapter(batchWiseFeesListAdapter);
        }

        btnViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireContext(), ViewFeeReportActivity.class);

                // The tag holds the id set by searchStudent; it is null when nothing was picked or
                // after the reset below, and then an empty id is sent.
                if (tvStudent.getTag() != null) {
                    String id = tvStudent.getTag().toString();
                    intent.putExtra("studentId", id);
                } else {
                    intent.putExtra("studentId", "");
                }

                // Each cast relies on the spinner having an adapter, which setupFilterData
                // guarantees; the default "Select" item sends an empty id.
                intent.putExtra("std", ((SampleModel) mStdSpinner.getSelectedItem()).getId());
                intent.putExtra("stream", ((SampleModel) mStreamSpinner.getSelectedItem()).getId());
                intent.putExtra("board", ((SampleModel) mBoardSpinner.getSelectedItem()).getId());
                intent.putExtra("medium", ((SampleModel) mMediumSpinner.getSelectedItem()).getId());
                // the fee card list comes with the student list; if that did not load, no card is picked
                intent.putExtra("feeCardNumber", mFeeNoSpinner.getSelectedItem() == null ? "" : ((SampleModel) mFeeNoSpinner.getSelectedItem()).getId());
                // The batch spinner may by now show the list from the batch response rather than
                // the one from setupFilterData; the id comes from whichever is current.
                intent.putExtra("batch", ((SampleModel) mBatchSpinner.getSelectedItem()).getId());
                // Dates are sent as shown, e.g. "7-1-" followed by the year, or empty when no date
                // was picked.
                intent.putExtra("startDate", tvStartDate.getText().toString());
                intent.putExtra("endDate", tvEndData.getText().toString());

                // The form is reset only after every value has been copied into the intent, so the
                // report gets the user's choices while the fragment shows a blank form on return.
                tvStudent.setText("Student");
                tvStudent.setTag(null);
                mStdSpinner.setSelection(0);
                mStreamSpinner.setSelection(0);
                mBoardSpinner.setSelection(0);
                mMediumSpinner.setSelection(0);
                mBatchSpinner.setSelection(0);
                mFeeNoSpinner.setSelection(0);
                tvStartDate.setText("");
                tvEndData.setText("");

                startActivity(intent);
            }
        });

        // dropdownData and dataAPI must exist before setupFilterData and the requests use them;
        // setupFilterData runs synchronously first, so every spinner has items before any response
        // arrives.
        dropdownData = new DropdownData(getActivity());
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        setupFilterData();
        getStudents();
        getManageFees();
        getBatchData();

        return view;
    }

    /**
     * Requests batches with every filter empty.
     */
    public void getBatchData() {
        // Load all batches without any filter
        String standard_id = "", stream_id = "", board_id = "",
                medium_id = "", subject_id = "";

        getBatch(standard_id, stream_id, board_id, medium_id, subject_id);
    }

    public void getBatch(String standard_id, String stream_id, String board_id,
                         String medium, String subject_id) {

        JSONObject jsonObject = new JSONObject();
        try {

            // A JSONException here is only printed, so the request is still sent with whatever
            // keys were added before it.
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("user_id", userShared.getUid());

            jsonObject.put("standard_id", standard_id);
            jsonObject.put("stream_id", stream_id);
            jsonObject.put("board_id", board_id);
            jsonObject.put("medium_id", medium);
            jsonObject.put("subject_id", subject_id);

            jsonObject.put("search", "");
            jsonObject.put("page", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs asynchronously; the callbacks come back on the main thread, where the spinner can
        // be updated.
        dataAPI.getBatch(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only status 200 is handled; other codes do nothing. A null body, a missing
                    // "data" key, or requireContext throwing after the fragment is detached are
                    // all caught and printed.
                    if (response.code() == 200) {
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        // The array is stored through dataShared first, then the batch list is
                        // rebuilt from dropdownData and gets its own "Select" entry, replacing the
                        // adapter set in setupFilterData.
                        dataShared.setBatchList(jsonArray);

                        batchList = dropdownData.createBatch();
                        batchList.add(0, new SampleModel("Select", ""));
                        SpinAdapter batchAdapter = new SpinAdapter<>(requireContext(), android.R.layout.simple_spinner_item, batchList);
                        batchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mBatchSpinner.setAdapter(batchAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // After detach getActivity can be null, so the toast is skipped.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every spinner is filled the same way: list from dropdownData, a "Select" item with an empty
     * id inserted at index 0 so it is the default selection, then a SpinAdapter over that list.
     * The date listeners are also attached here.
     */
    private void setupFilterData() {
        stdList = dropdownData.createStandard();
        stdList.add(0, new SampleModel("Select", ""));
        SpinAdapter adapter = new SpinAdapter<>(requireContext(), android.R.layout.simple_spinner_item, stdList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStdSpinner.setAdapter(adapter);

        steamList = dropdownData.createStream();
        steamList.add(0, new SampleModel("Select", ""));
        SpinAdapter adapter1 = new SpinAdapter<>(requireContext(), android.R.layout.simple_spinner_item, steamList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStreamSpinner.setAdapter(adapter1);

        boardList = dropdownData.createBoard();
        boardList.add(0, new SampleModel("Select", ""));
        SpinAdapter adapter2 = new SpinAdapter<>(requireContext(), android.R.layout.simple_spinner_item, boardList);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBoardSpinner.setAdapter(adapter2);

        mediumList = dropdownData.createMedium();
        mediumList.add(0, new SampleModel("Select", ""));
        SpinAdapter adapter3 = new SpinAdapter<>(requireContext(), android.R.layout.simple_spinner_item, mediumList);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMediumSpinner.setAdapter(adapter3);

        batchList = dropdownData.createBatch();
        batchList.add(0, new SampleModel("Select", ""));
        SpinAdapter batchAdapter = new SpinAdapter<>(requireContext(), android.R.layout.simple_spinner_item, batchList);
        batchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBatchSpinner.setAdapter(batchAdapter);

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int startYear = c.get(Calendar.YEAR); // current year
                int startMonth = c.get(Calendar.MONTH); // current month
                int startDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so 1 is added: day 7 with month index
                                // 0 shows "7-1-" followed by the year. Day and month have no
                                // leading zero.
                                tvStartDate.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                            }
                        }, startYear, startMonth, startDay);
                datePickerDialog.show();
            }
        });

        tvEndData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int endYear = c.get(Calendar.YEAR); // current year
                int endMonth = c.get(Calendar.MONTH); // current month
                int endDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Same format as the start date.
                                tvEndData.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                            }
                        }, endYear, endMonth, endDay);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Opens a searchable list over studentSimpleList; picking an item shows its title and stores
     * its id as the tag. Picking the "Student" placeholder stores an empty id, which the report
     * button sends the same as no choice.
     */
    private void searchStudent() {
        SimpleSearchDialogCompat search = new SimpleSearchDialogCompat<>(requireContext(), "Search...",
                "What are you looking for...?", null, studentSimpleList,
                new SearchResultListener<SampleModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleModel item, int position) {

                        tvStudent.setText(item.getTitle());
                        tvStudent.setTag(item.getId());
                        dialog.dismiss();
                    }
                });
        search.show();
        search.getSearchBox().setTypeface(Typeface.SERIF);
    }

    public void getManageFees() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed call is ignored; the list and chart keep their previous contents.
        dataAPI.getDashboardFees(jsonObject).enqueue(new Callback<ResponseManageFees>() {
            @Override
            public void onResponse(Call<ResponseManageFees> call, Response<ResponseManageFees> response) {
                try {
                    if (response.code() == 200) {

                        Log.d(Tag, "onResponse: ");
                        // Cleared and refilled in place because the adapter holds this list; the
                        // chart is drawn after the list update, inside the same try, so a parse
                        // error in setPieData is caught here too.
                        batchWiseFeesList.clear();
                        batchWiseFeesList.addAll(response.body().getData());
                        batchWiseFeesListAdapter.notifyDataChanged();
                        setPieData(response.body().getFeesStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseManageFees> call, Throwable t) {

            }
        });
    }

    /**
     * The dialog is shown before the request; it blocks the screen until either callback dismisses
     * it.
     */
    public void getStudents() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getStudentList(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed before parsing, so an exception below still leaves the dialog closed.
                if (progressdialog.isShowing())
                    progressdialog.dismiss();

                try {
                    if (response.code() == 200) {
                        Log.d("TAG", "onResponse: Student ");
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        Type listType = new TypeToken<List<Student>>() {
                        }.getType();

                        List<Student> studentList1 = new Gson().fromJson(jsonArray, listType);
                        Log.d("TAG", "onResponse: Student ");

                        // All three lists are cleared before refilling, so a repeated call does
                        // not duplicate entries; the search dialog and fee spinner read
                        // studentSimpleList and cardNoList.
                        studentList.clear();
                        studentSimpleList.clear();
                        cardNoList.clear();
                        studentList.addAll(studentList1);
                        studentSimpleList.add(new SampleModel("Student", ""));
                        cardNoList.add(new SampleModel("Select", ""));
                        for (Student student : studentList1) {

                            studentSimpleList.add(new SampleModel(student.getStudentName(), student.getStudentId()));

                            // Only students with a non-empty exam username get a fee card entry,
                            // using the username as both title and id; duplicate usernames are
                            // kept. A null username throws, and the catch then skips setting the
                            // fee spinner's adapter.
                            if (!student.getExam_username().equals("")) {
                                cardNoList.add(new SampleModel(student.getExam_username(), student.getExam_username()));
                            }

                        }
                        Log.d("TAG", "onResponse: " + cardNoList);
                        // Built only after the loop, so the spinner shows the full list with
                        // "Select" first.
                        SpinAdapter adapter = new SpinAdapter<>(requireContext(), android.R.layout.simple_spinner_item, cardNoList);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mFeeNoSpinner.setAdapter(adapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });


    }

    /**
     * Each slice is the amount divided by the total: received "3000", pending "1000" and total
     * "4000" give 0.75 and 0.25. The labels are the raw amount strings, and the second Entry
     * argument is the slice index. A total of "0" yields NaN or infinite fractions instead of
     * throwing, while a non-numeric string throws NumberFormatException, which the caller catches.
     */
    public void setPieData(ResponseManageFees.FeesStatus feesStatus) {

        pieChart.setUsePercentValues(true);

        ArrayList<Entry> values = new ArrayList<>();
        values.add(new Entry(Float.parseFloat(feesStatus.getReceivedFees()) / Float.parseFloat(feesStatus.getTotalFees()), 0));
        values.add(new Entry(Float.parseFloat(feesStatus.getPendingFees()) / Float.parseFloat(feesStatus.getTotalFees()), 1));

        PieDataSet dataSet = new PieDataSet(values, "");

        ArrayList<String> labels = new ArrayList<String>();
        labels.add(feesStatus.getReceivedFees());
        labels.add(feesStatus.getPendingFees());

        // Labels and data set are paired by position, so received is index 0 and pending index 1.
        PieData data = new PieData(labels, dataSet);
        // hide the value labels on the slices
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return ("");
            }
        });
        pieChart.setData(data);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setAddStatesFromChildren(false);

        // This overrides the true set at the top; the values are already fractions, and the
        // formatter hides them anyway.
        pieChart.setUsePercentValues(false);
        // The centre text has two lines: "Total Fees", then "Rs." with the formatted total.
        pieChart.setCenterText("Total Fees \nRs. " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getTotalFees())));
        Typeface face = ResourcesCompat.getFont(requireContext(), R.font.latosemibold);

        pieChart.setCenterTextTypeface(face);
        // The size comes in pixels from a dimension resource, so it scales with screen density.
        pieChart.setCenterTextSizePixels(getResources().getDimensionPixelSize(R.dimen.text_size_16sp));
        pieChart.setActivated(false);
        pieChart.setClipChildren(false);
        pieChart.setDrawSliceText(false);

        pieChart.setDescription(" ");
        // Both axes animate over 3000 ms.
        pieChart.animateXY(3000, 3000);
        pieChart.setHoleRadius(58f);

        pieChart.getLegend().setEnabled(false);

        // The colors follow entry order: the first is for the received slice and the second for
        // pending.
        dataSet.setColors(new int[]{Color.rgb(60, 184, 121), Color.rgb(249, 207, 24)});

        // The same amount strings are parsed again here, so they must be numeric for these labels
        // too.
        tvReceivedFees.setText("Received Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getReceivedFees())));

        tvRemainingFees.setText("Pending Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getPendingFees())));

    }
}
