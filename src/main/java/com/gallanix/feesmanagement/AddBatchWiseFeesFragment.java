/*
 * Loads the batch-wise fee records for the signed-in user's institute, shows them in a
 * RecyclerView whose column headers sort the rows, draws a bar chart of the per-standard totals,
 * and lets the user set a batch's fees from a dialog. onCreateView builds the views and the
 * adapter, then starts getAddBatchWiseFees. A 200 response refills the shared list, attaches the
 * sort handlers and draws the chart. The adapter's add-fees callback opens showAddFeesDialog,
 * which calls addBatchFees, and a successful save fetches the data again. One list object and one
 * progress dialog are shared by every step, so the list is changed in place and never reassigned.
 */
package com.gallanix.feesmanagement;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.gallanix.adapter.AddBatchWiseFeesListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseBatchWiseFees;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.model.BatchWiseFees;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.OnAddFeesListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.gallanix.util.Validate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBatchWiseFeesFragment extends Fragment {

    private static final String TAG = "AddBatchWiseFeesFragmen";
    private RecyclerView rvBatchWiseFees;
    private AddBatchWiseFeesListAdapter addBatchWiseFeesListAdapter;
    /**
     * Handed to the adapter at construction and only cleared, refilled or sorted in place, so the
     * adapter and the row positions passed to onAddFees always refer to the same object.
     */
    private ArrayList<BatchWiseFees> batchWiseFeesList = new ArrayList<>();
    private BarChart barChart;
    private UserShared userShared;
    private DataShared dataShared;
    /**
     * Shared by both network calls; it is created in onCreateView, so getAddBatchWiseFees and
     * addBatchFees must not run before the view exists.
     */
    private ProgressDialog progressdialog;
    private TextView txtBatchName, txtBatchFee, txtNoOfStudent, txtStream;
    private DataAPI dataAPI;

    public static AddBatchWiseFeesFragment newInstance() {
        return new AddBatchWiseFeesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because getAddBatchWiseFees reads the institute id
        // from userShared as soon as the view is built.
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_batch_wise_fees, container, false);
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("Please wait..");
        progressdialog.setCancelable(false);
        addBatchWiseFeesListAdapter = new AddBatchWiseFeesListAdapter(getActivity(), batchWiseFeesList);
        rvBatchWiseFees = (RecyclerView) rootView.findViewById(R.id.rv_add_batch_wise_fees);
        barChart = (BarChart) rootView.findViewById(R.id.bar_standard_wise_fee);

        txtBatchName = rootView.findViewById(R.id.txt_batch_name);
        txtBatchFee = rootView.findViewById(R.id.txt_batch_fee);
        txtNoOfStudent = rootView.findViewById(R.id.txt_no_of_student);
        txtStream = rootView.findViewById(R.id.txt_stream);

        rvBatchWiseFees.setAdapter(addBatchWiseFeesListAdapter);
        // dataAPI must be assigned before the fetch on the next line, which enqueues its request
        // through it.
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        getAddBatchWiseFees();

        // The position comes from the adapter and indexes batchWiseFeesList in its current order,
        // so a sort done by a header tap also decides which batch the dialog edits.
        addBatchWiseFeesListAdapter.setOnClickListener(new OnAddFeesListener() {
                                                           @Override
                                                           public void onAddFees(int position) {
                                                               showAddFeesDialog(batchWiseFeesList.get(position));
                                                           }
                                                       }

        );
        return rootView;
    }


    /**
     * Each header keeps its own direction in its view tag, and the taps alternate. First tap: the
     * tag is null, the else branch sorts ascending and sets "sort". Second tap: the tag is "sort",
     * so the list is sorted descending and the tag becomes "unsort". Third tap: ascending again.
     * Each successful fetch calls this again and replaces the handlers, but the tags survive, so
     * the next tap continues the alternation from where it was.
     */
    private void sortListener() {
        txtBatchName.setOnClickListener(v -> {
            if (v.getTag() != null && !v.getTag().equals("unsort")) {
                v.setTag("unsort");
                // String compareTo is case-sensitive, so capitalised names come before lower-case
                // ones in ascending order, e.g. "Zeta" before "alpha".
                Collections.sort(batchWiseFeesList, (m1, m2) -> m2.getmBatchName().compareTo(m1.getmBatchName()));
            } else {
                v.setTag("sort");
                Collections.sort(batchWiseFeesList, (m1, m2) -> m1.getmBatchName().compareTo(m2.getmBatchName()));
            }
            addBatchWiseFeesListAdapter.notifyDataChanged();
        });

        txtBatchFee.setOnClickListener(v -> {
            if (v.getTag() != null && !v.getTag().equals("unsort")) {
                v.setTag("unsort");
                Collections.sort(batchWiseFeesList, new Comparator<BatchWiseFees>() {
                    @Override
                    public int compare(BatchWiseFees t1, BatchWiseFees t2) {
                        // Fees are parsed as doubles so the order is numeric: "900" sorts below
                        // "1000", whereas a string comparison would put "1000" first. Every fee
                        // string must therefore parse as a number.
                        return Double.compare(Double.parseDouble(t2.getmBatchFees()), Double.parseDouble(t1.getmBatchFees()));
                    }
                });
            } else {
                v.setTag("sort");
                Collections.sort(batchWiseFeesList, new Comparator<BatchWiseFees>() {
                    @Override
                    public int compare(BatchWiseFees t1, BatchWiseFees t2) {
                        return Double.compare(Double.parseDouble(t1.getmBatchFees()), Double.parseDouble(t2.getmBatchFees()));
                    }
                });
            }
            addBatchWiseFeesListAdapter.notifyDataChanged();
        });

        txtNoOfStudent.setOnClickListener(v -> {
            if (v.getTag() != null && !v.getTag().equals("unsort")) {
                v.setTag("unsort");
                Collections.sort(batchWiseFeesList, new Comparator<BatchWiseFees>() {
                    @Override
                    public int compare(BatchWiseFees t1, BatchWiseFees t2) {
                        // When either count is an empty string, the comparator returns
                        // Integer.compare(0, 1), which is -1, and t1 is ranked first. Otherwise
                        // the counts are compared as integers, so descending order puts "12"
                        // before "9".
                        return !t1.getmNoOfStudent().equals("") && !t2.getmNoOfStudent().equals("") ? Integer.compare(Integer.parseInt(t2.getmNoOfStudent()), Integer.parseInt(t1.getmNoOfStudent())) : Integer.compare(0, 1);
                    }
                });
            } else {
                v.setTag("sort");
                Collections.sort(batchWiseFeesList, new Comparator<BatchWiseFees>() {
                    @Override
                    public int compare(BatchWiseFees t1, BatchWiseFees t2) {
                        return !t1.getmNoOfStudent().equals("") && !t2.getmNoOfStudent().equals("") ? Integer.compare(Integer.parseInt(t1.getmNoOfStudent()), Integer.parseInt(t2.getmNoOfStudent())) : Integer.compare(0, 1);
                    }
                });
            }
            addBatchWiseFeesListAdapter.notifyDataChanged();
        });

        txtStream.setOnClickListener(v -> {
            if (v.getTag() != null && !v.getTag().equals("unsort")) {
                v.setTag("unsort");
                // Same case-sensitive ordering as the batch-name header, applied to the stream
                // name.
                Collections.sort(batchWiseFeesList, (m1, m2) -> m2.getmStreamName().compareTo(m1.getmStreamName()));
            } else {
                v.setTag("sort");
                Collections.sort(batchWiseFeesList, (m1, m2) -> m1.getmStreamName().compareTo(m2.getmStreamName()));
            }
            addBatchWiseFeesListAdapter.notifyDataChanged();
        });
    }

    /**
     * Sends {"institute_id": …} and replaces the list only on HTTP 200. Any other status just
     * closes the progress dialog and leaves the current rows and chart as they were. A
     * JSONException while building the body is only printed, and the request is still sent.
     */
    public void getAddBatchWiseFees() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getBatchWiseFees(jsonObject).enqueue(new Callback<ResponseBatchWiseFees>() {
            @Override
            public void onResponse(Call<ResponseBatchWiseFees> call, Response<ResponseBatchWiseFees> response) {
                // Dismissing first covers every path through this callback, including non-200
                // codes and exceptions thrown below.
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        Log.d(TAG, "onResponse: ");
                        // Clearing and refilling the same list, instead of assigning a new one,
                        // keeps the adapter's reference valid.
                        batchWiseFeesList.clear();
                        batchWiseFeesList.addAll(response.body().getData());
                        addBatchWiseFeesListAdapter.notifyDataChanged();
                        // The handlers are attached only after data has arrived, so header taps
                        // before the first successful load do nothing.
                        sortListener();
                        // Wrapped on its own so that bad chart data still leaves the refreshed
                        // list on screen.
                        try {
                            setLineChart(response.body().getStdWiseFees());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBatchWiseFees> call, Throwable t) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });
    }

    /**
     * Draws a bar chart with one bar per map entry. The key is the x label and the parsed value is
     * the bar height, and a null value draws a zero bar. For example, {"5th":"12000","6th":null}
     * gives labels ["5th","6th"] and entries (12000, index 0) and (0, index 1). Bar order follows
     * the map's iteration order.
     */
    private void setLineChart(Map<String, String> list) {
        // Values are drawn inside the bars, and both y axes hide their labels and grid lines, so
        // the only numbers on the chart are the bar values.
        barChart.setDrawValueAboveBar(false);
        barChart.setDescription("");
        barChart.setDrawBorders(false);
        barChart.getLegend().setEnabled(false);
        barChart.getLegend().setTextSize(30);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawLabels(false);

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        // x index paired with each label; it must advance once per key so that labels and bars
        // stay aligned.
        int i = 0;
        for (String key : list.keySet()) {
            xVals.add(key);
            if (list.get(key) != null) {
                String value = list.get(key);
                Objects.requireNonNull(value);
                // A value that is not a numeric string throws here; the caller's catch then skips
                // the chart for the whole response.
                float mValue = Float.parseFloat(value);
                yVals.add(new BarEntry(mValue, i));
            } else {
                yVals.add(new BarEntry(0, i));
            }
            i++;
        }
        BarDataSet bardataset = new BarDataSet(yVals, " ");
        int[] barColor = {Color.rgb(249, 207, 24)};
        bardataset.setColors(barColor);
        bardataset.setValueTextSize(getResources().getDimension(R.dimen.font_4));
        BarData data = new BarData(xVals, bardataset);
        barChart.setData(data);
        // The bars animate along the x axis over 3000 ms each time data is loaded.
        barChart.animateX(3000);
    }

    /**
     * Builds the dialog from the layout and shows the batch name and its current fee. Save sends
     * the trimmed text only when Validate.isNotNull accepts it; otherwise an alert appears and the
     * dialog stays open. The text goes to the server as entered, without parsing it here.
     */
    public void showAddFeesDialog(BatchWiseFees batch) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_add_fees, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        dialogBuilder.setView(dialogView);

        AppCompatImageView imgClose = dialogView.findViewById(R.id.iv_popup_close);
        AppCompatButton btnSave = dialogView.findViewById(R.id.btn_popup_save);
        AppCompatEditText etAddFees = dialogView.findViewById(R.id.et_popup_add_fees);
        AppCompatTextView txtCurrentBatch = dialogView.findViewById(R.id.tv_popup_current_batch);
        AppCompatTextView txtBatchFees = dialogView.findViewById(R.id.tv_popup_batch_fees);

        final AlertDialog dialog = dialogBuilder.create();
        txtCurrentBatch.setText(getString(R.string.label_current_batch, batch.getmBatchName()));
        // The batch fee must parse as a float before it is passed to
        // Utils.getIndianCurrencyFormat.
        txtBatchFees.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(batch.getmBatchFees())) + " Fees");
        dialog.show();

        btnSave.setOnClickListener(v -> {
            String newFees = etAddFees.getText().toString().trim();
            if (Validate.isNotNull(newFees)) {
                // The dialog closes before the request is sent, so the shared progress dialog from
                // addBatchFees is the only indicator while the save runs.
                dialog.dismiss();
                addBatchFees(batch.getmBatchId(), newFees);
            } else
                MessageUtils.showAlert(getActivity(), "Please enter fees.");
        });

        imgClose.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Sends {"batch_id": …, "batch_fees": …}. The user is told of a result only for HTTP 200: a
     * success alert plus a reload, or a generic error. Other codes and network failures just close
     * the progress dialog.
     */
    public void addBatchFees(String batchId, String fees) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("batch_id", batchId);
            jsonObject.put("batch_fees", fees);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.addBatchFees(jsonObject).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();

                        // The match ignores case, so "Success" and "SUCCESS" also count as saved.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            MessageUtils.showAlert(getActivity(), "Fees update successfully.");
                            batchWiseFeesList.clear();
                            // Fetches again so that the list and the chart show the new fee. That
                            // call shows the progress dialog again and refills the list cleared
                            // above.
                            getAddBatchWiseFees();
                        } else {
                            MessageUtils.showAlert(getActivity(), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });
    }

}
