/*
 * Shows the comments already saved for one inquiry and lets the user post a new one with a status,
 * a date and an SMS choice. onCreateView inflates the layout and calls initializeview, which
 * builds the helpers, wires the clicks, seeds the status field and then calls getComment to load
 * the list. Tapping txt_add runs verifyData, which reads the fields and passes them to
 * addInquiryComment; a 200 reply shows the server's message and finishes the host activity. Both
 * requests take inquiry_id from the Inquiry passed under the "data" argument, and the institute id
 * from the logged-in user.
 */
package com.gallanix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.InquiryCommentAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Inquiry;
import com.gallanix.model.InquiryComment;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddInquiryCommentFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach; getComment's callback uses it for the adapter, the layout manager and the
     * failure toast.
     */
    private Context mcontext;

    private UserShared userShared;
    private DataShared dataShared;
    private DataAPI dataAPI;
    public static final String Tag = "AddInquiryCommentFragment";
    private DropdownData dropdownData;
    private Toolbar toolbar;
    private EditText edit_comment, edit_status, edit_date;
    private CheckBox check_sms;
    private TextView txt_add;

    private RecyclerView recyclerView;
    private InquiryCommentAdapter inquiryCommentAdapter;
    /**
     * Starts empty and is replaced by the list read back from DataShared each time getComment
     * succeeds.
     */
    private List<InquiryComment> inquiryCommentList = new ArrayList<>();
    private Inquiry inquiry;


    /**
     * Starts empty and is compared with "add" in onClick to choose the label handed to verifyData.
     */
    private String type = "";

    private ProgressDialog progressdialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mcontext = context;

    }

    /**
     * Attaches the caller's bundle as the fragment's arguments; initializeview reads an Inquiry
     * from it under "data".
     */
    public static Fragment getInstance(Bundle bundle) {
        AddInquiryCommentFragment fragment = new AddInquiryCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_comment, container, false);
        // Needed so the toolbar's home arrow is delivered to onOptionsItemSelected below.
        setHasOptionsMenu(true);
        initializeview(view);
        return view;
    }

    public void initializeview(View view) {

        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up during addInquiryComment's request until a callback or
        // showErrorDialog dismisses it.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        toolbar = (Toolbar)
                view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        txt_add = (TextView) view.findViewById(R.id.txt_add);
        check_sms = (CheckBox) view.findViewById(R.id.check_sms);
        edit_comment = (EditText) view.findViewById(R.id.edit_comment);
        edit_status = (EditText) view.findViewById(R.id.edit_status);
        edit_date = (EditText) view.findViewById(R.id.edit_date);

        // The inquiry is read only when the key exists; both network methods read its id.
        if (getArguments().containsKey("data")) {
            inquiry = (Inquiry) getArguments().getSerializable("data");

        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        txt_add.setOnClickListener(this);
        edit_status.setOnClickListener(this);
        edit_date.setOnClickListener(this);

        // The text is the visible label while the tag holds the value verifyData sends; the status
        // dropdown opened from onClick writes into the same field.
        edit_status.setText("Open");
        edit_status.setTag("open");
        // Called last because its callback fills recyclerView, which must already be found.
        getComment();


    }

    @Override
    public void onClick(View v) {
        if (v == txt_add) {
            if (type.equals("add")) {
                verifyData("ADD");

            } else {
                verifyData("UPDATE");
            }
        }
        // These checks are separate ifs, but a click comes from one view, so at most one of them
        // runs.
        if (v == edit_status) {
            dropdownData.showListTypeDialog(edit_status, "status");
        }
        if (v == edit_date) {
            dropdownData.setDate(edit_date);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hands the up arrow to the activity's back handling; the cast requires the host to be an
        // AppCompatActivity.
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Status comes from the field's tag rather than its text, so "open" is sent, not "Open"; with
     * no tag it is "". The checkbox becomes "yes" or "no".
     */
    private void verifyData(String apitype) {
        String status = "";

        if (edit_status.getTag() != null) {
            status = edit_status.getTag().toString();

        }

        addInquiryComment(edit_comment.getText().toString(), status, edit_date.getText().toString(), check_sms.isChecked() ? "yes" : "no");


    }

    /**
     * Shows the progress dialog, then sends the comment with the institute and inquiry ids; each
     * callback path dismisses the dialog, directly or through showErrorDialog.
     */
    public void addInquiryComment(String comment, String status, String date, String sms) {
        progressdialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonBody.put("inquiry_id", inquiry.getInquiryId());
            jsonBody.put("comment", comment);
            jsonBody.put("status", status);
            jsonBody.put("date", date);
            jsonBody.put("sms_send", sms);


        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with the keys put so
            // far.
            e.printStackTrace();
        }
        Call<JsonObject> call = dataAPI.addInquiryComment(jsonBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only code 200 counts as success; the body's "message" is toasted and
                    // finishing the activity closes this screen.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        JsonObject mJson = response.body();

                        String strMessage = mJson.get("message").getAsString();

                        Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
                        getActivity().finish();

                    } else {

                        // Other codes are read as a JSON error body: its "message" is shown under
                        // the "failed" title, otherwise a generic message.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {

                            showErrorDialog(getString(R.string.failed),
                                    jObjError.getString("message")

                            );
                        } else {
                            showErrorDialog(getString(R.string.oops),
                                    getString(R.string.something_went_wrong_please_try_again)
                            );
                        }


                    }

                } catch (Exception e) {

                    // Any exception in the branches above, such as a missing key or an error body
                    // that is not JSON, ends here with the generic message.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));


                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response arrives; the dialog is closed and a short "Fail"
                // toast shown.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();

            }

        });


    }

    /**
     * Closes the progress dialog if open, then shows one long toast joining title and message with
     * a comma, so title "A" and message "B" appear as "A, B".
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();

    }

    /**
     * Fetches the inquiry's comments without the progress dialog. On 200 the "data" array is
     * stored in DataShared, read back as InquiryComment objects, and a new adapter, layout manager
     * and animator are installed on recyclerView.
     */
    public void getComment() {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonBody.put("inquiry_id", inquiry.getInquiryId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JsonObject> call = dataAPI.getInquiryComment(jsonBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject mJson = response.body();

                        JsonArray jsonArray = mJson.get("data").getAsJsonArray();
                        // The raw array is stored and then read back, so the typed list comes from
                        // DataShared rather than from the response directly.
                        dataShared.setInquiryCommentList(jsonArray);

                        inquiryCommentList = dataShared.getInquiryCommentList();

                        inquiryCommentAdapter = new InquiryCommentAdapter(mcontext, inquiryCommentList);
                        // The layout manager is given the application context, not the fragment's
                        // host.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(inquiryCommentAdapter);

                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {

                            showErrorDialog(getString(R.string.failed),
                                    jObjError.getString("message")

                            );
                        } else {
                            showErrorDialog(getString(R.string.oops),
                                    getString(R.string.something_went_wrong_please_try_again)
                            );
                        }

                    }
                } catch (Exception e) {

                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));


                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only a toast is shown, and the list keeps whatever it showed before.
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();

            }

        });


    }
}
