/*
 * Lets the user pick one photo and post it, Base64-encoded, with a subject and a description to
 * the server under the logged-in user's institute id. Tapping the upload field asks for storage
 * permission and then opens a single-photo picker. onActivityResult writes the chosen path into
 * that field, which is the only place verifyData reads the file from. Tapping add runs verifyData,
 * which loads and encodes the file, requires all three values to be non-blank and then calls
 * shareSnap. A 200 reply shows the server's message and closes the hosting activity; any other
 * outcome shows a toast and leaves the form as it is.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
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

import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gallanix.api.DataAPI;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;

import droidninja.filepicker.FilePickerBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SnapShareFragment extends Fragment implements View.OnClickListener {
    public static final String Tag = "SnapShareFragment";
    /**
     * edit_upload_file holds a file path set by the picker result, not free text; verifyData opens
     * whatever path it contains.
     */
    private EditText edit_subject_name, edit_description, edit_upload_file;
    private Toolbar toolbar;
    private Context mcontext;
    private TextView txt_add;
    private DataShared dataShared;
    private DropdownData dropdownData;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private UserShared userShared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and back navigation; onOptionsItemSelected casts it to
        // AppCompatActivity, so the host must be one.
        mcontext = context;
    }

    /**
     * The bundle is attached as arguments, but nothing in this class reads them.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new SnapShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_snap_share, viewGroup, false);
        // Needed so the toolbar's home item is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
        initializeview(view);
        return view;
    }

    public void initializeview(View view) {
        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until a response handler or showErrorDialog dismisses it.
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        txt_add = (TextView) view.findViewById(R.id.txt_add);
        edit_subject_name = (EditText) view.findViewById(R.id.edit_subject_name);
        edit_description = (EditText) view.findViewById(R.id.edit_description);
        edit_upload_file = (EditText) view.findViewById(R.id.edit_upload_file);
        txt_add.setOnClickListener(this);
        edit_upload_file.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Two separate checks; a click can match at most one view.
        if (view == txt_add) {
            verifyData();
        }
        if (view == edit_upload_file) {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // The picker opens only when the permission is granted; a denial does nothing and shows no
        // message. onSameThread delivers the listener calls on the calling thread.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            FilePickerBuilder.getInstance().setMaxCount(1).setActivityTheme(R.style.LibAppTheme).pickPhoto(getActivity());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Skips any rationale UI and goes straight on to the system permission
                        // prompt.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back through the host activity; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the upload payload from the picked file and sends it only when subject, description
     * and image are all non-blank.
     */
    private void verifyData() {
        String subject_name = edit_subject_name.getText().toString();
        String description = edit_description.getText().toString();
        String img;
        try {
            String img_path = edit_upload_file.getText().toString();
            File f = new File(img_path);
            // An empty or missing path gives a length of 0, and opening it then throws, so img
            // becomes "". An existing but zero-byte file encodes to "" as well; both cases end in
            // the "Please Fill All Field" toast.
            int size = (int) f.length();
            byte[] bytes = new byte[size];
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            // Base64.DEFAULT wraps its output with line breaks, and that text is sent as is.
            img = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure is only logged and turned into an empty image, so the user sees the
            // validation toast rather than an error.
            img = "";
        }

        // trim makes whitespace-only input count as empty.
        if (subject_name.trim().equals("") || description.trim().equals("") || img.trim().equals("")) {
            Toast.makeText(mcontext, "Please Fill All Field", Toast.LENGTH_SHORT).show();
        } else {
            shareSnap(subject_name, description, img);
        }
    }


    /**
     * Shows the blocking dialog, sends the JSON body asynchronously, and handles both outcomes in
     * the callback.
     */
    public void shareSnap(String subject, String description, String img) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // The institute id comes from the stored user data, not from the form.
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("subject", subject);
            jsonObject.put("description", description);
            jsonObject.put("file", img);
        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever keys were
            // put.
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.snapShare(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    // Only status 200 counts as success; every other code takes the error branch.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            // Dismissed before the body is read, so a parse failure further down
                            // still leaves the dialog closed.
                            progressdialog.dismiss();
                        }

                        JsonObject jsonObject = response.body();
                        String message = jsonObject.get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        // Closes the hosting activity, so this form is expected to be that
                        // activity's whole screen.
                        getActivity().finish();
                    } else {
                        // The error body is parsed as JSON; a body without "message" gets the
                        // generic text, and one that is not JSON throws into the catch below.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Also reached when a 200 body lacks "message"; showErrorDialog dismisses the
                    // dialog if it is still showing.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233 is the photo picker's request code
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker was limited to one photo, so only the first entry of SELECTED_PHOTOS is
            // used.
            ArrayList<String> photoPaths = new ArrayList<>();
            photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            String photoPath = photoPaths.get(0);
            // Storing the path here is what lets the next tap on add read the file.
            edit_upload_file.setText(photoPath);
        }
    }

    /**
     * Despite the name, it shows a long toast joining title and message with ", ", after
     * dismissing the progress dialog.
     */
    private void showErrorDialog(String txt_title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(getActivity(), txt_title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
