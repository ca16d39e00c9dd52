/*
 * Lets an administrator manage the question-and-answer pairs of the robotic chat for their
 * institute: it loads the existing pairs into a list, and one form either adds a new pair or
 * updates a pair picked from that list. A new pair is either marked for all students or scoped by
 * medium, stream, board, standard, subject and one or more batches, chosen through spinners and a
 * multi-select dialog. Spinner listeners store the chosen ids in fields; a stream change reloads
 * standards from the server, and subjects are fetched once standard, stream, board and medium are
 * all set. The isEdit and editModel fields switch both the submit button and the back key between
 * add and edit behaviour. Every server call runs asynchronously through Retrofit and shares one
 * progress dialog, and a successful add, edit or delete re-fetches the whole list.
 */
package com.gallanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.SitaAdminQuestionAdapter;
import com.gallanix.adapter.SpinAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.model.Batch;
import com.gallanix.model.SampleModel;
import com.gallanix.model.SitaQuestionModel;
import com.gallanix.model.Userdata;
import com.gallanix.model.sita.DataItem;
import com.gallanix.model.sita.SitaChatResponse;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminSitaActivity extends AppCompatActivity {

    /**
     * Log tag for the request bodies printed by addSitaChat and getSubject.
     */
    private static final String TAG = "AdminSitaActivity";

    private Context mContext;
    /**
     * One dialog shared by every request in this screen; when calls overlap, whichever response
     * arrives first dismisses it for all of them.
     */
    private ProgressDialog progressdialog;
    /**
     * Retrofit service that every load, add, edit and delete call goes through; each call is
     * enqueued, so its callback runs later on the main thread.
     */
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;

    /**
     * Supplies the base lists for the standard, stream, board, medium and subject spinners; the
     * standard and subject lists are rebuilt through it again after each server reload.
     */
    private DropdownData dropdownData;
    private AppCompatSpinner mStdSpinner, mStreamSpinner, mBoardSpinner, mMediumSpinner, mSubjectSpinner;

    private RecyclerView recyclerView;
    private SitaAdminQuestionAdapter sitaAdminQuestionAdapter;

    /**
     * Selected filter ids: null until that spinner first reports a selection, and "" while its
     * placeholder row is chosen, so validation uses TextUtils.isEmpty, which covers both cases.
     */
    private String stdid;
    private String streamid;
    private String boardid;
    private String mediumid;
    private String subjectId;
    /**
     * Backing lists for the spinners; each one keeps a "Select" placeholder with an empty id at
     * index 0, so a spinner position maps directly to a list index.
     */
    private ArrayList<SampleModel> steamList = null;
    private ArrayList<SampleModel> batchList = null;
    private ArrayList<SampleModel> stdList = null;
    private ArrayList<SampleModel> boardList = null;
    private ArrayList<SampleModel> mediumList = null;
    /**
     * Replaced by a new list, with a new adapter, each time subjects are reset or reloaded, so the
     * subject listener always reads the list that is currently shown.
     */
    private ArrayList<SampleModel> subjectList = new ArrayList<>();
    private AppCompatEditText mEtQuestion, mEtAnswer;
    /**
     * When checked, the filter section is hidden and addSitaChat sends only the question and
     * answer with the all-students flag.
     */
    private AppCompatCheckBox mCbForAllStudent;

    /**
     * True between editChat and the next showNew; while set, the submit button updates editModel
     * and the back key leaves edit mode instead of closing the screen.
     */
    private boolean isEdit = false;
    /**
     * The pair being edited; it is read only while isEdit is true, so it is left as is when edit
     * mode ends.
     */
    private SitaQuestionModel editModel = null;
    /**
     * Rebuilt on every tap of the batch label; the stored instance is the one the submit and
     * cancel callbacks dismiss.
     */
    private MultiSelectDialog multiSelectDialog;
    /**
     * Numeric batch ids confirmed in the dialog; they pre-select the dialog's rows the next time
     * it opens and are sent as batch_id when a scoped pair is added. A successful add or edit
     * clears them with the form.
     */
    ArrayList<Integer> alreadySelectedBatch = new ArrayList<>();
    /**
     * Dialog rows rebuilt from the stored batch list every time the dialog is opened.
     */
    ArrayList<MultiSelectModel> listOfbatch = new ArrayList<>();
    private TextView tvBatch;
    private String batchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_sita);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(AdminSitaActivity.this, droidninja.filepicker.R.color.colorPrimary));
        ((TextView) findViewById(R.id.tvTitle)).setText("Welcome to Robotic Chat");
        ((TextView) findViewById(R.id.tvTitle)).setAllCaps(false);
        ((TextView) findViewById(R.id.tvTitle)).setTextColor(Color.WHITE);
        ((AppCompatImageView) findViewById(R.id.ivBack)).setColorFilter(Color.WHITE);
        // Routes the toolbar arrow through onBackPressed, so while editing it returns the form to
        // add mode instead of closing the screen.
        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());

        mContext = AdminSitaActivity.this;
        userShared = new UserShared(this);
        dataShared = new DataShared(mContext);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only the
        // response or failure callbacks close it.
        progressdialog = new ProgressDialog(mContext);
        progressdialog.setMessage("Please wait..");
        progressdialog.setCancelable(false);
        dataAPI = ServiceGenerator.createService(DataAPI.class);

        dropdownData = new DropdownData(mContext);

        mStdSpinner = (AppCompatSpinner) findViewById(R.id.sp_std);
        mStreamSpinner = findViewById(R.id.sp_stream);
        mBoardSpinner = findViewById(R.id.sp_board);
        mMediumSpinner = findViewById(R.id.sp_medium);
        mSubjectSpinner = findViewById(R.id.sp_subject);

        recyclerView = findViewById(R.id.question_rv);
        tvBatch = findViewById(R.id.tv_batch);
        mEtQuestion = findViewById(R.id.et_question);
        mEtAnswer = findViewById(R.id.et_answer);
        mCbForAllStudent = findViewById(R.id.cb_for_all_student);

        // Listeners are attached before the spinner adapters are set, so the checkbox and submit
        // handlers already exist when data first appears.
        initListener();

        setupFilterData();

        // Loads the institute's batches into dataShared in the background; the batch dialog is
        // built from dataShared only when it is opened, not when this request finishes.
        getBatchData();

        // Loads the existing pairs into the list and shows the shared progress dialog until the
        // response arrives.
        getSitaChat();
    }

    /**
     * Wires the all-students checkbox and the submit button; submit chooses among three paths:
     * edit, add for all students, or add scoped by filters.
     */
    private void initListener() {
        mCbForAllStudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only toggles the visibility of the filter section; the filter ids already chosen
                // stay in their fields.
                if (isChecked) {
                    findViewById(R.id.ll_config).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_config).setVisibility(View.VISIBLE);
                }
            }
        });

        // Each path checks its required fields in a fixed order and shows a toast for the first
        // one that is missing, so only one problem is reported per tap.
        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            // Edit mode checks only the question and answer text, because an edit sends just those
            // and the pair's id.
            if (isEdit) {
                if (TextUtils.isEmpty(mEtQuestion.getText().toString())) {
                    Toast.makeText(mContext, "Please enter question", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mEtAnswer.getText().toString())) {
                    Toast.makeText(mContext, "Please enter answer", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing is sent if editModel is null, even though both text fields passed
                    // their checks.
                    if (editModel != null) {
                        editSitaChat(editModel.getId(), mEtQuestion.getText().toString(), mEtAnswer.getText().toString());
                    }
                }
            } else {
                // All-students path: no filter or batch is required, because addSitaChat leaves
                // those keys out when its last argument is true.
                if (mCbForAllStudent.isChecked()) {
                    if (TextUtils.isEmpty(mEtQuestion.getText().toString())) {
                        Toast.makeText(mContext, "Please enter question", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mEtAnswer.getText().toString())) {
                        Toast.makeText(mContext, "Please enter answer", Toast.LENGTH_SHORT).show();
                    } else {
                        addSitaChat(alreadySelectedBatch, stdid, mediumid, streamid, boardid, subjectId, mEtQuestion.getText().toString(), mEtAnswer.getText().toString(), mCbForAllStudent.isChecked());
                    }
                } else {
                    // Scoped path: the checks run in the order medium, stream, board, standard,
                    // subject, batch, question, answer, so an empty medium is reported before
                    // anything else.
                    if (TextUtils.isEmpty(mediumid)) {
                        Toast.makeText(mContext, "Please select medium", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(streamid)) {
                        Toast.makeText(mContext, "Please select stream", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(boardid)) {
                        Toast.makeText(mContext, "Please select board", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(stdid)) {
                        Toast.makeText(mContext, "Please select standard", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(subjectId)) {
                        Toast.makeText(mContext, "Please select subject", Toast.LENGTH_SHORT).show();
                    } else if (alreadySelectedBatch.isEmpty()) {
                        Toast.makeText(mContext, "Please select batch", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mEtQuestion.getText().toString())) {
                        Toast.makeText(mContext, "Please enter question", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mEtAnswer.getText().toString())) {
                        Toast.makeText(mContext, "Please enter answer", Toast.LENGTH_SHORT).show();
                    } else {
                        addSitaChat(alreadySelectedBatch, stdid, mediumid, streamid, boardid, subjectId, mEtQuestion.getText().toString(), mEtAnswer.getText().toString(), mCbForAllStudent.isChecked());
                    }
                }
            }
        });
    }

    /**
     * Builds the five spinners and their listeners; each list gets the placeholder at index 0, and
     * subjects start with the placeholder only, until fetchSubject can load them.
     */
    private void setupFilterData() {
        stdList = dropdownData.createStandard();
        stdList.add(0, new SampleModel("Select", ""));
        SpinAdapter<SampleModel> stdAdapter = new SpinAdapter<>(this, android.R.layout.simple_spinner_item, stdList);
        stdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStdSpinner.setAdapter(stdAdapter);

        steamList = dropdownData.createStream();
        steamList.add(0, new SampleModel("Select", ""));
        SpinAdapter<SampleModel> streamAdapter = new SpinAdapter<>(this, android.R.layout.simple_spinner_item, steamList);
        streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStreamSpinner.setAdapter(streamAdapter);

        boardList = dropdownData.createBoard();
        boardList.add(0, new SampleModel("Select", ""));
        SpinAdapter<SampleModel> boardAdapter = new SpinAdapter<>(this, android.R.layout.simple_spinner_item, boardList);
        boardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBoardSpinner.setAdapter(boardAdapter);

        mediumList = dropdownData.createMedium();
        mediumList.add(0, new SampleModel("Select", ""));
        SpinAdapter<SampleModel> mediumAdapter = new SpinAdapter<>(this, android.R.layout.simple_spinner_item, mediumList);
        mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMediumSpinner.setAdapter(mediumAdapter);

        subjectList = new ArrayList<>();
        subjectList.add(0, new SampleModel("Select", ""));
        SpinAdapter<SampleModel> subjectAdapter = new SpinAdapter<>(this, android.R.layout.simple_spinner_item, subjectList);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSubjectSpinner.setAdapter(subjectAdapter);

        // The batch label doubles as the button that opens the multi-select dialog.
        tvBatch.setOnClickListener(view -> {
            selectMultipleBatch();
        });

        mStdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The id is cleared first, so picking the placeholder row stores "" rather than
                // keeping the previous choice.
                stdid = "";
                if (position > 0) {
                    // Because of the placeholder, position 3 reads stdList.get(3), the third entry
                    // that dropdownData supplied.
                    stdid = stdList.get(position).getId();
                }
                // Every change to standard, stream, board or medium calls fetchSubject, which
                // loads subjects only once all four are set and otherwise resets the subject
                // spinner.
                fetchSubject();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mStreamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                streamid = "";
                if (position > 0) {
                    streamid = steamList.get(position).getId();
                }
                // Called even when the placeholder row is chosen, in which case the standards are
                // requested with an empty stream id; the standard spinner then gets a new adapter
                // when the response arrives.
                getStd(streamid);
                fetchSubject();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mBoardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                boardid = "";
                if (position > 0) {
                    boardid = boardList.get(position).getId();
                }
                fetchSubject();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mMediumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mediumid = "";
                if (position > 0) {
                    mediumid = mediumList.get(position).getId();
                }
                fetchSubject();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Subject is the last filter, so its listener only stores the id and triggers no
                // request.
                subjectId = "";
                if (position > 0) {
                    subjectId = subjectList.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Turns the stored batch list into dialog rows; for example, a batch with id "12" and name
     * "Morning" becomes a row with the numeric id 12, so a non-numeric id makes Integer.parseInt
     * throw NumberFormatException.
     */
    private ArrayList<MultiSelectModel> createBatch() {
        ArrayList<MultiSelectModel> listOfBatch = new ArrayList<>();
        List<String> listname = new ArrayList<>();

        List<Batch> batchList = dataShared.getBatchList();

        for (int i = 0; i < batchList.size(); i++) {
            listOfBatch.add(new MultiSelectModel(Integer.parseInt(batchList.get(i).getBatchId()), batchList.get(i).getBatchName()));
        }
        return listOfBatch;
    }


    /**
     * Builds a new dialog from the current batch list each time, so batches stored after the
     * screen opened appear the next time it is opened.
     */
    private void selectMultipleBatch() {
        listOfbatch.clear();
        listOfbatch = createBatch();

        // The dialog is given a copy, so changes made inside the dialog do not touch
        // alreadySelectedBatch until Done is pressed.
        ArrayList<Integer> preSelectedBatch = new ArrayList<>();
        preSelectedBatch.addAll(alreadySelectedBatch);

        // A minimum of 0 lets the user confirm an empty selection, and a maximum equal to the row
        // count lets every batch be chosen.
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_batch))
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(listOfbatch.size())
                .preSelectIDsList(preSelectedBatch)
                .multiSelectList(listOfbatch)
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        // The old selection is replaced, not merged: the confirmed ids become the
                        // whole new list.
                        alreadySelectedBatch.clear();
                        // For example, the selected names "A" and "B" produce the label text
                        // "A,B".
                        String joined = TextUtils.join(",", selectedNames);

                        tvBatch.setText(joined);
                        alreadySelectedBatch.addAll(selectedIds);
                        multiSelectDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel closes the dialog without touching alreadySelectedBatch or the
                        // label, so the previous choice stays in force.
                        multiSelectDialog.dismiss();
                    }
                });

        multiSelectDialog.show(getSupportFragmentManager(), "multiSelectDialog");
    }

    /**
     * Loads subjects only when standard, stream, board and medium all hold non-empty ids;
     * otherwise it puts back a subject spinner that holds only the placeholder.
     */
    private void fetchSubject() {
        if (!TextUtils.isEmpty(stdid) && !TextUtils.isEmpty(streamid) && !TextUtils.isEmpty(boardid) && !TextUtils.isEmpty(mediumid)) {
            getSubject(stdid, streamid, boardid, mediumid);
        } else {
            subjectList = new ArrayList<>();
            subjectList.add(0, new SampleModel("Select", ""));
            SpinAdapter<SampleModel> subjectAdapter = new SpinAdapter<>(AdminSitaActivity.this, android.R.layout.simple_spinner_item, subjectList);
            subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSubjectSpinner.setAdapter(subjectAdapter);
        }
    }

    /**
     * Requests batches with every filter empty, meaning the batch list is loaded without filtering
     * by standard, stream, board, medium or subject.
     */
    public void getBatchData() {
        getBatch("", "", "", "", "");
    }


    /**
     * Posts the institute, the user and the given filters; the response's "data" array is stored
     * in dataShared, where createBatch reads the batch list when the dialog opens.
     */
    public void getBatch(String standard_id, String stream_id, String board_id, String medium_id, String subject) {
        JSONObject object = new JSONObject();
        try {
            object.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            object.put("user_id", userShared.getUid());
            object.put("standard_id", standard_id);
            object.put("stream_id", stream_id);
            object.put("board_id", board_id);
            object.put("medium_id", medium_id);
            object.put("subject_id", subject);
            // Search and page are always sent empty.
            object.put("search", "");
            object.put("page", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getBatch(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {


                    // Only an HTTP 200 is handled; any other code is ignored silently, and a body
                    // without "data" throws inside the try, where it is only printed.
                    if (response.code() == 200) {
                        JsonArray jArray = response.body().get("data").getAsJsonArray();
                        dataShared.setBatchList(jArray);
                        // The label is reset whenever the batch list is loaded.
                        tvBatch.setText("Select Batch");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(AdminSitaActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Fetches every pair for the user's institute and rebuilds the list from scratch; it runs on
     * start and after each successful add, edit or delete.
     */
    public void getSitaChat() {
        progressdialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getSitaChat(object).enqueue(new Callback<SitaChatResponse>() {
            @Override
            public void onResponse(Call<SitaChatResponse> call, Response<SitaChatResponse> response) {
                try {

                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    // The status is compared case-insensitively with "success"; any other status
                    // leaves the current list as it is, and a missing body throws inside the try.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        setAdapter(response.body().getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SitaChatResponse> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(AdminSitaActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies each item's id, question and answer into a new model list, then attaches a new
     * adapter and layout manager, replacing whatever the list showed before.
     */
    private void setAdapter(List<DataItem> data) {
        ArrayList<SitaQuestionModel> qList = new ArrayList<>();
        for (DataItem d : data) {
            SitaQuestionModel model = new SitaQuestionModel();
            model.setId(d.getSitaId());
            model.setQuestion(d.getQuestion());
            model.setAnswer(d.getAnswer());
            qList.add(model);
        }
        sitaAdminQuestionAdapter = new SitaAdminQuestionAdapter(AdminSitaActivity.this, qList, new SitaAdminQuestionAdapter.OnSitaAdminAction() {
            @Override
            public void onEdit(SitaQuestionModel model) {
                editChat(model);
            }

            @Override
            public void onDelete(SitaQuestionModel model) {
                // Deleting asks for confirmation first; only the positive action calls deleteChat,
                // and the negative action does nothing.
                MessageUtils.showAlert(AdminSitaActivity.this, R.string.are_you_sure_want_to_delete, "", () -> {
                    deleteChat(model);
                }, () -> {
                });
            }

            // Tapping a row does nothing here; editing and deleting use their own callbacks.
            @Override
            public void onClick(SitaQuestionModel model) {
            }
        }, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AdminSitaActivity.this));
        recyclerView.setAdapter(sitaAdminQuestionAdapter);
    }

    /**
     * Loads the chosen pair into the text fields and hides the filter section and checkbox,
     * because an edit sends only the id, question and answer.
     */
    private void editChat(SitaQuestionModel model) {
        isEdit = true;
        editModel = model;
        mEtQuestion.setText(model.getQuestion());
        mEtAnswer.setText(model.getAnswer());

        findViewById(R.id.ll_config).setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the checkbox keeps its space and the form does not shift.
        mCbForAllStudent.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves edit mode and shows the filter section again, but keeps whatever text is in the
     * fields and the old editModel.
     */
    private void showNew() {
        isEdit = false;
        findViewById(R.id.ll_config).setVisibility(View.VISIBLE);
        mCbForAllStudent.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes one pair by its id and reloads the list on success; server messages are shown as
     * toasts.
     */
    private void deleteChat(SitaQuestionModel model) {
        progressdialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("sita_id", model.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.deleteChat(object).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                try {

                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    // A 200 response can still carry a failure status, whose message is shown
                    // instead of the success toast.
                    if (response.code() == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(AdminSitaActivity.this, "Delete successfully!", Toast.LENGTH_SHORT).show();

                            getSitaChat();
                        } else {
                            Toast.makeText(AdminSitaActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For a non-200 response the error body is parsed as JSON and its
                        // "message" is shown; a body that is not JSON, or has no "message", throws
                        // and is only printed.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(AdminSitaActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(AdminSitaActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names, so the request uses exactly the values
     * passed in by the submit handler.
     */
    public void addSitaChat(ArrayList<Integer> alreadySelectedBatch, String stdid, String mediumid, String streamid, String boardid, String subjectId, String question, String answer, boolean isAllStd) {
        progressdialog.show();
        JSONObject object = new JSONObject();
        JSONArray jsonarr = new JSONArray();

        // Copies the batch ids into a JSON array; for example, ids 3 and 7 become [3,7].
        for (int i = 0; i < alreadySelectedBatch.size(); i++) {
            jsonarr.put(alreadySelectedBatch.get(i));
        }
        try {
            object.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            // For an all-students pair the batch and filter keys are left out entirely rather than
            // sent empty.
            if (!isAllStd) {
                object.put("batch_id", jsonarr);
                object.put("standard_id", stdid);
                object.put("medium_id", mediumid);
                object.put("stream_id", streamid);
                object.put("board_id", boardid);
                object.put("subject_id", subjectId);
            }
            object.put("question", question);
            object.put("answer", answer);
            // The flag is sent as a number: 1 when checked, 0 otherwise.
            object.put("for_all_student", isAllStd ? 1 : 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "addSitaChat: " + object.toString());
        dataAPI.addSitaChat(object).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                try {

                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.code() == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            MessageUtils.showAlert(AdminSitaActivity.this, "Your Question and Answer has been added to robotic chat.");

                            // Moving each spinner back to its placeholder lets its listener clear
                            // the stored id when the selection actually changes; a stream reset
                            // also requests standards again with an empty stream id.
                            mStdSpinner.setSelection(0);
                            mStreamSpinner.setSelection(0);
                            mBoardSpinner.setSelection(0);
                            mMediumSpinner.setSelection(0);
                            tvBatch.setText("Select Batch");
                            AdminSitaActivity.this.alreadySelectedBatch.clear();
                            mSubjectSpinner.setSelection(0);
                            mEtQuestion.setText("");
                            mEtAnswer.setText("");
                            // Unchecking fires the checkbox listener only when it was checked, and
                            // that shows the filter section again.
                            mCbForAllStudent.setChecked(false);
                            getSitaChat();
                        } else {
                            MessageUtils.showAlert(AdminSitaActivity.this, response.body().getMessage());
                        }
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(AdminSitaActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(AdminSitaActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Updates an existing pair by its id with the new question and answer; other fields of the
     * pair are not sent.
     */
    public void editSitaChat(String sitaId, String question, String answer) {
        progressdialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("sita_id", sitaId);
            object.put("question", question);
            object.put("answer", answer);
            // Status is always sent as 1 with every edit.
            object.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.editSitaChat(object).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                try {

                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.code() == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            MessageUtils.showAlert(AdminSitaActivity.this, "Question updated!");
                            // After a successful edit the form is reset the same way as after an
                            // add, and showNew then leaves edit mode.
                            mStdSpinner.setSelection(0);
                            mStreamSpinner.setSelection(0);
                            mBoardSpinner.setSelection(0);
                            mMediumSpinner.setSelection(0);
                            tvBatch.setText("Select Batch");
                            AdminSitaActivity.this.alreadySelectedBatch.clear();
                            mSubjectSpinner.setSelection(0);
                            mEtQuestion.setText("");
                            mEtAnswer.setText("");
                            mCbForAllStudent.setChecked(false);
                            // Moves focus to the submit button once the text fields have been
                            // cleared.
                            AdminSitaActivity.this.findViewById(R.id.btnSubmit).requestFocus();
                            showNew();
                            getSitaChat();
                        } else {
                            MessageUtils.showAlert(AdminSitaActivity.this, response.body().getMessage());
                        }
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(AdminSitaActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(AdminSitaActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reloads the standards for the chosen stream; the previous standard list stays shown until
     * the response arrives.
     */
    public void getStd(String stream_id) {

        progressdialog.show();

        // Throws before any request is sent if the stored user data or its inner user data is
        // null.
        Userdata userdata = userShared.getUserData().getUserdata();

        JSONObject object = new JSONObject();

        try {
            object.put("institute_id", userdata.getInstituteId());
            object.put("user_id", userShared.getUid());
            object.put("stream_id", stream_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.getStandard(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.code() == 200) {
                        // A response without a "data" key keeps the old standard list and shows a
                        // toast instead.
                        if (response.body().get("data") != null) {
                            JsonArray jArray = response.body().get("data").getAsJsonArray();

                            // The returned array is stored first, and only then is the list
                            // rebuilt through dropdownData, with the placeholder added again at
                            // index 0.
                            dataShared.setStandardList(jArray);

                            stdList = dropdownData.createStandard();
                            stdList.add(0, new SampleModel("Select", ""));
                            SpinAdapter<SampleModel> stdAdapter = new SpinAdapter<>(AdminSitaActivity.this, android.R.layout.simple_spinner_item, stdList);
                            stdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // A new adapter puts the standard spinner back at its first row, the
                            // placeholder.
                            mStdSpinner.setAdapter(stdAdapter);
                        } else {
                            Toast.makeText(mContext, "No Subject Found!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shows the server's "message" when the error body has one, otherwise a
                        // generic error; any exception, including a body that is not JSON, ends in
                        // that same generic toast.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            Toast.makeText(mContext, mContext.getString(R.string.failed) + ", " + jObjError.getString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.oops) + ", " + mContext.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getString(R.string.oops) + ", " + mContext.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                Toast.makeText(mContext, mContext.getString(R.string.oops) + ", " + mContext.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Posts all four filter ids to load the subjects they allow; fetchSubject calls it only when
     * none of them is empty.
     */
    public void getSubject(String std_id, String stream_id, String board_id, String medium_id) {
        progressdialog.show();
        Userdata userdata = userShared.getUserData().getUserdata();

        JSONObject object = new JSONObject();
        try {
            object.put("institute_id", userdata.getInstituteId());
            object.put("user_id", userShared.getUid());
            object.put("standard_id", std_id);
            object.put("stream_id", stream_id);
            object.put("board_id", board_id);
            object.put("medium_id", medium_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getSubject: " + object.toString());

        dataAPI.getSubject(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.code() == 200) {
                        if (response.body().get("data") != null) {
                            JsonArray jArray = response.body().get("data").getAsJsonArray();
                            // The returned array is stored in dataShared first, and the subject
                            // list is then rebuilt through dropdownData with the placeholder at
                            // index 0 and a new adapter.
                            dataShared.setSubjectList(jArray);
                            subjectList = dropdownData.createSubject();
                            subjectList.add(0, new SampleModel("Select", ""));
                            SpinAdapter<SampleModel> subjectAdapter = new SpinAdapter<>(AdminSitaActivity.this, android.R.layout.simple_spinner_item, subjectList);
                            subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSubjectSpinner.setAdapter(subjectAdapter);
                        } else {
                            // A response without "data" keeps the current subject spinner and only
                            // shows a toast.
                            Toast.makeText(mContext, "No Subject Found!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        if (jObjError.has("message")) {
                            Toast.makeText(mContext, mContext.getString(R.string.failed) + ", " + jObjError.getString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.oops) + ", " + mContext.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getString(R.string.oops) + ", " + mContext.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(mContext, mContext.getString(R.string.oops) + ", " + mContext.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * In edit mode the back key only returns the form to add mode; a second press, once isEdit is
     * false, closes the screen as usual.
     */
    @Override
    public void onBackPressed() {
        if (isEdit) {
            showNew();
        } else {
            super.onBackPressed();
        }
    }
}
