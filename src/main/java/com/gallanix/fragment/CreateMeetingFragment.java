/*
 * Builds and submits a form that schedules a recurring meeting for one chosen batch. Each dropdown
 * field (standard, stream, medium, board, subject) keeps its chosen id in the EditText tag, and
 * the batch and faculty pickers keep theirs in the selection lists. Batches are fetched from the
 * server for the current filters, and faculty for the first chosen batch, each shown in a
 * single-choice dialog. A date picker chains into a time picker that fills the date and time
 * fields and strLectureTime. The create button runs verifyData, which gathers ids and weekday
 * flags into fields, and then createMeeting posts them and opens the meeting list on success. One
 * non-cancelable progress dialog is shared by every request.
 */
package com.gallanix.fragment;

import android.Manifest;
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
import android.widget.CheckBox;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gallanix.MeetingList;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestFaculty;
import com.gallanix.api.response.ResponseFaculty;
import com.gallanix.model.Batch;
import com.gallanix.model.Faculty;
import com.gallanix.model.Material;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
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

public class CreateMeetingFragment extends Fragment implements View.OnClickListener , ProgressRequestBody.UploadCallbacks{
    public static final String Tag = "CreateMeetingFragment";
    private String strUserId;
    private String strInstituteId;
    private String strFacultyId;
    private String strSubjectId;
    private Context mcontext;
    private EditText etTopic;
    private EditText etAgenda;

    private EditText edit_faculty;
    private EditText edit_medium;
    private EditText edit_stream;
    private EditText edit_std;
    private EditText etMeetingTime;
    private EditText edit_board;
    private EditText edit_subject;
    private EditText etStartDate;
    private EditText etDuration;

    private TextView txt_add;
    private TextView txtCreateMeeting;
    private Toolbar toolbar;
    private CheckBox chkMon;
    private CheckBox chkTue;
    private CheckBox chkWed;
    private CheckBox chkThu;
    private CheckBox chkFri;
    private CheckBox chkSat;
    private CheckBox chkSun;
    /**
     * Weekday flags sent as the strings "yes" or "no"; they start as "no" and verifyData
     * recomputes each one from its checkbox before every submission.
     */
    private String strMon,strTue,strWed,strThur,strFri,strSat,strSun;
    /**
     * chk1 to chk5 map, in order, to join_before_host, host_video, participant_video,
     * mute_upon_entry and auto_recording in both the batch request and the create request.
     */
    private CheckBox chk1;
    private CheckBox chk2;
    private CheckBox chk3;
    private CheckBox chk4;
    private CheckBox chk5;
    private EditText etPassword;
    /**
     * Filled from the EditText tags in verifyData only for non-faculty users; for faculty users
     * they stay null, and org.json's put with a null value leaves those keys out of the request.
     */
    private String strStandardId;
    private String strMediumId;
    private String strStreamId;
    private String strBoardId;
    private Material material;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private UserShared userShared;
    private DataShared dataShared;
    private MultiSelectDialog multiSelectDialog;
    /**
     * Ids picked in the batch dialog; used to preselect that dialog again, as the batch_id list,
     * and (first element) to look up faculty.
     */
    ArrayList<Integer> alreadySelectedBatch = new ArrayList<>();
    /**
     * Ids picked in the faculty dialog; only the first one is sent as faculty_id.
     */
    ArrayList<Integer> alreadySelectedFaculty = new ArrayList<>();
    ArrayList<MultiSelectModel> listOfbatch = new ArrayList<>();
    ArrayList<MultiSelectModel> listOfFaculty = new ArrayList<>();
    /**
     * Machine form of the chosen start, "yyyy-MM-dd HH:mm", written only when the time picker is
     * confirmed; while it is still empty verifyData stops with a toast instead of submitting.
     */
    private String strLectureTime="";
    String name = "";
    String subject_id = "";
    private final String type = "";
    private final String strBatchId = "";
    private final String strLectureName = "";
    private final String strDescription = "";
    private final String strLectureLink = "";
    private final int Flag = 0;
    private DropdownData dropdownData;
    String encodedFile="";
    String youtubelink="";
    private ProgressBar progressBar;
    private TextView perValue;
    private LinearLayout linprogressBar;
    /**
     * Faculty rows from the latest faculty response; createFaculty turns them into dialog models
     * and verifyData only reads a faculty selection when this list is non-empty.
     */
    private List<Faculty> listFaculty = new ArrayList<>();
    String filepath = "";
    /**
     * Set by verifyData to 1 when more than one batch id is selected, otherwise 0.
     */
    int multiple_batch = 0;

    public CreateMeetingFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that sets the bundle as fragment arguments, which the framework keeps across
     * fragment recreation.
     */
    public static Fragment getInstance(Bundle bundle)  {
        Fragment fragment = new CreateMeetingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the time picker, toasts and the back-press cast, which needs the host to be an
        // AppCompatActivity.
        this.mcontext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_create_meeting, container, false);
        // Needed so onOptionsItemSelected receives the toolbar home/up item.
        setHasOptionsMenu(true);

        initializeview(view);
        return view;
    }

    /**
     * Wires every view, helper and listener; must run before any click, since onClick, verifyData
     * and the request methods all use the fields set here.
     */
    public void initializeview(View view) {

        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        // One dialog for all requests; it cannot be dismissed by the user, so every response and
        // failure path below must dismiss it, directly or through showErrorDialog.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        // Makes the fragment's toolbar the action bar; the cast fails unless the host activity is
        // an AppCompatActivity.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        txt_add = (TextView) view.findViewById(R.id.txt_add);
        txtCreateMeeting = (TextView) view.findViewById(R.id.txtCreateMeeting);
        etTopic = (EditText) view.findViewById(R.id.etTopic);
        etAgenda = (EditText) view.findViewById(R.id.etAgenda);
        edit_batch_name = (EditText) view.findViewById(R.id.edit_batch_name);
        edit_faculty = (EditText) view.findViewById(R.id.edit_faculty);
        edit_medium = (EditText) view.findViewById(R.id.edit_medium);
        edit_stream = (EditText) view.findViewById(R.id.edit_stream);
        edit_std = (EditText) view.findViewById(R.id.edit_std);
        etMeetingTime = (EditText) view.findViewById(R.id.etMeetingTime);
        edit_board = (EditText) view.findViewById(R.id.edit_board);
        edit_subject = (EditText) view.findViewById(R.id.edit_subject);
        etStartDate = (EditText) view.findViewById(R.id.etStartDate);
        etDuration = (EditText) view.findViewById(R.id.etDuration);
        etPassword = (EditText) view.findViewById(R.id.etPassword);

        // Defaults so that the flags hold valid values even before the first submission.
        strMon = "no";
        strTue = "no";
        strWed = "no";
        strThur = "no";
        strFri = "no";
        strSat = "no";
        strSun = "no";
        chkMon = (CheckBox) view.findViewById(R.id.chkMon);
        chkTue = (CheckBox) view.findViewById(R.id.chkTue);
        chkWed = (CheckBox) view.findViewById(R.id.chkWed);
        chkThu = (CheckBox) view.findViewById(R.id.chkThu);
        chkFri = (CheckBox) view.findViewById(R.id.chkFri);
        chkSat = (CheckBox) view.findViewById(R.id.chkSat);
        chkSun = (CheckBox) view.findViewById(R.id.chkSun);

        chk1 = (CheckBox) view.findViewById(R.id.chk1);
        chk2 = (CheckBox) view.findViewById(R.id.chk2);
        chk3 = (CheckBox) view.findViewById(R.id.chk3);
        chk4 = (CheckBox) view.findViewById(R.id.chk4);
        chk5 = (CheckBox) view.findViewById(R.id.chk5);

        perValue = view.findViewById(R.id.percentageValue);
        linprogressBar = (LinearLayout) view.findViewById(R.id.linProgressBar);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Upload progress views start hidden; onProgressUpdate only changes their values.
        linprogressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Faculty users pick no filters and no faculty: verifyData takes their faculty id from the
        // stored profile instead. The batch field stays visible for them.
        if (userShared.getUserData().getUserType().equals("faculty")) {
            edit_medium.setVisibility(View.GONE);
            edit_subject.setVisibility(View.GONE);
            edit_stream.setVisibility(View.GONE);
            edit_board.setVisibility(View.GONE);
            edit_std.setVisibility(View.GONE);
            edit_faculty.setVisibility(View.GONE);
        }

        // The fragment is the single click listener; onClick tells the views apart by reference.
        txtCreateMeeting.setOnClickListener(this);

        edit_std.setOnClickListener(this);
        edit_stream.setOnClickListener(this);
        edit_medium.setOnClickListener(this);
        edit_faculty.setOnClickListener(this);
        edit_subject.setOnClickListener(this);
        edit_board.setOnClickListener(this);
        edit_batch_name.setOnClickListener(this);
        etStartDate.setOnClickListener(this);

        // Shared between the date field click, which seeds it from the shown date, and the
        // date/time listeners, which overwrite it.
        myCalendar = Calendar.getInstance();

        // Choosing a date only opens a time picker; the fields change only when a time is
        // confirmed, so cancelling the time picker keeps the previous date and time.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear,
                                  final int dayOfMonth) {

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // The year, month and day captured from the date picker are applied
                        // together with the chosen time; seconds are zeroed so strLectureTime has
                        // whole minutes.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        myCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        myCalendar.set(Calendar.MINUTE, selectedMinute);
                        myCalendar.set(Calendar.SECOND, 0);

                        // The display form is split on its single space into the date field
                        // ("dd-MM-yyyy") and the time field ("HH:mm"); for hour 9 and minute 5 the
                        // time field shows "09:05". Locale.US keeps the digits ASCII for the
                        // server.
                        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(myCalendar.getTime());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

                        strLectureTime = format.format(myCalendar.getTime());
                        String[] words = date.split(" ");
                        etStartDate.setText(words[0]);
                        etMeetingTime.setText(words[1]);
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0, true);//24 hour time
                mTimePicker.show();
            }
        };
    }

    /**
     * Loads subjects only when standard, medium and board are all chosen; stream falls back to "0"
     * when unset, so it never blocks the lookup. Otherwise only a toast is shown.
     */
    private void setSubjectDropdown() {
        String std = "";
        String stream = "";
        String medium = "";
        String board = "";

        if (edit_std.getTag() != null) {
            std = edit_std.getTag().toString();
        }

        if (edit_stream.getTag() != null) {
            stream = edit_stream.getTag().toString();
        } else {
            // A missing stream becomes "0" rather than empty, so the check below does not fail on
            // it.
            stream = "0";
        }

        if (edit_medium.getTag() != null) {

            medium = edit_medium.getTag().toString();
        }

        if (edit_board.getTag() != null) {

            board = edit_board.getTag().toString();
        }

        // For example, with standard and board chosen but no medium, medium stays "" and the toast
        // appears instead of a request.
        if (!std.equals("") && !medium.equals("") && !stream.equals("") && !board.equals("")) {
            dropdownData.getSubject(edit_subject, std, stream, board, medium);
        } else {
            Toast.makeText(mcontext, "Please Select Dropdown Value", Toast.LENGTH_SHORT).show();
        }
    }

    /*get batch data for the selected filters*/

    public void getBatchData(){

        // Collects the filter tags with the same defaults as the subject dropdown (stream "0", the
        // rest empty) but without checking them, so unset filters are sent as empty strings.
        String std = "";
        String stream = "";
        String medium = "";

        if (edit_std.getTag() != null) {
            std = edit_std.getTag().toString();
        }

        if (edit_stream.getTag() != null) {
            stream = edit_stream.getTag().toString();
        } else {
            stream = "0";
        }

        if (edit_medium.getTag() != null) {

            medium = edit_medium.getTag().toString();
        }

        String board = "";
        if (edit_board.getTag() != null) {

            board = edit_board.getTag().toString();
        }

        String subject= "";
        if (edit_subject.getTag() != null) {

            subject = edit_subject.getTag().toString();
        }

        getBatch(std,stream,board,medium,subject);

    }

    /**
     * Posts the filters to the batch endpoint; on a 200 response the "data" array is stored in
     * DataShared and the batch dialog is opened, which reads the list back through createBatch.
     */
    public void getBatch(String std,String stream,String board,String medium,String subject) {

            // Show Progress
            progressdialog.show();
            // Besides the filters, the body carries an empty search and page and the five meeting
            // option checkboxes.
            JSONObject params=new JSONObject();
            try {
                params.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
                params.put("user_id", userShared.getUid());
                params.put("standard_id", std);
                params.put("stream_id", stream);
                params.put("board_id", board);
                params.put("medium_id", medium);
                params.put("subject_id", subject);
                params.put("search","");
                params.put("page","");

                // Each option is sent as a JSON boolean, for example a checked chk1 gives
                // "join_before_host": true.
                if (chk1.isChecked()) {
                    params.put("join_before_host", true);
                } else {
                    params.put("join_before_host", false);
                }

                if (chk2.isChecked()) {
                    params.put("host_video", true);
                } else {
                    params.put("host_video", false);
                }

                if (chk3.isChecked()) {
                    params.put("participant_video", true);
                } else {
                    params.put("participant_video", false);
                }

                if (chk4.isChecked()) {
                    params.put("mute_upon_entry", true);
                } else {
                    params.put("mute_upon_entry", false);
                }

                if (chk5.isChecked()) {
                    params.put("auto_recording", true);
                } else {
                    params.put("auto_recording", false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            dataAPI.getBatch(params).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The response can arrive after the fragment is detached; stopping here avoids
                    // getActivity() returning null below.
                    if (!isAdded()) return;

                    try {
                        if (response.code() == 200) {

                            // Close Progress
                            if (progressdialog.isShowing()) {
                                progressdialog.dismiss();
                            }


                            // A missing or non-array "data" throws, which the catch below turns
                            // into the generic error toast.
                            JsonElement element = response.body().get("data");
                            JsonArray jsonArrayBatch = element.getAsJsonArray();
                            // Must be stored before multiselectBatch, because the dialog builds
                            // its rows from DataShared, not from this local array.
                            dataShared.setBatchList(jsonArrayBatch);

                            multiselectBatch();

                        } else {
                            // Non-200 responses are parsed as JSON and their "message" is shown
                            // when present; a body that is not JSON throws and falls back to the
                            // generic message.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());

                            if (jObjError.has("message")) {
                                showErrorDialog(getActivity().getString(R.string.failed), jObjError.getString("message"));
                            } else {
                                showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                            }
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Close Progress
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    // Transport failure (no response at all); only a short toast is shown.
                    Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();

                }

            });

    }

    /**
     * Requests the faculty of the first selected batch within the user's institute; onClick calls
     * it only when at least one batch is selected, so get(0) has an element there.
     */
    public void getFaculty(){

            // Show Progress
            progressdialog.show();

            dataAPI.getFaculty(new RequestFaculty(alreadySelectedBatch.get(0).toString(),userShared.getUserData().getUserdata().getInstituteId())).enqueue(new Callback<ResponseFaculty>() {
                @Override
                public void onResponse(Call<ResponseFaculty> call, Response<ResponseFaculty> response) {
                    if (!isAdded()) return;

                    try {
                        if (response.code() == 200) {


                            // Close Progress
                            if (progressdialog.isShowing()) {
                                progressdialog.dismiss();
                            }

                            // Clearing first replaces the faculty of a previously chosen batch
                            // instead of appending to it; a null data list throws and is reported
                            // as the generic error.
                            listFaculty.clear();
                            listFaculty.addAll(response.body().getData());
                            // Opens the faculty dialog only after listFaculty holds the new rows.
                            selectFaculty();

                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());

                            if (jObjError.has("message")) {
                                showErrorDialog(getActivity().getString(R.string.failed), jObjError.getString("message"));
                            } else {
                                showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                            }
                        }
                    }   catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                    }
                }

                @Override
                public void onFailure(Call<ResponseFaculty> call, Throwable t) {
                    // Close Progress
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();

                }

            });

    }

    @Override
    public void onClick(View view) {

        // The checks are independent ifs, but each view object matches at most one of them.
        if (view == txtCreateMeeting){
            verifyData("ADD");
        }

        if (view == edit_stream) {
            dropdownData.showListTypeDialog(edit_stream, "stream");
        }

        if( view == edit_medium){
            dropdownData.showListTypeDialog(edit_medium, "medium");
        }

        // The standard list depends on the chosen stream; with no stream chosen an empty stream id
        // is passed.
        if (view == edit_std) {
            String stream = "";
            if (edit_stream.getTag() != null) {
                stream = edit_stream.getTag().toString();
            }
            dropdownData.getStd(edit_std, stream, this);
        }

        // Each tap refetches batches for the current filters, so changed filters are picked up.
        if(view == edit_batch_name){
            getBatchData();
        }

        // Without a chosen batch a tap on the faculty field does nothing.
        if (view == edit_faculty && !alreadySelectedBatch.isEmpty()) {
            getFaculty();
        }

        if (view == edit_board) {
            dropdownData.showListTypeDialog(edit_board, "board");

        }

        if (view == edit_subject) {
            setSubjectDropdown();
        }

        // Seeds the calendar from the shown date so the picker opens there. Empty or unparseable
        // text throws ParseException, which is only printed, and the calendar keeps its previous
        // value (the current time at first).
        if(view == etStartDate){
            String myFormat = "dd-MM-yyyy";
            String dtStart = etStartDate.getText().toString();
            SimpleDateFormat format = new SimpleDateFormat(myFormat);
            try {
                Date date = format.parse(dtStart);
                myCalendar.setTime(date);
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Opens on the seeded date; the listener then chains to the time picker.
            new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar
                    .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Asks for write storage permission through Dexter and, only if it is granted, opens a file
     * picker limited to one PDF or DOC/DOCX file; a denial has no visible effect.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            String[] docs = new String[]{".doc", ".docx"};
                            String[] pdf = new String[]{".pdf"};

                            FilePickerBuilder.getInstance()
                                    .setMaxCount(1)
                                    .addFileSupport("PDF", pdf, R.drawable.icon_file_pdf)
                                    .addFileSupport("DOC", docs, R.drawable.icon_file_doc)
                                    .setActivityTheme(R.style.LibAppTheme)
                                    .pickFile(getActivity());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up item behaves like the back button of the host activity.
        if (id == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Copies the current selections and form ids into fields, then hands off to createMeeting. For
     * non-faculty users facultyId stays 0 when no faculty is selected.
     */
    private void verifyData(String text_box_type) {

        strUserId = String.valueOf(userShared.getUid());
        strInstituteId = userShared.getUserData().getUserdata().getInstituteId();
        ArrayList<Integer> batchId = new ArrayList<>();
        int facultyId = 0;
        // A new list is built so the selection can be changed by the dialogs without changing the
        // ids passed on.
        for(int i=0; i<alreadySelectedBatch.size(); i++){
            batchId.add(alreadySelectedBatch.get(i));
        }
        // For example, two selected batches give 1, and one or none give 0.
        if(alreadySelectedBatch.size()>1){
            multiple_batch = 1;
        }else{
            multiple_batch = 0;
        }
        if (!userShared.getUserData().getUserType().equals("faculty")) {
            strStandardId = edit_std.getTag() != null ? edit_std.getTag().toString() : "";
            strMediumId = edit_medium.getTag() != null ? edit_medium.getTag().toString() : "";
            strStreamId = edit_stream.getTag() != null ? edit_stream.getTag().toString() : "";

            strBoardId = edit_board.getTag() != null ? edit_board.getTag().toString() : "";
            strSubjectId = edit_subject.getTag() != null ? edit_subject.getTag().toString() : "";
            // Both lists must be non-empty: a faculty id only counts once a faculty list has been
            // loaded and a faculty picked.
            if(listFaculty.size()>0 && alreadySelectedFaculty.size()>0){
                facultyId = alreadySelectedFaculty.get(0);
            }

        } else {
            // Faculty users send their own stored faculty id; a value that is not an integer makes
            // Integer.parseInt throw NumberFormatException.
            facultyId = Integer.parseInt((userShared.getUserData().getUserdata().getmFacultyId()));
        }

        // The date/time check comes after the ids are collected, so they are refreshed even when
        // the submission is refused.
        if(!Validate.isNotNull(strLectureTime)){
            MessageUtils.showToast(getActivity(), "Please enter lecture date & time.");
            return;
        }

        // Recomputed on each submission, so a box unchecked after an earlier attempt goes back to
        // "no".
        if(chkMon.isChecked()){
            strMon = "yes";
        }else{
            strMon = "no";
        }

        if(chkTue.isChecked()){
            strTue = "yes";
        }else{
            strTue = "no";
        }

        if(chkWed.isChecked()){
            strWed = "yes";
        }else{
            strWed = "no";
        }

        if(chkThu.isChecked()){
            strThur = "yes";
        }else{
            strThur = "no";
        }

        if(chkFri.isChecked()){
            strFri = "yes";
        }else{
            strFri = "no";
        }

        if(chkSat.isChecked()){
            strSat = "yes";
        }else{
            strSat = "no";
        }

        if(chkSun.isChecked()){
            strSun = "yes";
        }else{
            strSun = "no";
        }

        createMeeting(batchId, facultyId);

    }


    /*Create Meeting*/

    public void createMeeting(ArrayList<Integer> batchId, int faculty_id) {
        // Posts the meeting. The outer check makes a repeated tap a no-op while any request holds
        // the shared progress dialog, which prevents duplicate submissions.
        Log.d("TAG", "batchid: " + batchId);
        if (!progressdialog.isShowing()) {

            // Show Progress
            progressdialog.show();

            // The create body mixes fields set by verifyData (ids, weekday flags) with values read
            // straight from the views at this point.
            JSONObject params = new JSONObject();

            try {
                params.put("userid", strUserId);
                params.put("institute_id", strInstituteId);
                params.put("standard_id", strStandardId);
                params.put("medium_id", strMediumId);
                params.put("stream_id", strStreamId);
                params.put("board_id", strBoardId);
                params.put("subject_id", strSubjectId);
                params.put("batch_id", batchId);
                params.put("faculty_id", faculty_id);
                params.put("duration", etDuration.getText().toString());
                params.put("topic", etTopic.getText().toString());
                params.put("agenda", etAgenda.getText().toString());
                params.put("type", "2");
                // Date and time are sent as the displayed texts ("dd-MM-yyyy" and "HH:mm"), not as
                // strLectureTime.
                params.put("start_date", etStartDate.getText().toString());
                params.put("start_time", etMeetingTime.getText().toString());
                params.put("mon", strMon);
                params.put("tue", strTue);
                params.put("wed", strWed);
                params.put("thu", strThur);
                params.put("fri", strFri);
                params.put("sat", strSat);
                params.put("sun", strSun);
                params.put("password", etPassword.getText().toString());
                params.put("join_before_host", chk1.isChecked());
                params.put("host_video", chk2.isChecked());
                params.put("participant_video", chk3.isChecked());
                params.put("mute_upon_entry", chk4.isChecked());
                params.put("auto_recording", chk5.isChecked());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("Create meeting parms", "request  params: " + params);
            dataAPI.createMeeting(params).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Unlike the other requests, the dialog is dismissed before the status is
                    // checked, so every path below starts with it closed.
                    if (!isAdded()) return;

                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    try {

                        if (response.code() == 200) {

                            JsonElement element = response.body().get("message");
                            String strMsg = element.getAsString();
                            Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();

                            // NEW_TASK together with CLEAR_TASK removes the current task's back
                            // stack, so back from the meeting list does not return to this form.
                            Intent intent=new Intent(getActivity(), MeetingList.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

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
                    // Besides the progress dialog, this failure path also hides the upload
                    // progress views.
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on to the framework and only logs the request code.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code",""+requestCode);
    }

    /**
     * Sends material data as a JSON text part and, when a path is given, the file as a multipart
     * part named "fileData". On success it shows the server message and finishes the host
     * activity.
     */
    public void updateLiveLecture(String material_name, String subject_id, String file, JSONArray batch_id, String youtube_link) {


        // Show Progress
        progressdialog.show();

        JSONObject params = new JSONObject();
        MultipartBody.Part fileBody = null;
        RequestBody body = null;
        try {
            params.put("material_id", material.getMaterialId());
            params.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            params.put("material_name", material_name);
            params.put("subject_id", subject_id);
            params.put("file", file);
            params.put("batch_id", batch_id);
            params.put("youtube_link", youtube_link);
            params.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());

            // The JSON is serialized into a text/plain body so it travels as a single part next to
            // the optional file part.
            body = RequestBody.create(MediaType.get("text/plain"), params.toString());

            // An empty path leaves fileBody null, so no file part is built.
            if (!file.isEmpty()) {
                File uploadImg = new File(file);
                fileBody = MultipartBody.Part.createFormData("fileData", file, RequestBody.create(MediaType.parse("multipart/form-data"), uploadImg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.updateMaterialVideo(body,fileBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;

                try {

                    if (response.code() == 200) {
                        // Close Progress
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        JsonElement element = response.body().get("message");
                        String strMsg = element.getAsString();
                        Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();


                        // Closes the whole host activity, not just this fragment.
                        getActivity().finish();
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
                t.printStackTrace();
                // Close Progress

                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Shared calendar and date listener, set up in initializeview and used by the date field click
     * in onClick.
     */
    java.util.Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    private EditText edit_batch_name;

    /**
     * Despite its name, shows a long toast "header, message", for example "Failed, Batch not
     * found" when the failed title and that server message are passed. It dismisses the progress
     * dialog first, which is how the error branches close it.
     */
    private void showErrorDialog(String strHeader, String strMsg) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }

        Toast.makeText(getActivity(),strHeader+", "+strMsg,Toast.LENGTH_LONG).show();
    }

    /**
     * Upload error and finish callbacks take no action here.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Rebuilds the batch rows from DataShared and opens a dialog that allows at most one choice,
     * preselecting the current selection. Done replaces the selection and shows the names joined
     * by commas; Cancel keeps the previous selection.
     */
    private void multiselectBatch()
    {
        listOfbatch.clear();
        // The freshly built list replaces the field, so the clear above only empties the previous
        // list object.
        listOfbatch = createBatch();
        ArrayList<Integer> batch = new ArrayList<>();
        // The dialog gets its own list, separate from alreadySelectedBatch.
        batch.addAll(alreadySelectedBatch);
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_batch)) //setting title for dialog
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(1)
                .preSelectIDsList(batch)
                .multiSelectList(listOfbatch) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                        // The previous ids are cleared so the selection holds exactly what the
                        // dialog returned, possibly nothing.
                        alreadySelectedBatch.clear();
                        String batchList = TextUtils.join(",", selectedNames);
                        edit_batch_name.setText(batchList);
                        for(int i=0; i<selectedIds.size(); i++){
                            alreadySelectedBatch.add(selectedIds.get(i));
                        }
                        multiSelectDialog.dismiss();

                    }

                    @Override
                    public void onCancel() {
                        multiSelectDialog.dismiss();
                    }
                });


        // Shown through the host activity's fragment manager, so it is not tied to this fragment's
        // child manager.
        multiSelectDialog.show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
    }

    /**
     * Same single-choice dialog pattern as the batch picker, built from listFaculty and writing
     * into alreadySelectedFaculty and the faculty field.
     */
    private void selectFaculty()
    {
        listOfFaculty.clear();
        listOfFaculty = createFaculty();
        ArrayList<Integer> faculty = new ArrayList<>();
        faculty.addAll(alreadySelectedFaculty);
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_faculty)) //setting title for dialog
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(1)
                .preSelectIDsList(faculty)
                .multiSelectList(listOfFaculty) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                        alreadySelectedFaculty.clear();
                        String facultyList = TextUtils.join(",", selectedNames);
                        edit_faculty.setText(facultyList);
                        for(int i=0; i<selectedIds.size(); i++){
                            alreadySelectedFaculty.add(selectedIds.get(i));
                        }
                        multiSelectDialog.dismiss();

                    }

                    @Override
                    public void onCancel() {
                        multiSelectDialog.dismiss();
                    }
                });


        multiSelectDialog.show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
    }

    /**
     * Turns each stored batch into a dialog row keyed by its numeric id; a non-numeric id throws
     * NumberFormatException, which the caller's response handler reports as the generic error.
     */
    private ArrayList<MultiSelectModel> createBatch()
    {
        ArrayList<MultiSelectModel> listOfDomains = new ArrayList<>();
        ArrayList<Integer> listof = new ArrayList<>();

        List<Batch> list = dataShared.getBatchList();

        for(int i=0; i<list.size(); i++){
            listOfDomains.add(new MultiSelectModel(Integer.parseInt(list.get(i).getBatchId()), list.get(i).getBatchName()));
        }

        return listOfDomains;
    }

    /**
     * Same mapping for faculty rows; it runs inside the faculty response handler, so a non-numeric
     * id ends in the generic error toast.
     */
    private ArrayList<MultiSelectModel> createFaculty()
    {
        ArrayList<MultiSelectModel> listOfDomains = new ArrayList<>();

        for(int i=0; i<listFaculty.size(); i++){
            listOfDomains.add(new MultiSelectModel(Integer.parseInt(listFaculty.get(i).getmFacultyId()), listFaculty.get(i).getmFacultyName()));
        }

        return listOfDomains;
    }

    /**
     * Upload progress callback: sets the bar and a text label, for example 42 gives "42 %".
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressBar.setProgress(percentage);
        perValue.setText(percentage+" %");
    }
}
