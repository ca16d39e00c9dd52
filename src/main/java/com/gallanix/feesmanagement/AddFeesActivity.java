/*
 * Lets a staff user record fee payments for one student, cancel earlier payments and open
 * receipts. The student arrives as a serialized StudentWiseFees extra. Its total and paid amounts
 * seed the summary and the cap on the amount field, and getPaidFees then replaces those figures
 * with sums from the server's payment history. Submitting runs Validate, then addStudentFees,
 * whose success reloads the history through getPaidFees and, when started from the
 * save-and-receipt button, opens a receipt. Cancelling goes from an adapter callback through
 * showAddFeesDialog to deleteStudentHistory, which also reloads, and a cheque photo comes back
 * through onActivityResult as a path held in the cheque image view.
 */
package com.gallanix.feesmanagement;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gallanix.adapter.AddStudentPaidFeesListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.api.response.ResponseStudentPaidFeesList;
import com.gallanix.model.StudentWiseFees;
import com.gallanix.model.StudentWisePaidFees;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.OnActionFeesListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFeesActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String Tag = "AddFeesActivity";
    private UserShared userShared;
    private DataShared dataShared;
    private AppCompatTextView tvTitle, tvDate, tvChequeNo, tvBankName, tvBranchName, tvChequeImage, tvChequeImageTitle, tvAmount;
    private AppCompatSpinner mSpinner,spinnerPaymentType;
    private AppCompatImageView ivBack, ivSubmit, ivClose;
    private String strDate, strPaymentType, strAddDescription, strRemark;
    private ProgressDialog progressdialog;
    private AddStudentPaidFeesListAdapter addStudentPaidFeesListAdapter;
    private RecyclerView rvHistoryFeeslist;
    private DataAPI dataAPI;
    private AppCompatEditText etAddDescription, etRemark, etAmount, etChequeNo, etBankName, etBranchName;
    private AppCompatButton ibSaveAndDownload;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter always sees the same instance and adapter positions index straight into it.
     */
    private ArrayList<StudentWisePaidFees> receivedStudentList = new ArrayList<>();
    private AppCompatTextView tvTotalFees, tvReceivedFees, tvRemainingFees;
    private String student_fees_id;
    /**
     * Student whose fees are shown. It is read from the launching intent and supplies the name,
     * the total, and the student id in every request.
     */
    private StudentWiseFees mStudentWiseFees;
    /**
     * Largest amount the amount field accepts. It is set first from the intent's total minus paid,
     * then from total minus the sum of fetched history entries after each load.
     */
    private float mRemainingFees = 0.0f;
    /**
     * Set by the save-and-receipt button and read when the add request succeeds. It is cleared
     * when the add request finishes, whether it succeeded or failed.
     */
    private boolean isDownloadReceipt = false;
    /**
     * Path of the file handed to the camera. It is read back when request 1001 returns, because
     * the camera writes into that file and the result intent is not used.
     */
    private String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fees);
        userShared = new UserShared(this);
        dataShared = new DataShared(this);
        // One non-cancelable progress dialog is shared by all three requests, and each callback
        // dismisses it only if it is showing.
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please wait..");
        progressdialog.setCancelable(false);

        // The rest of onCreate dereferences mStudentWiseFees, so this extra is required for the
        // screen to open.
        if (getIntent().hasExtra("Add_Fees_Data")) {
            mStudentWiseFees = (StudentWiseFees) getIntent().getSerializableExtra("Add_Fees_Data");
        }
        TextView fees_nm=findViewById(R.id.student_name);
        fees_nm.setText(mStudentWiseFees.getmStudentName());
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.title_add_fees));
        mSpinner = findViewById(R.id.spinner_add_fees_type);
        etChequeNo = findViewById(R.id.et_cheque_no);
        etBankName = findViewById(R.id.et_bank_name);
        etBranchName = findViewById(R.id.et_branch_name);
        tvChequeNo = findViewById(R.id.tv_cheque_no);
        tvBankName = findViewById(R.id.tv_bank_name);
        tvBranchName = findViewById(R.id.tv_branch_name);
        tvChequeImageTitle = findViewById(R.id.tv_cheque_img);
        tvChequeImage = findViewById(R.id.et_cheque_image);
        tvAmount = findViewById(R.id.tv_amount);
        tvDate = findViewById(R.id.txt_date);
        tvTotalFees = findViewById(R.id.tv_total_fees);
        tvReceivedFees = findViewById(R.id.tv_received_fees);
        tvRemainingFees = findViewById(R.id.tv_remaining_fees);
        // This uses the same view id as mSpinner, so both fields point at one spinner, and
        // resetting spinnerPaymentType after a save also resets the payment type that onClick
        // reads.
        spinnerPaymentType =  findViewById(R.id.spinner_add_fees_type);
        addStudentPaidFeesListAdapter = new AddStudentPaidFeesListAdapter(this, receivedStudentList);
        rvHistoryFeeslist = findViewById(R.id.rv_fees_history_list);
        rvHistoryFeeslist.setAdapter(addStudentPaidFeesListAdapter);

        // Adapter callbacks carry a position into receivedStudentList. The action opens the cancel
        // dialog for that entry, and the download opens the receipt numbered position + 1, so the
        // first row is receipt 1.
        addStudentPaidFeesListAdapter.setOnActionFeesListener(new OnActionFeesListener() {
            @Override
            public void onActionFeesListener(int position) {
                showAddFeesDialog(receivedStudentList.get(position));
            }

            @Override
            public void downloadPdf(int position) {
                openPdf(receivedStudentList.get(position).getStudent_fees_id(), position + 1);
            }
        });

        dataAPI = ServiceGenerator.createService(DataAPI.class);
        etAddDescription = findViewById(R.id.et_add_fees_description);
        etRemark = findViewById(R.id.et_add_fees_remark);
        etAmount = findViewById(R.id.et_amount);
        ivSubmit = findViewById(R.id.iv_fees_submit);
        ivClose = findViewById(R.id.iv_fees_cancel);
        ibSaveAndDownload = findViewById(R.id.btn_save_and_receipt);
        // Reuses the submit path, so validation and the request are identical. The flag only
        // changes what happens after a successful save.
        ibSaveAndDownload.setOnClickListener(view -> {
            isDownloadReceipt = true;
            ivSubmit.performClick();
        });
        // Initial figures come from the intent before any network data. For example, a total of
        // "10000" and paid "4000" show 6000 remaining and cap the amount at 6000. Both strings
        // must parse as floats.
        Float remainingFees = Float.parseFloat(mStudentWiseFees.getmTotalFees()) - Float.parseFloat(mStudentWiseFees.getmFeesPaid());
        tvTotalFees.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(mStudentWiseFees.getmTotalFees())));
        tvReceivedFees.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(mStudentWiseFees.getmFeesPaid())));
        tvRemainingFees.setText(Utils.getIndianCurrencyFormat(remainingFees));
        mRemainingFees = remainingFees;
        tvDate.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Caps the entered amount at the remaining fees
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With 6000 remaining, typing 7000 replaces the text with "6000.0". setText fires
                // this watcher again, but 6000.0 is not greater than 6000, so the rewrite stops
                // there. Empty text is skipped so the field can be cleared, and so is a lone "."
                // that starts a number.
                if (!editable.toString().isEmpty() && !editable.toString().equals(".") && Float.parseFloat(editable.toString()) > mRemainingFees) {
                    etAmount.setText(String.valueOf(mRemainingFees));
                }
            }
        });

        // Cheque details are shown only for the "Cheque" payment type
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The view can be null, hence the type check. The decision rests on the displayed
                // label, matched against "Cheque" without regard to case, so it depends on the
                // text in the payment_type array.
                if (view instanceof TextView) {
                    boolean isCheque = ((TextView) view).getText().toString().equalsIgnoreCase("Cheque");
                    tvChequeNo.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                    tvBankName.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                    tvBranchName.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                    tvChequeImageTitle.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                    tvChequeImage.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                    etChequeNo.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                    etBankName.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                    etBranchName.setVisibility(isCheque ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Tapping the cheque image field starts the permission check, which then leads to a
        // camera-or-gallery choice.
        tvChequeImage.setOnClickListener(v -> {
            requestStoragePermissionImage();
        });

        // The spinner options come from the payment_type array; the first entry is the default,
        // and the selection listener above sets the cheque fields' visibility from it.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.payment_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        // The first load shows the progress dialog (refresh false) and never opens a receipt.
        getPaidFees(false, false);


    }

    /**
     * Asks for storage and camera permissions together. The choice dialog appears only when both
     * are granted, and a denial does nothing visible. The rationale callback continues the request
     * without showing an explanation.
     */
    private void requestStoragePermissionImage() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            new AlertDialog.Builder(AddFeesActivity.this)
                                    .setMessage("Select Option")
                                    .setPositiveButton("Camera", (dialogInterface, i) -> {
                                        // The camera branch creates the target file first and
                                        // passes a content URI for it, so the camera app writes
                                        // the photo there. The reply arrives under request code
                                        // 1001 in onActivityResult. If file creation fails,
                                        // nothing is launched.
                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // Ensure that there's a camera activity to handle the intent
                                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                            // Create the File where the photo should go
                                            File photoFile = null;
                                            try {
                                                photoFile = createImageFile();
                                            } catch (IOException ex) {
                                                // Error occurred while creating the File
                                                Log.i("TAG","IOException");

                                            }
                                            // Continue only if the File was successfully created
                                            if (photoFile != null)
                                            {
                                                // The authority string must match a provider
                                                // declared for this app, otherwise getUriForFile
                                                // throws.
                                                Uri photoURI = FileProvider.getUriForFile(AddFeesActivity.this, "com.example.feesapp.provider", photoFile);
                                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                                startActivityForResult(takePictureIntent, 1001);
                                            }
                                        }
                                    })
                                    .setNegativeButton("Gallery", (dialogInterface, i) -> {
                                        // The gallery branch hands off to the file picker with at
                                        // most one photo, and its result is handled by the gallery
                                        // case in onActivityResult.
                                        FilePickerBuilder.getInstance().setMaxCount(1)
                                                .setActivityTheme(R.style.LibAppTheme)
                                                .enableVideoPicker(false)
                                                .enableCameraSupport(true)
                                                .enableImagePicker(true)
                                                .pickPhoto(AddFeesActivity.this);
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(AddFeesActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    /**
     * The name carries the current time to the second, and createTempFile adds its own random
     * digits between prefix and suffix, so two captures in the same second still get distinct
     * files. The empty file is created in the public Pictures directory, and the method throws
     * IOException if it cannot be made.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Remember the path so it can be shown once the camera returns
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Appends the fee entry id and a 1-based receipt number to the receipt address, then hands it
     * to whichever app handles ACTION_VIEW for that URI.
     */
    private void openPdf(String feesId, int no) {
        String paidFeesLink = "https://school-portal.example/webservices/payfees/getFeesReciept?fees_id=";
        final String link = paidFeesLink + feesId + "&no=" + no;

        Log.d("TAG", "openPdf: " + link);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    /**
     * The dialog collects a cancel reason for an existing payment entry and passes it to
     * deleteStudentHistory; nothing is sent until Submit is pressed.
     */
    public void showAddFeesDialog(StudentWisePaidFees studentWisePaidFees) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_history, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setView(view);

        AppCompatImageView ivPopupClose = view.findViewById(R.id.iv_popup_close);
        AppCompatButton btnSubmit = view.findViewById(R.id.btn_popup_submit);
        // Starts disabled and dimmed. The watcher below keeps the enabled state and alpha in step
        // with whether the reason is empty.
        btnSubmit.setEnabled(false);
        btnSubmit.setAlpha(0.4f);

        AppCompatEditText etComment = view.findViewById(R.id.et_popup_discount_fees);

        // Submit is enabled only once a reason has been entered
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setAlpha(1.0f);
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setAlpha(0.4f);
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Dismissing before the request leaves the progress dialog as the only dialog on screen
        // while the cancel call runs.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteStudentHistory(studentWisePaidFees, etComment.getText().toString());
            }
        });

        ivPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Sends the entry id and reason as JSON. On a 200 reply with status "success" it reloads the
     * history with refresh true, which recomputes the totals and the amount cap. Other statuses
     * show a generic error, and non-200 codes only close the progress dialog.
     */
    private void deleteStudentHistory(StudentWisePaidFees studentWisePaidFees, String comment) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_fees_id", studentWisePaidFees.getStudent_fees_id());
            jsonObject.put("cancel_reason", comment);
        } catch (JSONException e)

        {
            e.printStackTrace();
        }
        dataAPI.deleteFeeHistory(jsonObject).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        // Any exception while reading the body is caught below and only printed,
                        // after the progress dialog has already closed.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            MessageUtils.showAlert(AddFeesActivity.this, "Remove successfully.");
                            getPaidFees(true, false);
                        } else {
                            MessageUtils.showAlert(AddFeesActivity.this, AddFeesActivity.this.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });
    }

    /**
     * Builds one JSON object with the institute, student, amount, date, description, remark and
     * payment type, and sends it as a text/plain part. For cheque payments it adds the cheque
     * number, bank and branch, and attaches a file part named cheque_image when the path text is
     * non-empty. Otherwise imagePart stays null.
     */
    public void addStudentFees(String strAmount, String strDate, String strAddDescription, String strRemark, String payment_type) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        RequestBody jsonPart = null;
        MultipartBody.Part imagePart = null;
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("student_id", mStudentWiseFees.getmStudentId());
            jsonObject.put("amount", strAmount);
            jsonObject.put("date", strDate);
            jsonObject.put("feed_description", strAddDescription);
            jsonObject.put("remark", strRemark);
            jsonObject.put("payment_type", payment_type);
            // Cheque fields are read at send time. Validate checks them only while they are
            // visible, which matches this payment type.
            if (payment_type.equalsIgnoreCase("cheque")) {
                jsonObject.put("cheque_no", etChequeNo.getText().toString());
                jsonObject.put("bank_name", etBankName.getText().toString());
                jsonObject.put("branch_name", etBranchName.getText().toString());
                String chequeImage = tvChequeImage.getText().toString();
                jsonPart = RequestBody.create(MediaType.get("text/plain"), jsonObject.toString());
                if (!chequeImage.isEmpty()) {
                    File file = new File(chequeImage);
                    // The part's filename is the full path text from the view, and the file is
                    // read from that path when the request body is written.
                    imagePart = MultipartBody.Part.createFormData("cheque_image", chequeImage,
                            RequestBody.create(MediaType.parse("multipart/form-data"), file));
                }
            } else {
                jsonPart = RequestBody.create(MediaType.get("text/plain"), jsonObject.toString());
            }
        } catch (JSONException e)

        {
            e.printStackTrace();
        }
        dataAPI.addStudentFees(jsonPart, imagePart).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        // On success, resets date, payment type, amount, remark and description,
                        // then reloads without the progress dialog. It passes the receipt flag so
                        // the first returned entry can be opened.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            MessageUtils.showAlert(AddFeesActivity.this, "Add Fee successfully.");
                            tvDate.setText("Select Date");
                            // Index 0 is the first payment_type entry, and this spinner is the
                            // same view as mSpinner.
                            spinnerPaymentType.setSelection(0);
                            etAmount.setText("");
                            etRemark.setText("");
                            etAddDescription.setText("");
                            getPaidFees(true, isDownloadReceipt);
                        } else {
                            MessageUtils.showAlert(AddFeesActivity.this, AddFeesActivity.this.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after every reply, whatever the code, so a later plain submit does not
                // open a receipt.
                isDownloadReceipt = false;
            }


            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {
                isDownloadReceipt = false;
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Back and cancel both leave the screen. Submit validates first and sends the selected
        // payment label in lower case.
        switch (v.getId()) {
            case R.id.ivBack:
            case R.id.iv_fees_cancel:
                onBackPressed();
                break;
            case R.id.iv_fees_submit:
                if (Validate()) {
                    addStudentFees(etAmount.getText().toString(), tvDate.getText().toString(), etAddDescription.getText().toString(), etRemark.getText().toString(), mSpinner.getSelectedItem().toString().toLowerCase());
                }
                break;
            case R.id.txt_date:
                showDatePickerDialog();
                break;
        }


    }


    /**
     * Opens on today's date. The picker's month is zero-based, hence m + 1, and there is no zero
     * padding, so day 5 of month index 2 shows as 5-3- followed by the year. This text goes into
     * the add request unchanged.
     */
    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, y, m, d) -> {
            tvDate.setText(d + "-" + (m + 1) + "-" + y);
        }, year, month, day);
        datePickerDialog.show();
    }


    /**
     * Checks fields in a fixed order and stops at the first gap with a toast. The order is date,
     * amount, description, then cheque number, bank, branch and image only while the cheque fields
     * are visible. It also stores the trimmed date, description and remark in fields, and returns
     * true only when every check passes.
     */
    public Boolean Validate() {
        strDate = tvDate.getText().toString().trim();
        strAddDescription = etAddDescription.getText().toString().trim();
        strRemark = etRemark.getText().toString().trim();

        // The date must be non-empty and must not equal the "Select Date" placeholder.
        if (Utils.isNotNull(strDate) && !strDate.equals("Select Date")) {
            if (!Utils.isNotNull(etAmount.getText().toString().trim())) {
                MessageUtils.showToast(this, "Please enter Amount.");
                return false;
            } else if (!Utils.isNotNull(strAddDescription)) {
                MessageUtils.showToast(this, "Please enter description.");
                return false;
            } else if ((tvChequeImage.getVisibility() == View.VISIBLE)) {
                if (!Utils.isNotNull(etChequeNo.getText().toString().trim())) {
                    MessageUtils.showToast(this, "Please enter Cheque No.");
                    return false;
                }
                else if (!Utils.isNotNull(etBankName.getText().toString().trim())) {
                    MessageUtils.showToast(this, "Please enter Bank Name.");
                    return false;
                } else if (!Utils.isNotNull(etBranchName.getText().toString().trim())) {
                    MessageUtils.showToast(this, "Please enter Branch Name.");
                    return false;
                } else if (!Utils.isNotNull(tvChequeImage.getText().toString().trim())) {
                    MessageUtils.showToast(this, "Please select cheque image.");
                    return false;
                }
            }
        } else {
            {
                MessageUtils.showToast(this, "Please select date.");
                return false;
            }
        }
        return true;

    }

    /**
     * refresh true skips showing the progress dialog, and callers pass true after an add or
     * delete. Here isDownloadReceipt is the parameter, which shadows the field of the same name.
     */
    public void getPaidFees(Boolean refresh, Boolean isDownloadReceipt) {
        if (!refresh)
            progressdialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("student_id", mStudentWiseFees.getmStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "getPaidFees: " + jsonObject.toString());
        dataAPI.getStudentPaidFees(jsonObject).enqueue(new Callback<ResponseStudentPaidFeesList>() {
            @Override
            public void onResponse(Call<ResponseStudentPaidFeesList> call, Response<ResponseStudentPaidFeesList> response) {
                if (progressdialog.isShowing())
                    progressdialog.dismiss();

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();

                        Log.d("AddFeesActivity", "onResponse: Student Fee" + response.body().getData());
                        // Cleared and refilled in place so the adapter's list reference stays
                        // valid.
                        receivedStudentList.clear();
                        receivedStudentList.addAll(response.body().getData());
                        addStudentPaidFeesListAdapter.notifyDataChanged();
                        // Opens the first entry of the fresh list as receipt number 1, the same
                        // number the list gives that row through position + 1. An empty list opens
                        // nothing.
                        if (isDownloadReceipt) {
                            if (!response.body().getData().isEmpty()) {
                                openPdf(response.body().getData().get(0).getStudent_fees_id(), 1);
                            }

                        }

                        // Received and remaining come from summing each entry's received amount,
                        // not from the intent's paid figure. With a total of 10000 and entries of
                        // 3000 and 1000, received is 4000 and remaining is 6000, which becomes the
                        // new cap.
                        float receivedTotal = 0;
                        for (StudentWisePaidFees studentWiseFees : receivedStudentList) {
                            receivedTotal = receivedTotal + (Float.parseFloat(studentWiseFees.getmReceivedFees()));
                        }
                        float remainingTotal = Float.parseFloat(mStudentWiseFees.getmTotalFees()) - receivedTotal;
                        tvTotalFees.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(mStudentWiseFees.getmTotalFees())));
                        tvReceivedFees.setText(Utils.getIndianCurrencyFormat(receivedTotal));
                        tvRemainingFees.setText(Utils.getIndianCurrencyFormat(remainingTotal));
                        mRemainingFees = remainingTotal;
                        // With no entries, the history label and header row are hidden.
                        if (receivedStudentList.isEmpty()) {
                            findViewById(R.id.label_fees_status).setVisibility(View.GONE);
                            findViewById(R.id.ll_header).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.label_fees_status).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseStudentPaidFeesList> call, Throwable t) {

                if (progressdialog.isShowing())
                    progressdialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code", "" + requestCode);
        switch (requestCode) {
            // Photo picked from the gallery
            case 233:
                // Takes the first path from the picker's SELECTED_PHOTOS extra and shows it. That
                // text later becomes the cheque_image file path in addStudentFees.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> mSelectedPhotos = new ArrayList<>();
                    mSelectedPhotos.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));
                    String photopath = mSelectedPhotos.get(0);
                    tvChequeImage.setText(photopath);
                }
                break;
            // The camera returns no path, so the one stored by createImageFile before launch is
            // used. Without RESULT_OK the field keeps its previous text.
            case 1001:
                if (resultCode == RESULT_OK) {
                    tvChequeImage.setText(mCurrentPhotoPath);
                }
        }
    }


}
