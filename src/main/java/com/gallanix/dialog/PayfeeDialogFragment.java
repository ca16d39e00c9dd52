/*
 * Fetches the institute's payment summary and shows it in a dialog. onCreateView inflates the
 * layout, keeps the three amount views in fields, and starts the request before returning the
 * view, so the reply can arrive at any later time. The callback writes total, received and pending
 * through setValue, or shows a toast with the HTTP reason on a bad reply.
 */
package com.gallanix.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetOrderHistory;
import com.gallanix.api.response.ResponsePaymentInfo;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Validate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Shows what the institute owes on its payment plan. No payment is taken here.
public class PayfeeDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateView before the request starts, so the callback always finds them set.
     */
    private AppCompatTextView tvTotalPayment;
    private AppCompatTextView tvReceivedPayment;
    private AppCompatTextView tvOutStandingPayment;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay argument-free.
     */
    public PayfeeDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payfee, container, false);
        tvTotalPayment = view.findViewById(R.id.tvTotalPayment);
        tvReceivedPayment = view.findViewById(R.id.tvReceivedPayment);
        tvOutStandingPayment = view.findViewById(R.id.tvOutStandingPayment);
        AppCompatButton btnPayfeeClose = view.findViewById(R.id.btnPayfeeClose);
        btnPayfeeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getPaymentInfo();
        return view;
    }

    private void getPaymentInfo() {
        UserShared userShared = new UserShared(getActivity());
        DataAPI dataAPI = ServiceGenerator.createService(DataAPI.class);
        // Concatenating with "" turns the stored institute id into a String whatever its type,
        // e.g. 42 becomes "42"; "android" is passed as the last argument.
        RequestGetOrderHistory request = new RequestGetOrderHistory("", "", "" + userShared.getUserData().getUserdata().getInstituteId(), "android");
        dataAPI.getPaymentInfo(request).enqueue(new Callback<ResponsePaymentInfo>() {
            @Override
            public void onResponse(Call<ResponsePaymentInfo> call, Response<ResponsePaymentInfo> response) {
                // The call can finish after the dialog is gone; getString throws
                // IllegalStateException on a detached fragment, so the reply is dropped then.
                if (!isAdded()) {
                    return;
                }
                // Only status code 200 with a body and a data object counts as success; a 201, a
                // 200 without "data", or any error code all fall to the toast.
                if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
                    ResponsePaymentInfo.PaymentInfo data = response.body().getData();
                    setValue(tvTotalPayment, data.getPayment_total());
                    setValue(tvReceivedPayment, data.getPayment_received());
                    setValue(tvOutStandingPayment, data.getPayment_pending());
                } else {
                    // response.message() is the HTTP reason phrase and can be empty, leaving just
                    // the failed text and a comma.
                    Toast.makeText(getActivity(), getString(R.string.failed) + ", " + response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponsePaymentInfo> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes "-" whenever Validate.isNotNull rejects the value, so a missing amount shows a dash
     * instead of blank text.
     */
    private void setValue(AppCompatTextView textView, String value) {
        textView.setText(Validate.isNotNull(value) ? value : "-");
    }
}
