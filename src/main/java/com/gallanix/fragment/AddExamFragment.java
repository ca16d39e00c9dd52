/*
 * Shows a form for creating a new exam or editing an existing one, and sends it to the server
 * through DataAPI. getInstance passes a Bundle whose "type" picks the mode. initializeview wires
 * the views, and in edit mode editData fills and locks the selection fields. Selected ids are read
 * back from each dropdown field's view tag. Batches are fetched by getBatch, cached in DataShared,
 * and offered in a multi-select dialog whose result lives in alreadySelectedBatch. On submit,
 * verifyData packs the fields and batch ids and calls addExam or updateExam, and each request
 * shares one progress dialog.
 */
package com.gallanix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Batch;
import com.gallanix.model.Exam;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddExamFragment extends Fragment  implements  View.OnClickListener  {

    public static final  String Tag ="AddExamFragment";

    private UserShared userShared;

    /**
     * Holds the "type" argument: exactly "add" means create mode, and any other value means edit
     * mode, both for the toolbar title and for which request the submit button sends.
     */
    private String type ;
    private Context mcontext;
    private EditText edit_board, edit_medium, edit_std, edit_subject, edit_stream,
            edit_exam_name, edit_date, edit_time, edit_total_marks,edit_add_batch;
    private TextView txt_create_exam, txt_time, txt_name;
    private Toolbar toolbar;
    private DropdownData dropdownData;
    /**
     * Shared by all three network calls: shown before each request and dismissed on success, on
     * failure, or inside showErrorDialog.
     */
    private ProgressDialog progressdialog;

    private DataAPI dataAPI;
    private DataShared dataShared;

    /**
     * Set only in edit mode when the arguments carry "data"; verifyData reads its exam id for the
     * update request.
     */
    private Exam exam;
    private MultiSelectDialog multiSelectDialog;
    /**
     * Batch ids currently chosen: seeded from the exam in editData, replaced on dialog submit,
     * passed to the dialog as its preselection, and sent as the batch_id array by verifyData.
     */
    ArrayList<Integer> alreadySelectedBatch = new ArrayList<>();
    /**
     * Dialog options, rebuilt from the cached batch list each time the dialog opens.
     */
    ArrayList<MultiSelectModel> listOfbatch = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toast in setSubjectDropdown and for back navigation, where it is cast to
        // AppCompatActivity.
        mcontext =context;
    }

    /**
     * The bundle must carry a "type" string, because initializeview calls equals on it; for edit
     * mode it may also carry a serializable Exam under "data".
     */
    public static Fragment getInstance(Bundle bundle){
        Fragment fragment = new AddExamFragment();
        fragment.setArguments(bundle);
        return fragment;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_addexam, container, false);
        // Needed so that onOptionsItemSelected receives toolbar item clicks, including the home
        // item.
        setHasOptionsMenu(true);
        initializeview(view);


        return view;
    }


    /**
     * Builds the helpers, binds every view, and registers this fragment as the click handler. It
     * then sets the mode from the arguments, so it must run after the view is inflated.
     */
    public void initializeview(View view){
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");

        dropdownData = new DropdownData(getActivity());
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        txt_name = (TextView) view.findViewById(R.id.txt_name);

        txt_time = (TextView) view.findViewById(R.id.txt_time);
        edit_exam_name = (EditText) view.findViewById(R.id.edit_exam_name);
        edit_date = (EditText) view.findViewById(R.id.edit_date);
        edit_time = (EditText) view.findViewById(R.id.edit_time);
        edit_medium = (EditText) view.findViewById(R.id.edit_medium);
        edit_stream = (EditText) view.findViewById(R.id.edit_stream);
        edit_subject = (EditText) view.findViewById(R.id.edit_subject);
        edit_board = (EditText) view.findViewById(R.id.edit_board);
        edit_std = (EditText) view.findViewById(R.id.edit_std);
        edit_add_batch =(EditText) view.findViewById(R.id.edit_add_batch);
        edit_total_marks = (EditText) view.findViewById(R.id.edit_total_marks);
        txt_create_exam = (TextView) view.findViewById(R.id.txt_create_exam);


        // Every listener is this fragment; onClick tells the sources apart by view id.
        txt_create_exam.setOnClickListener(this);
        edit_date.setOnClickListener(this);
        edit_time.setOnClickListener(this);
        edit_std.setOnClickListener(this);
        edit_stream.setOnClickListener(this);
        edit_medium.setOnClickListener(this);
        edit_board.setOnClickListener(this);
        edit_subject.setOnClickListener(this);
        edit_add_batch.setOnClickListener(this);

        // The date field starts with the current date; in edit mode editData then overwrites it
        // with the exam's date.
        dropdownData.setCurrentDate(edit_date);

        type = getArguments().getString("type");

        // In edit mode without "data", the title changes but the fields stay empty and exam stays
        // null.
        if (type.equals("add")) {
            toolbar.setTitle("Add Exam");
        } else {
            toolbar.setTitle("Edit Exam");
            if (getArguments().containsKey("data")) {
                // Only the label changes here; onClick still decides between add and update from
                // the type field.
                txt_create_exam.setText("UPDATE");
                exam = (Exam) getArguments().getSerializable("data");
                editData(exam);
            }
        }
    }


    /**
     * Names go into the text, and ids go into the view tags, so later code that reads the tags
     * (setSubjectDropdown, getBatchData, verifyData) gets the exam's stored ids.
     */
    private void editData(Exam exam) {
        edit_exam_name.setText(exam.getExamName());
        edit_date.setText(exam.getExamDate());
        edit_time.setText(exam.getExamTime());
        edit_medium.setText(exam.getMediumName());
        edit_medium.setTag(exam.getMediumId());
        edit_stream.setText(exam.getStreamName());
        edit_stream.setTag(exam.getStreamId());
        edit_std.setText(exam.getStandardName());
        edit_std.setTag(exam.getStandardId());
        edit_board.setText(exam.getBoardName());
        edit_board.setTag(exam.getBoardId());
        edit_subject.setText(exam.getSubjectName());
        edit_subject.setTag(exam.getSubjectId());
        edit_total_marks.setText(exam.getTotalMark());
        // Batch names are shown only as text; the matching ids are loaded into
        // alreadySelectedBatch below.
        edit_add_batch.setText(exam.getBatchName());

        // The class/subject/batch selection cannot be changed when editing an exam
        edit_medium.setEnabled(false);
        edit_stream.setEnabled(false);
        edit_std.setEnabled(false);
        edit_board.setEnabled(false);
        edit_subject.setEnabled(false);
        edit_add_batch.setEnabled(false);

        // Batch ids arrive as strings and are parsed to integers, e.g. ["3","7"] becomes [3, 7]; a
        // non-numeric id throws NumberFormatException. A null or empty list leaves the selection
        // empty.
        if(exam.getBatchId()!=null && exam.getBatchId().size()>0){
            for (int i=0;i<exam.getBatchId().size();i++){
                alreadySelectedBatch.add(Integer.parseInt(exam.getBatchId().get(i)));
            }

        }


    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.edit_std:
                // Defaults to an empty stream id when no stream has been chosen; the fragment
                // itself is handed to DropdownData along with the field.
                String stream_id = "";
                if (edit_stream.getTag() != null) {
                    stream_id = edit_stream.getTag().toString();
                }
                dropdownData.getStd(edit_std, stream_id, this);
                break;

            case R.id.edit_medium:
                dropdownData.showListTypeDialog(edit_medium, "medium");
                break;

            case R.id.txt_create_exam:
                // The mode comes from the type argument, not from the button label.
                if (type.equals("add"))
                    verifyData("ADD");
                else
                    verifyData("UPDATE");
                break;
            case R.id.edit_subject:
                setSubjectDropdown();
                break;

            case R.id.edit_board:
                dropdownData.showListTypeDialog(edit_board, "board");
                break;
            case R.id.edit_stream:
                dropdownData.showListTypeDialog(edit_stream, "stream");
                break;

            case R.id.edit_date:
                dropdownData.setDate(edit_date);
                break;
            case R.id.edit_time:
                dropdownData.setTime(edit_time);
                break;

            case R.id.edit_add_batch:

                getBatchData();
                break;
        }
    }


    /**
     * Reads the current field text and the subject id tag, turns the selected batch ids into a
     * JSONArray, and passes both to addExam or updateExam. The parameter shadows the type field
     * and is compared case-insensitively against "ADD".
     */
    private void verifyData(String type) {
        String exam_name = edit_exam_name.getText().toString();
        String exam_date = edit_date.getText().toString();
        String exam_time = edit_time.getText().toString();
        String total_mark = edit_total_marks.getText().toString();
        // Stays empty when no subject tag is set, and is then sent as an empty subject_id.
        String sub_id = "";
        if (edit_subject.getTag() != null) {
            sub_id = edit_subject.getTag().toString();
        }

        // Copies the ids as JSON numbers, e.g. selection [3, 7] becomes [3,7]; an empty selection
        // sends [].
        JSONArray batch_arr = new JSONArray();
        for (int i = 0; i < alreadySelectedBatch.size(); i++) {
            batch_arr.put(alreadySelectedBatch.get(i));

        }



        if (type.equalsIgnoreCase("ADD")) {

            addExam(exam_name,exam_date,exam_time,sub_id,total_mark,batch_arr);
        } else {
            // The update path reads exam, so it depends on edit mode having received "data".
            updateExam(exam.getExamId(),exam_name,exam_date,exam_time,sub_id,total_mark,batch_arr);
        }


    }

    /**
     * Collects the ids of the current selections from the view tags. Stream defaults to "0" and
     * the others to empty strings, so unset fields still reach the request as blank values rather
     * than being left out.
     */
    public void getBatchData(){
        String standard_id = "", stream_id = "0", board_id = "", medium_id = "", subject_id = "";
        if (edit_std.getTag() != null) {
            standard_id = edit_std.getTag().toString();
        }
        if (edit_stream.getTag() != null) {
            stream_id = edit_stream.getTag().toString();
        }
        if (edit_medium.getTag() != null) {
            medium_id = edit_medium.getTag().toString();
        }

        if (edit_board.getTag() != null) {
            board_id = edit_board.getTag().toString();
        }

        if (edit_subject.getTag() != null) {
            subject_id = edit_subject.getTag().toString();
        }

        getBatch(standard_id,stream_id,board_id,medium_id,subject_id);
    }


    /**
     * Posts a batch lookup filtered by the given ids plus the user's institute and uid. On success
     * it caches the returned array and opens the batch dialog.
     */
    public  void getBatch(String standardId,String streamId,String boardId,String mediumId,String subId){

        progressdialog.show();

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("standard_id",standardId);
            jsonObject.put("stream_id", streamId);
            jsonObject.put("board_id", boardId);
            jsonObject.put("medium_id", mediumId);
            jsonObject.put("subject_id", subId);
            // Search and paging are sent blank.
            jsonObject.put("search","");
            jsonObject.put("page","");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // the views and toasts can be touched directly.
        dataAPI.getBatch(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // Only status 200 counts as success; any other code parses the error body as
                    // JSON and shows its "message" when present.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // The array is stored in DataShared first, because createBatch, called
                        // from multiselectBatch, reads the list back from there.
                        JsonArray batchArray = response.body().get("data").getAsJsonArray();
                        dataShared.setBatchList(batchArray);

                        multiselectBatch();

                    } else {
                        JSONObject jsonObject1 = new JSONObject(response.errorBody().string());

                        if (jsonObject1.has("message")) {
                            showErrorDialog(getActivity().getString(R.string.failed), jsonObject1.getString("message"));
                        } else {
                            showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));

                        }
                    }

                } catch (Exception e) {
                    // Any exception while reading the response, such as a missing "data" key or a
                    // non-JSON error body, ends in the generic message; showErrorDialog also
                    // dismisses the progress dialog.
                    showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failure: hides the spinner and shows a short fixed toast.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Loads the subject list only once standard, medium and board have tags. Stream defaults to
     * "0", so it passes the empty check even when no stream was picked. For example, with medium
     * and board chosen but no standard, only the toast appears.
     */
    private void setSubjectDropdown() {
        String standard_id = "", stream_id = "0", board_id = "", medium_id = "";
        if (edit_std.getTag() != null) {
            standard_id = edit_std.getTag().toString();
        }
        if (edit_stream.getTag() != null) {
            stream_id = edit_stream.getTag().toString();
        }
        if (edit_medium.getTag() != null) {
            medium_id = edit_medium.getTag().toString();
        }

        if (edit_board.getTag() != null) {
            board_id = edit_board.getTag().toString();
        }

        if (standard_id.equals("") || medium_id.equals("") || stream_id.equals("") || board_id.equals("")) {
            Toast.makeText(mcontext, "Please Select Dropdown Value", Toast.LENGTH_SHORT).show();

        } else
            dropdownData.getSubject(edit_subject, standard_id, stream_id, board_id, medium_id);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((AppCompatActivity)mcontext).onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Posts a new exam built from the form values, the batch id array, the institute id and the
     * faculty id from the stored user data. On success it toasts the server message and finishes
     * the host activity.
     */
    public void addExam(String exam_name, String exam_date, String exam_time, String sub_id, String total_mark, JSONArray jsonArray) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("batch_id",jsonArray);
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("exam_name", exam_name);
            jsonObject.put("exam_date", exam_date);
            jsonObject.put("exam_time", exam_time);
            jsonObject.put("total_mark", total_mark);
            jsonObject.put("subject_id", sub_id);
            jsonObject.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        dataAPI.addExam(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        String message = response.body().get("message").getAsString();

                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        // Closes the hosting activity, so the form goes away only after a 200
                        // response.
                        getActivity().finish();

                    } else {
                        JSONObject jsonObject1 = new JSONObject(response.errorBody().string());

                        if (jsonObject1.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject1.getString("message"));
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
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Same request and response handling as addExam, plus the exam_id of the exam being edited,
     * sent to the update endpoint.
     */
    public  void updateExam(String examId,String exam_name, String exam_date, String exam_time, String sub_id, String total_mark,JSONArray jsonArray){
        progressdialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam_id", examId);
            jsonObject.put("batch_id",jsonArray);
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("exam_name", exam_name);
            jsonObject.put("exam_date", exam_date);
            jsonObject.put("exam_time", exam_time);
            jsonObject.put("total_mark", total_mark);
            jsonObject.put("subject_id", sub_id);
            jsonObject.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        dataAPI.updateExam(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        String message = response.body().get("message").getAsString();

                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        getActivity().finish();

                    } else {
                        JSONObject jsonObject1 = new JSONObject(response.errorBody().string());

                        if (jsonObject1.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject1.getString("message"));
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
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Shows the error as a long toast, with title and details joined by a comma (e.g. "A" and "B"
     * give "A, B"). It dismisses the progress dialog first, because the error paths of the
     * callbacks rely on this call to hide it.
     */
    private void showErrorDialog(String title, String details) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(getActivity(), title + ", " +details, Toast.LENGTH_LONG).show();

    }








    /**
     * Builds and shows the batch multi-select dialog from the cached batch list, preselecting the
     * current selection. On submit it replaces the selection and the field text.
     */
    private void multiselectBatch() {

        listOfbatch.clear();


        listOfbatch = createBatch();


        // A separate copy is handed to the dialog, so alreadySelectedBatch changes only in
        // onSelected.
        final ArrayList<Integer> preSelectedIds = new ArrayList<>();


        preSelectedIds.addAll(alreadySelectedBatch);


        // Zero up to every batch may be chosen, because the minimum is 0 and the maximum is the
        // option count.
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_batch))
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(listOfbatch.size())
                .preSelectIDsList(preSelectedIds)
                .multiSelectList(listOfbatch)
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                        // Clears before refilling, so a submit replaces the previous selection
                        // instead of adding to it.
                        alreadySelectedBatch.clear();

                        // Selected names are joined with commas, e.g. "A" and "B" become "A,B".
                        String batchname = TextUtils.join(",", selectedNames).toString();

                        edit_add_batch.setText(batchname);

                        for (int i = 0; i < selectedIds.size(); i++) {
                            alreadySelectedBatch.add(selectedIds.get(i));

                        }

                        // Both buttons dismiss the dialog; only Done changes the selection.
                        multiSelectDialog.dismiss();
                    }


                    @Override
                    public void onCancel() {
                        multiSelectDialog.dismiss();
                    }
                });

        // Shown through the host activity's support fragment manager under a fixed tag.
        multiSelectDialog.show(getActivity().getSupportFragmentManager(), "multiSelectDialog");

    }


    /**
     * Maps each cached Batch to a dialog option. Its string id is parsed to an int (so it must be
     * numeric), giving the same integer form as the ids in alreadySelectedBatch, which lets the
     * preselection match.
     */
    private ArrayList<MultiSelectModel> createBatch() {
        ArrayList<MultiSelectModel> tmp = new ArrayList<>();
        List<String> preSelectId = new ArrayList<>();
        List<Batch> batches = dataShared.getBatchList();

        for (int i = 0; i < batches.size(); i++) {
            tmp.add(new MultiSelectModel(Integer.parseInt(batches.get(i).getBatchId()), batches.get(i).getBatchName()));
        }
        return tmp;
    }
}
