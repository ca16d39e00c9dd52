/*
 * Lists the students of one batch for a chosen subject and date, lets the user mark each one
 * present or absent, and posts the marks to the server. initialize wires the views, reads the
 * Batch from the arguments, empties the selection store and fills in today's date.
 * getStudentAttandence runs on every search edit and on swipe refresh. It saves the returned rows
 * through DataShared, reads them back into list, and seeds SelectedAttenanceShared from each row's
 * mark. Saving goes through addAttendance, which turns those stored flags into a P/A array, then
 * addBatchAttendance, which posts it with an SMS option code and closes the activity on success.
 */
package com.gallanix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.StudentAttendanceAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.AttenanceStudent;
import com.gallanix.model.Batch;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.SelectedAttenanceShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance handles the picker and save clicks and the pull-to-refresh gesture, so the click
 * and refresh listeners share the same fields.
 */
public class AttendanceFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String Tag = "AttendanceFragment";
    private RecyclerView recyclerView;
    private EditText edit_subject, edit_select_date, edit_search;
    /**
     * Students currently shown. Each successful load replaces the whole list, and addAttendance
     * walks it. Until a load succeeds the list is empty, and a save then posts an empty attendance
     * array.
     */
    private List<AttenanceStudent> list = new ArrayList<>();
    private Toolbar toolbar;
    private TextView txt_save_with_sms, txt_save, txt_select_all, txt_batch_name;
    private UserShared userShared;
    private DropdownData dropdownData;
    private StudentAttendanceAdapter adapter;

    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    /**
     * Sent as the "search" key. It is reset to "" whenever the search box holds only whitespace.
     */
    private String search = "";
    /**
     * Assigned only when the arguments carry "data". Loading, saving and the subject picker all
     * read its batch id.
     */
    private Batch batch;
    private SwipeRefreshLayout swipe_refresh_layout;
    private DataShared dataShared;
    /**
     * Present flags keyed by student id. initialize clears them, selectPresentStudents seeds them
     * and addAttendance reads them back.
     */
    private SelectedAttenanceShared selectedShared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive the toolbar's home item in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }


    public Context mcontext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and the shared-storage helpers. It is also cast to AppCompatActivity for
        // back navigation.
        mcontext = context;
    }

    /**
     * The bundle is expected to hold a Serializable Batch under "data", which initialize reads.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new AttendanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        dropdownData = new DropdownData(getActivity());
        selectedShared=new SelectedAttenanceShared(mcontext);
        // The store starts empty for this screen, so the only flags are the ones the first load
        // writes.
        selectedShared.clear();
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please wait..");
        progressdialog.setCancelable(false);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        edit_search = (EditText) view.findViewById(R.id.edit_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        txt_select_all = (TextView) view.findViewById(R.id.txt_select_all);
        edit_subject = (EditText) view.findViewById(R.id.edit_subject);
        edit_select_date = (EditText) view.findViewById(R.id.edit_select_date);
        txt_save_with_sms = (TextView) view.findViewById(R.id.txt_save_with_sms);
        txt_save = (TextView) view.findViewById(R.id.txt_save);
        txt_batch_name = (TextView) view.findViewById(R.id.txt_batch_name);
        txt_save_with_sms.setOnClickListener(this);
        txt_save.setOnClickListener(this);
        edit_select_date.setOnClickListener(this);
        edit_subject.setOnClickListener(this);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input is sent as "". Any other text is sent untrimmed, so "ab "
                // goes out as "ab ". Every keystroke starts a new request.
                if (s != null && !s.toString().trim().isEmpty()) {
                    search = s.toString();
                    getStudentAttandence();
                } else {
                    search = "";
                    getStudentAttandence();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // getArguments() must not be null here. Without the "data" key, batch stays null.
        if (getArguments().containsKey("data")) {
            batch = (Batch) getArguments().getSerializable("data");
            txt_batch_name.setText(batch.getBatchName());
        }

        // The date field starts with whatever DropdownData writes as the current date. That text
        // is sent verbatim as "date" on both load and save.
        dropdownData.setCurrentDate(edit_select_date);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A student whose mark is anything other than exactly "A" counts as present. For example "P"
     * gives true and "A" gives false. The flag is written to both the model's check field and the
     * shared store, so the adapter and addAttendance see the same state.
     */
    private void selectPresentStudents(boolean strat) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getmAttandance().equals("A")) {
                selectedShared.setSelect(list.get(i).getStudentId(),false);
                list.get(i).setCheck(false);
            } else {
                selectedShared.setSelect(list.get(i).getStudentId(),true);
                list.get(i).setCheck(true);

            }
        }
    }

    public void getStudentAttandence() {
        // The subject field's tag carries the subject id. While it is null no request is made,
        // because subject_id could not be filled.
        if (edit_subject.getTag() == null) {
            Toast.makeText(mcontext, "Please Select Subject", Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner stops on a 200 response, in showErrorDialog, or in onFailure.
        swipe_refresh_layout.setRefreshing(true);
        JSONObject object = new JSONObject();
        // A JSONException is only printed. The request still goes out with whatever fields were
        // put before it.
        try {
            object.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            object.put("search", search);
            object.put("date", edit_select_date.getText().toString());
            object.put("batch_id", batch.getBatchId());
            object.put("subject_id", edit_subject.getTag().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getBatchStudent(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response can arrive after the fragment is detached. getString and the view
                // fields need it attached, so the callback returns early.
                if (!isAdded()) return;
                try {
                    if (response.code() == 200) {
                        swipe_refresh_layout.setRefreshing(false);
                        // The "data" array goes through DataShared and is read back as typed
                        // students, so list mirrors shared storage. Each load builds a fresh
                        // adapter and layout manager.
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        dataShared.setAttendanceStudentList(jsonArray);
                        list = dataShared.getAttendanceStudentList();
                        selectPresentStudents(true);
                        adapter = new StudentAttendanceAdapter(mcontext, list);
                        RecyclerView.LayoutManager mLayoutManager =
                                new LinearLayoutManager(mcontext.getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    } else {
                        // The error body is parsed as JSON, and its "message" is shown under the
                        // failed title. If the body is not JSON, the catch below shows the generic
                        // message instead.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message"))
                            showErrorDialog(getString(R.string.failed),
                                    jsonObject.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops),
                                    getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    // This catches any exception from the branches above, such as a missing "data"
                    // array or an unreadable error body.
                    showErrorDialog(getString(R.string.oops),
                            getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures stop the spinner and show a short toast.
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Posts one attendance record for the batch. sms is the option code chosen by the caller, and
     * array holds one {student_id, value} object per listed student. The faculty id comes from the
     * stored user data. The modal progress dialog stays up until a response or failure dismisses
     * it.
     */
    public void addBatchAttendance(String date, String sms, JSONArray array) {
        progressdialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            object.put("sms_option", sms);
            object.put("date", date);
            object.put("batch_id", batch.getBatchId());
            object.put("attandance", array);
            object.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full payload, including student ids and marks.
        Log.i("Attndance Add", object.toString());
        dataAPI.addBatchAttandance(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    Log.i("Attndance Add", response.toString());
                    if (response.code() == 200) {
                        // On success the server's "message" is toasted and the hosting activity is
                        // finished, which closes the screen.
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) showErrorDialog(getString(R.string.failed),
                                jsonObject.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops),
                                    getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops),
                            getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used by both the load and save paths, so it clears both the progress dialog and the refresh
     * spinner. It then shows title and message as one long toast, for example "Failed, <message>".
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing())
            progressdialog.dismiss();

        swipe_refresh_layout.setRefreshing(false);
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // The plain save button sends option "0". The SMS button opens a chooser that sends one of
        // "1" to "6".
        switch (view.getId()) {
            case R.id.edit_select_date:
                dropdownData.setDate(edit_select_date);
                break;
            case R.id.edit_subject:
                dropdownData.getSubject(edit_subject, batch.getBatchId(), this);
                break;
            case R.id.txt_save:
                addAttendance("0");
                break;
            case R.id.txt_save_with_sms:
                saveAndSms();
                break;
        }
    }

    /**
     * An empty or whitespace-only date shows a toast and sends nothing. Otherwise each student in
     * list adds exactly one entry: "P" if its stored flag is set, else "A". For example, three
     * students with only the second flagged give A, P, A.
     */
    public void addAttendance(String sms) {
        String date = edit_select_date.getText().toString();
        if (!date.trim().equals("")) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                if(selectedShared.isSelect(list.get(i).getStudentId())) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("student_id", list.get(i).getStudentId());
                        object.put("value", "P");
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("student_id", list.get(i).getStudentId());
                        object.put("value", "A");
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            addBatchAttendance(date, sms, array);
        } else {
            Toast.makeText(mcontext, "Select Date !!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        getStudentAttandence();
    }

    /**
     * Builds a throwaway chooser dialog at full width with no background dim. Each of its six
     * options saves with a different SMS code and then dismisses the dialog.
     */
    public void saveAndSms() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.save_and_sms);
        dialog.setTitle("Choose Option:");
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView txt_absent_in_lecture = (TextView) dialog.findViewById(R.id.txt_absent_in_lecture);
        TextView txt_absent_in_exam = (TextView) dialog.findViewById(R.id.txt_absent_in_exam);
        TextView txt_absent_in_workshop = (TextView) dialog.findViewById(R.id.txt_absent_in_workshop);
        TextView txt_absent_in_school = (TextView) dialog.findViewById(R.id.txt_absent_in_school);

        TextView txt_absent_in_lecture1 = (TextView) dialog.findViewById(R.id.txt_absent_in_lecture1);
        TextView txt_absent_in_exam1 = (TextView) dialog.findViewById(R.id.txt_absent_in_exam1);

        // The codes map as lecture "1", exam "2", lecture1 "3", exam1 "4", workshop "5" and school
        // "6". addAttendance runs before dismiss, so with an empty date the toast shows and the
        // dialog still closes.
        txt_absent_in_lecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttendance("1");
                dialog.dismiss();
            }
        });
        txt_absent_in_lecture1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttendance("3");
                dialog.dismiss();
            }
        });
        txt_absent_in_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttendance("2");
                dialog.dismiss();
            }
        });
        txt_absent_in_exam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttendance("4");
                dialog.dismiss();
            }
        });
        txt_absent_in_workshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttendance("5");
                dialog.dismiss();
            }
        });
        txt_absent_in_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttendance("6");
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
