/*
 * Loads the institute's order history once, when the view is created, and shows it in a vertical
 * list or a no-record label. getOrderHistory shows a blocking progress dialog and sends a request
 * built from the stored user's institute id. Its callback dismisses the dialog before building a
 * fresh OrderHistoryAdapter from the returned data or revealing the label.
 */
package com.gallanix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.adapter.OrderHistoryAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetOrderHistory;
import com.gallanix.api.response.ResponseOrderHistory;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryFragment extends Fragment {
    private ProgressDialog progressdialog;
    private LinearLayoutManager mLinerLayoutManager;
    private RecyclerView mRecyclerView;
    private AppCompatTextView tvNoRecord;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history,container,false);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please wait..");
        // Not cancelable, so the back button cannot close it while a request runs.
        progressdialog.setCancelable(false);
        tvNoRecord = (AppCompatTextView)  view.findViewById(R.id.tvNoRecord);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mLinerLayoutManager = new LinearLayoutManager(getActivity());
        mLinerLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLinerLayoutManager);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        // The request starts as soon as the views are bound.
        getOrderHistory();
        return view;
    }
    public void getOrderHistory() {

        progressdialog.show();
        // The institute id is turned into text by string concatenation, so a null reference would
        // be sent as "null".
        RequestGetOrderHistory requestGetOrderHistory = new RequestGetOrderHistory("","-1",""+userShared.getUserData().getUserdata().getInstituteId(),"android");
        Call<ResponseOrderHistory> responseOrderHistoryCall = dataAPI.getOrderHistory(requestGetOrderHistory);
        responseOrderHistoryCall.enqueue(new Callback<ResponseOrderHistory>() {
            @Override
            public void onResponse(Call<ResponseOrderHistory> call, Response<ResponseOrderHistory> response) {
                if (progressdialog.isShowing()) progressdialog.dismiss();
                try {
                    // Only status 200 counts as success. Any other code, including other 2xx
                    // codes, shows the no-record label and a toast with the HTTP reason text.
                    if (response.code() == 200) {
                        if (response.isSuccessful()) {
                            // A null data field shows the no-record label, whereas a non-null but
                            // empty list hides it and sets an empty adapter.
                            if (response.body().getData() != null) {
                                tvNoRecord.setVisibility(View.GONE);
                                Log.d("Response",response.body().toString());
                                // A new adapter is created for each response rather than an
                                // existing one being updated.
                                OrderHistoryAdapter mOrderHistoryAdapter = new OrderHistoryAdapter(getActivity(),response.body().getData());
                                mRecyclerView.setAdapter(mOrderHistoryAdapter);

                            }else{
                                tvNoRecord.setVisibility(View.VISIBLE);
                            }

                        }
                    }  else {
                        tvNoRecord.setVisibility(View.VISIBLE);
                        showErrorDialog(getString(R.string.failed), response.message());
                    }
                } catch (Exception ex) {
                    // Reached, for example, on a null body; the list keeps whatever adapter it
                    // already had.
                    tvNoRecord.setVisibility(View.VISIBLE);
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseOrderHistory> call, Throwable t) {
                // Failures dismiss the dialog and show the no-record label without any toast.
                if (progressdialog.isShowing()) progressdialog.dismiss();
                tvNoRecord.setVisibility(View.VISIBLE);
            }
        });
    }
    private void showErrorDialog(String title, String message) {
        Toast.makeText(getActivity(), title+", "+message, Toast.LENGTH_LONG).show();
    }
}
