package com.gallanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.StudentMeetingAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.StudentMeetings;
import com.gallanix.model.User;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

// The student's meetings: lists their batch's meetings and joins the one tapped under the student's name.
public class JoinMeeting extends AppCompatActivity {

    private static final String TAG = "JoinMeeting";
    private List<StudentMeetings> meetingsList = new ArrayList<>();
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    private User user;
    private StudentMeetingAdapter meetingAdapter;
    private Context mContext;
    private Toolbar toolbar;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meeting);
        mContext = JoinMeeting.this;
        progressdialog = new ProgressDialog(this);
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mContext);
        dataShared = new DataShared(mContext);
        user = userShared.getUserData();
        initializeSdk(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.batch_recycler_view);
        meetingAdapter = new StudentMeetingAdapter(mContext, meetingsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(meetingAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                joinMeeting(meetingsList.get(position));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        progressdialog.show();
        getStudentMeetings(user.getUserid());
    }

    public void joinMeeting(StudentMeetings meetings) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        JoinMeetingOptions opts = new JoinMeetingOptions();
        JoinMeetingParams params = new JoinMeetingParams();
        params.displayName = user.getUserdata().getStudentName();
        params.meetingNo = meetings.getMeetingId();
        params.password = meetings.getPassword();
        meetingService.joinMeetingWithParams(mContext, params, opts);
    }

    public void initializeSdk(Context context) {
        ZoomSDK sdk = ZoomSDK.getInstance();
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.appKey = user.getUserdata().getZoomCredentials().getSdkKey();
        initParams.appSecret = user.getUserdata().getZoomCredentials().getSdkSecret();
        initParams.domain = "zoom.us";
        initParams.enableLog = true;

        ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                Log.d(TAG, "onZoomSDKInitializeResult: " + errorCode);
            }

            @Override
            public void onZoomAuthIdentityExpired() {

            }
        };
        sdk.initialize(context, listener, initParams);
    }

    // back arrow on toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getStudentMeetings(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", id);
            jsonObject.put("user_id", id);
            jsonObject.put("student_id", user.getUserdata().getStudentId());
            jsonObject.put("batch_id", user.getUserdata().getmBatchId());
            jsonObject.put("instituteid", user.getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JsonObject> jsonObjectCall = dataAPI.getStudentMeetings(jsonObject);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                try {
                    if (response.code() == 200) {
                        JsonArray meetings = response.body().get("meetings").getAsJsonArray();
                        dataShared.setStudentMeetingList(meetings);
                        meetingsList.clear();
                        meetingsList.addAll(dataShared.getStudentMeetingList());
                        meetingAdapter.notifyDataChanged();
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
                Toast.makeText(mContext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showErrorDialog(String title, String message) {
        Toast.makeText(mContext, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
