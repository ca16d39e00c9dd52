/*
 * Lists the stored user's meetings and starts a tapped meeting through the Zoom SDK. onCreate
 * initializes the SDK with the key and secret held in UserShared, binds meetingsList to the
 * RecyclerView through MeetingAdapter, and requests the meetings with getMeetings. A tap stores
 * the meeting id in mettingId. If the SDK is already logged in, startMeeting runs at once.
 * Otherwise login registers this activity as authentication listener, and onZoomSDKLoginResult
 * calls startMeeting on success. The floating button opens CreateMeeting, and onDestroy
 * unregisters the listener.
 */
package com.gallanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.MeetingAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Meetings;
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

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParams;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class MeetingList extends AppCompatActivity implements ZoomSDKAuthenticationListener {

    private static final String TAG = "JoinMeeting";
    /**
     * Shared with MeetingAdapter: getMeetings appends to this instance and then notifies the
     * adapter, so the field must not be reassigned.
     */
    private List<Meetings> meetingsList = new ArrayList<>();
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    private User user;
    private MeetingAdapter meetingAdapter;
    private Context mContext;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    /**
     * Id of the last tapped meeting, read by startMeeting whether it runs right away or later from
     * the login callback.
     */
    String mettingId;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_list);
        mContext = MeetingList.this;
        progressdialog = new ProgressDialog(this);
        // Not cancelable; it is dismissed only in the status-200 branch, and only if it is
        // showing.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        // Must exist before initializeSdk, which reads the SDK key and secret from its stored user
        // data; those reads, like user.getUserid() below, assume a user has been saved.
        userShared = new UserShared(mContext);
        dataShared = new DataShared(mContext);
        // initialize Zoom SDK
        initializeSdk(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.batch_recycler_view);
        fab = findViewById(R.id.fab);
        user = userShared.getUserData();
        meetingAdapter = new MeetingAdapter(mContext, meetingsList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(meetingAdapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(MeetingList.this, CreateMeeting.class);
                startActivity(i);

            }
        });

        /**
         * On click on a RecyclerView item, start that meeting,
         * logging in to Zoom first if needed
         * */
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tap position is used directly as an index into meetingsList.
                Meetings meetings = meetingsList.get(position);
                mettingId = meetings.getMeetingId();

                Log.d(TAG, "onClick on item: "+position+" "+mettingId);

                if (ZoomSDK.getInstance().isLoggedIn()) {
                    // call start meeting
                    Log.d(TAG, "loginn true call: ");
                    startMeeting(MeetingList.this);

                } else {
                    Log.d(TAG, "loginn false call: ");

                    // Only starts the login with the stored credentials; the meeting itself starts
                    // in onZoomSDKLoginResult once login succeeds.
                    login(userShared.getUserData().getUserdata().getZoomCredentials().getEmail(),
                            userShared.getUserData().getUserdata().getZoomCredentials().getPassword());

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Asynchronous; the list stays empty until the response arrives.
        getMeetings(user.getUserid());
    }

    //login
    public void login(String email, String password) {

        Log.d(TAG, "login details : "+email);

        // A code of 0 means the SDK accepted the request, and the outcome comes later through
        // onZoomSDKLoginResult, so the listener is added only in that case. Any other code returns
        // without a message.
        int errorCode = ZoomSDK.getInstance().loginWithZoom(email, password);
        if (errorCode == 0) {


            ZoomSDK.getInstance().addAuthenticationListener(this);
        }
    }

    public void startMeeting(Context context) {

        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        // Does nothing when not logged in; after a successful login the callback calls this again.
        if (zoomSDK.isLoggedIn()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            StartMeetingOptions options = new StartMeetingOptions();
            StartMeetingParams params = new StartMeetingParams();
            // meetingNo comes from the tapped item; the start options keep their defaults.
            params.meetingNo = mettingId;
            meetingService.startMeetingWithParams(context, params, options);


        }

    }


    // Zoom SDK
    public void initializeSdk(Context context) {

        Log.d(TAG, "initializeSdk ap key: " + userShared.getUserData().getUserdata().getZoomCredentials().getSdkKey());

        ZoomSDK sdk = ZoomSDK.getInstance();

        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.appKey = userShared.getUserData().getUserdata().getZoomCredentials().getSdkKey();
        initParams.appSecret = userShared.getUserData().getUserdata().getZoomCredentials().getSdkSecret();
        initParams.domain = "zoom.us";
        initParams.enableLog = true;//A verbose log to see the API calls

        // Both callbacks are empty, so the initialize result is never checked before a later login
        // or start.
        ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {

            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

            }


            @Override
            public void onZoomAuthIdentityExpired() {

            }
        };

        sdk.initialize(context, listener, initParams);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addAuthenticationListener in login, so the SDK stops calling into this
        // activity after it is destroyed.
        ZoomSDK.getInstance().removeAuthenticationListener(this);
    }

    // back arrow on toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the activity; every item still falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getMeetings(String id) {
        Log.d(TAG, "student id : " + id);

        JSONObject jsonObject = new JSONObject();
        try {
            // The same id is sent under both userid and user_id, together with the institute id.
            jsonObject.put("userid", id);
            jsonObject.put("user_id", id);
            jsonObject.put("instituteid", user.getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JsonObject> jsonObjectCall = dataAPI.getMeetings(jsonObject);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: " + response.body());
                try {
                    // Only status 200 counts as success; any other code is read from the error
                    // body.
                    if (response.code() == 200) {

                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        Log.d(TAG, "onResponse: ");

                        // Throws if the body has no meetings array, and the catch below then shows
                        // the exception text.
                        JsonArray meetings = response.body().get("meetings").getAsJsonArray();
                        // The array is stored through DataShared, and the parsed list it returns
                        // is appended to meetingsList rather than replacing its contents.
                        dataShared.setMeetingList(meetings);
                        meetingsList.addAll(dataShared.getMeetingList());
                        dataShared.getMeetingList().size();
                        meetingAdapter.notifyDataChanged();


                    } else {
                        // Parses the error body as JSON and shows its message field when present,
                        // otherwise a generic text; a body that is not JSON ends in the catch.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.d(TAG, "onerror call : " + jObjError);
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }

                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), "Error " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures only show a short Fail toast, and the list is
                // left as it was.
                Toast.makeText(mContext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a long Toast that joins title and message with a comma, so a title "Failed" and a
     * message "Invalid" give "Failed, Invalid".
     */
    private void showErrorDialog(String title, String message) {
        Toast.makeText(mContext, title+", "+message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onZoomSDKLoginResult(long result) {
        Log.d(TAG, "login result: " + result);

        // 0 is success: the meeting whose id was stored at tap time is started now.
        if (result == 0L) {
            Log.d(TAG, "onZoomSDKLoginResult:=============> " + result);
            startMeeting(MeetingList.this);

        }

       else if (result == 1019L) {
            // Result 1019 gets its own lockout message; any other nonzero result is reported as a
            // wrong username or password.
            Toast.makeText(MeetingList.this, "Zoom login locked out for 30 min due to 5 failed attempts.:" + result, Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(MeetingList.this, "Incorrect username/password:" + result, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The logout and identity-expiry callbacks are required by the listener interface and do
     * nothing here.
     */
    @Override
    public void onZoomSDKLogoutResult(long l) {

    }

    @Override
    public void onZoomIdentityExpired() {

    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }

}
