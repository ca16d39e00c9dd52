/*
 * Shows a leave-application form for the logged-in student and submits it to the server.
 * initialize wires the views, fills in today's date and details of the first student in the cached
 * dashboard, and routes every tap to onClick. Dates and the reason are picked through DropdownData
 * dialogs. A submit with all three values filled calls applyLeave, which shows a blocking progress
 * dialog and posts a JSON body through DataAPI. The callback either shows the server's message and
 * finishes the host activity, or reports the error as a toast through showErrorDialog, which also
 * dismisses the dialog.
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Dashboard;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveApplicationFragment extends Fragment implements View.OnClickListener {
    public static final String Tag = LeaveApplicationFragment.class.getSimpleName();
    private TextView txt_date, txt_student_name, txt_student_id, txt_batch_name;
    private TextView txt_medium, txt_stream, txt_standard, txt_subject;
    /**
     * These three reason views are handed together to DropdownData.showListTypeDialog, but only
     * edit_add_reason's text is sent as the reason.
     */
    private EditText edit_content, edit_date_from, edit_date_to, edit_add_reason, edit_add_reason_id;
    private TextView txt_submit;
    /**
     * Set in onAttach and used for toasts and for the back-press call. That call casts it to
     * AppCompatActivity, so the host must be one.
     */
    private Context mcontext;
    private Toolbar toolbar;
    private ProgressDialog progressdialog;
    private DropdownData dropdownData;
    private UserShared userShared;
    private DataAPI dataAPI;
    private DataShared dataShared;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the toolbar's home button is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Factory that attaches the caller's bundle as the fragment arguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new LeaveApplicationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_leave_form, container, false);
        initialize(view);
        return view;
    }


    private void initialize(View view) {

        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        progressdialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request is in flight. The response
        // handlers dismiss it.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dropdownData = new DropdownData(getActivity());
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        // Called once on the shared DropdownData before any reason dialog can be opened from
        // onClick.
        dropdownData.reasonTemplates();

        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_student_name = (TextView) view.findViewById(R.id.txt_student_name);
        txt_student_id = (TextView) view.findViewById(R.id.txt_student_id);
        txt_batch_name = (TextView) view.findViewById(R.id.txt_batch_name);

        txt_medium = (TextView) view.findViewById(R.id.txt_medium);
        txt_stream = (TextView) view.findViewById(R.id.txt_stream);
        txt_standard = (TextView) view.findViewById(R.id.txt_standard);
        txt_subject = (TextView) view.findViewById(R.id.txt_subject);

        edit_content = (EditText) view.findViewById(R.id.edit_content);
        // Disabled so the user cannot type into it directly.
        edit_content.setEnabled(false);
        txt_submit = (TextView) view.findViewById(R.id.txt_submit);
        edit_date_from = (EditText) view.findViewById(R.id.edit_date_from);
        edit_date_to = (EditText) view.findViewById(R.id.edit_date_to);
        edit_add_reason = (EditText) view.findViewById(R.id.edit_add_reason);
        edit_add_reason_id = (EditText) view.findViewById(R.id.edit_add_reason_id);

        // All four clickable views share this fragment as listener, and onClick tells them apart
        // by view id.
        txt_submit.setOnClickListener(this);
        edit_date_to.setOnClickListener(this);
        edit_add_reason.setOnClickListener(this);
        edit_date_from.setOnClickListener(this);


        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the day-month-year digits in ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String date = sdf.format(calendar.getTime()).toString();
        txt_date.setText("Date : " + date);


        Dashboard dashboard = dataShared.getDashboard();
        // With no dashboard or an empty student list, the student fields keep their layout
        // defaults. Otherwise only the first student is shown.
        if (dashboard != null && dashboard.getStudent() != null && dashboard.getStudent().size() != 0) {

            Student student = dashboard.getStudent().get(0);
            txt_student_name.setText(student.getStudentName());

            if (student.getBatchName() != null) {
                txt_batch_name.setText(student.getBatchName());
            }
            txt_student_id.setText(student.getUsername());
            txt_medium.setText(student.getMediumName());
            txt_stream.setText(student.getStreamName());
            txt_standard.setText(student.getStandardName());
            txt_subject.setText(student.getSubjectName());

        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                ((AppCompatActivity) mcontext).onBackPressed();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_add_reason:
                // The "smstemplate" type string is passed through to DropdownData, together with
                // the views the dialog works with.
                dropdownData.showListTypeDialog(edit_add_reason, edit_content, edit_add_reason_id, "smstemplate");
                break;
            case R.id.edit_date_from:

                dropdownData.setDate(edit_date_from);
                break;
            case R.id.edit_date_to:

                dropdownData.setDate(edit_date_to);
                break;

            case R.id.txt_submit:

                String edit_date_from_text = edit_date_from.getText().toString();
                String edit_date_to_text = edit_date_to.getText().toString();
                String edit_add_reason_text = edit_add_reason.getText().toString();

                // Only exact emptiness is checked. Text made of spaces counts as filled, and the
                // two dates are not compared here.
                if (!edit_date_from_text.equals("") && !edit_date_to_text.equals("") && !edit_add_reason_text.equals("")) {
                    // The numeric uid is turned into a String by concatenation and sent as
                    // student_id.
                    applyLeave(userShared.getUid() + "", edit_date_from_text, edit_date_to_text, edit_add_reason_text);

                } else {
                    Toast.makeText(mcontext, "Fill Details", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;

        }


    }


    /**
     * Despite its name this shows a long toast. It first dismisses the progress dialog, so every
     * error path in applyLeave clears it.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    public void applyLeave(String studentId, String fromDate, String toDate, String reason) {
        // Shown before the body is built. The 200 branch, showErrorDialog and onFailure each
        // dismiss it.
        progressdialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("student_id", studentId);
            jsonObject.put("from_date", fromDate);
            jsonObject.put("to_date", toDate);
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Retrofit enqueues the call asynchronously and, on Android, runs these callbacks on the
        // main thread, so views can be touched directly.
        dataAPI.applyLeave(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // getString and getActivity need an attached fragment. If the user has already
                // left, the callback returns early.
                if (!isAdded()) return;
                try {

                    // Only exactly 200 counts as success. Retrofit leaves errorBody null for other
                    // 2xx codes, so they end in the catch's generic message.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        JsonObject result = response.body();
                        // A body without a "message" key throws here. The catch then shows the
                        // generic error, after the dialog was already dismissed above.
                        String message = result.get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        // Closes the whole host activity once the server accepts the leave.
                        getActivity().finish();


                    } else {
                        // An error body that is not JSON throws JSONException, which the catch
                        // below turns into the generic message.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }

                    }

                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached on network failures or unreadable responses. It gets the same detach
                // guard as onResponse.
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();

            }

        });


    }


}
