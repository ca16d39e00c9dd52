/*
 * Runs an Android screen for scheduling a live lecture or editing one. The user picks standard,
 * stream, medium, board and subject through DropdownData, picks a batch from a list fetched from
 * the server, and sets date and time through a date picker followed by a time picker. The "type"
 * argument chooses between add and edit; in edit mode the serialized lecture under "data" fills
 * the fields. The add/update button runs verifyData, which copies the fields into the str* fields
 * and, if validation passes, posts RequestAddLiveLecture; a 200 reply shows the server message and
 * finishes the host activity. View tags carry the chosen ids into requests, and
 * alreadySelectedBatch carries the batch ids between prefill, the batch dialog and submit.
 */
package com.gallanix.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestAddLiveLecture;
import com.gallanix.api.response.ResponseLiveLectureList;
import com.gallanix.model.Batch;
import com.gallanix.model.Material;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DateTimeUtils;
import com.gallanix.util.DropdownData;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.ProgressRequestBody;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Validate;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onClick handles every tappable field by comparing view identity, and the upload
 * callbacks feed the percentage bar through onProgressUpdate.
 */
public class AddLiveLectureFragment extends Fragment implements View.OnClickListener, ProgressRequestBody.UploadCallbacks {

    public static final String Tag = "AddLiveLectureFragment";
    /**
     * Extensions offered by the file picker in requestStoragePermission: the two Word extensions
     * are grouped under the "DOC" label and the PDF extension under "PDF".
     */
    private final String extensionDOC = ".doc";
    private final String extensionDOCX = ".docx";
    private final String extensionPDF = ".pdf";
    /**
     * Built in initializeview and handed to every DatePickerDialog opened from the date field; its
     * onDateSet opens a time picker rather than saving the date directly.
     */
    DatePickerDialog.OnDateSetListener date;
    /**
     * Holds the date and time being edited. It starts at the current moment, is reseeded from the
     * date field's text on each click, and is filled in full by the time picker.
     */
    Calendar myCalendar;
    private Context mcontext;
    private EditText edit_std;
    private EditText edit_medium;
    private EditText edit_subject;
    private EditText edit_material_name;
    private EditText edit_stream;
    private EditText edit_batch_name;
    private EditText edit_board;
    private TextView txt_add;
    private Toolbar toolbar;
    private ProgressDialog progressdialog;
    private DropdownData dropdownData;
    private UserShared userShared;
    private DataShared dataShared;
    private DataAPI dataAPI;
    /**
     * Read from the "type" argument. Only the exact value "add" means add mode; any other value is
     * treated as edit.
     */
    private String type = "";
    private EditText edit_description;
    private LinearLayout linprogressBar;
    private ProgressBar progressBar;
    private TextView perValue;
    private Material material;
    /**
     * Set only when edit mode receives "data". While non-null, addLiveLecture copies its schedule
     * id into the request, which is what turns the same request into an update.
     */
    private ResponseLiveLectureList.LiveLectureList liveLecture;
    private EditText edit_youtube_link;
    /**
     * The str* fields are filled by verifyData just before addLiveLecture builds its request from
     * them, so they always reflect the form at the last submit.
     */
    private String strUserId = "";
    private String strInstituteId = "";
    private String strBatchId = "";
    private String strSubjectId = "";
    private String strLectureName = "";



    /**
     * Kept in the server format yyyy-MM-dd HH:mm:ss, set by the time picker or the edit prefill.
     * It is never read back from the text field, so typing into the date field has no effect on
     * it.
     */
    private String strLectureTime = "";
    private String strDescription = "";
    private String strLectureLink = "";
    private EditText edit_lecture_date;

    /**
     * Batch ids as Integers. They are prefilled in edit mode, replaced by each batch dialog
     * submit, and pre-ticked when the dialog reopens. The first id becomes strBatchId.
     */
    ArrayList<Integer> alreadySelectedBatch = new ArrayList<>();

    /**
     * Options shown in the batch dialog, rebuilt from dataShared every time the dialog opens.
     */
    ArrayList<MultiSelectModel> listOfbatch = new ArrayList<>();

    private MultiSelectDialog multiSelectDialog;

    /**
     * The context kept here is used for toasts, for the time picker, and as the AppCompatActivity
     * that handles the toolbar home button.
     */
    public void onAttach(Context mcontext) {
        super.onAttach(mcontext);
        this.mcontext = mcontext;
    }

    /**
     * The bundle must carry a non-null "type" string, because initializeview calls equals on it.
     * For edit mode it may also carry a Serializable LiveLectureList under "data".
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new AddLiveLectureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_addlivelecture,
                container,
                false);

        // Without this call, onOptionsItemSelected would never receive the toolbar home button.
        setHasOptionsMenu(true);
        initializeview(view);
        return view;
    }

    /**
     * Becomes 1 only when edit mode received "data" and the fields were prefilled.
     */
    private int Flag = 0;
    String name = "";
    String subject_id = "";
    String encodedFile = "";
    String youtubelink = "";

    String filepath = "";
    /**
     * Recomputed by verifyData: 1 when more than one batch id is selected, otherwise 0. It is
     * passed as the last argument of RequestAddLiveLecture.
     */
    int multiple_batch = 0 ;
    /**
     * Order matters here: services and the progress dialog are created before the views are looked
     * up, and the views before editLiveLecture fills them. Listeners are attached after the
     * prefill, and myCalendar and the date listener are created last, since they are first needed
     * on a click.
     */
    public void initializeview(View view) {

        dropdownData = new DropdownData(getActivity());

        // Not cancelable, so the user cannot dismiss it while a request runs; the response
        // callbacks and showErrorDialog dismiss it.
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");

        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());

        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        txt_add = view.findViewById(R.id.txt_add);
        edit_material_name = view.findViewById(R.id.edit_material_name);
        edit_batch_name = view.findViewById(R.id.edit_batch_name);
        edit_medium = view.findViewById(R.id.edit_medium);
        edit_stream = view.findViewById(R.id.edit_stream);
        edit_std = view.findViewById(R.id.edit_std);
        edit_board = view.findViewById(R.id.edit_board);
        edit_subject = view.findViewById(R.id.edit_subject);
        edit_lecture_date = view.findViewById(R.id.edit_lecture_date);
        edit_youtube_link = view.findViewById(R.id.edit_lecture_link);
        edit_description = view.findViewById(R.id.edit_video_details);
        perValue = view.findViewById(R.id.percentageValue);
        linprogressBar = view.findViewById(R.id.linProgressBar);
        progressBar = view.findViewById(R.id.progress_bar);

        // The upload bar starts hidden. onProgressUpdate only changes its value, not its
        // visibility.
        linprogressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        type =  getArguments().getString("type");

        // Add mode only sets the title. Edit mode without "data" keeps empty fields, leaves
        // liveLecture null and keeps the button's default text.
        if (type.equals("add")){
            toolbar.setTitle(getString(R.string.dashboard_add_live_lecture));
        }else {
            toolbar.setTitle("EDIT VIDEO");
            if (getArguments().containsKey("data")){
                Flag = 1;
                txt_add.setText("UPDATE");
                // The cast must match the class that was put into the bundle; a different
                // Serializable throws ClassCastException.
                liveLecture = (ResponseLiveLectureList.LiveLectureList) getArguments().getSerializable("data");
                editLiveLecture(liveLecture);

            }
        }

        // The title, link and description fields get no listener because they are typed into
        // directly. Every other field opens a picker or dialog through onClick.
        txt_add.setOnClickListener(this);
        edit_std.setOnClickListener(this);
        edit_stream.setOnClickListener(this);
        edit_medium.setOnClickListener(this);
        edit_subject.setOnClickListener(this);
        edit_board.setOnClickListener(this);
        edit_batch_name.setOnClickListener(this);
        edit_lecture_date.setOnClickListener(this);

        // Starts at the current moment. The click handler on the date field may overwrite it with
        // the date already shown.
        myCalendar = Calendar.getInstance();

        // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is stored as is.
        // The date is saved only when the chained time picker confirms; cancelling the time picker
        // discards the picked date.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                TimePickerDialog mTimePicker;
                // The time picker opens at the current hour with minute 0 and uses a 24-hour
                // clock.
                mTimePicker = new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Seconds are zeroed so that both formatted strings end in ":00".
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DATE, dayOfMonth);
                        myCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        myCalendar.set(Calendar.MINUTE, selectedMinute);
                        myCalendar.set(Calendar.SECOND, 0);
                        // One moment is formatted twice: a display form for the field and a server
                        // form for strLectureTime. For example, day 5, month index 2, at 14:30
                        // shows as "05-03-<year> 14:30:00" and is stored as "<year>-03-05
                        // 14:30:00".
                        String myFormat = "dd-MM-yyyy HH:mm:ss";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        String myFormat2 = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat sdff = new SimpleDateFormat(myFormat2, Locale.US);
                        strLectureTime = sdff.format(myCalendar.getTime()).toString();
                        edit_lecture_date.setText(sdf.format(myCalendar.getTime()));
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0, true);//Yes 24 hour time
                mTimePicker.show();




            }
        };
    }

    /**
     * Standard, medium and board must have a tag, or a toast is shown instead. Stream defaults to
     * "0", so a subject list can load without a stream. The stream check fails only when the
     * stream tag's text is empty.
     */
    private void setSubjectDropdown() {

        String std = "";
        if (edit_std.getTag() != null) {
            std = edit_std.getTag().toString();
        } else {
            std = "";
        }

        String st = "0";
        if (edit_stream.getTag() != null) {
            st = edit_stream.getTag().toString();
        } else {
            st = "0";
        }
        String med = "";
        if (edit_medium.getTag() != null) {
            med = edit_medium.getTag().toString();
        } else {
            med = "";
        }

        String board = "";
        if (edit_board.getTag() != null) {
            board = edit_board.getTag().toString();
        } else {
            board = "";
        }

        if (!std.equals("") && !med.equals("") && !st.equals("") && !board.equals("")) {
            dropdownData.getSubject(edit_subject, std, st, board, med);
        } else {
            Toast.makeText(mcontext, "Please Select Dropdown Value", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the same tags as setSubjectDropdown plus the subject tag, but does not require any of
     * them. Missing values are sent as "" (stream as "0"), and the server decides how to filter.
     */
    public void getBatchData() {

        String std = "";
        if (edit_std.getTag() != null) {
            std = edit_std.getTag().toString();
        } else {
            std = "";
        }

        String st = "0";
        if (edit_stream.getTag() != null) {
            st = edit_stream.getTag().toString();
        } else {
            st = "0";
        }
        String med = "";
        if (edit_medium.getTag() != null) {
            med = edit_medium.getTag().toString();
        } else {
            med = "";
        }

        String board = "";
        if (edit_board.getTag() != null) {
            board = edit_board.getTag().toString();

        } else {
            board = "";
        }

        String sub = "";
        if (edit_subject.getTag() != null) {
            sub = edit_subject.getTag().toString();
        } else {
            sub = "";
        }

        getBatch(std, st, board, med, sub);
    }

    /**
     * Posts the filter as JSON with search and page left empty. On success the batch list is
     * stored and the selection dialog opens, so every tap on the batch field refetches the list.
     */
    public void getBatch(String std, String st, String board, String med, String sub) {
        progressdialog.show();

        JSONObject mainObject = new JSONObject();
        try {

            mainObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            mainObject.put("user_id", userShared.getUid());
            mainObject.put("standard_id", std);
            mainObject.put("stream_id", st);
            mainObject.put("board_id", board);
            mainObject.put("medium_id", med);
            mainObject.put("subject_id", sub);
            mainObject.put("search", "");
            mainObject.put("page", "");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.getBatch(mainObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the fragment is detached; without this return,
                // getActivity() would be null in the code below.
                if (!isAdded()) return;
                try {
                    // Only the 200 branch dismisses the progress dialog here. On the other paths
                    // showErrorDialog dismisses it.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // If "data" is missing or is not an array, the exception falls into the
                        // catch block and a generic error is shown.
                        JsonArray dataArray = response.body().get("data").getAsJsonArray();
                        // The list must be stored first, because multiselectBatch builds its
                        // options by reading it back through createBatch.
                        dataShared.setBatchList(dataArray);
                        multiselectBatch();
                    } else {
                        // Error bodies are parsed as JSON, and the server's "message" is shown
                        // when present. A body that is not JSON ends in the catch block with the
                        // generic text.
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        if (obj.has("message")) {
                            showErrorDialog(getActivity().getString(R.string.failed), obj.getString("message"));
                        } else {
                            showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure dismisses the progress dialog and shows a short toast; nothing
                // is retried.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fills every dropdown field with a display name as text and an id as tag, so the id tags are
     * ready for the subject and batch lookups. Each batch id string is parsed to an Integer; a
     * non-numeric id throws NumberFormatException.
     */
    private void editData(Material material) {
        edit_batch_name.setText(material.getBatchName());
        edit_std.setText(material.getStandardName());
        edit_std.setTag(material.getStandardId());
        edit_subject.setText(material.getSubjectName());
        edit_subject.setTag(material.getSubjectId());
        edit_board.setTag(material.getBoardId());
        edit_board.setText(material.getBoardName());
        edit_stream.setText(material.getStreamName());
        edit_stream.setTag(material.getStreamId());
        edit_medium.setText(material.getMediumName());
        edit_medium.setTag(material.getMediumId());
        edit_material_name.setText(material.getMaterialName());
        edit_youtube_link.setText(material.getYoutube_link());
        if (material.getBatchId() != null && material.getBatchId().size()>0){
            for (int i= 0 ; i < material.getBatchId().size(); i++){
                alreadySelectedBatch.add(Integer.parseInt(material.getBatchId().get(i)));
            }
        }

    }

    /**
     * Only the subject gets a tag here, so standard, stream, medium and board start without ids. A
     * subject or batch refetch then needs those fields picked again. The single batch id must be
     * numeric, or parseInt throws.
     */
    private void editLiveLecture(ResponseLiveLectureList.LiveLectureList lecture) {
        edit_material_name.setText(lecture.getLecture_name());
        edit_batch_name.setText(lecture.getBatch_name());
        alreadySelectedBatch.add(Integer.parseInt(lecture.getBatch_id()));
        edit_subject.setText(lecture.getSubject_name());
        edit_subject.setTag(lecture.getSubject_id());
        strLectureTime = lecture.getLecture_time();
        // The stored server time is shown in display order, for example "<year>-03-05 14:30:00"
        // becomes "05-03-<year> 14:30:00". strLectureTime itself stays in server order.
        edit_lecture_date.setText(DateTimeUtils.changeDateTimeFormat(strLectureTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss"));
        edit_youtube_link.setText(lecture.getLecture_link());
        edit_description.setText(lecture.getDescription());
    }

    @Override
    public void onClick(View v) {

        // Both labels lead to the same addLiveLecture request. An edit is told apart only by
        // liveLecture's schedule id.
        if (v == txt_add) {
            if (type.equals("add")) {
                verifyData("ADD");
            } else {
                verifyData("UPDATE");
            }

        }

        if (v == edit_stream) {
            dropdownData.showListTypeDialog(edit_stream, "stream");
        }

        if (v == edit_medium) {
            dropdownData.showListTypeDialog(edit_medium, "medium");
        }

        // The standard list is filtered by the stream tag, or by "" when no stream is picked yet.
        if (v == edit_std) {
            String stream_id = "";
            if (edit_stream.getTag() != null)
                stream_id = edit_stream.getTag().toString();
            dropdownData.getStd(edit_std,stream_id, AddLiveLectureFragment.this);
        }


        // This tap starts a network fetch; the batch dialog opens only after a 200 reply.
        if (v == edit_batch_name) {
            getBatchData();
        }

        if (v == edit_board) {
            dropdownData.showListTypeDialog(edit_board, "board");
        }

        if (v == edit_subject) {
            setSubjectDropdown();
        }



        // The field text is "dd-MM-yyyy HH:mm:ss", and parse(String) reads only the leading date
        // part, so the calendar is reset to midnight of the shown date. Empty or unparsable text
        // throws ParseException, which is caught, and the calendar keeps its previous value.
        if (v == edit_lecture_date) {

            String myFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            String s = edit_lecture_date.getText().toString();

            try {
                Date myDate = sdf.parse(s);
                myCalendar.setTime(myDate);

                System.out.println(myDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DATE)).show();
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through Dexter and, once it is granted, opens a picker
     * limited to one PDF or Word file. The picker is started from the activity, so its result goes
     * to the activity. This fragment's onActivityResult only logs the request code.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            String docs[] = {extensionDOC, extensionDOCX};
                            String pdfs[] = {extensionPDF};


                            FilePickerBuilder.getInstance()
                                    .setMaxCount(1)
                                    .addFileSupport("PDF", pdfs, R.drawable.icon_file_pdf)
                                    .addFileSupport("DOC", docs, R.drawable.icon_file_doc)
                                    .setActivityTheme(R.style.LibAppTheme)
                                    .pickFile(getActivity());
                        }
                    }

                    // Continuing the request lets the system permission dialog show again without
                    // first showing a custom explanation.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // remember to call token.continuePermissionRequest()
                        token.continuePermissionRequest();
                    }

                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }

    /**
     * The toolbar home button goes back through the host activity. Other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // API CALL FOR ADD THE DATA
    private void verifyData(String type) {

        // Reads every field into the str* fields before validating, so the request always uses the
        // current form state.
        strUserId = String.valueOf(userShared.getUid());
        strInstituteId = userShared.getUserData().getUserdata().getInstituteId();

        // Only the first selected id becomes strBatchId. The empty case yields "", which the batch
        // check below rejects.
        strBatchId = alreadySelectedBatch.isEmpty() ? "" : String.valueOf(alreadySelectedBatch.get(0));
        ArrayList<Integer> batchIdList =  new ArrayList<>();
        for (int i= 0 ; i < alreadySelectedBatch.size(); i++){
            batchIdList.add(alreadySelectedBatch.get(i));
        }
        if (alreadySelectedBatch.size() > 1 ){
            multiple_batch =1;
        }else {
            multiple_batch =0;
        }
        // The subject is optional: an untagged subject is sent as "".
        strSubjectId = edit_subject.getTag() != null ? edit_subject.getTag().toString() : "";

        strLectureName = edit_material_name.getText().toString().trim();

        strDescription = edit_description.getText().toString().trim();
        strLectureLink = edit_youtube_link.getText().toString().trim();

        // Checks run in order (title, time, batch, link), and only the first failure is toasted.
        // Description and subject are not required.
        if (!Validate.isNotNull(strLectureName)) {
            MessageUtils.showToast(getActivity(), "Please enter lecture title");
        } else if (!Validate.isNotNull(strLectureTime)) {
            MessageUtils.showToast(getActivity(), "Please enter lecture date & time.");
        }else if (alreadySelectedBatch.size() == 0) {
            MessageUtils.showToast(getActivity(), "Please select batch.");
        } else if (!Validate.isNotNull(strLectureLink)) {
            MessageUtils.showToast(getActivity(), "Please enter lecture link.");
        } else {
            addLiveLecture(batchIdList);
        }
    }

    /**
     * Builds one request from the str* fields set by verifyData, with "Android" as the platform
     * value and multiple_batch as the last value.
     */
    public void addLiveLecture(ArrayList batch_id){

        // Showing only when hidden avoids calling show twice if a submit starts while the dialog
        // is already visible.
        if (!progressdialog.isShowing()) {
            progressdialog.show();
        }
        RequestAddLiveLecture requestAddLiveLecture = new RequestAddLiveLecture(strUserId,
                strInstituteId,
                strBatchId,
                strSubjectId,
                strLectureName,
                strLectureTime,
                strDescription,
                strLectureLink,
                "Android",
                multiple_batch);
        // In add mode liveLecture is null, so the request has no schedule id.
        if (liveLecture != null) {
            requestAddLiveLecture.setSchedule_id(liveLecture.getSchedule_id());
        }

        Call<JsonObject> call = dataAPI.addLiveLecture(requestAddLiveLecture);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that arrives after detach is ignored, so getActivity() and getString are
                // not used on a missing host.
                if (!isAdded()) return;

                Log.d("TAG", "upload live lecture: " + response.body());
                if (progressdialog.isShowing()){
                    progressdialog.dismiss();
                }
                try {
                    if (response.code() == 200) {

                        // A 200 reply must carry a "message" string, or the catch shows the
                        // generic error. On success the whole host activity is finished, not just
                        // this fragment.
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        if (obj.has("message")) {
                            showErrorDialog(getString(R.string.failed), obj.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    Log.d("TAG", "upload live lecture exception: " + e.toString());
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Hides the upload bar as well as the progress dialog, so no indicator stays on
                // screen after a network failure.
                t.fillInStackTrace();
                linprogressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only logs the request code; no picked file is read here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code", requestCode + "");
    }

    // UPDATE THE DATA

    public void updateLiveLecture(String material_name,
                                  String subject_id,
                                  String encodedFile,
                                  JSONArray batch_id,
                                  String youtubelink) {

        // The JSON fields travel as one text/plain part, and the file as an optional second part.
        // Progress is shown until a callback dismisses it.
        progressdialog.show();

        JSONObject newData = new JSONObject();
        MultipartBody.Part body = null;
        RequestBody mainBody = null;

        try {

            newData.put("material_id", material.getMaterialId());
            newData.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            newData.put("material_name", material_name);
            newData.put("subject_id", subject_id);
            newData.put("file", encodedFile);
            newData.put("batch_id", batch_id);
            newData.put("youtube_link", youtubelink);


            newData.put("video_description", edit_description.getText().toString().trim());
            newData.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());


            mainBody = RequestBody.create(MediaType.get("text/plain"), newData.toString());

            // encodedFile is used as a local file path. A non-empty path adds a part named
            // "fileData" whose file name is that whole path; an empty string sends no file part.
            if (!encodedFile.isEmpty()) {
                File file = new File(encodedFile);

                RequestBody file_request = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                body = MultipartBody.Part.createFormData("fileData", encodedFile, file_request);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> requestBodyCall = dataAPI.updateMaterialVideo(mainBody, body);
        // finally, execute the request
        requestBodyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()){
                            progressdialog.dismiss();
                        }
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        if (obj.has("message")) {
                            showErrorDialog(getString(R.string.failed), obj.getString("message"));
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
                t.printStackTrace();
                if (progressdialog.isShowing()){
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Receives upload progress from ProgressRequestBody. For example, 45 sets the bar to 45 and
     * the label to "45 %".
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressBar.setProgress(percentage);
        perValue.setText(percentage + " " + "%");
    }


    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Shows the title and message as one long toast and dismisses the progress dialog first, so
     * every error path clears the blocking dialog.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }

        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();
    }

    // MULTISELECT IMPLEMENTATION
    private void multiselectBatch() {
        // The options are rebuilt from the batch list just stored by getBatch.
        listOfbatch.clear();
        listOfbatch = createBatch();

        // A separate copy is handed to the dialog, so the dialog cannot change
        // alreadySelectedBatch until the user submits.
        ArrayList<Integer> alreadySelected = new ArrayList<>();

        alreadySelected.addAll(alreadySelectedBatch);

        // The limits allow zero or one batch, so a submit here leaves at most one id. verifyData
        // can therefore set multiple_batch to 1 only for ids that were not replaced through this
        // dialog.
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_batch)) //setting title for dialog
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(1)
                .preSelectIDsList(alreadySelected) //List of ids that you need to be selected
                .multiSelectList(listOfbatch) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        //will return list of selected IDS
                        alreadySelectedBatch.clear();
                        // The names are joined with commas for display. The id list is cleared and
                        // refilled, so each submit replaces the earlier choice, and an empty
                        // submit clears it.
                        String text = TextUtils.join(",", selectedNames).toString();
                        edit_batch_name.setText(text);
                        for (int i = 0; i < selectedIds.size(); i++) {
                            alreadySelectedBatch.add(selectedIds.get(i));
                        }
                        multiSelectDialog.dismiss();

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling keeps the previous selection and the field text unchanged.
                        multiSelectDialog.dismiss();
                    }
                });


        multiSelectDialog.show(getActivity().getSupportFragmentManager(), "multiSelectDialog");

    }

    /**
     * Each batch becomes one dialog option whose integer id is the parsed batch id, matching the
     * Integers kept in alreadySelectedBatch for pre-ticking. A non-numeric batch id throws
     * NumberFormatException.
     */
    private ArrayList<MultiSelectModel> createBatch() {

        ArrayList<MultiSelectModel> listofbatch = new ArrayList<>();
        ArrayList<String> id = new ArrayList<>();

        List<Batch> batches = dataShared.getBatchList();
        for (int i = 0; i < batches.size(); i++) {
            listofbatch.add(new MultiSelectModel(Integer.parseInt(batches.get(i).getBatchId()), batches.get(i).getBatchName()));
        }
        return listofbatch;
    }

}
