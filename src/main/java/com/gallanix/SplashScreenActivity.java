/*
 * Shows a full-screen splash layout, waits two seconds, then opens the next screen based on
 * connectivity and the stored login. If there is no connection it opens InformationActivity. A
 * logged-in institute or faculty user gets LoadDataService started and MainActivity opened, any
 * other logged-in user gets StudentMainActivity, and everyone else gets LoginActivity. In parallel
 * it requests the Firebase instance ID token, only to log it. A separate chain getStandard →
 * getStream → getBoard → getMedium fetches four lookup lists in strict order, stores each in
 * DataShared and opens MainActivity after the last; any failure shows a Toast and stops the chain.
 */
package com.gallanix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Userdata;
import com.gallanix.progressreport285.R;
import com.gallanix.service.LoadDataService;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = "SplashScreenActivity";
    private static final int REQ_CODE_VERSION_UPDATE = 205;
    private DataShared dataShared;
    private UserShared userShared;
    private DataAPI dataAPI;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Delay before routing, in milliseconds: 2 * 1000 = 2000, so the splash stays up for two
     * seconds.
     */
    private static int splashInterval = 2* 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash_screen);
        // These helpers must exist before the delayed runnable runs, since it reads the login
        // state from userShared.
        userShared = new UserShared(this);
        dataShared = new DataShared(this);
        dataAPI=ServiceGenerator.createService(DataAPI.class);

        // The token request runs asynchronously and has no effect on navigation; on failure it
        // logs a warning and returns, on success it only logs the token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Login", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        Log.d("LOGIN", token);
                    }
                });

        // Handler() without arguments uses the looper of the calling thread, here the main thread,
        // so the routing below runs on the UI thread after splashInterval.
        new Handler().postDelayed(new Runnable() {
            /*
	         * Showing splash screen with a timer.
	         */

            @Override
            public void run() {
                Intent intent = null;
                // This method will be executed once the timer is over
                if (!Utils.isOnline(SplashScreenActivity.this)) {
                    intent = new Intent(SplashScreenActivity.this, InformationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SplashScreenActivity.this.startActivity(intent);
                    finish();
                }
                else if(userShared.isLogin()){
                    // The comparison is exact and case-sensitive: only "institute" or "faculty"
                    // leads to MainActivity, and any other value, such as "Faculty", falls through
                    // to the student screen.
                    if(userShared.getUserData().getUserType().equals("institute") || userShared.getUserData().getUserType().equals("faculty")) {
                        // LoadDataService is started only for institute and faculty users, just
                        // before their main screen opens.
                        startService(new Intent(SplashScreenActivity.this, LoadDataService.class));
                        intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    }else{
                        intent = new Intent(SplashScreenActivity.this, StudentMainActivity.class);
                    }
                    // Every branch finishes the splash after starting the next activity, so Back
                    // does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SplashScreenActivity.this.startActivity(intent);
                    finish();
                }
                else {
                    intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SplashScreenActivity.this.startActivity(intent);
                    finish();
                }
            }
        }, splashInterval);
    }


    /**
     * First step of the lookup chain. It posts institute_id from the stored user data together
     * with the user's id; on HTTP 200 it saves the "data" array as the standard list and then
     * calls getStream.
     */
    public void getStandard(){
        Userdata userdata=userShared.getUserData().getUserdata();

        JSONObject jsonObject=new JSONObject();

        // JSONException is only printed, so the request is still sent with whatever keys were
        // added before the exception.
        try {

            jsonObject.put("institute_id",userdata.getInstituteId());
            jsonObject.put("user_id",userShared.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.getStandard(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // Only status 200 counts as success; any other code, even another 2xx, is
                    // handled as an error.
                    if(response.code()==200){

                        // If the body has no "data" member or it is not an array, the exception
                        // goes to the catch below and the generic message is shown.
                        JsonArray jsonArray=response.body().get("data").getAsJsonArray();
                        dataShared.setStandardList(jsonArray);
                        getStream();

                    } else {
                        // The error body is read as JSON. When it has a "message" it is shown
                        // under the "failed" title; a body that is not JSON throws into the catch
                        // and shows the generic message.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        if (jObjError.has("message"))
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures end the chain here, and the next list is never
                // requested.
                showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }


    /**
     * Second step of the chain. It sends the same institute_id/user_id body and, on 200, stores
     * the stream list before calling getBoard.
     */
    public void getStream(){
        Userdata userdata=userShared.getUserData().getUserdata();

        JSONObject jsonObject=new JSONObject();

        try {

            jsonObject.put("institute_id",userdata.getInstituteId());
            jsonObject.put("user_id",userShared.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.getStream(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    if(response.code()==200){

                        JsonArray jsonArray=response.body().get("data").getAsJsonArray();
                        dataShared.setStreamList(jsonArray);
                        getBoard();

                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        if (jObjError.has("message"))
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }


    /**
     * Third step. It stores the board list on 200 and then calls getMedium.
     */
    public void getBoard(){
        Userdata userdata=userShared.getUserData().getUserdata();

        JSONObject jsonObject=new JSONObject();

        try {

            jsonObject.put("institute_id",userdata.getInstituteId());
            jsonObject.put("user_id",userShared.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.getBoard(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    if(response.code()==200){
                        JsonArray jsonArray=response.body().get("data").getAsJsonArray();
                        dataShared.setBoardList(jsonArray);
                        getMedium();

                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        if (jObjError.has("message"))
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     * Last step. It stores the medium list and only then opens MainActivity, so that screen starts
     * after all four lists have been saved.
     */
    public void getMedium(){
        Userdata userdata=userShared.getUserData().getUserdata();

        JSONObject jsonObject=new JSONObject();

        try {

            jsonObject.put("institute_id",userdata.getInstituteId());
            jsonObject.put("user_id",userShared.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.getMedium(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    if(response.code()==200){

                        JsonArray jsonArray=response.body().get("data").getAsJsonArray();
                        dataShared.setMediumlist(jsonArray);
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Finishing here removes the splash from the back stack; on any error path
                        // the user stays on the splash with a Toast.
                        finish();

                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        if (jObjError.has("message"))
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     * Shows a long Toast rather than a dialog, with text "title, msg", for example "Failed,
     * <server message>".
     */
    private void showErrorDialog(String title, String msg) {
        Toast.makeText(this, title + ", " + msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its content
        // in the recent-apps preview; it is set on every start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
