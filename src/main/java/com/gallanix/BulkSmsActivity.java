/*
 * Loads students page by page into a list shared with StudentSmsAdapter, whose load-more callback
 * requests the next page until an empty page arrives. Picking a batch resets paging to zero so the
 * next response replaces the list instead of extending it. Ticks live in SelectedStudentSmsShared
 * keyed by student id; Send gathers the ticked ids among the loaded students, checks them and the
 * text, and posts them with the template id and send type. A successful send clears those ticks
 * and closes the screen; each failure path ends in a long toast.
 */
package com.gallanix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.adapter.StudentSmsAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.constant.Constant;
import com.gallanix.model.SampleModel;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.SelectedStudentSmsShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.ServiceGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Sends one text to chosen students as an SMS, an audio call, a push notification or an email
// ("sendtype" = Constant.SendType). Students are listed page by page, optionally for one batch, and
// ticked in StudentSmsAdapter; the text is typed or taken from a template.
public class BulkSmsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once from the intent; it picks the title and is sent unchanged as send_type.
     */
    private int sendType;
    /**
     * Zero-based page to request next; advanced only when a page comes back non-empty, and reset
     * to 0 when the batch changes.
     */
    private int page = 0;
    /**
     * Empty until a batch is picked in the search dialog; sent as batch_id with every page
     * request.
     */
    private String batchId = "";
    /**
     * edit_template_id is handed to the template dialog together with the text field, and its text
     * is sent as template_id.
     */
    private EditText edit_batch, edit_template, edit_template_id, edit_content;
    private TextView txt_send;
    private RecyclerView recyclerView;
    private StudentSmsAdapter studentSmsAdapter;
    /**
     * The same list instance is given to StudentSmsAdapter, so it is changed in place and the
     * adapter is told through notifyDataChanged rather than handed a new list.
     */
    private List<Student> studentList = new ArrayList<>();
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    private DropdownData dropdownData;
    /**
     * Read by student id when Send is tapped; entries for the students just sent are cleared after
     * a successful send.
     */
    private SelectedStudentSmsShared selectedShared;
    /**
     * Not cancelable by the user, so each path that shows it has to dismiss it.
     */
    private ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_sms);
        sendType = getIntent().getIntExtra("sendtype", Constant.SendType.SMS);

        progressdialog = new ProgressDialog(this);
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(this);
        dataShared = new DataShared(this);
        dropdownData = new DropdownData(this);
        selectedShared = new SelectedStudentSmsShared(this);

        TextView txt_title = findViewById(R.id.txt_title);
        switch (sendType) {
            case Constant.SendType.AUTO_CALL:
                txt_title.setText("Audio Call");
                break;
            case Constant.SendType.NOTIFICATION:
                txt_title.setText("Push Notification");
                break;
            case Constant.SendType.EMAIL:
                txt_title.setText("Send Email");
                break;
            default:
                txt_title.setText("Send SMS");
                break;
        }
        edit_batch = findViewById(R.id.edit_batch);
        edit_template = findViewById(R.id.edit_template);
        edit_template_id = findViewById(R.id.edit_template_id);
        edit_content = findViewById(R.id.edit_content);
        txt_send = findViewById(R.id.txt_send);
        edit_batch.setOnClickListener(this);
        edit_template.setOnClickListener(this);
        txt_send.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_students);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        studentSmsAdapter = new StudentSmsAdapter(this, studentList);
        recyclerView.setAdapter(studentSmsAdapter);
        studentSmsAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers the request to a later turn of the message loop, outside the
                // adapter callback that asked for more.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getStudents();
                    }
                });
            }
        });

        dropdownData.bulkSMSTemplates();
        // First page with an empty batch id; later pages come from the load-more callback.
        getStudents();
    }

    @Override
    public void onClick(View v) {
        if (v == edit_batch) {
            new SimpleSearchDialogCompat(this, "Search...", "What are you looking for...?", null,
                    dropdownData.createBatch(), new SearchResultListener<SampleModel>() {
                @Override
                public void onSelected(BaseSearchDialogCompat dialog, SampleModel item, int position) {
                    edit_batch.setText(item.getTitle());
                    batchId = item.getId();
                    dialog.dismiss();
                    // Back to page 0 so the response clears the list and re-enables load-more,
                    // rather than appending the new batch to the old one.
                    page = 0;
                    getStudents();
                }
            }).show();
        }
        if (v == edit_template) {
            dropdownData.showListTypeDialog(edit_template, edit_content, edit_template_id, "smstemplate");
        }
        if (v == txt_send) {
            JSONArray students = new JSONArray();
            // Only students currently loaded are checked, so ticks stored for students of an
            // earlier batch or of pages not loaded are not sent; e.g. 3 loaded with 2 ticked gives
            // students = [id1, id2].
            for (Student student : studentList) {
                if (selectedShared.isSelect(student.getStudentId())) {
                    students.put(student.getStudentId());
                }
            }
            String content = edit_content.getText().toString().trim();
            // The student check comes first, so with nothing ticked the empty-text message never
            // shows.
            if (students.length() == 0) {
                Toast.makeText(this, "Please select student.", Toast.LENGTH_SHORT).show();
            } else if (content.isEmpty()) {
                Toast.makeText(this, "Please enter message.", Toast.LENGTH_SHORT).show();
            } else {
                sendBulkSMS(students, content);
            }
        }
    }

    private void getStudents() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only logged, and the request still goes out with whichever
            // keys were set.
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("batch_id", batchId);
            jsonObject.put("search", "");
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getStudentList(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        // Page 0 marks a fresh list, first load or new batch: clear it and allow
                        // further loading again.
                        if (page == 0) {
                            studentSmsAdapter.setMoreDataAvailable(true);
                            studentList.clear();
                        }
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        // The round trip through DataShared turns the JSON array into Student
                        // objects.
                        dataShared.setStudentList(jsonArray);
                        List<Student> students = dataShared.getStudentList();
                        // An empty page ends loading and leaves page unchanged; e.g. page 0
                        // returns 10 students so page becomes 1, page 1 returns none so load-more
                        // stops with page still 1.
                        if (students.size() == 0) {
                            studentSmsAdapter.setMoreDataAvailable(false);
                        } else {
                            page++;
                        }
                        studentList.addAll(students);
                        studentSmsAdapter.notifyDataChanged();
                    } else {
                        // Error bodies are read as JSON, and their message is shown when present.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Reached on a missing body or data field, or an error body that is not JSON.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The list stays as it is and page is not advanced, so a later request asks for
                // the same page.
                Toast.makeText(BulkSmsActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendBulkSMS(final JSONArray students, String content) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("student_id", students);
            jsonObject.put("content", content);
            jsonObject.put("template_id", edit_template_id.getText().toString());
            jsonObject.put("send_type", sendType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.sendBulkSMS(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // Unticks only the ids that were sent, leaving other stored selections as
                        // they were.
                        for (int i = 0; i < students.length(); i++) {
                            selectedShared.setSelect(students.getString(i), false);
                        }
                        Toast.makeText(BulkSmsActivity.this, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; on an error it stays open with the
                        // text and ticks kept.
                        finish();
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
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
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(BulkSmsActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a long toast reading "title, message"; it also dismisses the progress dialog, which
     * the user cannot cancel, so error paths don't leave the screen blocked.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(this, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
