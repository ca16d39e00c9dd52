/*
 * Shows an institute's fee dashboard. Once the view is built, it posts the signed-in user's
 * institute id to the fees endpoint. The response fills a batch-wise list, a received/pending pie
 * chart with the total in its centre, and a bar chart of recent monthly income. The list's
 * ArrayList is shared with the adapter, so the callback clears and refills it in place before
 * notifying. onCreate must run before the request because the request reads userShared, and the
 * request starts from onCreateView because it needs the dialog, the charts and the text views.
 */
package com.gallanix.feesmanagement;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.gallanix.adapter.BatchWiseFeesListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseManageFees;
import com.gallanix.model.BatchWiseFees;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageFeesFragment extends Fragment {

    public static final String Tag = "FeesFragment";
    private RecyclerView rvBatchWiseFees;
    private PieChart pieChart;
    private BarChart barChart;
    private AppCompatTextView tvReceivedFees, tvRemainingFees;
    /**
     * This same instance is handed to the adapter, so it must be changed in place rather than
     * reassigned, or the adapter would keep drawing the old list.
     */
    private ArrayList<BatchWiseFees> batchWiseFeesList = new ArrayList<>();
    private UserShared userShared;
    private BatchWiseFeesListAdapter batchWiseFeesListAdapter;
    private DataShared dataShared;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;

    public static ManageFeesFragment newInstance() {
        return new ManageFeesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_fees, container, false);
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("Please wait..");
        // Because the dialog cannot be cancelled, it stays up until onResponse or onFailure
        // dismisses it.
        progressdialog.setCancelable(false);
        batchWiseFeesListAdapter = new BatchWiseFeesListAdapter(getActivity(), batchWiseFeesList
        );
        pieChart = view.findViewById(R.id.pie_fees_status);
        barChart = view.findViewById(R.id.bar_last_three_month_income);
        tvReceivedFees = view.findViewById(R.id.tv_received_fees);
        tvRemainingFees = view.findViewById(R.id.tv_pending_fees);
        rvBatchWiseFees = view.findViewById(R.id.rv_batch_wise_fees_details);
        rvBatchWiseFees.setAdapter(batchWiseFeesListAdapter);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        // Called last because it uses progressdialog, dataAPI and the chart and text views, all of
        // which are assigned above.
        getManageFees();
        return view;
    }

    public void getManageFees() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // The stored id string is parsed so that it is sent as a JSON number. Only
            // JSONException is caught here, so a non-numeric id throws NumberFormatException out
            // of this method.
            jsonObject.put("institute_id", Integer.parseInt(userShared.getUserData().getUserdata().getInstituteId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getDashboardFees(jsonObject).enqueue(new Callback<ResponseManageFees>() {
            @Override
            public void onResponse(Call<ResponseManageFees> call,
                                   Response<ResponseManageFees> response) {
                // Dismissing before the status check closes the dialog for every HTTP response,
                // including non-200 ones.
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                try {
                    // Only a 200 updates the views; other codes leave the previous contents. Any
                    // exception below, such as a null body or an unparsable number, is caught and
                    // printed. Steps already done stay applied, so the list can be refreshed while
                    // the charts are not.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        Log.d(ManageFeesFragment.Tag, "onResponse: ");
                        batchWiseFeesList.clear();
                        batchWiseFeesList.addAll(response.body().getData());
                        batchWiseFeesListAdapter.notifyDataChanged();
                        setPieData(response.body().getFeesStatus()
                        );
                        setLineChart(response.body().getLast3MonthIncome()
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseManageFees> call, Throwable t) {
                // On a network failure only the dialog closes; the list and charts keep whatever
                // they showed before.
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });
    }

    /**
     * Despite its name, this draws a bar chart. Each map entry becomes one bar, with its x index
     * taken from the map's iteration order. Null or negative amounts are drawn as zero. For
     * example, {"Jan":"1200","Feb":null,"Mar":"-50"} gives bars 1200, 0 and 0 at indices 0, 1 and
     * 2.
     */
    private void setLineChart(Map<String, String> lastThreeMonthIncome) {

        barChart.setDrawValueAboveBar(false);
        barChart.setDescription("");
        barChart.setDrawBorders(false);
        barChart.setPinchZoom(false);
        barChart.getLegend().setEnabled(false);
        barChart.getLegend().setTextSize(30);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawLabels(false);
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        int i = 0;
        for (String key : lastThreeMonthIncome.keySet()) {

            xVals.add(key);
            if (lastThreeMonthIncome.get(key) != null) {
                if (Float.parseFloat(Objects.requireNonNull(lastThreeMonthIncome.get(key))) < 0)
                    yVals1.add(new BarEntry(0f, i));
                else
                    yVals1.add(new BarEntry(Float.parseFloat(Objects.requireNonNull(lastThreeMonthIncome.get(key))), i));
            } else
                yVals1.add(new BarEntry(0f, i));
            i++;
        }
        BarDataSet set1;

        set1 = new BarDataSet(yVals1, " ");

        set1.setColors(new int[]{Color.rgb(249, 207, 24)});

        set1.setValueTextSize(getResources().getDimension(R.dimen.font_4));

        // BarData pairs labels with entries by index. xVals and yVals1 grow together in the loop,
        // so label i names bar i.
        BarData data = new BarData(xVals, set1);

        barChart.setData(data);

        barChart.invalidate();

    }

    /**
     * Each slice is that amount's fraction of the total. For example, received "750", pending
     * "250" and total "1000" give entries 0.75 and 0.25. The raw amount strings serve as the slice
     * labels.
     */
    public void setPieData(ResponseManageFees.FeesStatus feesRemaining) {
        pieChart.setUsePercentValues(true);
        pieChart.setDescription(" ");
        ArrayList<Entry> yValues = new ArrayList<>();
        yValues.add(new Entry((Float.parseFloat(feesRemaining.getReceivedFees()) / Float.parseFloat(feesRemaining.getTotalFees())), 0));
        yValues.add(new Entry((Float.parseFloat(feesRemaining.getPendingFees()) / Float
                .parseFloat(feesRemaining.getTotalFees())), 1));
        PieDataSet dataSet = new PieDataSet(yValues, "");

        ArrayList<String> xValues = new ArrayList<>();
        xValues.add(feesRemaining.getReceivedFees());
        xValues.add(feesRemaining.getPendingFees());



        PieData data = new PieData(xValues, dataSet);

        // Returning an empty string hides the numbers on the slices; the amounts appear in the
        // centre text and in the two text views instead.
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> "");

        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setAddStatesFromChildren(false);
        // This later call overrides the true set at the top, so the slices use the fractions
        // exactly as computed.
        pieChart.setUsePercentValues(false);
        pieChart.setCenterText("Total Fees \nRs. " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesRemaining.getTotalFees())));
        Typeface tf = ResourcesCompat.getFont(requireContext(), R.font.latosemibold);
        pieChart.setCenterTextTypeface(tf);
        pieChart.setCenterTextSizePixels(getResources().getDimensionPixelSize(R.dimen.text_size_16sp));
        pieChart.setActivated(false);
        pieChart.setClipChildren(false);
        pieChart.setDrawSliceText(false);
        pieChart.animateXY(3000, 3000);
        pieChart.setHoleRadius(58f);
        pieChart.getLegend().setEnabled(false);
        // Colours are set on the data set after it has been wrapped in PieData, which still holds
        // this object. Green applies to entry 0 (received) and yellow to entry 1 (pending), the
        // same yellow used for the income bars.
        dataSet.setColors(new int[]{Color.rgb(60, 184, 121), Color.rgb(249, 207, 24)});
        // These labels repeat the pie's two amounts in currency format, since the slices
        // themselves carry no text.
        tvReceivedFees.setText("Received Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesRemaining.getReceivedFees())));
        tvRemainingFees.setText("Pending Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesRemaining.getPendingFees())));

    }

}
