/*
 * Sends a referral for a mobile number on behalf of the logged-in user's institute. The view is
 * built in onCreateView, which enables the options menu and wires the add button; a click runs
 * verifyData, which either rejects a blank number or calls referFriend to post the institute id
 * and number through referToFreind. On HTTP 200 the server's message is toasted and the host
 * activity is finished. Any other status, a failed call or an unparsable reply ends with a toast
 * instead.
 */
package com.gallanix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferFriendFragment extends Fragment implements View.OnClickListener {

    public static final String Tag = "ReferFriendFragment";
    /**
     * Set in onAttach and used for toasts and back navigation; the cast in onOptionsItemSelected
     * requires the host to be an AppCompatActivity.
     */
    private Context mcontext;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    private DropdownData dropdownData;
    /**
     * Non-cancelable, so the user cannot dismiss it while the referral request is in flight; it is
     * dismissed on 200, in onFailure and in showErrorDialog.
     */
    private ProgressDialog progressdialog;

    private Toolbar toolbar;
    private TextView txt_add;
    private EditText edit_mobile_no;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mcontext = context;
    }

    /**
     * Arguments are stored on the fragment but never read by this class.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new ReferFriendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer_friend, container, false);
        // Needed so the framework routes the toolbar's home item to onOptionsItemSelected.
        setHasOptionsMenu(true);
        initializeview(view);
        return view;
    }

    /**
     * Builds the API service and shared-preference helpers before wiring views, so they exist by
     * the time the add button can be clicked.
     */
    public void initializeview(View view) {
        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());

        // Making this toolbar the activity's action bar is what lets its home button arrive as
        // android.R.id.home.
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        txt_add = view.findViewById(R.id.txt_add);
        edit_mobile_no = view.findViewById(R.id.edit_mobile_no);

        txt_add.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v == txt_add) {
            verifyData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigates back but still falls through to the superclass, so the result reported is
        // the default one.
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whitespace-only input counts as empty; otherwise the text is sent as typed, including any
     * surrounding spaces.
     */
    private void verifyData() {
        String mobileno = edit_mobile_no.getText().toString();

        if (mobileno.trim().equals("")) {
            Toast.makeText(mcontext, "Please Fill All Field", Toast.LENGTH_SHORT).show();
        } else {
            referFriend(mobileno);
        }
    }

    public void referFriend(String mobileno) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were added.
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("mobileno", mobileno);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.referToFreind(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // On success the message field of the body is required; if it is missing, get
                    // returns null and the catch below shows the generic error.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        // Error bodies are expected to be JSON; a message field is shown with the
                        // failed title, otherwise the generic text is used.
                        String result = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(result);
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Covers unparsable error bodies as well as a missing message in a 200 reply.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Reports through a long toast joining title and message with a comma, after hiding the
     * progress dialog.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
