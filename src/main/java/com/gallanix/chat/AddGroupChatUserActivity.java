/*
 * Lets the user pick several students, name a group and create a group chat thread, then opens
 * ChatActivity on that thread. onCreate builds an empty adapter straight away, so select-all,
 * search and next never see null, and getChatList later replaces it with one over the loaded
 * students. The listeners read the adapter field on each event, so they always act on whichever
 * adapter is current. Next validates the name and the selection, and addChatThread posts them. On
 * a 200 response it passes the new thread id and the group name to ChatActivity and finishes this
 * screen.
 */
package com.gallanix.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.ChatUserListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestAddChatMessageThread;
import com.gallanix.api.response.ResponseAddChatThread;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Validate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddGroupChatUserActivity extends AppCompatActivity {
    private RecyclerView rvChatList;
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private DataShared dataShared;
    private UserShared userShared;
    private List<Student> list = new ArrayList<>();
    private EditText edSearch;
    private ChatUserListAdapter adapter;
    private AppCompatTextView actNext, actTitle;
    private AppCompatTextView actCreateGroup;
    private AppCompatTextView actSelectAll;
    private EditText edGroupName;
    private String strGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chat_user);
        progressdialog = new ProgressDialog(this);
        progressdialog.setTitle("Please wait..");
        progressdialog.setCancelable(false);
        rvChatList = findViewById(R.id.rvChatList);
        rvChatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvChatList.setHasFixedSize(true);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(this);
        dataShared = new DataShared(this);
        adapter = new ChatUserListAdapter(this, list, 0); // empty until the student list loads, or if it fails to
        getChatList();
        actNext = findViewById(R.id.actNext);
        actTitle = findViewById(R.id.tvTitle);
        // This screen uses the same layout as the one-to-one screen; the title and the controls
        // shown here turn it into the group form.
        actTitle.setText("Create Group");
        actCreateGroup = findViewById(R.id.act_create_group);
        actSelectAll = findViewById(R.id.act_select_all);
        actSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects every row of the current adapter, which before loading is the empty one.
                adapter.setSelectAll();
            }
        });
        // The button is hidden just below, so this listener only matters if something shows the
        // button again.
        actCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddGroupChatUserActivity.this, AddGroupChatUserActivity.class);
                startActivity(intent);
            }
        });
        actCreateGroup.setVisibility(View.GONE);
        edSearch = findViewById(R.id.edit_search_studentname);
        edGroupName = findViewById(R.id.edGroupName);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No null check is needed here, because adapter is assigned in onCreate before
                // this listener exists and is only ever replaced, never cleared.
                adapter.getFilter().filter(s.toString());
            }
        });
        actNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedUser returns a string, and an empty string means no student is
                // selected, which the checks below rely on.
                Log.d("Selecred User", adapter.getSelectedUser());
                // The trimmed name is kept in strGroupName because addChatThread and its callback
                // read it later.
                strGroupName = edGroupName.getText().toString().trim();
                // The name is checked before the selection, so if both are missing only the name
                // alert appears.
                if (Validate.isNull(strGroupName)) {
                    MessageUtils.showAlert(AddGroupChatUserActivity.this, "Please enter group name.");
                } else if (adapter.getSelectedUser().isEmpty()) {
                    MessageUtils.showAlert(AddGroupChatUserActivity.this, "Please select students.");
                } else {
                    addChatThread(adapter.getSelectedUser());
                }

            }
        });
    }

    /**
     * thread_users is the adapter's selected-user string, passed on unchanged as the thread's
     * members.
     */
    private void addChatThread(String thread_users) {
        // The dialog stays up until a callback runs, and the user can't cancel it.
        progressdialog.show();
        // The arguments go in this order: uid as a string, the selected users, the group name, the
        // fixed platform string "android", then the institute id.
        RequestAddChatMessageThread requestAddChatMessageThread = new RequestAddChatMessageThread(
                String.valueOf(userShared.getUid()),
                thread_users,
                strGroupName,
                "android",
                userShared.getUserData().getUserdata().getInstituteId()
        );
        Call<ResponseAddChatThread> responseCall = dataAPI.AddChatThread(requestAddChatMessageThread);
        responseCall.enqueue(new Callback<ResponseAddChatThread>() {
            @Override
            public void onResponse(Call<ResponseAddChatThread> call, Response<ResponseAddChatThread> response) {
                progressdialog.dismiss();
                try {
                    // On a 200 response, a missing body or data object throws and falls to the
                    // generic message in the catch.
                    if (response.code() == 200) {
                        Intent intent = new Intent(AddGroupChatUserActivity.this, ChatActivity.class);
                        // The thread id is converted to a string, so ChatActivity receives both
                        // extras as strings.
                        intent.putExtra("ThreadId", String.valueOf(response.body().getData().getThread_id()));
                        // strGroupName holds the name as it was when Next was tapped, even if the
                        // field has changed since then.
                        intent.putExtra("ThreadName", strGroupName);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // the chat does not return to the group form.
                        finish();

                    } else {
                        // The error body is parsed as JSON; a message key is shown under the
                        // failed title, and anything else gets the generic text.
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
            public void onFailure(Call<ResponseAddChatThread> call, Throwable t) {
                progressdialog.dismiss();
                // Only a short toast is shown; no thread is created and the form stays as it was,
                // so Next can be tapped again.
                Toast.makeText(AddGroupChatUserActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the same request as the one-to-one screen: the institute id and user id in a JSON
     * object, with any error printed and the request sent anyway.
     */
    private void getChatList() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("user_id", userShared.getUid());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JsonObject> responseCall = dataAPI.getStudentList(jsonObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressdialog.dismiss();

                try {
                    if (response.code() == 200) {
                        // A missing or non-array data value throws and ends in the catch, leaving
                        // the empty placeholder adapter as the one the listeners use.
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        dataShared.setStudentList(jsonArray);
                        list = dataShared.getStudentList();
                        // Replaces the placeholder adapter and reassigns both the field and the
                        // list, so the listeners pick up the loaded rows; only now is an adapter
                        // attached to the RecyclerView.
                        adapter = new ChatUserListAdapter(AddGroupChatUserActivity.this, list,0);
                        rvChatList.setAdapter(adapter);

                    } else {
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
                progressdialog.dismiss();
                Toast.makeText(AddGroupChatUserActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Dismisses the progress dialog if it is still showing, then shows a long toast of the title
     * and message joined by a comma.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing())
            progressdialog.dismiss();
        Toast.makeText(this, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
