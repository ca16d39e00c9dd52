/*
 * Lets staff enter exam marks for each student of one exam, choose which students get an SMS, and
 * submit everything in one request. The exam arrives as the serializable data argument; its
 * details fill the header and its id drives getStudentResult, which refetches the student list on
 * start, on pull-to-refresh and on every change of the search text. Per-student marks and SMS
 * flags live in SelectedResultShared keyed by exam result id, shared with ResultAdapter, and are
 * cleared whenever the view is created. Saving calls addResult with an SMS option code: plain save
 * sends 0, and the save-with-SMS dialog sends 1 to 4. addResult validates marks against the exam
 * total and hands the arrays to addExamResult, which posts them and finishes the activity on
 * success.
 */
package com.gallanix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.ResultAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Exam;
import com.gallanix.model.ResultStudent;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.SelectedResultShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String Tag = "ResultFragment";
    /**
     * Set in onAttach; used for toasts, helper construction and the adapter, and cast to
     * AppCompatActivity for back navigation.
     */
    public Context mcontext;
    private DataAPI dataAPI;
    private UserShared userShared;
    /**
     * Null unless the arguments contain data; getStudentResult and addResult read its id and total
     * mark.
     */
    private Exam exam;
    private SwipeRefreshLayout swipe_refresh_layout;
    private ProgressDialog progressdialog;
    /**
     * Replaced with the list rebuilt by DataShared after each successful fetch; setChechBox and the
     * adapter work on this current list.
     */
    private List<ResultStudent> list = new ArrayList<>();
    /**
     * Every student loaded on this visit, whatever the search then, by exam result id; addResult
     * sends the marks and SMS flags stored for all of them, not only for those the filter shows.
     */
    private Map<String, ResultStudent> loadedStudents = new LinkedHashMap<>();
    private ResultAdapter adapter;
    private Toolbar toolbar;
    private TextView txt_save_with_sms, txt_save;
    private RecyclerView recyclerView;
    private CheckBox check_select;
    /**
     * Holds each student's entered mark and SMS flag by exam result id; filled through the adapter
     * and read back in addResult.
     */
    private SelectedResultShared selectedShared;
    private DataShared dataShared;

    private TextView txt_exam_name, txt_batch_name, txt_std, txt_subject, txt_total_mark;
    private TextView edit_search;
    /**
     * Remembers the last query so refresh and the initial load fetch with the same filter.
     */
    private String search = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mcontext = context;
    }

    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new ResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        initialize(view);
        return view;
    }

    /**
     * Clearing the stored selections first makes every visit start with no marks or SMS flags
     * carried over.
     */
    private void initialize(View view) {
        selectedShared = new SelectedResultShared(mcontext);
        selectedShared.clear();
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please wait..");
        progressdialog.setCancelable(false);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);

        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        check_select = view.findViewById(R.id.check_select);
        recyclerView = view.findViewById(R.id.recyclerview);
        txt_save_with_sms = view.findViewById(R.id.txt_save_with_sms);
        txt_save = view.findViewById(R.id.txt_save);
        txt_exam_name = view.findViewById(R.id.txt_exam_name);
        txt_batch_name = view.findViewById(R.id.txt_batch_name);
        txt_std = view.findViewById(R.id.txt_std);
        txt_subject = view.findViewById(R.id.txt_subject);
        txt_total_mark = view.findViewById(R.id.txt_total_marks);
        edit_search = view.findViewById(R.id.edit_search);

        txt_save_with_sms.setOnClickListener(this);
        txt_save.setOnClickListener(this);

        // Each keystroke starts a new request; blank or whitespace-only text is sent as an empty
        // search, while any other text is sent untrimmed.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !s.toString().trim().isEmpty()) {
                    search = s.toString();
                    getStudentResult(search);
                } else {
                    search = "";
                    getStudentResult(search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Without the data argument the header stays empty and no initial fetch is started.
        if (getArguments().containsKey("data")) {
            exam = (Exam) getArguments().getSerializable("data");
            txt_batch_name.setText(exam.getBatchName());
            txt_exam_name.setText(exam.getExamName());
            txt_subject.setText(exam.getSubjectName());
            txt_std.setText(exam.getStandardName());
            txt_total_mark.setText(exam.getTotalMark());
            // Posting waits until the layout is attached, so the refreshing indicator is visible
            // during the first load.
            swipe_refresh_layout.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              swipe_refresh_layout.setRefreshing(true);
                                              getStudentResult(search);
                                          }
                                      }
            );
        }

        // Toggling the checkbox sets or clears the SMS flag for every loaded student, not only
        // those visible on screen.
        check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChechBox(isChecked);
            }
        });


    }

    /**
     * Marks each student in the current list for SMS or not, then redraws rows so their own
     * checkboxes reflect the change.
     */
    public void setChechBox(boolean isSms) {
        for (int i = 0; i < list.size(); i++) {
            selectedShared.setSelectResultSms(list.get(i).getExamResultId(), isSms);
        }
        // The adapter only exists once the student list has been loaded
        if (adapter != null) {
            adapter.notifyDataSetChanged();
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
     * Sends institute id, search text and exam id to getExamStudent; the spinner is stopped on
     * 200, in onFailure and through showErrorDialog.
     */
    public void getStudentResult(String search) {

        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("search", search);
            jsonObject.put("exam_id", exam.getExamId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.getExamStudent(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;

                try {
                    if (response.code() == 200) {

                        swipe_refresh_layout.setRefreshing(false);
                        // The data array is stored through DataShared and read back as
                        // ResultStudent objects, so the list is rebuilt from that conversion
                        // rather than used directly.
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        dataShared.setResultStudentList(jsonArray);

                        list = dataShared.getResultStudentList();
                        for (ResultStudent student : list) {
                            loadedStudents.put(student.getExamResultId(), student);
                        }

                        // A fresh adapter and layout manager are set on every successful fetch, so
                        // filtering replaces the whole list view.
                        adapter = new ResultAdapter(mcontext, list);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);


                    } else {
                        // Non-200 replies parse the error body as JSON and show its message when
                        // present; parse errors fall to the generic message in the catch.
                        String result = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(result);
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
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
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * marksArray carries the per-student marks objects as result, and smsIdArray carries the exam
     * result ids flagged for SMS as student_id.
     */
    public void addExamResult(String smsOption, JSONArray marksArray, JSONArray smsIdArray) {

        progressdialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("sms_option", smsOption);
            jsonObject.put("result", marksArray);
            jsonObject.put("student_id", smsIdArray);
            // A JSONException here is only printed and the request goes ahead with the fields set
            // so far.
            jsonObject.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.addExamResult(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;

                try {
                    // Success requires a message field in the body; a missing field ends in the
                    // catch with the generic error, and the activity is not finished.
                    if (response.code() == 200) {

                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        // Finishing the host activity closes this screen after a successful save.
                        getActivity().finish();

                    } else {
                        String result = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(result);
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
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
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports as a long toast, after stopping both the progress dialog and the pull-to-refresh
     * spinner so neither stays visible after an error.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        swipe_refresh_layout.setRefreshing(false);
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the request from stored selections: students with an empty stored result are skipped,
     * the first invalid mark aborts the whole save, and SMS ids are gathered separately.
     */
    public void addResult(String smsOption) {
        // all the students loaded on this visit, not only the current search's list
        List<ResultStudent> list = new ArrayList<>(loadedStudents.values());
        JSONArray marksArray = new JSONArray();
        JSONArray smsIdArray = new JSONArray();
        boolean marksValid = true;
        // Example with a total mark of 50: a stored 45 is sent as marks 45, N is sent as empty
        // marks, but 55 is above 50, so marksValid becomes false, the loop stops and nothing is
        // sent.
        for (int i = 0; i < list.size(); i++) {
            if (!selectedShared.isResult(list.get(i).getExamResultId()).toString().equals("")) {
                boolean markFits;
                try {
                    // "N" marks the student as absent and is sent with empty marks
                    markFits = selectedShared.isResult(list.get(i).getExamResultId()).toString().equals("N") || !(Double.parseDouble(selectedShared.isResult(list.get(i).getExamResultId())) > Double.parseDouble(exam.getTotalMark()));
                } catch (NumberFormatException e) {
                    // a mark that is no number, such as a lone ".", is as wrong as one above the total
                    markFits = false;
                }
                if (markFits) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("exam_result_id", list.get(i).getExamResultId());
                        if (!selectedShared.isResult(list.get(i).getExamResultId()).toString().equals("N"))
                            jsonObject.put("marks", selectedShared.isResult(list.get(i).getExamResultId()));
                        else
                            jsonObject.put("marks", "");
                        marksArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    marksValid = false;
                    break;
                }
            }

        }

        // SMS recipients are collected independently of marks, so a student can be flagged for SMS
        // without having a mark entered.
        for (int i = 0; i < list.size(); i++) {
            if (selectedShared.isResultSms(list.get(i).getExamResultId())) {
                smsIdArray.put(list.get(i).getExamResultId());
            }
        }


        // Only a fully valid mark list reaches the network; otherwise a toast asks the user to
        // check marks.
        if (marksValid) {
            addExamResult(smsOption, marksArray, smsIdArray);
        } else {
            Toast.makeText(mcontext, "Please Check Marks!!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Plain save sends option 0; the SMS path lets the user pick another code in a dialog
        // first.
        switch (v.getId()) {
            case R.id.txt_save:
                addResult("0");
                break;
            case R.id.txt_save_with_sms:
                saveAndSms();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getStudentResult(search);
    }

    /**
     * Each of the four dialog entries calls addResult with its own code, 1 to 4, then dismisses
     * the dialog.
     */
    public void saveAndSms() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.result_save_and_sms);
        dialog.setTitle("Choose Option:");
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim amount of zero leaves the screen behind the dialog undimmed; the width is then
        // stretched to match its parent.
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView txt_in_lecture = dialog.findViewById(R.id.txt_absent_in_lecture);
        TextView txt_in_exam = dialog.findViewById(R.id.txt_absent_in_exam);

        TextView txt_in_lecture1 = dialog.findViewById(R.id.txt_absent_in_lecture1);
        TextView txt_in_exam1 = dialog.findViewById(R.id.txt_absent_in_exam1);

        txt_in_lecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addResult("1");
                dialog.dismiss();
            }
        });

        txt_in_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addResult("2");
                dialog.dismiss();
            }
        });

        txt_in_lecture1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addResult("3");
                dialog.dismiss();
            }
        });

        txt_in_exam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addResult("4");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
