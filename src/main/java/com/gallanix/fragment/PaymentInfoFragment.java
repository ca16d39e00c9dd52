/*
 * Fetches one payment summary for the signed-in user's institute when the view is created and
 * fills seven text views with it, showing "-" wherever a value is absent. getPaymentInfo shows a
 * blocking progress dialog and reuses the order-history request type with both leading fields
 * empty. It hands a non-null data object to setData, while a null data object sets every field to
 * "-" directly. Errors are reported only through toasts and leave the text views unchanged.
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

import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetOrderHistory;
import com.gallanix.api.response.ResponsePaymentInfo;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Validate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentInfoFragment extends Fragment {
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    private AppCompatTextView tvPaymentType;
    private AppCompatTextView tvTotalStudent;
    private AppCompatTextView tvRatePerStudent;
    private AppCompatTextView tvTotalAmount;
    private AppCompatTextView tvReceivedAmount;
    private AppCompatTextView tvOutStandingAmount;
    private AppCompatTextView tvComment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_info,container,false);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please wait..");
        // Not cancelable, so the dialog stays until the callback dismisses it.
        progressdialog.setCancelable(false);
        tvPaymentType = (AppCompatTextView) view.findViewById(R.id.tvPaymentType);
        tvTotalStudent = (AppCompatTextView) view.findViewById(R.id.tvTotalStudent);
        tvRatePerStudent = (AppCompatTextView) view.findViewById(R.id.tvRatePerStudent);
        // The three amount fields are bound to the view ids tvTotalPayment, tvReceivedPayment and
        // tvOutStandingPayment.
        tvTotalAmount = (AppCompatTextView) view.findViewById(R.id.tvTotalPayment);
        tvReceivedAmount = (AppCompatTextView) view.findViewById(R.id.tvReceivedPayment);
        tvOutStandingAmount = (AppCompatTextView) view.findViewById(R.id.tvOutStandingPayment);
        tvComment = (AppCompatTextView) view.findViewById(R.id.tvComment);
        // Runs once per view creation; nothing in this class reloads it afterwards.
        getPaymentInfo();
        return view;
    }
    public void getPaymentInfo() {

        progressdialog.show();
        // Same request class as the order history screen, but with the second field empty instead
        // of "-1". The institute id becomes text through concatenation.
        RequestGetOrderHistory requestGetOrderHistory = new RequestGetOrderHistory("","",""+userShared.getUserData().getUserdata().getInstituteId(),"android");
        Call<ResponsePaymentInfo> responsePaymentInfoCall = dataAPI.getPaymentInfo(requestGetOrderHistory);
        responsePaymentInfoCall.enqueue(new Callback<ResponsePaymentInfo>() {
            @Override
            public void onResponse(Call<ResponsePaymentInfo> call, Response<ResponsePaymentInfo> response) {
                if (progressdialog.isShowing()) progressdialog.dismiss();
                try {
                    // Only status 200 is treated as success. Any other code toasts the HTTP reason
                    // text and leaves the fields untouched.
                    if (response.code() == 200) {
                        if (response.isSuccessful()) {
                            if (response.body().getData() != null) {
                                Log.d("Response",response.body().toString());
                                setData(response.body().getData());
                            }else{
                                // No payment data at all: every field shows "-", the same mark
                                // setData uses for a single missing value.
                                tvPaymentType.setText("-");
                                tvTotalStudent.setText("-");
                                tvRatePerStudent.setText("-");
                                tvTotalAmount.setText("-");
                                tvReceivedAmount.setText("-");
                                tvOutStandingAmount.setText("-");
                                tvComment.setText("-");
                            }

                        }
                    }  else {
                        showErrorDialog(getString(R.string.failed), response.message());
                    }
                } catch (Exception ex) {
                    // Covers, for example, a null body; any fields already set keep their text.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponsePaymentInfo> call, Throwable t) {
                // Transport failures dismiss the dialog and show a short toast; the fields keep
                // their current text.
                if (progressdialog.isShowing()) progressdialog.dismiss();
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showErrorDialog(String title, String message) {
        Toast.makeText(getActivity(), title+", "+message, Toast.LENGTH_LONG).show();
    }
    /**
     * Writes each of the seven values to its view as received, with no formatting or arithmetic,
     * or writes "-" when Validate.isNotNull rejects the value. Each field is handled on its own,
     * so a partial record mixes real values with dashes. For example, a record with a payment type
     * and a total but no comment shows both of those and "-" for the comment.
     */
    public void setData(ResponsePaymentInfo.PaymentInfo data){
        if (Validate.isNotNull(data.getPayment_type())){
            tvPaymentType.setText(data.getPayment_type());
        } else {
            tvPaymentType.setText("-");
        }
        if (Validate.isNotNull(data.getTotal_students())){
            tvTotalStudent.setText(data.getTotal_students());
        } else {
            tvTotalStudent.setText("-");
        }
        // payment_value is shown as the rate per student.
        if (Validate.isNotNull(data.getPayment_value())){
            tvRatePerStudent.setText(data.getPayment_value());
        } else {
            tvRatePerStudent.setText("-");
        }
        if (Validate.isNotNull(data.getPayment_total())){
            tvTotalAmount.setText(data.getPayment_total());
        } else {
            tvTotalAmount.setText("-");
        }
        if (Validate.isNotNull(data.getPayment_received())){
            tvReceivedAmount.setText(data.getPayment_received());
        } else {
            tvReceivedAmount.setText("-");
        }
        // payment_pending goes to the outstanding amount view.
        if (Validate.isNotNull(data.getPayment_pending())){
            tvOutStandingAmount.setText(data.getPayment_pending());
        } else {
            tvOutStandingAmount.setText("-");
        }
        if (Validate.isNotNull(data.getPayment_comment())){
            tvComment.setText(data.getPayment_comment());
        } else {
            tvComment.setText("-");
        }
    }
}
