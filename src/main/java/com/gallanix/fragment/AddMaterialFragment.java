/*
 * Builds and submits a study-material record (name, subject, batches, reply flag and an optional
 * file) to add a new material or update an existing one. The "type" argument picks the mode, and
 * in edit mode the serialized "data" Material pre-fills every field. Each dropdown field shows a
 * name in its text and keeps the chosen id in its view tag. The subject lookup, the batch fetch
 * and the submission all read those tags, so the upstream dropdowns need values before the
 * dependent ones. The file field holds a local path from a picker or from FileUtil, and
 * alreadySelectedBatch carries the batch ids between editData, the multi-select dialog and
 * verifyData; a 200 response finishes the host activity.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.gallanix.model.Batch;
import com.gallanix.model.Material;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.FileUtil;
import com.gallanix.util.ServiceGenerator;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.IOException;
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

/**
 * Handles every click of its form views through the single onClick below, which dispatches by view
 * identity.
 */
public class AddMaterialFragment extends Fragment implements View.OnClickListener {

    public static final String Tag = "AddMaterialFragment";
    private TextView txt_add;
    private Toolbar toolbar;
    private DropdownData dropdownData;
    /**
     * Each dropdown field keeps its display name in the text and the selected id in the tag;
     * submission and lookups read only the tags.
     */
    private EditText edit_std, edit_subject, edit_board, edit_batch_name, edit_medium, edit_material_name, edit_stream, edit_upload_file;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private UserShared userShared;
    private Context mcontext;
    private DataShared dataShared;
    private MultiSelectDialog multiSelectDialog;
    private Material material;
    private RadioGroup rdgReplay;
    private RadioButton rbReplayYes, rbReplayNo;
    /**
     * Sent as is_reply_enable: 1 when the yes radio is checked, 0 for no; it stays 0 until the
     * radio listener or editData sets it.
     */
    private int isReplay;
    private static final int CUSTOM_REQUEST_CODE = 532;

    /**
     * "add" selects create mode; any other value is treated as edit mode.
     */
    private String type = "";
    private Uri mUploadUri = null;

    /**
     * Integer batch ids currently chosen: seeded by editData, replaced on dialog submit,
     * pre-selected when the dialog reopens and serialized by verifyData.
     */
    ArrayList<Integer> alreadySelectedBatch = new ArrayList<>();
    ArrayList<MultiSelectModel> listOfbatch = new ArrayList<>();


    /**
     * Keeps the attaching context for toasts and for onOptionsItemSelected, which casts it to
     * AppCompatActivity to go back.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }


    /**
     * setHasOptionsMenu is needed so that onOptionsItemSelected receives the toolbar home click.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addmaterial,
                container, false);
        setHasOptionsMenu(true);
        initializeview(view);
        return view;
    }

    /**
     * The bundle must carry a "type" string, since initializeview calls equals on it; edit mode
     * also expects a Serializable Material under "data".
     */
    public static Fragment getInstance(Bundle bundle) {
        AddMaterialFragment fragment = new AddMaterialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the helpers and the shared non-cancelable progress dialog, binds views, applies the
     * add or edit mode, then wires the listeners.
     */
    public void initializeview(View view) {
        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());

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
        edit_upload_file = view.findViewById(R.id.edit_upload_file);
        type = getArguments().getString("type");

        rdgReplay = (RadioGroup) view.findViewById(R.id.rdg_replay);
        rbReplayYes = view.findViewById(R.id.rb_replay_yes);
        rbReplayNo = view.findViewById(R.id.rb_replay_no);

        // In edit mode without a "data" entry the fields stay empty and material stays null, which
        // updateMaterial later reads for material_id.
        if (type.equals("add")) {
            toolbar.setTitle("ADD NEW MATERIAL");
            edit_upload_file.setHint("Upload File");
        } else {
            toolbar.setTitle("EDIT MATERIAL");
            if (getArguments().containsKey("data")) {
                txt_add.setText("UPDATE");
                // This exact text is the marker updateMaterial checks to skip re-uploading a file
                // when the user has not picked a new one.
                edit_upload_file.setText("File Already Uploaded");
                material = (Material) getArguments().getSerializable("data");
                editData(material);
            }
        }

        // The checked id picks the branch, and the isChecked test confirms that radio really is on
        // before isReplay is changed.
        rdgReplay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_replay_yes:
                        if (rbReplayYes.isChecked()) {
                            isReplay = 1;
                        }
                        break;
                    case R.id.rb_replay_no:
                        if (rbReplayNo.isChecked()) {
                            isReplay = 0;
                        }
                        break;
                }
            }
        });

        // All of these route to onClick, which tells them apart by comparing the view reference.
        txt_add.setOnClickListener(this);
        edit_std.setOnClickListener(this);
        edit_stream.setOnClickListener(this);
        edit_medium.setOnClickListener(this);
        edit_subject.setOnClickListener(this);
        edit_board.setOnClickListener(this);
        edit_batch_name.setOnClickListener(this);
        edit_upload_file.setOnClickListener(this);
    }

    /**
     * Reads the ids from the dropdown tags and asks DropdownData to fill the subject field. Stream
     * is optional: without a tag it becomes "0". Standard, medium and board must all be set, or
     * only a toast is shown. Example: standard tag 5, medium 2, board 1 and no stream call
     * getSubject(edit_subject, "5", "0", "1", "2").
     */
    private void setSubjectDropdown() {
        String standard_id = "", stream_id = "", medium_id = "", board_id = "";
        if (edit_std.getTag() != null) {
            standard_id = edit_std.getTag().toString();
        }
        if (edit_stream.getTag() != null) {
            stream_id = edit_stream.getTag().toString();
        }
        else {
            stream_id = "0";
        }
        if (edit_medium.getTag() != null) {
            medium_id = edit_medium.getTag().toString();
        }
        if (edit_board.getTag() != null) {
            board_id = edit_board.getTag().toString();
        }
        if (!standard_id.equals("") && !medium_id.equals("") && !stream_id.equals("") && !board_id.equals("")) {
            dropdownData.getSubject(edit_subject, standard_id, stream_id, board_id, medium_id);
        } else {
            Toast.makeText(mcontext, "Please Select Dropdown Value", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects the same tag ids plus the subject id, with stream defaulting to "0". It does no
     * completeness check, so unset values are passed on as empty strings to getBatch.
     */
    public void getBatchData() {
        String standard_id = "", stream_id = "", medium_id = "", board_id = "", subject_id = "";
        if (edit_std.getTag() != null) {
            standard_id = edit_std.getTag().toString();
        }
        if (edit_stream.getTag() != null) {
            stream_id = edit_stream.getTag().toString();
        }
        else {
            stream_id = "0";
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
        getBatch(standard_id, stream_id, board_id, medium_id, subject_id);
    }

    /**
     * Posts the filter as JSON with an empty search and page. On 200 it stores the "data" array in
     * DataShared and opens the batch picker, which reads that list back through createBatch. A
     * non-200 reply shows the server's "message" when present, otherwise a generic error.
     */
    public void getBatch(String standard_id, String stream_id, String board_id, String medium_id, String subject_id) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("standard_id", standard_id);
            jsonObject.put("stream_id", stream_id);
            jsonObject.put("board_id", board_id);
            jsonObject.put("medium_id", medium_id);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("search", "");
            jsonObject.put("page", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        dataAPI.getBatch(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the fragment has left its activity, where getActivity
                // and getString would have no context to use.
                if (!isAdded()) return;
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        // A body without a "data" array throws here and lands in the catch below
                        // as the generic error.
                        JsonArray data = response.body().get("data").getAsJsonArray();
                        dataShared.setBatchList(data);
                        multiselectBatch();
                    } else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getActivity().getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    showErrorDialog(getActivity().getString(R.string.oops), getActivity().getString(R.string.something_went_wrong_please_try_again));
                }
            }

            // Network or conversion failures end here: the progress dialog is closed and a short
            // toast is shown.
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
     * Copies names into the field text and ids into the tags, so later lookups and submission
     * behave as if the user had picked each value. Batch ids arrive as strings and are parsed to
     * the integer ids createBatch gives the multi-select dialog. It appends to
     * alreadySelectedBatch, so it expects to run once on a fresh fragment.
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
        // Sets both the field and the radio, so the submitted flag matches what is shown even if
        // the listener does not fire.
        boolean is_replay = material.getIs_reply_enable();
        if (is_replay) {
            isReplay = 1;
            rbReplayYes.setChecked(true);
        } else {
            isReplay = 0;
            rbReplayNo.setChecked(true);
        }
        if (material.getBatchId() != null && material.getBatchId().size() > 0) {
            for (int i = 0; i < material.getBatchId().size(); i++) {
                alreadySelectedBatch.add(Integer.parseInt(material.getBatchId().get(i)));
            }
        }
    }


    /**
     * Each view matches at most one branch because the tests compare references to distinct views.
     */
    @Override
    public void onClick(View v) {
        if (v == txt_add) {
            if (type.equals("add")) {
                verifyData("ADD");
            } else {
                verifyData("UPDATE");
            }
        }
        // Stream, medium and board come from DropdownData list dialogs keyed by these type names,
        // which fill the text and tag of the given field.
        if (v == edit_stream) {
            dropdownData.showListTypeDialog(edit_stream, "stream");
        }
        if (v == edit_medium) {
            dropdownData.showListTypeDialog(edit_medium, "medium");
        }
        // The standard list depends on the stream, so the current stream tag, or an empty string
        // if none, is passed along.
        if (v == edit_std) {
            String stream_id = "";
            if (edit_stream.getTag() != null) {
                stream_id = edit_stream.getTag().toString();
            }
            dropdownData.getStd(edit_std, stream_id, this);
        }
        if (v == edit_batch_name) {
            getBatchData();
        }
        if (v == edit_board) {
            dropdownData.showListTypeDialog(edit_board, "board");
        }
        if (v == edit_subject) {
            setSubjectDropdown();
        }
        if (v == edit_upload_file) {
            chooseOption();
        }
    }



    /**
     * Requests storage and camera permissions and opens a picker only when all are granted; a
     * denial does nothing more. From Android Q the system document picker is limited to PDFs and
     * answers with request code 1001, which onActivityResult copies to a local file. Older
     * versions use FilePickerBuilder with a one-file limit over PDF and DOC types.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("application/pdf");
                                // Read access to the returned content URI is granted together with
                                // the result.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(intent, 1001);
                            } else {
                                String[] docs= { ".doc", ".docx"},pdfs = { ".pdf"};
                                FilePickerBuilder.getInstance().setMaxCount(1)
                                        .addFileSupport("PDF", pdfs,R.drawable.icon_file_pdf)
                                        .addFileSupport("DOC", docs,R.drawable.icon_file_doc)
                                        .setActivityTheme(R.style.LibAppTheme)
                                        .pickFile(getActivity());
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system permission prompt show again
                        // instead of ending the request.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }

    /**
     * Splits a document id of the form "type:id" and picks a MediaStore collection from the
     * prefix; for "image:42" the prefix "image" selects the images collection. The lookup itself
     * is handed to getDataColumn with an "_id=?" selection against the given uri.
     */
    public String getRealPath(Uri uri) {

        String documentId = DocumentsContract.getDocumentId(uri);
        String[] split = documentId.split(":");
        Uri contentUri = null;

        switch (split[0]) {
            case "image":
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                contentUri = MediaStore.Files.getContentUri("external");
                break;
        }

        String[] selectionArgs = new String[]{
                split[0]
        };
        if (split.length > 1) {
            selectionArgs = new String[]{
                    split[0]
            };
        }

        return getDataColumn(requireContext(),
                uri,
                "_id=?",
                selectionArgs);
    }

    public String getDataColumn(Context context, Uri uri, String selection,
                                String[] selectionArgs) {

        Cursor cursor = null;
        String column = "relative_path";
        String[] projection = {
                column
        };

        try {
            ContentResolver contentResolver = context.getContentResolver();

            // This throws a SecurityException when the uri was not granted persistably, and that
            // case ends in the catch with a null result.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            cursor = contentResolver.query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                String columnValue = cursor.getString(column_index);

                // If value is a file path or URI, return it
                if (!columnValue.startsWith("content://") && (columnValue.startsWith("/") || columnValue.startsWith("file://"))) {
                    return columnValue;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The toolbar home arrow acts like the back button of the host activity.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gathers the subject tag, material name, batch ids and file path and passes them to
     * addMaterial or updateMaterial; mode is matched ignoring case. Nothing is validated here, so
     * an unset subject goes out as "". Batch ids [3, 7] become the JSON array [3,7].
     */
    private void verifyData(String mode) {
        String subject_id = "", material_name = "", upload_file = "";
        if (edit_subject.getTag() != null) {
            subject_id = edit_subject.getTag().toString();
        }
        material_name = edit_material_name.getText().toString();
        JSONArray Batch_id = new JSONArray();
        for (int i = 0; i < alreadySelectedBatch.size(); i++) {
            Batch_id.put(alreadySelectedBatch.get(i));
        }
        try {
            // The field text is the local file path, or the edit-mode marker, or empty when no
            // file was picked.
            upload_file = edit_upload_file.getText().toString();
        } catch (Exception e) {
            if (mode.equals("add")) {
            }
            e.printStackTrace();
        }
        if (mode.equalsIgnoreCase("ADD"))
            addMaterial(material_name, subject_id, upload_file, Batch_id);
        else
            updateMaterial(material_name, subject_id, upload_file, Batch_id);
    }

    /**
     * Sends the metadata JSON as a text/plain part and, when a path is present, the file as the
     * "fileData" part with the whole path string as its filename. OkHttp reads the file only when
     * the request body is written, so the file must still exist at that point. An empty path sends
     * no file part.
     */
    public void addMaterial(String material_name, String subject_id, String upload_file, JSONArray Batch_id) {
        progressdialog.show();

        JSONObject jsonBody = new JSONObject();
        MultipartBody.Part fileToUpload = null;
        RequestBody requestBody = null;
        try {
            // Institute and faculty ids come from the stored user profile, so a logged-in user is
            // required.
            jsonBody.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonBody.put("material_name", material_name);
            jsonBody.put("subject_id", subject_id);
            jsonBody.put("file", upload_file);
            jsonBody.put("is_reply_enable", isReplay);
            jsonBody.put("batch_id", Batch_id);
            jsonBody.put("device_type", "Android");
            jsonBody.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());

            requestBody = RequestBody.create(MediaType.get("text/plain"), jsonBody.toString());

            if (!upload_file.isEmpty()) {
            File Rfile = new File(upload_file);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), Rfile);
            fileToUpload = MultipartBody.Part.createFormData("fileData", upload_file, requestFile);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Retrofit delivers these callbacks on the main thread, so toasts and view updates inside
        // them are allowed.
        dataAPI.addMaterial(requestBody, fileToUpload).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    if (response.code() == 200) {
                        // On Q and later the upload is a temporary copy of the picked PDF
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        {
                            if (upload_file.endsWith(".pdf") || upload_file.endsWith(".PDF")) {
                                try {
                                    File delete = new File(upload_file);
                                    delete.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        // The success body must carry a "message" string; without one the catch
                        // shows the generic error even though the server accepted the request.
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        // Closing the host activity ends this screen after a successful save.
                        getActivity().finish();
                    } else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));

                        }
                    }

                } catch (Exception exception) {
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
     * Fills the file field from three picker results. The result with code 233 reads the first
     * entry of "SELECTED_PHOTOS" and code 234 the first of "SELECTED_DOCS". Code 1001 comes from
     * the document picker started in requestStoragePermission; its content uri is turned into a
     * local file off the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    ArrayList<String> photoPaths = new ArrayList<>();
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    // Only the first path is used; an empty list would throw here, since no size
                    // check is made.
                    String ImageString = photoPaths.get(0);
                    edit_upload_file.setText(ImageString);
                }
                break;
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null) {

                ArrayList<String> docPaths = new ArrayList<>();
                docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                String docsString = docPaths.get(0);
                edit_upload_file.setText(docsString);
                }
                break;
            case 1001:
                // A cancelled pick or missing data leaves the field unchanged.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                // FileUtil works on the content uri in the background, and the progress dialog
                // covers the wait.
                new AsyncTask<String, Void, String>() {

                    //progress dialog show before starting background task
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (progressdialog != null) {
                            progressdialog.show();
                        }
                    }

                    //background operation in this method
                    @Override
                    protected String doInBackground(String... strings) {
                        try {
                            // When FileUtil fails, null comes back and onPostExecute sets null
                            // text, which shows as an empty field, so a later submit sends no file
                            // part.
                            return FileUtil.from(requireContext(), data.getData()).getAbsolutePath()   ;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }


                    //after background operation complete , UI operation perform in this method
                    @Override
                    protected void onPostExecute(String cPath) {
                        super.onPostExecute(cPath);
                        //Dismiss progress dialog
                        if (progressdialog != null) {
                            progressdialog.dismiss();
                        }
                        edit_upload_file.setText(cPath);
                    }
                }.execute();
                break;
        }
    }


    /**
     * Builds the same parts as addMaterial plus material_id, so material must be set, as it is
     * when edit mode received "data". The file part is left out while the field still shows the
     * marker set in initializeview, keeping the server's existing file.
     */
    public void updateMaterial(String material_name, String subject_id, String upload_file, JSONArray Batch_id) {
        progressdialog.show();

        JSONObject jsonBody = new JSONObject();
        MultipartBody.Part fileToUpload = null;
        RequestBody requestBody = null;
        try {
            jsonBody.put("material_id", material.getMaterialId());
            jsonBody.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonBody.put("material_name", material_name);
            jsonBody.put("subject_id", subject_id);
            jsonBody.put("file", upload_file);
            jsonBody.put("is_reply_enable", isReplay);
            jsonBody.put("batch_id", Batch_id);
            jsonBody.put("device_type", "Android");
            jsonBody.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());

            requestBody = RequestBody.create(MediaType.get("text/plain"), jsonBody.toString());
            // Compared ignoring case, so only this marker text skips the upload; any other text is
            // treated as a path to send.
            if (!upload_file.equalsIgnoreCase("File Already Uploaded")) {
                File Rfile = new File(upload_file);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), Rfile);
                fileToUpload = MultipartBody.Part.createFormData("fileData", upload_file, requestFile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.updateMaterial(requestBody, fileToUpload).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    if (response.code() == 200) {

                        // On Q and later the upload is a temporary copy of the picked PDF
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        {
                            if (upload_file.endsWith(".pdf") || upload_file.endsWith(".PDF")) {
                                try {
                                    File delete = new File(upload_file);
                                    delete.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));

                        }
                    }

                } catch (Exception exception) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The stack trace is printed before the progress dialog is closed and the failure
                // toast is shown.
                t.printStackTrace();
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports errors as a long toast "title, message" rather than a dialog, and closes the
     * progress dialog first so the screen is usable again.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing())
            progressdialog.dismiss();
        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the models from the batch list stored by getBatch and pre-selects the ids in
     * alreadySelectedBatch. Any number of batches, from zero to all, may be chosen. On submit the
     * field shows the chosen names joined by commas, for example "A,B", and the chosen ids replace
     * alreadySelectedBatch; cancel keeps the previous choice.
     */
    private void multiselectBatch() {

        listOfbatch.clear();
        listOfbatch = createBatch();
        ArrayList<Integer> selectedIDsList = new ArrayList<>();
        // The pre-selection gets its own copy, so clearing alreadySelectedBatch in onSelected does
        // not change the list already handed to the dialog.
        selectedIDsList.addAll(alreadySelectedBatch);
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_batch)) //setting title for dialog
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(listOfbatch.size())
                .preSelectIDsList(selectedIDsList)
                .multiSelectList(listOfbatch) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        // Cleared before refilling, so the new selection replaces the old one
                        // instead of adding to it.
                        alreadySelectedBatch.clear();
                        String string = TextUtils.join(",", selectedNames).toString();
                        edit_batch_name.setText(string);
                        for (int i = 0; i < selectedIds.size(); i++) {
                            alreadySelectedBatch.add(selectedIds.get(i));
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
     * Turns each stored Batch into a model with its id parsed to an integer, the same id form that
     * editData and the selection callback use.
     */
    private ArrayList<MultiSelectModel> createBatch() {
        ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();
        ArrayList<String> StandardModel = new ArrayList<>();
        List<Batch> batchList = dataShared.getBatchList();
        for (int i = 0; i < batchList.size(); i++) {
            multiSelectModels.add(new MultiSelectModel(Integer.parseInt(batchList.get(i).getBatchId()), batchList.get(i).getBatchName()));
        }
        return multiSelectModels;
    }

    /**
     * Asks for write storage and camera permissions and, only when both are granted, opens the
     * FilePickerBuilder photo picker limited to one image.
     */
    private void requestStoragePermissionImage() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            FilePickerBuilder.getInstance().setMaxCount(1)
                                    .setActivityTheme(R.style.LibAppTheme)
                                    .pickPhoto(getActivity());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }


    /**
     * Offers a file or an image source in a full-width dialog with no background dim. Each choice
     * starts its permission request and then closes the dialog, and the chosen path later arrives
     * through onActivityResult.
     */
    public void chooseOption() {

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.choose_option);
        dialog.setTitle("Choose Option:");
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt_file = (TextView) dialog.findViewById(R.id.txt_file);
        TextView txt_image = (TextView) dialog.findViewById(R.id.txt_image);

        txt_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
                dialog.dismiss();
            }
        });
        txt_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermissionImage();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
