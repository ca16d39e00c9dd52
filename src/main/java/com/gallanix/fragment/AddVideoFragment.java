/*
 * Builds the form for adding or editing a video study material and sends it to the server. The
 * "type" argument decides between add mode and edit mode; in edit mode a serialized Material fills
 * the fields and sets Flag. Each dropdown stores its chosen id as the view's tag, and getBatch,
 * verifyData and the send methods read those tags back as request ids. verifyData picks
 * addMaterial or updateMaterial. Each sends a multipart request with one text part holding the
 * JSON payload and, optionally, the video file, and a successful reply finishes the host activity.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.gallanix.util.ProgressRequestBody;
import com.gallanix.util.ServiceGenerator;
import com.zhihu.matisse.internal.utils.PathUtils;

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

/**
 * Acts as the click listener for the submit text and every dropdown field, and as the callback
 * target of ProgressRequestBody, so an upload started in addMaterial reports its progress back
 * into this fragment's bar.
 */
public class AddVideoFragment extends Fragment implements View.OnClickListener, ProgressRequestBody.UploadCallbacks {

    public static final String Tag = "AddVideoFragment";
    private RadioGroup rdgVideoView, rdgVideoDownload;
    private RadioButton rbViewYes, rbViewNo, rbDownloadYes, rbDownloadNo;
    /**
     * Flags sent as 0 or 1. They start at view allowed and download not allowed; editData sets them
     * from the record, and a radio listener changes them when a button becomes checked.
     */
    private int isVideoView = 1, isVideoDownload = 0;
    private DataAPI dataAPI;
    private DataShared dataShared;
    private UserShared userShared;
    private DropdownData dropdownData;
    private EditText edit_std, edit_stream, edit_medium, edit_board, edit_subject, edit_upload_file, edit_youtube_link;
    private EditText edit_description, edit_material_name, edit_batch_name;
    private TextView txt_add, perValue;
    private ProgressBar progressBar;
    private LinearLayout linprogressBar;
    private Toolbar toolbar;
    private Context mcontext;
    /**
     * Mode read from the arguments. Only the exact value "add" selects add mode, and every other
     * value is treated as edit.
     */
    private String type = "";
    private ProgressDialog progressdialog;
    private MultiSelectDialog multiSelectDialog;
    /**
     * Ids of the currently chosen batches. editData fills it from the record, each submit of the
     * batch dialog replaces it, and verifyData copies it into the batch_id JSON array.
     */
    ArrayList<Integer> alreadySelectedBatch = new ArrayList<>();
    /**
     * Options for the batch dialog, rebuilt from DataShared every time the dialog opens.
     */
    ArrayList<MultiSelectModel> listOfbatch = new ArrayList<>();
    /**
     * Set to 1 only when edit mode received a Material. It lets verifyData send an update that has
     * neither a new file nor a link.
     */
    private int Flag = 0;
    /**
     * Record being edited. updateMaterial reads its material id, so the update path depends on
     * this having been set from the arguments.
     */
    private Material material;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and for the back action, which casts it to AppCompatActivity.
        mcontext = context;
    }

    /**
     * The bundle must carry a "type" string, because initializeview reads it with no null check.
     * Edit mode also expects a Serializable Material under "data".
     */
    public static Fragment getInstance(Bundle bundle) {
        AddVideoFragment fragment = new AddVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_addvideo, container, false);
        // Needed so onOptionsItemSelected receives the toolbar's home arrow.
        setHasOptionsMenu(true);
        initializeview(root);
        return root;
    }

    /**
     * Creates the helpers, binds the views and attaches the listeners. Every click handler and
     * send method uses the fields set here, so it must run before any user interaction.
     */
    public void initializeview(View view) {
        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        // A non-cancelable wait dialog, shared by getBatch, updateMaterial and showErrorDialog,
        // holds the user on the screen until a network reply closes it.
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
        edit_youtube_link = view.findViewById(R.id.edit_youtube_link);
        edit_description = view.findViewById(R.id.edit_video_details);

        rdgVideoView = view.findViewById(R.id.rdg_view);
        rdgVideoDownload = view.findViewById(R.id.rdg_download);
        perValue = view.findViewById(R.id.percentageValue);
        linprogressBar = view.findViewById(R.id.linProgressBar);
        progressBar = view.findViewById(R.id.progress_bar);
        // The inline upload row stays hidden until addMaterial starts a send, and its callbacks
        // hide it again.
        linprogressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        rbViewYes = view.findViewById(R.id.rb_view_yes);
        rbViewNo = view.findViewById(R.id.rb_view_no);
        rbDownloadYes = view.findViewById(R.id.rb_download_yes);
        rbDownloadNo = view.findViewById(R.id.rb_download_no);

        type = getArguments().getString("type");

        // Any type other than "add" shows the edit title. Without a "data" entry the form stays
        // empty and Flag stays 0.
        if (type.equals("add")) {
            toolbar.setTitle("ADD NEW VIDEO");
            edit_upload_file.setHint("Upload File");
        } else {
            toolbar.setTitle("EDIT VIDEO");
            if (getArguments().containsKey("data")) {
                Flag = 1;
                txt_add.setText("UPDATE");
                edit_upload_file.setHint("File Already Uploaded");
                material = (Material) getArguments().getSerializable("data");
                // Copies the record's names into the text fields and its ids into the tags, before
                // any listener is attached below.
                editData(material);
            }
        }

        rdgVideoView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the button that just became checked. Its branch turns that choice
                // into the 1 or 0 sent as is_allow_view.
                switch (i) {
                    case R.id.rb_view_no:
                        if (rbViewNo.isChecked()) {
                            isVideoView = 0;
                        }
                        break;
                    case R.id.rb_view_yes:
                        if (rbViewYes.isChecked()) {
                            isVideoView = 1;
                        }
                        break;
                }
            }
        });

        rdgVideoDownload.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Same mapping for the download buttons, stored in isVideoDownload.
                switch (i) {
                    case R.id.rb_download_no:
                        if (rbDownloadNo.isChecked()) {
                            isVideoDownload = 0;
                        }
                        break;
                    case R.id.rb_download_yes:
                        if (rbDownloadYes.isChecked()) {
                            isVideoDownload = 1;
                        }
                        break;
                }
            }
        });

        // All these views share onClick, which tells them apart by object identity.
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
     * Reads the ids left as tags by earlier dropdown choices. It asks DropdownData for subjects
     * only when all four are non-empty. An untagged stream defaults to "0", so a missing stream
     * never blocks the request: standard 5, medium 2 and board 1 with no stream call getSubject
     * with stream "0".
     */
    private void setSubjectDropdown() {
        String standardId = "";
        if (edit_std.getTag() != null) {
            standardId = edit_std.getTag().toString();
        }
        String streamId = "0";
        if (edit_stream.getTag() != null) {
            streamId = edit_stream.getTag().toString();
        }
        String mediumId = "";
        if (edit_medium.getTag() != null) {
            mediumId = edit_medium.getTag().toString();
        }
        String boardId = "";
        if (edit_board.getTag() != null) {
            boardId = edit_board.getTag().toString();
        }
        // Standard, medium and board start as empty strings, so any of them left unchosen leads to
        // the toast instead of a request.
        if (!standardId.equals("") && !mediumId.equals("") && !streamId.equals("") && !boardId.equals("")) {
            dropdownData.getSubject(edit_subject, standardId, streamId, boardId, mediumId);
        } else {
            Toast.makeText(mcontext, "Please Select Dropdown Value", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gathers the same tag ids as the subject dropdown, plus the subject, with the same defaults.
     * Unlike the subject dropdown, it passes them on without checking for empty values.
     */
    public void getBatchData() {
        String standardId = "";
        if (edit_std.getTag() != null) {
            standardId = edit_std.getTag().toString();
        }
        String streamId = "0";
        if (edit_stream.getTag() != null) {
            streamId = edit_stream.getTag().toString();
        }
        String mediumId = "";
        if (edit_medium.getTag() != null) {
            mediumId = edit_medium.getTag().toString();
        }
        String boardId = "";
        if (edit_board.getTag() != null) {
            boardId = edit_board.getTag().toString();
        }
        String subjectId = "";
        if (edit_subject.getTag() != null) {
            subjectId = edit_subject.getTag().toString();
        }
        getBatch(standardId, streamId, boardId, mediumId, subjectId);
    }

    /**
     * Posts the filter ids with empty search and page values. A successful reply's data array is
     * stored in DataShared, and then the batch dialog opens and reads the list back from there.
     * The wait dialog shown first is closed on every outcome.
     */
    public void getBatch(String standardId, String streamId, String boardId, String mediumId, String subjectId) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("standard_id", standardId);
            jsonObject.put("stream_id", streamId);
            jsonObject.put("board_id", boardId);
            jsonObject.put("medium_id", mediumId);
            jsonObject.put("subject_id", subjectId);
            jsonObject.put("search", "");
            jsonObject.put("page", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getBatch(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    // Only status 200 counts as success. For any other code the error body is
                    // parsed, and its "message" is shown when present.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // If the body has no "data" array, this throws, and the catch below shows
                        // the generic error.
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        dataShared.setBatchList(jsonArray);
                        multiselectBatch();
                    } else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getActivity().getString(R.string.failed), jsonObject.getString("message"));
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
                // Transport failure, such as no connection or a timeout: the wait dialog closes
                // and a short toast is shown.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Text fields get the record's display names, while tags get its ids, because every later
     * request reads ids from the tags. The description and view/download choices are filled too.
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
        edit_description.setText(material.getVideo_description());
        isVideoView = material.getIs_allow_view() ? 1 : 0;
        isVideoDownload = material.getIs_allow_download() ? 1 : 0;
        // Checks the stored view and download choices on the radio buttons so the form shows them.
        if (material.getIs_allow_view()) {
            rbViewYes.setChecked(true);
        } else {
            rbViewNo.setChecked(true);
        }
        if (material.getIs_allow_download()) {
            rbDownloadYes.setChecked(true);
        } else {
            rbDownloadNo.setChecked(true);
        }
        // Batch ids arrive as strings and are parsed into integers so they match the ids given to
        // the multi-select models in createBatch. A non-numeric id throws NumberFormatException
        // here.
        if (material.getBatchId() != null && material.getBatchId().size() > 0) {
            for (int i = 0; i < material.getBatchId().size(); i++) {
                alreadySelectedBatch.add(Integer.parseInt(material.getBatchId().get(i)));
            }
        }
    }

    /**
     * Each branch compares the clicked view by identity, then opens the matching dropdown, batch
     * dialog or media chooser. The submit text sends the form.
     */
    @Override
    public void onClick(View v) {
        if (v == txt_add) {
            // The mode is passed in upper case, and verifyData compares it case-insensitively when
            // choosing between add and update.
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
        if (v == edit_std) {
            // Standards are filtered by the chosen stream. Here an unchosen stream is sent as an
            // empty string, unlike the "0" default used for subjects and batches.
            String streamId = "";
            if (edit_stream.getTag() != null) {
                streamId = edit_stream.getTag().toString();
            }
            dropdownData.getStd(edit_std, streamId, this);
        }
        // Batch choices need a server round trip, so this opens the dialog only after getBatch
        // succeeds.
        if (v == edit_batch_name) {
            getBatchData();
        }
        if (v == edit_board) {
            dropdownData.showListTypeDialog(edit_board, "board");
        }
        if (v == edit_subject) {
            setSubjectDropdown();
        }
        // The upload field asks for camera and storage permission, then offers recording or
        // picking a video.
        if (v == edit_upload_file) {
            requestStoragePermissionImage();
        }
    }

    /**
     * Asks for storage write permission. Once it is granted, opens a single-file document picker
     * on the host activity that accepts PDF and Word files. A denial simply shows nothing.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // Each label is paired with its extension list and icon in the
                            // picker's document tabs.
                            String[] docs = new String[]{".doc", ".docx"};
                            String[] pdfs = new String[]{".pdf"};
                            FilePickerBuilder.getInstance()
                                    .setMaxCount(1)
                                    .addFileSupport("PDF", pdfs, R.drawable.icon_file_pdf)
                                    .addFileSupport("DOC", docs, R.drawable.icon_file_doc)
                                    .setActivityTheme(R.style.LibAppTheme)
                                    .pickFile(getActivity());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without a custom rationale, so the system prompt
                        // is shown again.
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's home arrow acts like the system back button on the host activity.
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Form values captured by verifyData and handed to the send methods. As fields, they keep
     * their last values between submits.
     */
    String name = "";
    String subject_id = "";
    String encodedFile = "";
    String youtubelink = "";
    String filepath = "";

    /**
     * The parameter type (upper case here) shadows the field. With a file path it sends an add or
     * update that includes the file. With no path but a URL-shaped link it sends the link alone.
     * With neither, it still updates when Flag marks an existing record, so an edit with an empty
     * file field and an empty link calls updateMaterial with an empty path and no file part.
     */
    private void verifyData(String type) {
        if (edit_subject.getTag() != null) {
            subject_id = edit_subject.getTag().toString();
        }
        name = edit_material_name.getText().toString();
        youtubelink = edit_youtube_link.getText().toString().trim();
        // Batch ids are copied in the order they were selected in the dialog.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < alreadySelectedBatch.size(); i++) {
            jsonArray.put(alreadySelectedBatch.get(i));
        }
        try {
            filepath = edit_upload_file.getText().toString().trim();
        } catch (Exception e) {
            if (!type.equals("add") && encodedFile.equals("")) {
                encodedFile = "";
            }
            e.printStackTrace();
        }
        // The upload field holds a path only when onActivityResult has filled it. Otherwise it
        // shows just its hint, so getText is empty.
        if (!filepath.isEmpty()) {
            if (type.equalsIgnoreCase("ADD")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
                    jsonObject.put("material_name", name);
                    jsonObject.put("subject_id", subject_id);
                    jsonObject.put("is_allow_view", isVideoView);
                    jsonObject.put("is_allow_download", 0);
                    jsonObject.put("file", filepath);
                    jsonObject.put("batch_id", jsonArray);
                    jsonObject.put("youtube_link", youtubelink);
                    jsonObject.put("video_description", edit_description.getText().toString().trim());
                    Log.d("Webdata_print", jsonObject.toString());
                    if (progressdialog.isShowing() && progressdialog != null) {
                        progressdialog.hide();
                    }
                    addMaterial(name, subject_id, filepath, jsonArray, youtubelink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
                    jsonObject.put("material_name", name);
                    jsonObject.put("subject_id", subject_id);
                    jsonObject.put("is_allow_view", isVideoView);
                    jsonObject.put("is_allow_download", 0);
                    jsonObject.put("file_name", filepath);
                    jsonObject.put("batch_id", jsonArray);
                    jsonObject.put("youtube_link", youtubelink);
                    jsonObject.put("video_description", edit_description.getText().toString().trim());
                    Log.d("Webdata_print", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progressdialog.isShowing() && progressdialog != null) {
                    progressdialog.hide();
                }
                updateMaterial(name, subject_id, filepath, jsonArray, youtubelink);
            }

        } else {
            // URLUtil.isValidUrl only checks for a known scheme prefix such as http or https, so
            // any web address passes, not only video links.
            if (!youtubelink.isEmpty()) {
                if (URLUtil.isValidUrl(youtubelink)) {
                    if (type.equalsIgnoreCase("ADD")) {
                        addMaterial(name, subject_id, filepath, jsonArray, youtubelink);
                    } else {
                        updateMaterial(name, subject_id, filepath, jsonArray, youtubelink);
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter valid video url.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Neither file nor link: only an edit of an existing record may go ahead, and a
                // new entry asks for one of the two.
                if (Flag == 1) {
                    updateMaterial(name, subject_id, filepath, jsonArray, youtubelink);
                } else {
                    Toast.makeText(getActivity(), "Please select video file or put youtube link.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the inline progress row, then sends the JSON as a text part. When a path is present,
     * it also sends a fileData part whose body is a ProgressRequestBody, so upload percentages
     * reach onProgressUpdate. With an empty path the file part stays null.
     */
    public void addMaterial(String name, String subject_id, String filepath, JSONArray jsonArray, String youtubelink) {
        linprogressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = null;
        MultipartBody.Part requestFile = null;
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("material_name", name);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("is_allow_view", isVideoView);
            jsonObject.put("is_allow_download", isVideoDownload);
            jsonObject.put("file", filepath);
            jsonObject.put("batch_id", jsonArray);
            jsonObject.put("youtube_link", youtubelink);
            jsonObject.put("video_description", edit_description.getText().toString().trim());
            // faculty_id is added here, with the other fields built from the same form values
            // verifyData read.
            jsonObject.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());
            Log.d("Webdata_print", jsonObject.toString());
            // The whole payload is serialized into one text part rather than separate form fields.
            requestBody = RequestBody.create(jsonObject.toString(), MediaType.get("text/plain"));
            if (!filepath.isEmpty()) {
                File file = new File(filepath);
                // the upload body reports its progress back through onProgressUpdate
                requestFile =
                        MultipartBody.Part.createFormData("fileData", filepath, new ProgressRequestBody(file, this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.addMaterialVideo(requestBody, requestFile).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                // Closes the wait dialog in case an earlier step left it open.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                // The inline row is hidden on every reply, success or error, before the status is
                // checked.
                linprogressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    // On 200 the server's message is shown and the host activity is finished,
                    // closing the form.
                    if (response.code() == 200) {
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

                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the inline row is hidden before the toast, since this send never
                // opened the wait dialog itself.
                t.fillInStackTrace();
                linprogressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Writes the picked file's path into the upload field (for the camera, the path behind the
     * returned content uri), which verifyData later reads as the path to send. The picker cases
     * take only the first item, matching the limit of one item set when the picker was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("Request Code", "" + requestCode);

        switch (requestCode) {
            // media picked through the file picker's photo/video screen
            case 233:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    ArrayList<String> photoPaths = new ArrayList<>();
                    photoPaths.addAll(intent.getStringArrayListExtra("SELECTED_PHOTOS"));
                    // The path is stored, because the send methods open it as a File.
                    edit_upload_file.setText(photoPaths.get(0));
                }
                break;
            // document picked through the file picker's document screen
            case 234:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    ArrayList<String> docPaths = new ArrayList<>();
                    docPaths.addAll(intent.getStringArrayListExtra("SELECTED_DOCS"));
                    edit_upload_file.setText(docPaths.get(0));
                }
                break;
            // 1001 is the request code given to the camera intent in
            // requestStoragePermissionImage. The recorded video's uri arrives as the intent's
            // data.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    String videoPath = PathUtils.getPath(getContext(), uri);
                    edit_upload_file.setText(videoPath);
                }
                break;
        }
    }

    /**
     * Sends the same payload as addMaterial plus material_id from the record being edited. It
     * shows the blocking wait dialog instead of the inline bar. A new file is attached with a
     * plain form-data body, so no progress reaches onProgressUpdate on this path.
     */
    public void updateMaterial(String name, String subject_id, String filepath, JSONArray jsonArray, String youtubelink) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = null;
        MultipartBody.Part requestFiles = null;
        try {
            jsonObject.put("material_id", material.getMaterialId());
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("material_name", name);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("is_allow_view", isVideoView);
            jsonObject.put("is_allow_download", isVideoDownload);
            jsonObject.put("file", filepath);
            jsonObject.put("batch_id", jsonArray);
            jsonObject.put("youtube_link", youtubelink);
            jsonObject.put("video_description", edit_description.getText().toString().trim());
            jsonObject.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());
            requestBody = RequestBody.create(MediaType.get("text/plain"), jsonObject.toString());
            if (!filepath.isEmpty()) {
                File file = new File(filepath);
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Attached only when a new path was chosen. An empty path sends the update without
                // a fileData part.
                requestFiles = MultipartBody.Part.createFormData("fileData", filepath, requestFile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.updateMaterialVideo(requestBody, requestFiles).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    // Only the success branch dismisses the dialog directly. The error and
                    // exception branches close it through showErrorDialog.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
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

                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure closes the wait dialog and leaves the form open, so the user
                // can try again.
                t.printStackTrace();
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a long toast in the form "title, message" rather than a dialog. It first closes the
     * wait dialog, so every error path also ends the blocking state.
     */
    private void showErrorDialog(String title, String msg) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(getActivity(), title + ", " + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Receives the percentage reported by ProgressRequestBody during addMaterial's upload and
     * shows it in the bar and the label, so 42 gives "42 %".
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressBar.setProgress(percentage);
        perValue.setText(percentage+" %");
    }

    /**
     * Required by UploadCallbacks. Failures are already reported through addMaterial's Retrofit
     * callback.
     */
    @Override
    public void onError() {

    }

    /**
     * Required by UploadCallbacks. Completion is already reported when addMaterial's Retrofit
     * callback receives the reply.
     */
    @Override
    public void onFinish() {

    }

    /**
     * Builds a new dialog each time from the list getBatch stored and preselects the current ids.
     * A minimum of 0 and a maximum equal to the list size let the user choose none, some or all
     * batches.
     */
    private void multiselectBatch() {
        listOfbatch.clear();
        listOfbatch = createBatch();
        // A copy is handed over, so clearing alreadySelectedBatch in onSelected does not change
        // the list the dialog was given.
        ArrayList<Integer> alreadySelect = new ArrayList<>();
        alreadySelect.addAll(alreadySelectedBatch);
        multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_batch)) //setting title for dialog
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(listOfbatch.size())
                .preSelectIDsList(alreadySelect) //List of ids that you need to be selected
                .multiSelectList(listOfbatch) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        //will return list of selected IDS
                        alreadySelectedBatch.clear();
                        // Selected names are joined with commas, so choosing A and B shows "A,B"
                        // in the batch field.
                        String names = TextUtils.join(",", selectedNames).toString();
                        edit_batch_name.setText(names);
                        // The new ids replace the whole previous selection rather than adding to
                        // it.
                        for (int i = 0; i < selectedIds.size(); i++) {
                            alreadySelectedBatch.add(selectedIds.get(i));
                        }
                        multiSelectDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel closes the dialog and leaves the earlier selection and text
                        // untouched.
                        multiSelectDialog.dismiss();
                    }
                });
        multiSelectDialog.show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
    }

    /**
     * Turns each stored Batch into a model keyed by its integer id, so the ids parsed in editData
     * and those returned by the dialog use the same values. A non-numeric batch id throws here.
     */
    private ArrayList<MultiSelectModel> createBatch() {
        ArrayList<MultiSelectModel> multiSelectModelArrayList = new ArrayList<>();
        List<Batch> batches = dataShared.getBatchList();
        for (int i = 0; i < batches.size(); i++) {
            multiSelectModelArrayList.add(new MultiSelectModel(Integer.parseInt(batches.get(i).getBatchId()), batches.get(i).getBatchName()));

        }
        return multiSelectModelArrayList;
    }

    /**
     * Needs both storage and camera permission. When both are granted, it offers Camera, which
     * records a video under request code 1001, or Gallery, which opens the picker's media screen
     * for one video with images disabled. If either permission is denied, nothing is shown.
     */
    private void requestStoragePermissionImage() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("Select Option")
                                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent videocam_intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                            // resolveActivity is null when no app can record
                                            // video. The tap then does nothing instead of throwing
                                            // ActivityNotFoundException.
                                            if (videocam_intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                startActivityForResult(videocam_intent, 1001);
                                            }
                                        }
                                    })
                                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FilePickerBuilder.getInstance()
                                                    .setMaxCount(1)
                                                    .setActivityTheme(R.style.LibAppTheme)
                                                    .enableVideoPicker(true)
                                                    .enableCameraSupport(true)
                                                    .enableImagePicker(false)
                                                    .pickPhoto(getActivity());
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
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

    /**
     * Shows a small chooser whose two entries start the document flow or the media flow. Each
     * entry closes the chooser after starting its permission request.
     */
    public void chooseOption() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.choose_option);
        dialog.setTitle("Choose Option:");
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim amount of 0 leaves the screen behind the chooser undimmed.
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        // Stretches the chooser to full width, with its height wrapping the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView txt_file = (TextView) dialog.findViewById(R.id.txt_file);
        TextView txt_image = (TextView) dialog.findViewById(R.id.txt_image);
        txt_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();
                dialog.dismiss();
            }
        });
        txt_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermissionImage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
