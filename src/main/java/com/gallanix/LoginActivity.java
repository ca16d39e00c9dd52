package com.gallanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.api.Auth;
import com.gallanix.constant.Constant;
import com.gallanix.progressreport285.R;
import com.gallanix.service.LoadDataService;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Validate;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edit_email, edit_password;
    private Button btn_login;
    private ProgressDialog progressdialog;
    private UserShared userShared;
    private DataShared dataShared;
    private Auth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userShared = new UserShared(this);
        dataShared = new DataShared(this);
        auth = ServiceGenerator.createService(Auth.class);
        progressdialog = new ProgressDialog(this);
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        edit_email = findViewById(R.id.edit_email);
        edit_password = findViewById(R.id.edit_password);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String email = edit_email.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        if (Validate.isNull(email) || Validate.isNull(password)) {
            Toast.makeText(this, "Please enter email and password.", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        login(email, password, "01", sharedPreferences.getString("regId", ""));
    }

    public void login(final String email, final String password, String device_type, String device_token) {
        progressdialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("password", password);
            object.put("device_type", device_type);
            object.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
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
                        JsonObject data = response.body().get("data").getAsJsonObject();
                        int userId = data.get("userid").getAsInt();
                        String token = response.body().get("token").getAsString();
                        String type = data.get("user_type").getAsString();
                        Intent i;
                        if (type.equals(Constant.UserType.INSTITUTE) || type.equals(Constant.UserType.FACULTY)) {
                            startService(new Intent(LoginActivity.this, LoadDataService.class));
                            i = new Intent(LoginActivity.this, MainActivity.class);
                        } else if (type.equals(Constant.UserType.STUDENT)) {
                            i = new Intent(LoginActivity.this, StudentMainActivity.class);
                        } else {
                            Toast.makeText(LoginActivity.this, "Please Enter Institute Login!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        userShared.setLogin(true, userId);
                        userShared.setUserData(data);
                        dataShared.setToken(token);
                        dataShared.refeshToken();
                        dataShared.setSwitchuser(email, password, userId, token);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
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
                Toast.makeText(LoginActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(this, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
