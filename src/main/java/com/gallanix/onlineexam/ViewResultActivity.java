/*
 * Activity that loads one exam's result from the server and lists it. onCreate reads the exam id,
 * builds the progress dialog, toolbar and list, and then calls getExamResult. That call comes last
 * because its callback uses the dialog, the adapter and questionLists. The adapter holds that same
 * list, so the callback refills the list in place and notifies the adapter instead of creating a
 * new one.
 */
package com.gallanix.onlineexam;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.adapter.ExamResultAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetExamResult;
import com.gallanix.api.response.ResponseOnlineExamResult;
import com.gallanix.model.QuestionList;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Result of a submitted online exam ("examid"): each question with the right answer, the
// student's answer and its mark.
public class ViewResultActivity extends AppCompatActivity {

    private UserShared userShared;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    /**
     * This stays "" when the intent carries no "examid" extra, and the request is then sent with
     * an empty exam id.
     */
    private String strExamId = "";
    /**
     * This list is shared by reference with examResultAdapter. Change its contents but never
     * assign a new list, or the adapter keeps showing the old one.
     */
    private List<QuestionList> questionLists = new ArrayList<>();
    private ExamResultAdapter examResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_result);

        userShared = new UserShared(ViewResultActivity.this);
        dataAPI = ServiceGenerator.createService(DataAPI.class);

        if (getIntent() != null && getIntent().hasExtra("examid")) {
            strExamId = getIntent().getStringExtra("examid");
        }

        progressdialog = new ProgressDialog(ViewResultActivity.this);
        // The dialog is not cancelable, so the screen stays blocked until one of the request
        // callbacks dismisses it.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(ViewResultActivity.this));
        examResultAdapter = new ExamResultAdapter(ViewResultActivity.this, questionLists);
        recyclerView.setAdapter(examResultAdapter);

        getExamResult();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves like the back button and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getExamResult() {
        progressdialog.show();
        // This step needs a stored login. The uid and profile come from UserShared, and the
        // institute id is read from the profile's nested userdata, so a missing profile breaks
        // this chain.
        RequestGetExamResult requestGetExamResult = new RequestGetExamResult(userShared.getUid(), strExamId, userShared.getUserData().getUserdata().getInstituteId());
        dataAPI.getExamResult(requestGetExamResult).enqueue(new Callback<ResponseOnlineExamResult>() {
            @Override
            public void onResponse(@NonNull Call<ResponseOnlineExamResult> call, @NonNull Response<ResponseOnlineExamResult> response) {
                // The dialog is dismissed before any branch, so it closes on success, on a server
                // error and on an empty body alike.
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared ignoring case, so "Success" also passes. A success reply
                    // with null data falls to the else branch and shows the server's message.
                    if (response.body().getStatus().equalsIgnoreCase("success") && response.body().getData() != null) {
                        questionLists.clear();
                        questionLists.addAll(response.body().getData());
                        // The list was cleared and refilled, so a full refresh is signalled rather
                        // than per-item changes.
                        examResultAdapter.notifyDataSetChanged();
                    } else {
                        MessageUtils.showToast(ViewResultActivity.this, response.body().getMessage());
                    }
                } else {
                    // An HTTP error code or an empty body gets the generic retry message, because
                    // there is no server message to show.
                    MessageUtils.showToast(ViewResultActivity.this, getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseOnlineExamResult> call, @NonNull Throwable t) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                // A network or parsing failure gets the same generic message as an HTTP error.
                MessageUtils.showToast(ViewResultActivity.this, getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }
}
