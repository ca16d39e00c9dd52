/*
 * Shows one chat conversation between the signed-in user and a student, loading and sending its
 * messages over Retrofit and letting institute users select messages for deletion. onCreate reads
 * the intent extras, fills the toolbar header, sets up the message list and, when a thread id is
 * known, calls getChat to load the thread. Sending posts into the current thread, or first creates
 * one through addChatThread when ThreadId is "0" or empty. Sending, creating and deleting all
 * finish by calling getChat, which rebuilds the list adapter and stores the thread details in
 * thread_data. ThreadId, thread_data, the message list and the delete selection are shared state
 * that these Retrofit callbacks change on the main thread.
 */
package com.gallanix.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gallanix.adapter.ChatMessageAdapter;
import com.gallanix.adapter.ChatReadTimeAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestAddChatMessageThread;
import com.gallanix.api.request.RequestChatMessageThread;
import com.gallanix.api.request.RequestDeleteChatThread;
import com.gallanix.api.request.RequestGetChatThread;
import com.gallanix.api.response.ResponseAddChatThread;
import com.gallanix.api.response.ResponseChatMessage;
import com.gallanix.api.response.ResponseChatThread;
import com.gallanix.api.response.ResponseChatThreadReadTime;
import com.gallanix.model.ChatMessage;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DateTimeUtils;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.OnClickListener;
import com.gallanix.util.OnDeleteChatListener;
import com.gallanix.util.OnLongClickListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.gallanix.util.Validate;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the conversation screen and is the click handler for the send, delete, close and title
 * views, which onClick tells apart by view id.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBack, mUserProfile;
    private AppCompatTextView mTitle, mLastsSeen;
    private AppCompatEditText edMessage;
    private Student mStudent;
    private Toolbar toolbar;
    /**
     * ThreadId starts as "0", meaning no server thread is known yet, and sending then creates one
     * first. ThreadName and LastSeen are only set from the intent.
     */
    private String ThreadId = "0", ThreadName, LastSeen;
    private DataAPI dataAPI;
    private ImageView ivSend, ivDelete, ivClose;
    private ProgressDialog progressdialog;
    private RecyclerView mMessageRecycler;
    private ChatMessageAdapter mChatMessageAdapter;
    private ChatReadTimeAdapter mChatMessageReadTimeAdapter;
    /**
     * Backs the message adapter; getChat clears and refills this same list object instead of
     * replacing it.
     */
    private ArrayList<ChatMessage> mMessageList = new ArrayList<>();
    /**
     * Read-time rows for a single message, refilled by getReadChatTime just before its popup is
     * built.
     */
    private ArrayList<ResponseChatThreadReadTime.ChatMessageReadTime> mMessageReadTimeList = new ArrayList<>();
    private UserShared userShared;
    private DataShared dataShared;
    private RelativeLayout relDeleteChat, relSend;
    /**
     * Comma-joined form of delete_ids that is sent to the server. It keeps its last value until
     * the close icon resets it to empty.
     */
    private String delete_message_ids = "";
    /**
     * Ids of the messages selected for deletion. The adapter's delete listener toggles an id in or
     * out of this list.
     */
    private ArrayList<String> delete_ids = new ArrayList<>();
    /**
     * Thread details from the latest successful getChat. It is null until then, and
     * deleteChatThread and the profile screen read it.
     */
    private ResponseChatThread.Thread_Data thread_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // A Student extra means the chat was opened for a particular student. addChatThread later
        // needs it to create a new thread.
        if (getIntent().hasExtra("Student")) {
            mStudent = (Student) getIntent().getSerializableExtra("Student");
        }

        if (getIntent().hasExtra("ThreadId")) {
            ThreadId = getIntent().getStringExtra("ThreadId");
            ThreadName = getIntent().getStringExtra("ThreadName");
            LastSeen = getIntent().getStringExtra("LastSeen");
        }

        // The dialog is not cancelable, so it goes away only when a network callback or
        // showErrorDialog dismisses it.
        progressdialog = new ProgressDialog(this);
        progressdialog.setTitle("Please wait..");
        progressdialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        mTitle = findViewById(R.id.tvTitle);
        mLastsSeen = findViewById(R.id.tvLastsSeen);
        mUserProfile = findViewById(R.id.ivUserProfile);
        relDeleteChat = findViewById(R.id.relDeleteChat);
        relSend = findViewById(R.id.relSend);

        // The header needs a non-empty student name because its first character is read. When the
        // photo string is empty, a round letter avatar is shown instead of loading the photo with
        // Glide.
        if (mStudent != null) {
            mTitle.setText(mStudent.getStudentName());
            mLastsSeen.setVisibility(View.GONE);
            // The first character is both the avatar text and the ColorGenerator key, so names
            // with the same initial get the same color.
            String firstLetter = String.valueOf(mStudent.getStudentName().charAt(0));
            int colorCode = ColorGenerator.MATERIAL.getColor(mStudent.getStudentName().charAt(0));
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(firstLetter, colorCode);
            if (!mStudent.getmUserPhoto().isEmpty()) { // if photo has been uploaded
                Glide.with(this)
                        .load(mStudent.getmUserPhoto())
                        .apply(RequestOptions.circleCropTransform())
                        .into(mUserProfile);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUserProfile.setImageDrawable(drawable);
            } else {
                mUserProfile.setImageDrawable(drawable);
            }

        } else if (thread_data != null) {

            mTitle.setText(ThreadName);
            mLastsSeen.setText(LastSeen);

            String firstLetter = String.valueOf(ThreadName.charAt(0));
            int colorCode = ColorGenerator.MATERIAL.getColor(ThreadName.charAt(0));
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(firstLetter, colorCode);
            if (!thread_data.getUser_photo().isEmpty()) { // if photo has been uploaded
                Glide.with(this)
                        .load(thread_data.getUser_photo())
                        .apply(RequestOptions.circleCropTransform())
                        .into(mUserProfile);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUserProfile.setImageDrawable(drawable);
            } else {
                mUserProfile.setImageDrawable(drawable);
            }
        } else {
            // LastSeen is converted from the year-first "yyyy-MM-dd HH:mm:ss" pattern to the
            // day-first "dd/MM/yyyy HH:mm" pattern, which drops the seconds.
            mTitle.setText(ThreadName);
            mLastsSeen.setText(DateTimeUtils.changeDateTimeFormat(LastSeen, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm"));
        }

        mTitle.setOnClickListener(this);
        // These must exist before any request runs, because every request reads the uid and
        // institute id from userShared.
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(this);
        dataShared = new DataShared(this);

        edMessage = findViewById(R.id.edMessage);
        ivSend = findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);
        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        mMessageRecycler = findViewById(R.id.rv_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps a short list pinned to the bottom of the view, so the last
        // item in mMessageList sits just above the input bar.
        layoutManager.setStackFromEnd(true);
        layoutManager.setSmoothScrollbarEnabled(false);
        mMessageRecycler.setLayoutManager(layoutManager);
        // This first adapter starts on the empty list. getChat replaces it with a new adapter on
        // every load, so the listeners set here are attached again there.
        mChatMessageAdapter = new ChatMessageAdapter(this, mMessageList, userShared.getUid());
        mMessageRecycler.setAdapter(mChatMessageAdapter);
        mChatMessageAdapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(String id, String message) {
                getReadChatTime(id, message);
            }
        });
        // Toggles the tapped id in the selection. For example, taps on "5", "7", "5" leave ["7"],
        // and taps on "5", "7" later join to "5,7".
        mChatMessageAdapter.setOnDeleteChatListener(new OnDeleteChatListener() {
            @Override
            public void onDeleteChat(String ids) {
                if (delete_ids.size() > 0) {
                    if (delete_ids.contains(ids)) {
                        delete_ids.remove(ids);
                    } else {
                        delete_ids.add(ids);
                    }

                } else {
                    delete_ids.add(ids);
                }
            }
        });

        // Only users of type "institute" can long-press into delete mode. The send bar is made
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (userShared.getUserData().getUserType().equals("institute")) {
            mChatMessageAdapter.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public void onLongClick() {
                    relDeleteChat.setVisibility(View.VISIBLE);
                    relSend.setVisibility(View.INVISIBLE);
                }
            });
        }

        // The condition holds for any non-empty ThreadId, including the default "0", so a load is
        // requested even when no thread exists yet. Only an empty ThreadId extra skips it.
        if (!ThreadId.isEmpty() || ThreadId.equals("0")) {
            getChat();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSend:
                Utils.hideKeyboard(ChatActivity.this);
                // The text is trimmed first, so input made only of whitespace gets the "enter some
                // message" toast.
                if (!edMessage.getText().toString().trim().isEmpty()) {
                    // A thread id of "0" or empty means there is no thread yet, so addChatThread
                    // creates one and then sends the text itself.
                    if (!ThreadId.equals("0") && !ThreadId.isEmpty()) {
                        sendChat(edMessage.getText().toString().trim());
                    } else {
                        addChatThread();
                    }
                } else {
                    Toast.makeText(ChatActivity.this, "Please enter some message.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivDelete:
                Utils.hideKeyboard(ChatActivity.this);
                // The joined string is rebuilt only when something is selected. With an empty
                // selection it keeps whatever value it already had.
                if (delete_ids.size() > 0) {
                    delete_message_ids = TextUtils.join(",", delete_ids);
                }
                // The confirmation alert appears only when Validate.isNotNull accepts the joined
                // ids. Otherwise the user is asked to select a message.
                if (Validate.isNotNull(delete_message_ids)) {
                    MessageUtils.showAlert(
                            ChatActivity.this,
                            "Are you sure you want to delete this Message? (This message will be deleted from Student’s chat history also)",
                            new MessageUtils.OnOkClickListener() {
                                @Override
                                public void onOkClick() {
                                    // The delete bar is swapped back to the send bar before the
                                    // request is sent. getChat runs only after the server answers.
                                    relSend.setVisibility(View.VISIBLE);
                                    relDeleteChat.setVisibility(View.GONE);
                                    deleteChatThread();
                                }
                            },
                            new MessageUtils.OnCancelClickListener() {
                                @Override
                                public void onCancelClick() {

                                }
                            });
                } else {
                    Toast.makeText(ChatActivity.this, "Please select message.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivClose:
                // Leaves delete mode. It clears both forms of the selection, turns off the
                // adapter's delete flag, redraws the list and shows the send bar again.
                delete_ids.clear();
                delete_message_ids = "";
                mChatMessageAdapter.flgDelete = false;
                mChatMessageAdapter.notifyDataChanged();
                relSend.setVisibility(View.VISIBLE);
                relDeleteChat.setVisibility(View.GONE);
                break;
            case R.id.tvTitle:
                // Both extras are passed as they are. Either one may be null, depending on how the
                // chat was opened and whether a load has finished.
                Intent intent = new Intent(this, StudentProfileActivity.class);
                intent.putExtra("profile",thread_data);
                intent.putExtra("Student",mStudent);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the text with the uid, thread id, platform "android" and institute id. On HTTP 200 it
     * clears the input and reloads through getChat. On any other code an error is shown only if
     * the JSON error body has no "message" key. A body that is not JSON throws into the catch,
     * which shows the generic toast.
     */
    private void sendChat(String message) {
        progressdialog.show();
        dataAPI.setChatThread(new RequestChatMessageThread(userShared.getUid(), ThreadId, message, "android", userShared.getUserData().getUserdata().getInstituteId())).enqueue(new Callback<ResponseChatMessage>() {
            @Override
            public void onResponse(Call<ResponseChatMessage> call, Response<ResponseChatMessage> response) {
                progressdialog.dismiss();
                try {
                    if (response.code() == 200) {
                        edMessage.setText("");
                        Log.d("Response_Code", response.body().getData().getmMessageText());
                        getChat();
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (!jObjError.has("message")) {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseChatMessage> call, Throwable t) {
                progressdialog.dismiss();
                Toast.makeText(ChatActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a thread with the current user and mStudent's user id and username, so it needs the
     * Student extra. This method is reached only while ThreadId is "0" or empty.
     */
    private void addChatThread() {
        dataAPI.AddChatThread(new RequestAddChatMessageThread(String.valueOf(userShared.getUid()), String.valueOf(mStudent.getUserId()), mStudent.getUsername(), "android", userShared.getUserData().getUserdata().getInstituteId())).enqueue(new Callback<ResponseAddChatThread>() {
            @Override
            public void onResponse(Call<ResponseAddChatThread> call, Response<ResponseAddChatThread> response) {
                progressdialog.dismiss();
                try {
                    if (response.code() == 200) {
                        // The returned thread id is turned into a string, so 42 becomes "42".
                        // Later sends then go straight to sendChat.
                        ThreadId = "" + response.body().getData().getThread_id();
                        // getChat and sendChat are both queued from here. The input still holds
                        // the text because only a successful sendChat clears it.
                        getChat();
                        sendChat(edMessage.getText().toString().trim());
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        // Unlike the other callbacks, this one shows the server's "message" text
                        // when the error body has one.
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
            public void onFailure(Call<ResponseAddChatThread> call, Throwable t) {
                Toast.makeText(ChatActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the thread id from thread_data, the uid and the comma-joined message ids. thread_data
     * is set only by a successful getChat, so a load must have finished before this is called. On
     * HTTP 200 the conversation is reloaded.
     */
    private void deleteChatThread() {
        dataAPI.deleteChatThread(new RequestDeleteChatThread(thread_data.getThread_id(), userShared.getUid(), delete_message_ids, "android")).enqueue(new Callback<ResponseChatThread>() {
            @Override
            public void onResponse(Call<ResponseChatThread> call, Response<ResponseChatThread> response) {
                progressdialog.dismiss();
                try {
                    if (response.code() == 200) {
                        getChat();
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (!jObjError.has("message")) {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseChatThread> call, Throwable t) {
                Toast.makeText(ChatActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads the thread and its messages for ThreadId, then replaces the list contents and the
     * adapter. The request's third argument is empty here, while getReadChatTime puts a message id
     * there.
     */
    private void getChat() {
        progressdialog.show();
        dataAPI.getChatThread(new RequestGetChatThread(userShared.getUid(), ThreadId, "", "android", userShared.getUserData().getUserdata().getInstituteId())).enqueue(new Callback<ResponseChatThread>() {
            @Override
            public void onResponse(Call<ResponseChatThread> call, Response<ResponseChatThread> response) {
                progressdialog.dismiss();
                try {
                    if (response.code() == 200) {
                        // The list is cleared before it is refilled, so a reload replaces the old
                        // messages instead of appending to them.
                        mMessageList.clear();
                        thread_data = response.body().getThread_data();
                        mMessageList.addAll(response.body().getData());
                        // Reversed so the adapter shows the messages in the opposite order to the
                        // server's response.
                        Collections.reverse(mMessageList);
                        // A new adapter is created on each load, so the click, delete and
                        // long-click listeners have to be attached again below. Without this, taps
                        // on the reloaded list would not reach this activity.
                        mChatMessageAdapter = new ChatMessageAdapter(ChatActivity.this, mMessageList, userShared.getUid());
                        mMessageRecycler.setAdapter(mChatMessageAdapter);
                        mChatMessageAdapter.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(String id, String message) {
                                getReadChatTime(id, message);
                            }
                        });
                        mChatMessageAdapter.setOnDeleteChatListener(new OnDeleteChatListener() {
                            @Override
                            public void onDeleteChat(String ids) {
                                if (delete_ids.size() > 0) {
                                    if (delete_ids.contains(ids)) {
                                        delete_ids.remove(ids);
                                    } else {
                                        delete_ids.add(ids);
                                    }
                                } else {
                                    delete_ids.add(ids);
                                }
                            }
                        });
                        if (userShared.getUserData().getUserType().equals("institute")) {
                            mChatMessageAdapter.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public void onLongClick() {
                                    relDeleteChat.setVisibility(View.VISIBLE);
                                    relSend.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        // Scrolls to a position equal to the message count, which brings the view
                        // to the end of the list.
                        mMessageRecycler.getLayoutManager().scrollToPosition(mMessageList.size());

                        // The avatar comes from the server's thread name. An empty name throws
                        // here and ends in the catch's generic toast.
                        String firstLetter = String.valueOf(thread_data.getThread_name().charAt(0));
                        int colorCode = ColorGenerator.MATERIAL.getColor(thread_data.getThread_name().charAt(0));
                        TextDrawable drawable = TextDrawable.builder()
                                .buildRound(firstLetter, colorCode);
                        if (thread_data != null) {
                            // Here Validate.isNotNull decides between loading the photo and
                            // showing the letter avatar, whereas onCreate tests for an empty
                            // string.
                            if (Validate.isNotNull(thread_data.getUser_photo())) {
                                Glide.with(ChatActivity.this)
                                        .load(thread_data.getUser_photo())
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(mUserProfile);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mUserProfile.setImageDrawable(drawable);
                            } else {
                                mUserProfile.setImageDrawable(drawable);
                            }
                        }
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (!jObjError.has("message")) {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseChatThread> call, Throwable t) {
                progressdialog.dismiss();
                t.printStackTrace();
                Toast.makeText(ChatActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the read times of one message. It reuses the thread request with an empty thread id
     * and the message id in the third slot, then shows the popup with the tapped message's text.
     */
    private void getReadChatTime(String id, String message) {

        dataAPI.getChatThreadReadTime(new RequestGetChatThread(userShared.getUid(), "", id, "android", userShared.getUserData().getUserdata().getInstituteId())).enqueue(new Callback<ResponseChatThreadReadTime>() {
            @Override
            public void onResponse(Call<ResponseChatThreadReadTime> call, Response<ResponseChatThreadReadTime> response) {
                try {
                    if (response.code() == 200) {
                        mMessageReadTimeList.clear();
                        mMessageReadTimeList.addAll(response.body().getData());
                        // The adapter must be stored before showPopUpDialog runs, because the
                        // popup reads it from this field.
                        mChatMessageReadTimeAdapter = new ChatReadTimeAdapter(ChatActivity.this, mMessageReadTimeList, userShared.getUid());
                        showPopUpDialog(message);
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (!jObjError.has("message")) {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseChatThreadReadTime> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(ChatActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Waits 50000 ms, with each one-second tick doing nothing, and then reloads the conversation
     * once through getChat.
     */
    private void callChat() {
        new CountDownTimer(50000, 1000) { // 50 sec
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                getChat();
            }
        }.start();
    }

    /**
     * Builds a white, untitled dialog with the message text and a vertical list bound to the
     * read-time adapter that getReadChatTime prepared.
     */
    private void showPopUpDialog(String message) {
        final View dialog_view = LayoutInflater.from(this).inflate(
                R.layout.custom_readtime_popup, null, false);

        final AppCompatDialog alertDialog = new AppCompatDialog(this, R.style.PopupDialogTheme);
        alertDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));

        alertDialog.setContentView(dialog_view);
        // The dialog can't be cancelled by back or an outside tap, so only the close icon's
        // handler dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        ImageView mClose = dialog_view.findViewById(R.id.ivPopUpClose);
        TextView mMessage = dialog_view.findViewById(R.id.txtMessage);
        RecyclerView relMessageReadTime = dialog_view.findViewById(R.id.relMessageReadTime);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        relMessageReadTime.setLayoutManager(layoutManager);
        mMessage.setText(message);
        relMessageReadTime.setAdapter(mChatMessageReadTimeAdapter);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Despite its name, this shows a long toast made of title and message joined by a comma, so
     * "A" and "B" give "A, B". It first dismisses any progress dialog that is still showing.
     */
    private void showErrorDialog(String title,
                                 final String message) {

        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(ChatActivity.this, title + ", " + message, Toast.LENGTH_LONG).show();
    }

}
