/*
 * Runs one online exam: it fetches the exam whose id comes in the intent, shows its paper in a
 * WebView and walks the user through its multiple-choice questions one at a time. The question
 * list, the current index and flagUpdate are shared by the navigation buttons, setData and the two
 * radio-group listeners, which write the chosen option's id and letter back onto the current
 * question. The countdown starts only after the paper page finishes loading. Both the Submit
 * confirmation and the end of the countdown post the whole list through submitAnswer, which leaves
 * the screen on success.
 */
package com.gallanix.onlineexam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetOnlineExamDetails;
import com.gallanix.api.request.RequestSubmitAnswer;
import com.gallanix.api.response.ResponseOnlineExamDetails;
import com.gallanix.api.response.ResponseSubmitExam;
import com.gallanix.model.QuestionList;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for all five navigation buttons and picks the action by view id in
 * onClick.
 */
public class ExamAttendActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "ExamAttendActivity";
    private UserShared userShared;
    private DataAPI dataAPI;
    /**
     * Stays empty when the intent has no "examid" extra, and is sent as is in both the details and
     * the submit request.
     */
    private String strExamId = "";
    private Toolbar toolbar;
    private AppCompatImageView ivBack;
    private ProgressDialog progressdialog;
    private AppCompatTextView tvQuestion;
    private RadioGroup rdgOptions1;
    private RadioGroup rdgOptions2;
    private RadioButton rdbA, rdbB, rdbC, rdbD;
    private AppCompatButton btnNext, btnPrevious, btnFinalPrevious, btnSkip, btnSubmit;
    private WebView wvQuestionPaper;
    /**
     * Script injected once the PDF viewer page loads; it removes the first element with role
     * toolbar from that page.
     */
    private String removePdfTopIcon = "javascript:(function() {document.querySelector('[role=\"toolbar\"]').remove();})()";
    /**
     * Index into questionLists of the question on screen; the bounds checks in Next, Skip and
     * Previous keep it between 0 and size - 1.
     */
    private int mQuestionPosition = 0;
    /**
     * Filled once from the exam details and changed in place as answers are picked; this same list
     * goes into the submit request.
     */
    private ArrayList<QuestionList> questionLists = new ArrayList<>();
    /**
     * Duration text split on ':' and read as hours then minutes, for example "01:30".
     */
    private String timeDuration;
    private AppCompatTextView tvTimer;
    /**
     * Navigation swaps these bars: llFinalButton is made visible on reaching the last question,
     * and llAnswerButton on stepping back from it.
     */
    private LinearLayoutCompat llAnswerButton, llFinalButton;
    /**
     * Each listener sets it true on a selection, writes the answer letter while it is true, then
     * clears it.
     */
    private Boolean flagUpdate = true;
    /**
     * Created once by startExamTime; a non-null value means the countdown is already running.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_attend);

        userShared = new UserShared(ExamAttendActivity.this);
        dataAPI = ServiceGenerator.createService(DataAPI.class);

        if (getIntent() != null && getIntent().hasExtra("examid")) {
            strExamId = getIntent().getStringExtra("examid");
        }

        // Not cancelable, so back or an outside touch cannot close it while the PDF paper or a
        // submission is loading.
        progressdialog = new ProgressDialog(ExamAttendActivity.this);
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");

        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.toolbar_Back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTimer = findViewById(R.id.toolbar_timer);
        tvQuestion = findViewById(R.id.tvQuestion);
        rdgOptions1 = findViewById(R.id.rdgOptions1);
        rdgOptions2 = findViewById(R.id.rdgOptions2);
        rdbA = findViewById(R.id.rdb_a);
        rdbB = findViewById(R.id.rdb_b);
        rdbC = findViewById(R.id.rdb_c);
        rdbD = findViewById(R.id.rdb_d);

        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnFinalPrevious = findViewById(R.id.btnFinalPrevious);
        btnSkip = findViewById(R.id.btnSkip);
        btnSubmit = findViewById(R.id.btnSubmit);

        llAnswerButton = findViewById(R.id.linAnswerButton);
        llFinalButton = findViewById(R.id.linFinalButton);
        wvQuestionPaper = findViewById(R.id.wvQuestionPaper);

        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnFinalPrevious.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // A and B sit in rdgOptions1 and C and D in rdgOptions2; each listener clears the other
        // group, so only one of the four buttons stays checked.
        rdgOptions1.setOnCheckedChangeListener(listener1);
        rdgOptions2.setOnCheckedChangeListener(listener2);

        // Starts the network load; questions and paper appear only when its callback runs.
        GetOnlineExamDetails();
    }

    /*Get Quiz Details*/
    private void GetOnlineExamDetails() {
        // Sends the user id, exam id and institute id from UserShared, plus the fixed values ""
        // and 0.
        RequestGetOnlineExamDetails requestGetOnlineExamDetails = new RequestGetOnlineExamDetails(userShared.getUid(), strExamId, userShared.getUserData().getUserdata().getInstituteId(), "", 0);
        dataAPI.getOnlineExamDetails(requestGetOnlineExamDetails).enqueue(new Callback<ResponseOnlineExamDetails>() {
            @Override
            public void onResponse(@NonNull Call<ResponseOnlineExamDetails> call, @NonNull Response<ResponseOnlineExamDetails> response) {
                // Only the first element of data is used, for the duration, the questions and the
                // paper.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        // Kept for startExamTime, which runs later when the paper page finishes
                        // loading.
                        timeDuration = response.body().getData().get(0).getmExamDuration();

                        // With no questions setData is never called, so the question text and
                        // options stay as they were.
                        if (response.body().getData().get(0).getmQuestionList().size() > 0) {
                            questionLists.addAll(response.body().getData().get(0).getmQuestionList());
                            setData();
                        }

                        // Only the first paper is shown: a URL containing ".pdf" goes through the
                        // embedded document viewer, and any other URL loads directly.
                        if (response.body().getData().get(0).getmPaperList().size() > 0) {
                            if (response.body().getData().get(0).getmPaperList().get(0).getmPaperFile().contains(".pdf"))
                                showPdfFile(response.body().getData().get(0).getmPaperList().get(0).getmPaperFile());
                            else
                                showNormalFile(response.body().getData().get(0).getmPaperList().get(0).getmPaperFile());
                        } else {
                            // Without a paper no page loads, so the countdown never starts; OK
                            // closes the screen.
                            MessageUtils.showAlert(ExamAttendActivity.this, "No Exam Paper Available. Please contact to Sir.", new MessageUtils.OnOkClickListener() {
                                @Override
                                public void onOkClick() {
                                    onBackPressed();
                                }
                            });
                        }
                    } else {
                        // A non-success status only shows a toast and leaves the user on an empty
                        // exam screen.
                        MessageUtils.showToast(ExamAttendActivity.this, "No Exam Found");
                    }
                } else {
                    MessageUtils.showToast(ExamAttendActivity.this, getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseOnlineExamDetails> call, @NonNull Throwable t) {
                MessageUtils.showToast(ExamAttendActivity.this, getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     * Shows the question at mQuestionPosition, sets up its option buttons and restores its saved
     * answer.
     */
    private void setData(){
        tvQuestion.setText(questionLists.get(mQuestionPosition).getmQueTitle());
        // unchecking a button reports it again to its group's listener: clear without the listeners
        rdgOptions1.setOnCheckedChangeListener(null);
        rdgOptions2.setOnCheckedChangeListener(null);
        rdgOptions1.clearCheck();
        rdgOptions2.clearCheck();
        rdgOptions1.setOnCheckedChangeListener(listener1);
        rdgOptions2.setOnCheckedChangeListener(listener2);

        // Exactly two options hide the second group, leaving only A and B; any other count shows
        // all four buttons.
        if (questionLists.get(mQuestionPosition).getmOptions().size() == 2) {
            rdgOptions1.setVisibility(View.VISIBLE);
            rdgOptions2.setVisibility(View.GONE);
        } else {
            rdgOptions1.setVisibility(View.VISIBLE);
            rdgOptions2.setVisibility(View.VISIBLE);
        }

        // Only the first four options get a label; buttons past the option count keep whatever
        // text they had before.
        for (int i = 0; i < questionLists.get(mQuestionPosition).getmOptions().size(); i++) {
            switch (i) {
                case 0:
                    rdbA.setText(questionLists.get(mQuestionPosition).getmOptions().get(0).getmOptTitle());
                    break;
                case 1:
                    rdbB.setText(questionLists.get(mQuestionPosition).getmOptions().get(1).getmOptTitle());
                    break;
                case 2:
                    rdbC.setText(questionLists.get(mQuestionPosition).getmOptions().get(2).getmOptTitle());
                    break;
                case 3:
                    rdbD.setText(questionLists.get(mQuestionPosition).getmOptions().get(3).getmOptTitle());
                    break;
            }
        }

        flagUpdate = true;
        // Checking the saved letter's button fires that group's listener, which records the same
        // id and letter again; an empty letter matches no case and leaves all four unchecked.
        switch (questionLists.get(mQuestionPosition).getmAnsOption()) {
            case "A":
                rdbA.setChecked(true);
                break;
            case "B":
                rdbB.setChecked(true);
                break;
            case "C":
                rdbC.setChecked(true);
                break;
            case "D":
                rdbD.setChecked(true);
                break;
        }
    }

    private void startExamTime() {
        if (timer != null) return; // the paper loaded again: the exam's time already runs
        String[] values = timeDuration.split(":");
        if (values.length > 0) {
            // Example: "01:30" gives 1 * 60 + 30 = 90 minutes, then 90 * 60 * 1000 = 5,400,000 ms.
            int minutes = 0;
            if (Integer.parseInt(values[0]) > 0)
                minutes = minutes + Integer.parseInt(values[0]) * 60;
            if (Integer.parseInt(values[1]) > 0)
                minutes = minutes + Integer.parseInt(values[1]);

            // The product is an int until it is widened to long, so it stays exact only up to
            // 35,791 minutes.
            long millis = minutes * 60 * 1000;

            CounterTimer(millis);
        } else {
            tvTimer.setText("00:00");
        }
    }

    /**
     * Starts the countdown with a one-second tick and keeps it in timer so the start guard and
     * onDestroy can see it.
     */
    private void CounterTimer(long millis){
        timer = new CountDownTimer(millis, 1000) {

            public void onTick(long l) {
                // Shows the time left as HH:MM:SS. For l = 5,399,000, hours are 1, minutes 89 - 60
                // = 29 and seconds 5399 - 5340 = 59, which gives "01:29:59".
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(l), TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                        TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
                tvTimer.setText(hms);
            }

            @Override
            public void onFinish() {
                tvTimer.setText("TIME'S UP!!");
                // Submits the list as it stands, with no confirmation dialog and without the check
                // that blanks an unchecked current question, as Submit does.
                submitAnswer();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from submitting after the screen is gone.
        if (timer != null) timer.cancel();
    }

    /**
     * Loads the paper through the embedded document viewer while the progress dialog is up; each
     * call installs a new client whose flag starts false.
     */
    private void showPdfFile(String paper_url) {
        progressdialog.show();
        wvQuestionPaper.invalidate();
        wvQuestionPaper.getSettings().setJavaScriptEnabled(true);
        wvQuestionPaper.getSettings().setSupportZoom(true);
        String url = "http://docs.google.com/gview?embedded=true&url=" + paper_url;
        wvQuestionPaper.loadUrl(url);
        wvQuestionPaper.setWebViewClient(new WebViewClient() {
            boolean checkOnPageStartedCalled = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkOnPageStartedCalled = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish with no start counts as a failed load, and the retry calls showPdfFile
                // again, which shows the dialog and installs a fresh client.
                if (checkOnPageStartedCalled) {
                    progressdialog.dismiss();
                    // Injects removePdfTopIcon into the loaded viewer and then starts the
                    // countdown; the timer guard keeps later finishes from starting it twice.
                    wvQuestionPaper.loadUrl(removePdfTopIcon);
                    startExamTime();
                } else {
                    showPdfFile(paper_url); //Try to load it again.
                }
            }
        });
    }

    /**
     * Loads a non-PDF paper URL directly, with no progress dialog and no retry; any page finish
     * starts the countdown.
     */
    private void showNormalFile(String paper_url) {
        wvQuestionPaper.invalidate();
        wvQuestionPaper.getSettings().setJavaScriptEnabled(true);
        wvQuestionPaper.getSettings().setSupportZoom(true);
        wvQuestionPaper.loadUrl(paper_url);
        wvQuestionPaper.setWebViewClient(new WebViewClient() {
            boolean checkOnPageStartedCalled = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkOnPageStartedCalled = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                startExamTime();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                if (mQuestionPosition < questionLists.size() - 1) { // ex - 9<10
                    // With no button checked, the stored id and letter are set to empty before
                    // moving on; a checked answer is already stored by the listeners.
                    if (!rdbA.isChecked() && !rdbB.isChecked() && !rdbC.isChecked() && !rdbD.isChecked()) {
                        questionLists.get(mQuestionPosition).setmAnsId("");
                        questionLists.get(mQuestionPosition).setmAnsOption("");
                    }
                    mQuestionPosition++;
                    setData();
                    // Reaching the last index, for example 9 with 10 questions, brings up the
                    // final bar with Submit.
                    if (mQuestionPosition == questionLists.size() - 1) {
                        llAnswerButton.setVisibility(View.INVISIBLE);
                        llFinalButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Both Previous buttons take this path; stepping back from the last question brings
            // the normal bar back.
            case R.id.btnFinalPrevious:
            case R.id.btnPrevious:
                if (mQuestionPosition > 0) {
                    mQuestionPosition--;
                    setData();
                    if (mQuestionPosition < questionLists.size() - 1) {
                        llFinalButton.setVisibility(View.INVISIBLE);
                        llAnswerButton.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.btnSkip:
                // Skip empties the answer even when an option is checked, then moves on like Next;
                // on the last question it does nothing.
                if (mQuestionPosition < questionLists.size() - 1) {
                    questionLists.get(mQuestionPosition).setmAnsId("");
                    questionLists.get(mQuestionPosition).setmAnsOption("");
                    mQuestionPosition++;
                    setData();
                    if (mQuestionPosition == questionLists.size() - 1) {
                        llAnswerButton.setVisibility(View.INVISIBLE);
                        llFinalButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btnSubmit:
                // Submit first empties the current answer if nothing is checked, then asks for
                // confirmation; No only closes the dialog.
                if (!rdbA.isChecked() && !rdbB.isChecked() && !rdbC.isChecked() && !rdbD.isChecked()) {
                    questionLists.get(mQuestionPosition).setmAnsId("");
                    questionLists.get(mQuestionPosition).setmAnsOption("");
                }

                new AlertDialog.Builder(this)
                        .setMessage(R.string.confirmationMessage)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // submit button click...
                                submitAnswer();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                break;
        }
    }

    /**
     * Posts the user, exam and institute ids with the whole question list. On a success status it
     * cancels the timer and leaves. Otherwise it toasts the server message or a general error and
     * stays, so Submit can be tried again.
     */
    private void submitAnswer() {
        if (progressdialog != null && !progressdialog.isShowing())
            progressdialog.show();
        RequestSubmitAnswer requestSubmitAnswer = new RequestSubmitAnswer(userShared.getUid(), strExamId, userShared.getUserData().getUserdata().getInstituteId(), questionLists);
        Log.d("RequestExam", "" + requestSubmitAnswer);
        dataAPI.getSubmitExamResult(requestSubmitAnswer).enqueue(new Callback<ResponseSubmitExam>() {
            @Override
            public void onResponse(@NonNull Call<ResponseSubmitExam> call, @NonNull Response<ResponseSubmitExam> response) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        if (timer != null) timer.cancel();
                        onBackPressed();
                    } else {
                        MessageUtils.showToast(ExamAttendActivity.this, response.body().getMessage());
                    }
                } else {
                    MessageUtils.showToast(ExamAttendActivity.this, getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseSubmitExam> call, @NonNull Throwable t) {
                progressdialog.dismiss();
                t.printStackTrace();
                MessageUtils.showToast(ExamAttendActivity.this, getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     * Handles A and B: it records the id of option 0 or 1 and, while flagUpdate is true, the
     * matching letter.
     */
    private final RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
            // -1 comes from a cleared group, and nothing is recorded for it.
            if (checkedId != -1) {
                flagUpdate = true; // a changed answer changes its letter too
                // clear the radiogroup without triggering the listener
                rdgOptions2.setOnCheckedChangeListener(null);
                rdgOptions2.clearCheck();
                rdgOptions2.setOnCheckedChangeListener(listener2);
                switch (checkedId) {
                    case R.id.rdb_a:
                        questionLists.get(mQuestionPosition).setmAnsId(questionLists.get(mQuestionPosition).getmOptions().get(0).getmOptId());
                        if (flagUpdate) {
                            questionLists.get(mQuestionPosition).setmAnsOption("A");
                            flagUpdate = false;
                        }
                        break;
                    case R.id.rdb_b:
                        questionLists.get(mQuestionPosition).setmAnsId(questionLists.get(mQuestionPosition).getmOptions().get(1).getmOptId());
                        if (flagUpdate) {
                            questionLists.get(mQuestionPosition).setmAnsOption("B");
                            flagUpdate = false;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Works like listener1 for C and D: it reads options 2 and 3 and clears rdgOptions1 with its
     * listener detached.
     */
    private final RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
            if (checkedId != -1) {
                flagUpdate = true; // a changed answer changes its letter too
                rdgOptions1.setOnCheckedChangeListener(null);
                rdgOptions1.clearCheck();
                rdgOptions1.setOnCheckedChangeListener(listener1);
                switch (checkedId) {
                    case R.id.rdb_c:
                        questionLists.get(mQuestionPosition).setmAnsId(questionLists.get(mQuestionPosition).getmOptions().get(2).getmOptId());
                        if (flagUpdate) {
                            questionLists.get(mQuestionPosition).setmAnsOption("C");
                            flagUpdate = false;
                        }
                        break;
                    case R.id.rdb_d:
                        questionLists.get(mQuestionPosition).setmAnsId(questionLists.get(mQuestionPosition).getmOptions().get(3).getmOptId());
                        if (flagUpdate) {
                            questionLists.get(mQuestionPosition).setmAnsOption("D");
                            flagUpdate = false;
                        }
                        break;
                }
            }
        }
    };

}
