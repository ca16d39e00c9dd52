/*
 * Shows the replay list for one material. onCreate reads the ids from the launching intent and
 * sets up the progress dialog, the API service, the shared-preference helpers and the toolbar,
 * then calls getReplayList. getReplayList sends the request asynchronously through Retrofit. On a
 * 200 response it fills the RecyclerView with a ViewReplayAdapter that gets all four ids. Other
 * responses and any exception go through showErrorDialog, and transport failures show a short
 * toast. onStart marks the window secure each time the activity becomes visible.
 */
package com.gallanix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.adapter.ViewReplayAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetReplayList;
import com.gallanix.api.response.ResponseReplayList;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewReplayActivity extends AppCompatActivity {
    private RecyclerView rvReplayView;
    private String material_id,institute_id,batch_id,subject_id;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private DataShared dataShared;
    private UserShared userShared;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_replay);
        // The ids are read only when material_id is present; otherwise all four stay null and are
        // passed as null to the request and the adapter.
        if (getIntent().hasExtra("material_id")) {
            material_id = getIntent().getStringExtra("material_id");
            institute_id = getIntent().getStringExtra("institute_id");
            batch_id = getIntent().getStringExtra("batch_id");
            subject_id = getIntent().getStringExtra("subject_id");
        }
        progressdialog = new ProgressDialog(this);
        // The dialog is not cancelable, so the user cannot dismiss it with back; only the
        // callbacks or showErrorDialog close it.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(this);
        dataShared = new DataShared(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rvReplayView=findViewById(R.id.rv_view_replay);
        // This must come after userShared and rvReplayView are assigned, because the request reads
        // userShared.getUid() and the callback writes to rvReplayView.
        getReplayList(institute_id,material_id);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // FLAG_SECURE has the system treat the window content as secure, which blocks screenshots
        // and display on non-secure screens. It is set on every start, not only once.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
    public void getReplayList(String institute_id,String material_id) {
        if (progressdialog != null) {
            if (!progressdialog.isShowing()) {
                progressdialog.show();
            }
        }
        // The uid is sent as text, followed by the material id, an empty string, "-1", the
        // institute id and the platform name, in the order the constructor takes them.
        RequestGetReplayList requestGetReplayList = new
                RequestGetReplayList(String.valueOf(userShared.getUid()),material_id,"","-1",institute_id,"Android");
        // enqueue returns at once, and Retrofit delivers onResponse or onFailure later on the main
        // thread, so the adapter can be set directly there.
        dataAPI.getViewReplayList(requestGetReplayList).enqueue(new Callback<ResponseReplayList>() {
            @Override
            public void onResponse(Call<ResponseReplayList> call, Response<ResponseReplayList> response) {
                try {
                    // Only an exact 200 counts as success. Every other code reads the error body
                    // as JSON.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        // The dialog is closed before the adapter is set. getData() is passed
                        // through unchanged, so the adapter owns whatever list the response holds.
                        rvReplayView.setAdapter(new ViewReplayAdapter(ViewReplayActivity.this,response.body().getData(),material_id,institute_id,batch_id,subject_id));
                    } else {
                        String json = response.errorBody().string();
                        // If the error body is not a JSON object, the constructor throws and the
                        // catch below shows the generic message.
                        JSONObject jObjError = new JSONObject(json);
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    // Any exception in the handler lands here, including a null body or unparsable
                    // JSON, and the user sees the generic "oops" text.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseReplayList> call, Throwable t) {
                // The dialog is closed here because this path does not go through showErrorDialog.
                if (progressdialog != null && progressdialog.isShowing())
                    progressdialog.dismiss();
                Toast.makeText(ViewReplayActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showErrorDialog(String title, String message) {
        // Error paths all come through here, so closing the dialog in one place keeps it from
        // staying open after a failure.
        if (progressdialog != null && progressdialog.isShowing())
            progressdialog.dismiss();
        // The title and message are joined with a comma and a space into one long toast.
        String ErrorDetails = title +", "+ message;
        Toast.makeText(ViewReplayActivity.this, ErrorDetails, Toast.LENGTH_LONG).show();
    }
}
