/*
 * Collects a new inquiry's details, such as student name, school, stream, standard, medium, board,
 * subject, contact data, comment, status, date and SMS flag, and posts them to the server.
 * initializeview binds the views, reads the "type" argument, seeds the status and prepares a
 * calendar with a date-set listener for the date picker. Dropdown fields are filled through
 * DropdownData, and the chosen ids are read back from each field's tag by setSubjectDropdown and
 * verifyData. Subjects depend on standard, stream, medium and board, so those must be picked
 * before the subject list opens. addInquiry sends the JSON body and, on a 200 reply, finishes the
 * host activity.
 */
package com.gallanix.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddInquiryFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used for toasts and the home-arrow cast.
     */
    private Context mcontext;

    private UserShared userShared;
    private DataShared dataShared;
    private DataAPI dataAPI;
    public static final String Tag = "AddInquiryFragment";
    private DropdownData dropdownData;
    private Toolbar toolbar;

    /**
     * The dropdown-backed fields (std, stream, medium, board, subject, status) show a label as
     * text and keep the selected id as their view tag.
     */
    private EditText edit_name, edit_school_name, edit_std, edit_subject, edit_medium, edit_board, edit_comment, edit_stream, edit_status, edit_date, edit_email, edit_description, edit_student_no;
    private CheckBox check_sms;
    private TextView txt_add;


    /**
     * Set from the "type" argument; "add" sets the toolbar title and makes onClick pass "ADD" to
     * verifyData.
     */
    private String type = "";

    private ProgressDialog progressdialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mcontext = context;

    }

    /**
     * The bundle must carry a "type" string, since initializeview calls equals on it.
     */
    public static Fragment getInstance(Bundle bundle) {
        AddInquiryFragment fragment = new AddInquiryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_inquiry, container, false);
        setHasOptionsMenu(true);
        initializeview(view);
        return view;
    }

    public void initializeview(View view) {

        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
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
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        edit_school_name = (EditText) view.findViewById(R.id.edit_school_name);
        edit_medium = (EditText) view.findViewById(R.id.edit_medium);
        edit_stream = (EditText) view.findViewById(R.id.edit_stream);
        edit_std = (EditText) view.findViewById(R.id.edit_std);
        edit_board = (EditText) view.findViewById(R.id.edit_board);
        edit_subject = (EditText) view.findViewById(R.id.edit_subject);
        edit_comment = (EditText) view.findViewById(R.id.edit_comment);
        edit_status = (EditText) view.findViewById(R.id.edit_status);
        edit_date = (EditText) view.findViewById(R.id.edit_date);
        edit_email = (EditText) view.findViewById(R.id.edit_email_id);
        edit_description = (EditText) view.findViewById(R.id.edit_description);
        edit_student_no = (EditText) view.findViewById(R.id.edit_student_no);


        type = getArguments().getString("type");
        // Only "add" retitles the toolbar; any other value keeps the layout's title.
        if (type.equals("add")) {
            toolbar.setTitle("ADD NEW INQUIRY");
        }
        // Status defaults to label "Open" with tag "open", so an untouched status sends "open".
        edit_status.setText("Open");
        edit_status.setTag("open");

        txt_add.setOnClickListener(this);
        edit_std.setOnClickListener(this);
        edit_stream.setOnClickListener(this);
        edit_medium.setOnClickListener(this);
        edit_subject.setOnClickListener(this);
        edit_board.setOnClickListener(this);
        edit_status.setOnClickListener(this);
        edit_date.setOnClickListener(this);

        // The calendar starts at the current moment and is shared: onClick loads the field's
        // current date into it before opening the picker, and the listener stores the chosen day
        // back.
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar months are zero-based, as the picker reports them, so the values are
                // set directly; the format gives a two-digit day, two-digit month and four-digit
                // year.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH,
                        dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(
                        myFormat, Locale.US);
                String returnString = sdf
                        .format(myCalendar.getTime()).toString();
                edit_date.setText(returnString);

            }

        };


    }

    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;


    /**
     * Collects the ids that the subject list depends on. If stream has no tag it becomes "0" and
     * that is written back into the tag, so the stream check can never fail here. If std, medium
     * or board is still empty, a toast is shown and nothing is requested. With std "5", medium
     * "2", board "1" and no stream, it calls getSubject(edit_subject, "5", "0", "1", "2"), in the
     * order standard, stream, board, medium.
     */
    private void setSubjectDropdown() {

        String std_id = "";
        String standard_id = "";
        String stream_id = "";
        String medium_id = "";
        String board_id = "";


        if (edit_std.getTag() != null) {
            std_id = edit_std.getTag().toString();
            standard_id = edit_std.getTag().toString();
        }
        if (edit_stream.getTag() != null) {
            stream_id = edit_stream.getTag().toString();
        } else {
            stream_id = "0";
            edit_stream.setTag("0");
        }
        if (edit_medium.getTag() != null) {
            medium_id = edit_medium.getTag().toString();
        }
        if (edit_board.getTag() != null) {
            board_id = edit_board.getTag().toString();
        }

        if (std_id.equals("") || medium_id.equals("") || stream_id.equals("") || board_id.equals("")) {
            Toast.makeText(mcontext, "Please Select Dropdown Value", Toast.LENGTH_SHORT).show();


        } else {
            dropdownData.getSubject(edit_subject, standard_id, stream_id, board_id, medium_id);

        }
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

        if (v == edit_stream) {
            dropdownData.showListTypeDialog(edit_stream, "stream");
        }
        if (v == edit_medium) {
            dropdownData.showListTypeDialog(edit_medium, "medium");
        }
        // The standard list is filtered by the chosen stream id, or "" when no stream is picked;
        // this fragment is passed along as well.
        if (v == edit_std) {
            String stream_id = "";
            if (edit_stream.getTag() != null) {
                stream_id = edit_stream.getTag().toString();
            }
            dropdownData.getStd(edit_std, stream_id, this);
        }
        if (v == edit_board) {
            dropdownData.showListTypeDialog(edit_board, "board");
        }
        if (v == edit_subject) {
            setSubjectDropdown();

        }
        if (v == edit_status) {
            dropdownData.showListTypeDialog(edit_status, "status");
        }
        if (v == edit_date) {

            // Parses the date already shown so the picker opens on it; an empty or malformed text
            // throws ParseException, which is caught, and the calendar keeps its last value.
            String date_String = edit_date.getText().toString();
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date date;
            try {

                date = formatter.parse(date_String);

                //mapping date in my calendar
                myCalendar.setTime(date);
                System.out.println(date);

            } catch (ParseException e) {

                e.printStackTrace();

            }

            // this.date names the listener field, because the local Date variable above shadows
            // it.
            new DatePickerDialog(getActivity(), this.date,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the text fields and the tag ids, using "" for a missing tag and "0" for a missing
     * stream, which is not written back here. Values are not checked here, so empty fields are
     * sent as empty strings.
     */
    private void verifyData(String apitype) {

        String name = edit_name.getText().toString();
        String school_name = edit_school_name.getText().toString();

        String subject_id = "";
        String standard_id = "";
        String stream_id = "";
        String medium_id = "";
        String board_id = "";
        String status = "";
        if (edit_subject.getTag() != null) {
            subject_id = edit_subject.getTag().toString();
        }
        if (edit_std.getTag() != null) {
            standard_id = edit_std.getTag().toString();
        }
        if (edit_stream.getTag() != null) {
            stream_id = edit_stream.getTag().toString();
        } else {
            stream_id = "0";
        }
        if (edit_medium.getTag() != null) {
            medium_id = edit_medium.getTag().toString();
        }
        if (edit_board.getTag() != null) {
            board_id = edit_board.getTag().toString();
        }
        if (edit_status.getTag() != null) {
            status = edit_status.getTag().toString();

        }

        // Argument order must match addInquiry's parameters; the student number fills phno and is
        // sent as "ph_no".
        addInquiry(name, school_name, subject_id, standard_id, stream_id, medium_id, board_id, edit_email.getText().toString(), edit_student_no.getText().toString(), edit_description.getText().toString(), edit_comment.getText().toString(), status, edit_date.getText().toString(), check_sms.isChecked() ? "yes" : "no");


    }

    /**
     * Shows the progress dialog and sends every field, plus the logged-in user's institute id, as
     * one JSON body; the callbacks below dismiss the dialog.
     */
    public void addInquiry(String name, String school_name, String subject_id, String standard_id, String stream_id, String medium_id, String board_id, String email, String phno, String description, String comment, String status, String date, String sms) {
        progressdialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonBody.put("name", name);
            jsonBody.put("school_name", school_name);
            jsonBody.put("standard_id", standard_id);
            jsonBody.put("stream_id", stream_id);
            jsonBody.put("board_id", board_id);
            jsonBody.put("medium_id", medium_id);
            jsonBody.put("subject_id", subject_id);
            jsonBody.put("email", email);
            jsonBody.put("ph_no", phno);
            jsonBody.put("description", description);
            jsonBody.put("comment", comment);
            jsonBody.put("status", status);
            jsonBody.put("date", date);
            jsonBody.put("sms_send", sms);


        } catch (JSONException e) {
            // Only printed; the request still goes out with the keys put before the exception.
            e.printStackTrace();
        }
        Call<JsonObject> call = dataAPI.addInquiry(jsonBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Returns early when the fragment is no longer attached, before getActivity and
                // getString, which need a host.
                if (!isAdded()) return;
                try {
                    // Only 200 is success: the body's "message" is toasted and finishing the
                    // activity closes the form.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        JsonObject mJson = response.body();

                        String strMessage = mJson.get("message").getAsString();

                        Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
                        getActivity().finish();

                    } else {

                        // Any other code is read as a JSON error body; its "message" is shown
                        // under the "failed" title, otherwise a generic message.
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

                    // A missing key, a null body or an error body that is not JSON all end here
                    // with the generic message.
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
}
