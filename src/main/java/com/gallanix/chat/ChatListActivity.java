/*
 * Loads and shows the signed-in user's chat threads, with a search box that filters them and
 * buttons for the FAQ page and for adding a chat user. onCreate wires the views, decides which
 * controls are visible, then calls getChatList, which fetches the threads asynchronously. The
 * response is stored through DataShared and read back as a model list, which feeds a new
 * ChatListAdapter. The search watcher only works once that adapter exists, and every failure ends
 * in a toast.
 */
package com.gallanix.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.ChatListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestChatThread;
import com.gallanix.constant.Constant;
import com.gallanix.model.ChatThread;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatListActivity extends AppCompatActivity {

    private EditText edSearch;
    private FloatingActionButton fabAddChatUser;
    private RecyclerView rvChatList;
    private ImageView ivBack, ivFAQ;
    private DataAPI dataAPI;
    private UserShared userShared;
    /**
     * Starts empty and, after each successful fetch, is replaced by the list read back from
     * DataShared rather than added to.
     */
    private List<ChatThread> list = new ArrayList<>();
    /**
     * Null until the first successful response, so anything that uses it must check for null
     * first.
     */
    private ChatListAdapter adapter;
    private ProgressDialog progressdialog;
    private DataShared dataShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        // Not cancelable, so the user cannot close it while a request is running; each response
        // and failure path dismisses it.
        progressdialog = new ProgressDialog(ChatListActivity.this);
        progressdialog.setTitle("Please wait..");
        progressdialog.setCancelable(false);

        fabAddChatUser = (FloatingActionButton) findViewById(R.id.fbAddChatUser);
        rvChatList = (RecyclerView) findViewById(R.id.rvChatList);
        rvChatList.setLayoutManager(new LinearLayoutManager(ChatListActivity.this, RecyclerView.VERTICAL, false));
        rvChatList.setHasFixedSize(true);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(ChatListActivity.this);
        dataShared = new DataShared(ChatListActivity.this);

        edSearch = (EditText) findViewById(R.id.edit_search_studentname);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivFAQ = (ImageView) findViewById(R.id.faq);

        // Only institute users see the add-user button at this point; the IS_STUDENT extra checked
        // further down can still override this.
        if (userShared.getUserData().getUserType().equals(Constant.UserType.INSTITUTE)) {
            fabAddChatUser.setVisibility(View.VISIBLE);
        } else {
            fabAddChatUser.setVisibility(View.GONE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatListActivity.this, FAQActivity.class);
                startActivity(intent);
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before the list has loaded are ignored because the adapter is still
                // null; after that, each edit filters with the whole current text, and clearing
                // the box passes an empty string.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });

        // The request is asynchronous, so the visibility changes below are applied before any
        // result comes back.
        getChatList();

        // When the extra is present it takes priority over the user-type rule: a value of 1 hides
        // both the button and the search box, and any other value shows both, even for users who
        // are not institutes.
        if (getIntent().hasExtra("IS_STUDENT")) {
            if (getIntent().getIntExtra("IS_STUDENT", 0) == 1) {
                fabAddChatUser.setVisibility(View.GONE);
                edSearch.setVisibility(View.GONE);
            } else {
                fabAddChatUser.setVisibility(View.VISIBLE);
                edSearch.setVisibility(View.VISIBLE);
            }
        }

        fabAddChatUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatListActivity.this, AddChatUserActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getChatList() {
        progressdialog.show();
        // The request carries the user id, the institute id from the stored user data and the
        // platform string "android".
        dataAPI.getChatThreadList(new RequestChatThread(userShared.getUid(), userShared.getUserData().getUserdata().getInstituteId(), "android")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first so that every response outcome, success or error, leaves the
                // dialog closed.
                progressdialog.dismiss();
                try {
                    if (response.code() == 200) {

                        // Expects a body shaped like {"data": [...]}; a null body or a missing or
                        // non-array "data" throws and ends in the generic message in the catch.
                        JsonArray data = response.body().get("data").getAsJsonArray();

                        // The array is stored first and then read back as models, so the saved
                        // copy and the displayed list come from the same data.
                        dataShared.setChatThread(data);
                        list = dataShared.getChatThread();

                        // A new adapter is built on each load and replaces the old one, so the
                        // search filter then works on this list.
                        adapter = new ChatListAdapter(ChatListActivity.this, list, 1);
                        rvChatList.setAdapter(adapter);

                    } else {
                        // A non-200 error body is parsed as JSON, and its "message" is shown when
                        // present; for example {"message":"X"} gives a toast ending in ", X".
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
                // Covers network errors and requests that could not be made: it shows a short
                // toast and does not retry.
                progressdialog.dismiss();
                Toast.makeText(ChatListActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Despite its name it shows a long toast rather than a dialog, for example "A, B" for title
     * "A" and message "B". It closes the progress dialog if it is still open, so it can be called
     * from any path.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(ChatListActivity.this, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
