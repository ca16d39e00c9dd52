/*
 * An Android screen that builds a student record and sends it to the server, either as a new
 * student or as an edit of one passed in through the arguments. The text fields and the dropdown
 * fields fill a form: each dropdown field's view tag is read as the id of its selected value. The
 * batch and subject choices come from server calls whose results are stored in DataShared before a
 * picker opens. Subject ids are kept in alreadySelectedSubject, and a picked photo path is kept in
 * imagename. verifyData gathers everything into one JSON text part plus an optional file part,
 * posts it through addStudent or updateStudent, and closes the host activity when the server
 * answers 200.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.gallanix.model.Student;
import com.gallanix.model.Subject;
import com.gallanix.model.Userdata;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStudentFragment extends Fragment implements  View.OnClickListener {
    /**
     * Public constant holding the class name.
     */
    public static final String Tag = "AddStudentFragment";

    private DataAPI dataAPI;
    private Context mcontext;
    private ProgressDialog progressdialog;
    private DataShared dataShared;

    private DropdownData dropdownData;
    private UserShared userShared;

    private EditText edit_studentname, edit_emailid, edit_rollno, edit_birthdate, edit_studentmobileno,
            edit_fathermobileno, edit_mothermobileno, edit_medium, edit_board, edit_stream, edit_std, edit_batch_name,edit_student_address;
    private EditText edit_subject,edit_school_name,edit_adhar,edit_refrance_by;

    private Toolbar toolbar;
    private TextView txt_add;
    private Student student;
    private ImageView img_user,ivProfileEdit;
    private MultiSelectDialog multiSelectDialog;

    /**
     * Selected subject ids shared by editData, the subject dialog and verifyData; whatever it
     * holds when the user saves is sent as subject_id.
     */
    ArrayList<Integer> alreadySelectedSubject = new ArrayList<>();
    ArrayList<MultiSelectModel> listOfSubject = new ArrayList<MultiSelectModel>();

    /**
     * Set from the "type" argument in initializeview; "add" selects create mode, and any other
     * value selects edit mode.
     */
    private String type="";
    /**
     * Local path of the photo picked in onActivityResult; it stays empty until one is picked, and
     * addStudent and updateStudent attach a file only when it is not empty.
     */
    private String imagename="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and for the AppCompatActivity cast in onOptionsItemSelected.
        this.mcontext = context;
    }

    /**
     * The args must hold a "type" string, and in edit mode a Serializable Student under "data",
     * because initializeview reads both.
     */
    public static Fragment getInstance(Bundle args) {
        Fragment fragment = new AddStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addstudent, container, false);
        // Needed so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        initializeview(view);
        return view;
    }

    /**
     * Creates the helpers and the progress dialog, binds every field, and picks add or edit mode
     * from the arguments; click listeners are attached last, after any prefill by editData.
     */
    public void initializeview(View view) {

        dropdownData=new DropdownData(getActivity());  //constructor
        progressdialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is still
        // running; each callback path dismisses it instead.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");

        dataAPI = ServiceGenerator.createService(DataAPI.class); //create service
        userShared = new UserShared(getActivity()); //constructor
        dataShared = new DataShared(getActivity());


        //find view by id
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        txt_add = view.findViewById(R.id.txt_add);
        edit_studentname = view.findViewById(R.id.edit_studentname);
        edit_emailid = view.findViewById(R.id.edit_emailid);
        edit_rollno = view.findViewById(R.id.edit_rollno);
        edit_birthdate = view.findViewById(R.id.edit_birthdate);
        edit_studentmobileno = view.findViewById(R.id.edit_studentmobileno);
        edit_fathermobileno = view.findViewById(R.id.edit_fathermobileno);
        edit_mothermobileno = view.findViewById(R.id.edit_mothermobileno);
        edit_batch_name = view.findViewById(R.id.edit_batch_name);
        edit_medium = view.findViewById(R.id.edit_medium);
        edit_stream = view.findViewById(R.id.edit_stream);
        edit_std = view.findViewById(R.id.edit_std);
        edit_board = view.findViewById(R.id.edit_board);
        edit_subject = view.findViewById(R.id.edit_subject);
        edit_school_name = view.findViewById(R.id.edit_school_name);
        edit_adhar = view.findViewById(R.id.edit_adhar_no);
        edit_refrance_by = view.findViewById(R.id.edit_referance_by);
        edit_student_address = view.findViewById(R.id.edit_student_address);
        img_user=view.findViewById(R.id.img_user);
        ivProfileEdit=view.findViewById(R.id.ivProfileEdit);

        type = getArguments().getString("type");

        // Only the exact string "add" gives create mode; edit mode prefills the form only when a
        // Student was passed under "data".
        if(type.equals("add")){
            toolbar.setTitle("ADD NEW STUDENT");  //title set
        }
        else {
            toolbar.setTitle("EDIT STUDENT");

            if(getArguments().containsKey("data")){
                txt_add.setText("UPDATE");
                student = (Student) getArguments().getSerializable("data");
                editData(student);
            }

        }
        ivProfileEdit.setOnClickListener(this);
        edit_birthdate.setOnClickListener(this);
        txt_add.setOnClickListener(this);
        edit_std.setOnClickListener(this);
        edit_stream.setOnClickListener(this);
        edit_medium.setOnClickListener(this);
        edit_subject.setOnClickListener(this);
        edit_board.setOnClickListener(this);
        edit_batch_name.setOnClickListener(this);
    }

    /**
     * Checks that standard, stream, medium and board all carry ids before asking for subjects.
     * Stream defaults to "0" instead of "", so a missing stream tag never fails the check.
     * Example: std tag 5, no stream tag, medium tag 2, board tag 1 makes the call
     * getSubject(edit_subject, "5", "0", "1", "2").
     */
    private void setSubjectDropdown() {
        String std_id = edit_std.getTag() != null ? edit_std.getTag().toString() : "";
        String stream_id = edit_stream.getTag() != null ? edit_stream.getTag().toString() : "0";
        String medium_id = edit_medium.getTag() != null ? edit_medium.getTag().toString() : "";
        String board_id = edit_board.getTag() != null ? edit_board.getTag().toString() : "";

        if(!std_id.equals("") && !medium_id.equals("") && !stream_id.equals("") && !board_id.equals("")){
            dropdownData.getSubject(edit_subject,std_id,stream_id,board_id,medium_id);
        }else{
            Toast.makeText(mcontext, "Please Select Dropdown Value", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the student's values into the form. Each dropdown field gets both its display name
     * and its id tag, so later saves and lookups can read the ids without the user reopening the
     * dropdowns.
     */
    private void editData(Student student) {

        if(student.getStudentName() != null){
            edit_studentname.setText(student.getStudentName().toString());
        }

        if(student.getStudentPhNo() != null){
            edit_studentmobileno.setText(student.getStudentPhNo().toString());
        }

        if(student.getFatherPhNo() != null){
            edit_fathermobileno.setText(student.getFatherPhNo().toString());
        }
        if(student.getMotherPhNo() != null){
            edit_mothermobileno.setText(student.getMotherPhNo());
        }
        if(student.getEmail() != null){
            edit_emailid.setText(student.getEmail());
        }
        edit_stream.setText(student.getStreamName());
        edit_stream.setTag(student.getStreamId());
        edit_board.setText(student.getBoardName());
        edit_board.setTag(student.getBoardId());
        edit_medium.setText(student.getMediumName());
        edit_medium.setTag(student.getMediumId());
        edit_batch_name.setText(student.getBatchName());
        edit_batch_name.setTag(student.getBatchId());
        edit_std.setText(student.getStandardName());
        edit_std.setTag(student.getStandardId());
        edit_birthdate.setText(student.getJoinDate());
        edit_rollno.setText(student.getRollNo());
        edit_refrance_by.setText(student.getReferanceBy());
        edit_school_name.setText(student.getSchoolName());
        edit_adhar.setText(student.getAadharNo());
        edit_student_address.setText(student.getStudentAddress());
        edit_subject.setText(student.getSubjectName());

        // The photo is loaded only when the student has a non-empty photo value; imagename is left
        // empty, so an edit without a new pick sends no file part.
        if(!student.getmUserPhoto().isEmpty()){
            Glide.with(this)
                    .load(student.getmUserPhoto())
                    .apply(RequestOptions.circleCropTransform())
                    .into(img_user);
        }

        // Parses the stored string ids into integers, for example ["4","9"] becomes [4, 9]. They
        // preselect those subjects in the dialog and are sent unchanged if the user never opens
        // it.
        if(student.getSubjectId()!=null && student.getSubjectId().size()>0){
            for (int i=0;i<student.getSubjectId().size();i++){
                alreadySelectedSubject.add(Integer.parseInt(student.getSubjectId().get(i))); //preselect data
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Every field has its own if-block rather than an else-chain, so each clicked view is
        // checked against all of them; only one can match.
        if(view == txt_add){

            // Mode follows the type argument, not the button text.
            if(type.equals("add")){
                verifyData("ADD");
            }
           else {
                verifyData("UPDATE");
            }
        }

        if(view == edit_stream){
            dropdownData.showListTypeDialog(edit_stream,"stream");
        }

        if(view == edit_medium){
            dropdownData.showListTypeDialog(edit_medium,"medium");
        }

        if(view == edit_std){
            // Unlike getBatchData, an absent stream tag becomes "" here, not "0"; the current
            // fragment is passed along to DropdownData.
            String stream_id = edit_stream.getTag() != null ? edit_stream.getTag().toString() : "";//empty when no stream is selected

            dropdownData.getStd(edit_std,stream_id,this);
        }

        if(view == edit_batch_name){
            getBatchData();
        }
        if(view == edit_board){
            dropdownData.showListTypeDialog(edit_board,"board");
        }
        if(view == edit_subject){
            getSubjectData();
        }

        if(view == edit_birthdate){
            dropdownData.setDate(edit_birthdate);    //get date from function
        }

        if(view == ivProfileEdit){
            requestStoragePermission();
        }


    }

    /**
     * Reads the selected ids from the field tags. Stream falls back to "0" and the others fall
     * back to "", then the batch request is issued.
     */
    public void getBatchData() {
        String std_id = edit_std.getTag() != null ? edit_std.getTag().toString() : "";
        String stream_id = edit_stream.getTag() != null ? edit_stream.getTag().toString() : "0";
        String medium_id = edit_medium.getTag() != null ? edit_medium.getTag().toString() : "";
        String board_id = edit_board.getTag() != null ? edit_board.getTag().toString() : "";

        getBatch(std_id, stream_id, board_id, medium_id);
    }

    /**
     * Posts the institute, user and dropdown ids with an empty search and page. On a 200 response
     * the "data" array is saved into DataShared first, and then the "batch" list dialog is opened
     * on the batch field.
     */
    public void getBatch(String std_id, String stream_id, String board_id, String medium_id) {
        progressdialog.show();
        JSONObject param = new JSONObject();
        try {
            param.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            param.put("user_id", userShared.getUid());
            param.put("standard_id", std_id);
            param.put("stream_id", stream_id);
            param.put("board_id", board_id);
            param.put("medium_id", medium_id);
            param.put("search", "");
            param.put("page", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.getBatch(param).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        dataShared.setBatchList(jsonArray);
                        dropdownData.showListTypeDialog(edit_batch_name,"batch");
                    } else {
                        // A non-200 reply is parsed as a JSON error body, and its "message" is
                        // shown when present; a body that does not parse goes to the catch block,
                        // which shows the generic error.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getActivity().getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                        }
                    }

                } catch (Exception e) {
                    showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as the host activity's back press; the item is still passed
        // on to super.
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every text field as it stands, with no emptiness checks. The batch id comes from the
     * batch field's tag, or "" when none is set. The mode string chooses add or update, compared
     * without regard to case.
     */
    private void verifyData(String mode) {

        String student_name = edit_studentname.getText().toString();
        String birth_date = edit_birthdate.getText().toString();
        String email = edit_emailid.getText().toString();
        String student_mobile = edit_studentmobileno.getText().toString();
        String father_mobile = edit_fathermobileno.getText().toString();
        String mother_mobile = edit_mothermobileno.getText().toString();
        String roll_no = edit_rollno.getText().toString();
        String school_name = edit_school_name.getText().toString();
        String aadhar_no = edit_adhar.getText().toString();
        String refrance_by = edit_refrance_by.getText().toString();
        String student_address = edit_student_address.getText().toString();

        String batch_id = edit_batch_name.getTag() != null ? edit_batch_name.getTag().toString() : "";

        // Subject ids become a JSON array, for example alreadySelectedSubject [3, 7] becomes
        // subject_id [3,7] in the payload.
        JSONArray array = new JSONArray();
        for (int i = 0; i < alreadySelectedSubject.size(); i++) {
            array.put(alreadySelectedSubject.get(i));
        }

        if (mode.equalsIgnoreCase("ADD")){
            addStudent(student_name, batch_id, email, mother_mobile, student_mobile, father_mobile,
                    birth_date, roll_no,aadhar_no,school_name,refrance_by,student_address,array,imagename);
        }
       else {
            updateStudent(student_name, batch_id, email, mother_mobile, student_mobile, father_mobile,
                    birth_date, roll_no,aadhar_no,school_name,refrance_by,student_address,array,imagename);
        }

    }

    /**
     * Builds the create request. All fields go into one JSON object, sent as a text/plain body,
     * and the photo, if any, is sent as a separate multipart part. Institute and faculty ids come
     * from the logged-in user's stored data.
     */
    public void addStudent(String student_name, String batch_id, String email, String mother_mobile, String student_mobile, String father_mobile ,
                           String birth_date, String roll_no,String aadhar_no,String school_name,String refrance_by,String student_address,JSONArray array,String fileData) {

        progressdialog.show();

        JSONObject param = new JSONObject();
        RequestBody body = null;
        MultipartBody.Part fileToUpload=null;
        try {
            param.put("institute_id",userShared.getUserData().getUserdata().getInstituteId());
            param.put("batch_id", batch_id);
            param.put("email", email);
            param.put("student_name", student_name);
            param.put("student_address", student_address);
            param.put("roll_no", roll_no);
            param.put("mother_ph_no", mother_mobile);
            param.put("father_ph_no", father_mobile);
            param.put("student_ph_no", student_mobile);
            param.put("school_name", school_name);
            param.put("join_date", birth_date);
            param.put("referance_by", refrance_by);
            param.put("aadhar_no", aadhar_no);
            param.put("subject_id", array);
            param.put("uid", userShared.getUid());
            param.put("faculty_id",userShared.getUserData().getUserdata().getmFacultyId());


            body = RequestBody.create(MediaType.get("text/plain"), param.toString()); //send as text/plain
            // The part is named "fileData", and its file name is the full local path; the upload
            // type is multipart/form-data.
            if(!fileData.isEmpty()){
                File file = new File(fileData);
                fileToUpload = MultipartBody.Part.createFormData("fileData", fileData, RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.addStudent(body,fileToUpload).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // Success expects a "message" string in the body. After showing it, the
                        // host activity is finished, which closes this screen.
                        String st = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }

                } catch (Exception e) {
                    // Any exception in handling the response, such as a missing "message" or an
                    // error body that is not JSON, falls back to the generic error toast, which
                    // also dismisses the progress dialog.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same payload as addStudent, plus student_id. Here institute_id comes from the student being
     * edited rather than from the logged-in user, so this path relies on the Student set in
     * initializeview.
     */
    public void updateStudent(String student_name, String batch_id, String email, String mother_mobile, String student_mobile, String father_mobile ,
                           String birth_date, String roll_no,String aadhar_no,String school_name,String refrance_by,String student_address,JSONArray array,String fileData) {

        progressdialog.show();

        JSONObject param = new JSONObject();
        RequestBody body = null;
        MultipartBody.Part fileToUpload = null;
        try {
            param.put("student_id", student.getStudentId());
            param.put("institute_id",student.getInstituteId());
            param.put("batch_id", batch_id);
            param.put("email", email);
            param.put("student_name", student_name);
            param.put("student_address", student_address);
            param.put("roll_no", roll_no);
            param.put("mother_ph_no", mother_mobile);
            param.put("father_ph_no", father_mobile);
            param.put("student_ph_no", student_mobile);
            param.put("school_name", school_name);
            param.put("join_date", birth_date);
            param.put("referance_by", refrance_by);
            param.put("subject_id", array);
            param.put("aadhar_no", aadhar_no);
            param.put("uid", userShared.getUid());
            param.put("faculty_id",userShared.getUserData().getUserdata().getmFacultyId());

            body = RequestBody.create(MediaType.get("text/plain"), param.toString()); //send as text/plain
            if(!fileData.isEmpty()){
                File file = new File(fileData);
                fileToUpload = MultipartBody.Part.createFormData("fileData", fileData, RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.updateStudent(body,fileToUpload).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    // Handled exactly as in addStudent: on 200 the message is shown and the
                    // activity finishes, and otherwise the error body message or the generic text
                    // is shown.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        String st = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                    else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject.getString("message"));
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
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a long toast of the form title + ", " + message. It dismisses the progress dialog
     * first, so every error path in the callbacks ends the wait state through this method.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Subjects are fetched per batch, so a batch must be chosen first, which means its field must
     * carry a tag.
     */
    public void getSubjectData() {

        if (edit_batch_name.getTag() != null) {
            getSubject(edit_batch_name.getTag().toString());
        } else {
            Toast.makeText(mcontext, "Please Select Batch!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the subjects for the given batch. On success they are stored in DataShared, and
     * multiselectSubject then builds its dialog from that stored list.
     */
    public void getSubject(String batch_id) {

        progressdialog.show();
        Userdata data = userShared.getUserData().getUserdata();
        JSONObject param = new JSONObject();
        try {
            param.put("institute_id", data.getInstituteId());
            param.put("user_id", userShared.getUid());
            param.put("batch_id", batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getSubject(param).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // A 200 reply without "data" means no subjects, and only a toast is shown.
                        if (response.body().get("data") != null) {
                            JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                            dataShared.setSubjectList(jsonArray);
                            multiselectSubject();
                        } else {
                            Toast.makeText(getActivity(), "No Subject Found!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        JSONObject result = new JSONObject(response.errorBody().string());
                        if (result.has("message")) {
                            showErrorDialog(getActivity().getString(R.string.failed), result.getString("message"));
                        } else {
                            showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure also goes through showErrorDialog, which dismisses the
                // progress dialog.
                showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
            }
        });


    }

    /**
     * Rebuilds the subject choices from DataShared and opens a multi-select dialog with the
     * current ids preselected. The preselect list is a copy, so clearing alreadySelectedSubject on
     * submit does not change the list the dialog was given.
     */
    private void multiselectSubject() {
        listOfSubject.clear();
        listOfSubject = createSubject();

        ArrayList<Integer> preselectIds = new ArrayList<>();
        preselectIds.addAll(alreadySelectedSubject);

        // A minimum of 0 allows all subjects to be cleared, and a maximum equal to the list size
        // allows all of them to be chosen.
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_subject)) //setting title for dialog
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(listOfSubject.size())
                .preSelectIDsList(preselectIds) //List of ids that you need to be selected
                .multiSelectList(listOfSubject) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        //will return list of selected IDS
                        alreadySelectedSubject.clear();

                        // Selected names are joined with commas for display, for example Maths and
                        // Physics become "Maths,Physics". The ids then replace the old selection
                        // entirely.
                        String result = TextUtils.join(",", selectedNames).toString();
                        edit_subject.setText(result);
                        for (int i = 0; i < selectedIds.size(); i++) {
                            alreadySelectedSubject.add(selectedIds.get(i));
                        }

                        multiSelectDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only closes the dialog, so the previous selection and its text
                        // stay unchanged.
                        multiSelectDialog.dismiss();
                    }


                });

        multiSelectDialog.show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
    }
    /**
     * Turns each stored Subject into a dialog entry with its id parsed as an int; an id that is
     * not numeric throws NumberFormatException.
     */
    private ArrayList<MultiSelectModel> createSubject() {
        ArrayList<MultiSelectModel> list = new ArrayList<>();
        ArrayList<String> batch_name = new ArrayList<>();
        List<Subject> subjectList = dataShared.getSubjectList();
        for (int i = 0; i < subjectList.size(); i++) {
            list.add(new MultiSelectModel(Integer.parseInt(subjectList.get(i).getSubjectId()), subjectList.get(i).getSubjectName()));
        }
        return list;
    }

    /**
     * Asks for storage and camera permissions together, and opens the single-photo picker with
     * camera support only when both are granted; a denial does nothing further.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            FilePickerBuilder.getInstance().setMaxCount(1)
                                    .setActivityTheme(R.style.LibAppTheme)
                                    .enableImagePicker(true)
                                    .enableVideoPicker(false)
                                    .enableCameraSupport(true)
                                    .pickPhoto(getActivity());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the system request without showing any custom rationale first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Dexter errors are reported only as a short toast.
                Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Handles the photo picker result. Only the one request code in the switch is acted on, and
     * only with RESULT_OK and a non-null intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Data", "" + requestCode);
        switch (requestCode) {
            case 233:

                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> photoPaths = new ArrayList<>();
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    // The picker's max count is 1, so the first path in SELECTED_PHOTOS is the
                    // chosen photo. It is kept in imagename for the upload and shown
                    // circle-cropped right away.
                    imagename = photoPaths.get(0);
                    Glide.with(getContext())
                            .load(imagename)
                            .apply(RequestOptions.circleCropTransform())
                            .into(img_user);
                }
                break;
        }
    }






}
