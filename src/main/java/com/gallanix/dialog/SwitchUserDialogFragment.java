/*
 * Dialog that lists saved accounts; tapping one logs in again with that account's stored email and
 * password. On success it saves the new session and restarts the app at the home screen for that
 * account's user type. While its view is built, it also asks Firebase for an instance ID token and
 * requests phone-state permission so that a device id can be sent with each login. If the
 * permission is denied, or a row is tapped before the permission result arrives, that device id is
 * still empty. The "add user" button opens the normal login screen instead.
 */
package com.gallanix.dialog;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gallanix.LoginActivity;
import com.gallanix.MainActivity;
import com.gallanix.StudentMainActivity;
import com.gallanix.adapter.SingleRecyclerViewAdapter;
import com.gallanix.api.Auth;
import com.gallanix.constant.Constant;
import com.gallanix.model.SwitchUser;
import com.gallanix.progressreport285.R;
import com.gallanix.service.LoadDataService;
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

/**
 * The same object handles row taps through SingleClickListener and the add-user button through
 * View.OnClickListener.
 */
public class SwitchUserDialogFragment extends DialogFragment implements SingleRecyclerViewAdapter.SingleClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Filled once in onCreateView from the saved accounts; the adapter's row positions index
     * directly into it.
     */
    private List<SwitchUser> list = new ArrayList<>();
    private DataShared dataShared;

    private Auth auth;
    private UserShared userShared;
    /**
     * Set by the Firebase completion callback; it stays null until then, or if that request fails.
     */
    private String token;
    private SingleRecyclerViewAdapter mAdapter;
    private ProgressDialog progressdialog;
    private Button add_user;
    /**
     * Holds an empty string until the permission callback fills it; it is sent as device_id with
     * every login.
     */
    private String deviceUniqueId = "";

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public SwitchUserDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window's title bar. requestFeature has to run before the dialog gets its
        // content, which is why it is called right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog. Otherwise the window
        // is set to full screen width, with a height that fits its content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_custom_dialog, container, false);
        progressdialog = new ProgressDialog(getActivity());
        // Not cancelable; it is dismissed on every response and failure path of the login call.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataShared = new DataShared(getActivity());
        userShared = new UserShared(getActivity());
        add_user = view.findViewById(R.id.add_user);
        add_user.setOnClickListener(this);
        // The result arrives asynchronously and is only logged; a failure is logged as a warning
        // and leaves token null.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Login", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        token = task.getResult().getToken();
                        Log.d("LOGIN", "Instance ID token received");
                    }
                });


        final int sdkVersion = Build.VERSION.SDK_INT;
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    // Strictly above M (23) and below Q (29), so only API 24 to 28 read the
                    // telephony device id. For example, API 26 uses TelephonyManager, while API 23
                    // and API 30 both use ANDROID_ID.
                    if (sdkVersion > Build.VERSION_CODES.M && sdkVersion < Build.VERSION_CODES.Q) {
                        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceUniqueid = (telephonyManager.getDeviceId());
                        deviceUniqueId = deviceUniqueid;
                    } else {
                        String deviceUniqueid = Settings.Secure.getString(getActivity().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        deviceUniqueId = deviceUniqueid;

                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system permission prompt without showing a custom
                // explanation.
                token.continuePermissionRequest();
            }
        }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Errors in the permission request itself only show a toast, and the
                        // device id stays empty.
                        Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

        auth = ServiceGenerator.createService(Auth.class);
        recyclerView = view.findViewById(R.id.single_fragment_recycler_view);
        // Saved accounts to switch between
        if (dataShared.getSwitchUserList() != null) {
            list.addAll(dataShared.getSwitchUserList());
        }

        mAdapter = new SingleRecyclerViewAdapter(getActivity(), list);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);

        mAdapter.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClickListener(int position, View v) {
        // The position indexes into the same list that was handed to the adapter.
        SwitchUser user = list.get(position);
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE); // 0 - for private mode
        // The registration id is read from the private "ah_firebase" preferences under "regId",
        // falling back to an empty string when it was never saved; this value, not the token
        // field, is sent as device_token.
        String regId = sharedPreferences.getString("regId", "");
        login(user.getmEmail(), user.getmPsss(), "01", regId);
        mAdapter.selectedItem();
    }

    //Call Login API
    public void login(String email, String password, String device_type, String device_token) {
        // Shown before the request starts; each outcome below closes it again.
        progressdialog.show();
        // org.json drops a key whose value is null, so a null email or password is left out of the
        // request instead of being sent.
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("password", password);
            object.put("device_type", device_type);
            object.put("device_id", deviceUniqueId);
            object.put("device_token", device_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        auth.login(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // Expects a body shaped like {"token": "...", "data": {"userid": n,
                        // "user_type": "..."}}; a missing field or a wrong type throws and ends in
                        // the generic message in the catch.
                        JsonObject data = response.body().get("data").getAsJsonObject();
                        int userId = data.get("userid").getAsInt();
                        // This local token comes from the login response and hides the Firebase
                        // token field inside this method.
                        String token = response.body().get("token").getAsString();
                        String type = data.get("user_type").getAsString();
                        // Institute and faculty accounts go to MainActivity and also start
                        // LoadDataService, while students go to StudentMainActivity without the
                        // service. Any other type only shows a toast and leaves the saved session
                        // unchanged.
                        if (type.equals(Constant.UserType.INSTITUTE) || type.equals(Constant.UserType.FACULTY)) {
                            // The login flag, user data and token are all saved, and refeshToken
                            // is called, before the next screen is started.
                            userShared.setLogin(true, userId);
                            userShared.setUserData(data);
                            dataShared.setToken(token);
                            dataShared.refeshToken();
                            getActivity().startService(new Intent(getActivity(), LoadDataService.class));
                            Intent i = new Intent(getActivity(), MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the existing task, so
                            // pressing back cannot return to the previous account's screens;
                            // finish also ends the hosting activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else if (type.equals(Constant.UserType.STUDENT)) {
                            userShared.setLogin(true, userId);
                            userShared.setUserData(data);
                            dataShared.setToken(token);
                            dataShared.refeshToken();
                            Intent i = new Intent(getActivity(), StudentMainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(),"Please Enter Institute Login!!",Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A non-200 error body is parsed as JSON, and its "message" is shown when
                        // present; otherwise a generic message is shown.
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
                // Covers network errors: it closes the progress dialog if it is open and shows a
                // short "Fail" toast, with no retry.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a long toast of the title and message joined by ", ", after closing the progress
     * dialog if it is still open.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // Opens the login screen for a new account and closes this dialog, leaving the current
        // session as it is.
        if (view.getId() == R.id.add_user) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            dismiss();
        }
    }
}
