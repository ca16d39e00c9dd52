/*
 * Fetches the faculty of the signed-in user's institute once on creation and shows their names in
 * a plain ListView. The institute id comes from UserShared and is sent in RequestFacultyList; a
 * progress dialog the user cannot cancel covers the call and is dismissed first in both callbacks.
 * An empty or null result, a non-200 reply and a network failure all show the no-record label, and
 * errors also show a long toast.
 */
package com.gallanix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestFacultyList;
import com.gallanix.api.response.ResponseFaculty;
import com.gallanix.model.Faculty;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Lists the institute's faculty.
public class FacultyListActivity extends AppCompatActivity {
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;
    private ListView lvFaculty;
    private AppCompatTextView tvNoRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_list);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(this);
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.setCancelable(false);
        lvFaculty = findViewById(R.id.lvFaculty);
        tvNoRecord = findViewById(R.id.tvNoRecord);
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getFacultyList();
    }

    /**
     * Each call replaces the ListView's adapter with a new one, so calling it again refreshes the
     * list rather than appending to it.
     */
    public void getFacultyList() {
        progressdialog.show();
        RequestFacultyList request = new RequestFacultyList(userShared.getUserData().getUserdata().getInstituteId());
        dataAPI.getFacultyList(request).enqueue(new Callback<ResponseFaculty>() {
            @Override
            public void onResponse(Call<ResponseFaculty> call, Response<ResponseFaculty> response) {
                // Dismissed before parsing, so an exception below cannot leave the dialog up.
                if (progressdialog.isShowing()) progressdialog.dismiss();
                try {
                    if (response.code() == 200) {
                        List<Faculty> data = response.body().getData();
                        List<String> names = new ArrayList<>();
                        // A null data list is treated as empty, so the no-record label shows
                        // instead of a crash.
                        if (data != null) {
                            for (Faculty faculty : data) {
                                names.add(faculty.getmFacultyName());
                            }
                        }
                        // E.g. 3 faculty hide the label and show 3 rows; 0 faculty show the label
                        // over an empty list.
                        tvNoRecord.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                        lvFaculty.setAdapter(new ArrayAdapter<>(FacultyListActivity.this, android.R.layout.simple_list_item_1, names));
                    } else {
                        // Shown before the error body is parsed, so the label stays visible even
                        // if parsing throws.
                        tvNoRecord.setVisibility(View.VISIBLE);
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Reached on a missing body, an error body that is not JSON, or a failing
                    // getter.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseFaculty> call, Throwable t) {
                if (progressdialog.isShowing()) progressdialog.dismiss();
                tvNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(FacultyListActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only a long toast; the callers have already dismissed the progress dialog.
     */
    private void showErrorDialog(String title, String message) {
        Toast.makeText(this, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
