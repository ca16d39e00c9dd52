/*
 * Shows the institute's students with their fee records in a searchable list, and lets staff add
 * an extra charge and a discount to one student's fees. Once its view is built, the fragment loads
 * the list into a list it shares with the adapter. It loads the list again after each successful
 * update. Tapping a row's add action opens a dialog that previews the new total as the amount and
 * discount are typed, then posts the change. The other row action opens AddFeesActivity with the
 * chosen student. One progress dialog is shown during each network call and dismissed in both of
 * its callbacks.
 */
package com.gallanix.feesmanagement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.adapter.AddReceivedStudentListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.api.response.ResponseStudentFeesList;
import com.gallanix.model.StudentWiseFees;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.OnActionFeesListener;
import com.gallanix.util.OnAddFeesListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddReceivedFeesFragment extends Fragment {
    /**
     * Log tag used by the fees list callback.
     */
    public static final String Tag = "AddReceivedFeesFragment";
    private UserShared userShared;
    private DataShared dataShared;
    private DataAPI dataAPI;
    private AddReceivedStudentListAdapter addReceivedStudentListAdapter;
    /**
     * The adapter is built on this same list instance, so clearing and refilling it changes what
     * the adapter holds. Click handlers look up the tapped student here by position.
     */
    private ArrayList<StudentWiseFees> receivedStudentList;
    private AppCompatEditText etSearch;
    private ProgressDialog progressdialog;
    private RecyclerView rvStudentFeeslist;

    /**
     * The list is created here so that the adapter made in onCreateView never gets null.
     */
    public AddReceivedFeesFragment() {
        // Required empty public constructor
        receivedStudentList = new ArrayList<>();
    }

    public static AddReceivedFeesFragment newInstance() {
        return new AddReceivedFeesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both preference helpers need an activity, so they are built here rather than in the
        // constructor. The framework runs onCreate before onCreateView, so they exist before the
        // first fetch reads the institute id.
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_received_fees, container, false);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is still
        // running.
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("Please wait..");
        progressdialog.setCancelable(false);
        addReceivedStudentListAdapter = new AddReceivedStudentListAdapter(getActivity(), receivedStudentList);
        rvStudentFeeslist = (RecyclerView) rootView.findViewById(R.id.rv_received_student_fees_list);
        etSearch = (AppCompatEditText) rootView.findViewById(R.id.ed_search_fess_student);
        rvStudentFeeslist.setAdapter(addReceivedStudentListAdapter);
        // The API client must exist before getReceivedStudentFees runs below, because that method
        // enqueues on it right away.
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the adapter's rows on every edit of the search box, using the full
                // current text.
                addReceivedStudentListAdapter.getFilter().filter(s.toString());
            }
        });
        // Runs after the adapter is attached and the progress dialog is built, because the fetch
        // shows that dialog and fills the adapter's list.
        getReceivedStudentFees();
        addReceivedStudentListAdapter.setOnClickListener(new OnAddFeesListener() {
            @Override
            public void onAddFees(int position) {
                showAddFeesDialog(receivedStudentList.get(position));
            }
        });
        addReceivedStudentListAdapter.setOnActionFeesListener(new OnActionFeesListener() {
            @Override
            public void onActionFeesListener(int position) {
                Intent intent = new Intent(getActivity(), AddFeesActivity.class);
                //sending selected student object to next screen.
                intent.putExtra("Add_Fees_Data", receivedStudentList.get(position));
                // The selected StudentWiseFees is passed whole as an extra, so that type must be a
                // Parcelable or Serializable the Intent accepts.
                getActivity().startActivity(intent);
            }

            @Override
            public void downloadPdf(int position) {

            }
        });
        return rootView;
    }

    /**
     * Posts the institute id and, on an HTTP 200, replaces the shared list with the returned data
     * and tells the adapter to redraw. This needs the fields set in onCreateView, so it must not
     * run before the view exists. Other status codes and network failures only close the wait
     * dialog and leave the list unchanged.
     */
    public void getReceivedStudentFees() {
        progressdialog.show();
        JSONObject data = new JSONObject();
        try {
            data.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getStudentFees(data).enqueue(new Callback<ResponseStudentFeesList>() {
            @Override
            public void onResponse(Call<ResponseStudentFeesList> call, Response<ResponseStudentFeesList> response) {
                // Closed before the status check so the wait dialog goes away for any response
                // code.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        Log.d(Tag, "onResponse: ");
                        receivedStudentList.clear();
                        // A null body or null data throws here, and the catch below swallows it,
                        // which leaves the list cleared.
                        receivedStudentList.addAll(response.body().getData());
                        addReceivedStudentListAdapter.addData(receivedStudentList);
                        addReceivedStudentListAdapter.notifyDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseStudentFeesList> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds and shows a dialog to add an extra charge and a discount for one student. It previews
     * the total as fields change and sends the update once the total differs from the starting
     * one.
     */
    public void showAddFeesDialog(StudentWiseFees mStudentFees) {
        //to get student fees
        final float[] finalfees = {0};
        if (Utils.isNotNull(mStudentFees.getmStudentFees())) {
            // The starting total stays 0 unless getmStudentFees is non-null. A total that is not a
            // number throws NumberFormatException from here.
            finalfees[0] = Float.parseFloat(mStudentFees.getmTotalFees());
        }
        // Snapshot of the starting total, used for the actual-fees label and for the unchanged
        // check on submit.
        final float finalActualFees = finalfees[0];
        final AlertDialog dialog;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertLayout = inflater.inflate(R.layout.dialog_update_student_fees, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        alert.setView(alertLayout);
        AppCompatImageView ivClose = (AppCompatImageView) alertLayout.findViewById(R.id.iv_popup_close);
        AppCompatButton btnSubmit = (AppCompatButton) alertLayout.findViewById(R.id.btn_popup_submit);
        // Submit starts disabled and dimmed. The three watchers enable it only while charge name,
        // amount and discount are all non-empty.
        btnSubmit.setEnabled(false);
        btnSubmit.setAlpha(0.4f);
        final AppCompatEditText etAdditionalChargeFor =
                (AppCompatEditText) alertLayout.findViewById(R.id.et_popup_additional_fees_for);
        final AppCompatEditText etAmount =
                (AppCompatEditText) alertLayout.findViewById(R.id.et_popup_amount);
        final AppCompatEditText etDiscount =
                (AppCompatEditText) alertLayout.findViewById(R.id.et_popup_discount_fees);
        final AppCompatTextView tvActualFees =
                (AppCompatTextView) alertLayout.findViewById(R.id.tv_popup_actual_fees);
        final AppCompatTextView tvFinalFees =
                (AppCompatTextView) alertLayout.findViewById(R.id.tv_popup_final_fees);
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty amount leaves the preview at its last value. For example, total 5000,
                // discount "200" and amount "500" give 5000 − 200 + 500 = 5300.
                if (!s.toString().isEmpty()) {
                    try {
                        String amount = etDiscount.getText().toString().trim()
                                .isEmpty() ? "0" : etDiscount.getText().toString().trim();
                        Float fees = finalfees[0] - Float.parseFloat(amount) +
                                Float.parseFloat(s.toString().trim());
                        tvFinalFees.setText(Utils.getIndianCurrencyFormat(fees));
                    } catch (NumberFormatException e) {
                        // a lone "." is no number yet
                    }
                }
                // The submit rule is checked after every amount edit, whether or not the preview
                // changed.
                if (!s.toString().isEmpty() && !etAdditionalChargeFor.getText().toString().isEmpty()
                        && !etDiscount.getText().toString().isEmpty()) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setAlpha(1f);
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setAlpha(0.4f);
                }
            }
        });
        etAdditionalChargeFor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the other two watchers, so typing a charge name cannot enable
                // submit while amount or discount is empty.
                if (!s.toString().isEmpty() && !etAmount.getText().toString().isEmpty()
                        && !etDiscount.getText().toString().isEmpty()) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setAlpha(1f);
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setAlpha(0.4f);
                }
            }
        });
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    try {
                        String amount = etAmount.getText().toString().trim()
                                .isEmpty() ? "0" : etAmount.getText().toString().trim();
                        // The same total as the amount watcher, computed from the other side, with
                        // an empty amount counted as 0. For example, 5000 + 500 − 200 = 5300.
                        Float fees = finalfees[0] + Float.parseFloat(amount) - Float.parseFloat(s.toString().trim());
                        tvFinalFees.setText(Utils.getIndianCurrencyFormat(fees));
                    } catch (NumberFormatException e) {
                        // a lone "." is no number yet
                    }
                }
                if (!s.toString().isEmpty() && !etAdditionalChargeFor.getText().toString().isEmpty()
                        && !etAmount.getText().toString().isEmpty()) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setAlpha(1f);
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setAlpha(0.4f);
                }
            }
        });

        // The dialog is created here so the submit and close listeners below can refer to it.
        dialog = alert.create();
        tvActualFees.setText(Utils.getIndianCurrencyFormat(finalActualFees));
        tvFinalFees.setText(Utils.getIndianCurrencyFormat(finalfees[0]));
        dialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalFees = String.valueOf(finalfees[0]);
                String additionalChargeFor = etAdditionalChargeFor.getText().toString().trim();
                String amount = etAmount.getText().toString().trim();
                String discountfees = etDiscount.getText().toString().trim();
                try {
                    // This overwrites the running total with total + amount − discount. Bad input
                    // stops here with an alert, and the dialog stays open.
                    finalfees[0] = finalfees[0] + Float.parseFloat(etAmount.getText().toString().trim()) -
                            Float.parseFloat(etDiscount.getText().toString().trim());
                } catch (NumberFormatException e) {
                    MessageUtils.showAlert(getActivity(), "Please enter valid fees.");
                    return;
                }
                // If amount and discount cancel out, for example 300 and 300, the total equals the
                // snapshot and no request is sent.
                if (finalActualFees != finalfees[0]) {
                    dialog.dismiss();
                    // The request carries the student's stored total fees, not the computed one,
                    // plus the charge name, amount and discount as typed.
                    updateStudentFees(mStudentFees.getmStudentId(), mStudentFees.getmTotalFees(),
                            additionalChargeFor, amount, discountfees);
                } else {
                    MessageUtils.showAlert(getActivity(), "Please modify fees.");
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Posts one student's fee change for the current institute. On a "success" status it shows a
     * message and reloads the list. Any other status shows the generic error alert. Non-200 codes
     * and network failures only close the wait dialog.
     */
    public void updateStudentFees(String studentId, String fees, String mAdditionalChargeFor,
                                  String mAmount, String discountfees) {
        progressdialog.show();
        JSONObject data = new JSONObject();
        try {
            data.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            data.put("student_id", studentId);
            data.put("student_fees", fees);
            data.put("extra_charges", mAmount);
            data.put("extra_chrages_name", mAdditionalChargeFor);
            data.put("discount", discountfees);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full request body, student id and amounts included.
        Log.d("TAG", "updateStudentFees: " + data.toString());
        dataAPI.updateStudentFees(data).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // The status check ignores case. A null body or status throws, and the
                        // catch below swallows it.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            MessageUtils.showAlert(getActivity(), "Fees update successfully.");
                            // The list is cleared before the reload; getReceivedStudentFees clears
                            // it again only when its own response is an HTTP 200.
                            receivedStudentList.clear();
                            getReceivedStudentFees();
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
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
        });
    }
}
