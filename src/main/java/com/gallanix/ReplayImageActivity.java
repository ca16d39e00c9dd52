/*
 * Shows the pages of a reply as images in a horizontal list and, for non-student users, lets them
 * draw on each page and send the pages back as one PDF. onCreate reads the role and ids from the
 * intent, then either downloads the institute_reply PDF through RetrivePdfStream or fetches the
 * reply list from the server in getReplayImageList, where each entry is rendered from PDF or
 * loaded with Glide. The page bitmaps live in cacheBitmapList, which uploadPdf turns into PDF
 * pages, while the inner adapter displays them. Edits made in the adapter overwrite
 * cacheBitmapList entries by position, after which uploadPdf writes the file and addMaterial posts
 * it as a multipart request.
 */
package com.gallanix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aghajari.zoomhelper.ZoomHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.gallanix.adapter.ReplayImageListAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetReplayImageList;
import com.gallanix.api.response.ResponseReplayImageList;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.tools.EditingToolsAdapter;
import com.gallanix.tools.PropertiesBSFragment;
import com.gallanix.tools.ToolType;
import com.gallanix.util.FileSaveHelper;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.shockwave.pdfium.PdfiumCore;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplayImageActivity extends AppCompatActivity{

    private String TAG = "ReplayImageActivity";

    private AppCompatImageView ivBack, ivDownload;
    private Toolbar toolbar;
    private FileSaveHelper mSaveFileHelper;
    private DataAPI dataAPI;
    private DataShared dataShared;
    private ProgressDialog progressdialog;
    private TextView tvNoDataFound;
    private RecyclerView rvReplayImageView, rvPhotoView;
    private String material_id, user, institute_id, replay_id, batch_id, subject_id, student_id;
    private UserShared userShared;
    private PDFView pdfView;
    private ArrayList<ResponseReplayImageList.ReplayImageList> imageLists = new ArrayList<>();
    /**
     * Adapter that binds each page bitmap to an editable view. onCreate attaches a new instance to
     * rvPhotoView and stores it here, and every later list update goes through this field.
     */
    private PicturePickerAdapter mPicturePickerAdapter = new PicturePickerAdapter(ReplayImageActivity.this);

    /**
     * Request code passed with the runtime permission prompt in requestPermission.
     */
    public static final int READ_WRITE_STORAGE = 52;
    /**
     * Page bitmaps in page order, which uploadPdf draws one per PDF page. Loading a PDF or image
     * replaces the whole list, and updateBitmap and saveImage replace single entries by adapter
     * position, so the positions here must match the adapter's positions.
     */
    private List<Bitmap> cacheBitmapList = new ArrayList<>();
    /**
     * Brush properties sheet, shared by every list item. Its listener is set in onBindViewHolder,
     * and it is shown only while a PhotoEditor exists.
     */
    private PropertiesBSFragment mPropertiesBSFragment;



    public static final String PINCH_TEXT_SCALABLE_INTENT_KEY = "PINCH_TEXT_SCALABLE";
    /**
     * True for every user other than "student". It decides whether the adapter wires up the
     * drawing tools or hides the tool bar.
     */
    private boolean isEditale = false;

    /**
     * URL of an existing reply file. When it is set, onCreate loads that file instead of asking
     * the server for the reply list.
     */
    private String insituteReplyPath = null;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ZoomHelper gets the first chance at every touch. If it consumes the event (returns
        // true), normal dispatch is skipped, which is what lets the views registered in
        // onBindViewHolder pinch-zoom above the rest of the screen.
        return ((ZoomHelper.Companion.getInstance().dispatchTouchEvent(ev, this)) || super.dispatchTouchEvent(ev));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_replay_image);
        mPropertiesBSFragment = new PropertiesBSFragment();
        mSaveFileHelper = new FileSaveHelper(this);

        // Without a "user" extra every id stays null and user stays null, and getReplayImageList
        // calls user.equalsIgnoreCase.
        if (getIntent().hasExtra("user")) {
            user = getIntent().getStringExtra("user");

            // Students get only the material and institute ids plus an optional reply path, and
            // stay read-only. Every other role also needs the reply, batch, subject and student
            // ids, which addMaterial later sends.
            if (user.equalsIgnoreCase("student")) {
                material_id = getIntent().getStringExtra("material_id");
                institute_id = getIntent().getStringExtra("institute_id");
                if (getIntent().getStringExtra("institute_reply") != null){
                    insituteReplyPath = getIntent().getStringExtra("institute_reply");
                }
                isEditale = false;
            } else {
                isEditale = true;
                material_id = getIntent().getStringExtra("material_id");
                institute_id = getIntent().getStringExtra("institute_id");
                replay_id = getIntent().getStringExtra("replay_id");
                batch_id = getIntent().getStringExtra("batch_id");
                subject_id = getIntent().getStringExtra("subject_id");
                student_id = getIntent().getStringExtra("student_id");
                // Read without a null check. A null value sends onCreate to the server list below,
                // and a non-null value loads the file directly.
                insituteReplyPath = getIntent().getStringExtra("institute_reply");
            }
        }


        // One non-cancelable dialog is shared by the list fetch, the PDF download and the
        // save/upload steps. Each of those paths dismisses it on its own completion or error.
        progressdialog = new ProgressDialog(this);
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");

        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(ReplayImageActivity.this);
        dataShared = new DataShared(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ivBack = toolbar.findViewById(R.id.iv_back);
        ivDownload = toolbar.findViewById(R.id.iv_download);
        pdfView = findViewById(R.id.pdfView);

        rvPhotoView = findViewById(R.id.rvPhotoView);
        // Horizontal layout, so the pages sit side by side, one page per item.
        LinearLayoutManager imagelayoutManager = new LinearLayoutManager(ReplayImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvPhotoView.setLayoutManager(imagelayoutManager);
        mPicturePickerAdapter = new PicturePickerAdapter(ReplayImageActivity.this);
        rvPhotoView.setAdapter(mPicturePickerAdapter);
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });

        rvPhotoView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // imageLists is filled only by a successful getReplayImageList response. When the
                // page came from institute_reply, the loop has nothing to download.
                for (int i=0 ; i< imageLists.size() ; i++){

                    Utils.DownloadReport(ReplayImageActivity.this, imageLists.get(i).getFile_url());
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        rvReplayImageView = (RecyclerView) findViewById(R.id.rv_replay_image);
        tvNoDataFound = (TextView) findViewById(R.id.tvNoDataFound);
        if (insituteReplyPath != null){
            // A substring test anywhere in the path, not an extension check. A path without "pdf"
            // in it loads nothing, and there is no fallback to the server list.
            if (insituteReplyPath.contains("pdf")){
                // The adapter path and the download start only inside this check, so they run only
                // when the dialog was not already showing. RetrivePdfStream.onPostExecute
                // dismisses the dialog.
                if (progressdialog != null && !progressdialog.isShowing()) {
                    progressdialog.show();
                    mPicturePickerAdapter.setFilePath (insituteReplyPath);
                    new RetrivePdfStream().execute(insituteReplyPath);
                }
            }
        }else {
            getReplayImageList (institute_id, material_id, replay_id);
        }
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is reapplied
        // each time the activity starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Fetches the reply entries and turns each one into page bitmaps. The request carries the
     * stored user id, the given ids, the fixed values "" and "0", and the platform "Android".
     * Students and other roles use different endpoints, and the callback runs on the main thread,
     * where the adapters are updated.
     */
    public void getReplayImageList(String institute_id, String material_id, String replay_id) {

        if (progressdialog != null && !progressdialog.isShowing()) {
            progressdialog.show();
        }
        RequestGetReplayImageList replayImageList = new RequestGetReplayImageList(String.valueOf(userShared.getUid()), material_id,
                replay_id, "", "0", institute_id, "Android");
        Call<ResponseReplayImageList> call = null;

        if (user.equalsIgnoreCase("student")) {
            // Student endpoint. All other roles go to getReplayImageList on the API.
            call = dataAPI.getStudetnReplayImageList(replayImageList);
        } else {
            call = dataAPI.getReplayImageList(replayImageList);
        }

        call.enqueue(new Callback<ResponseReplayImageList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseReplayImageList> call, @NonNull Response<ResponseReplayImageList> response) {

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        // An empty data list hides the reply list and shows the no-data text
                        // instead.
                        if (response.body().getData().size() > 0) {
                            // Kept for the download button, which fetches every file_url in this
                            // list.
                            imageLists = response.body().getData();
                            rvReplayImageView.setAdapter(new ReplayImageListAdapter(ReplayImageActivity.this, response.body().getData()));
                            // One list shared by every Glide callback and PDF download of this
                            // response. Each puts its pages in its file's place among the pages
                            // loaded so far and republishes the whole list, so the pages keep the
                            // reply's file order whichever loads first.
                            ArrayList<Bitmap> bitmaps = new ArrayList<>();
                            int[] loaded = new int[imageLists.size()];
                            for (int i=0 ; i< imageLists.size() ;i++){

                                // PDF entries are downloaded and rendered by RetrivePdfStream,
                                // whose onPostExecute puts that PDF's pages in its file's place
                                // in the same list.
                                if (imageLists.get(i).getFile_url().contains("pdf")){

                                    mPicturePickerAdapter.setFilePath (imageLists.get(i).getFile_url());
                                    new RetrivePdfStream(bitmaps, loaded, i).execute(imageLists.get(i).getFile_url());
                                }else {

                                    String filePath = imageLists.get(i).getFile_url();
                                    int fileIndex = i;
                                    Glide.with(ReplayImageActivity.this)
                                            .asBitmap()
                                            .load(imageLists.get(i).getFile_url())
                                            .into(new CustomTarget<Bitmap>() {

                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    loaded[fileIndex] = 1;
                                                    bitmaps.add(placeOf(loaded, fileIndex), resource);
                                                    // cacheBitmapList and the adapter now share the same
                                                    // list object, so a later set by position in
                                                    // updateBitmap also changes what the adapter binds.
                                                    cacheBitmapList = bitmaps;
                                                    mPicturePickerAdapter.updateList(bitmaps);

                                                    mPicturePickerAdapter.setFilePath (filePath);
                                                    mPicturePickerAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                                }
                                            });
                                }


                            }


                        } else {
                            rvReplayImageView.setVisibility(View.GONE);
                            tvNoDataFound.setVisibility(View.VISIBLE);
                        }

                    } else {
                        progressdialog.dismiss();
                        // Non-200 replies are read as JSON. The server's "message" is shown when
                        // present, otherwise a generic error.
                        String error = response.errorBody().string();
                        try {

                            JSONObject jsonObjectError = new JSONObject(error);
                            if (jsonObjectError.has("message")) {

                                showErrorDialog(getString(R.string.failed), jsonObjectError.getString("message"));
                            } else {
                                showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                            }

                        } catch (Exception e) {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    progressdialog.dismiss();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseReplayImageList> call, Throwable t) {
                // Reached on transport errors such as no network, with no HTTP response at all.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(ReplayImageActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void convertPdfToImage (ResponseReplayImageList.ReplayImageList imageList){
    }
    /**
     * Builds a PDF with one page per cached bitmap, each page sized to its bitmap. For example,
     * three 1080x1400 bitmaps give three 1080x1400 pages numbered 0 to 2. The file is written to a
     * fixed path under the app's external files directory and then handed to addMaterial for
     * upload.
     */
    private void uploadPdf(){
        String dest = getExternalFilesDir(null).getAbsolutePath();
        File fDir = new File(dest, "nursery2career");
        if (!fDir.exists()) {
            // mkdir creates only this last folder level. Its parent is the app's external files
            // directory.
            fDir.mkdir();
        }
        // Fixed file name, so each call overwrites the previous PDF.
        File pdfFile = new File(getExternalFilesDir(null).getAbsolutePath()+"/nursery2career/mypdf.pdf");
        PdfDocument pdfDocument = new PdfDocument();
        for (int i=0 ; i< cacheBitmapList.size() ; i++){
            try {


                Bitmap bitmap = cacheBitmapList.get(i);

                PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), i).create();

                PdfDocument.Page myPage = pdfDocument.startPage(myPageInfo);

                Canvas canvas = myPage.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#FFFFFF"));
                //ok, here we draw bitmap
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                pdfDocument.finishPage(myPage);
            } catch (Exception e) {
                progressdialog.dismiss();
            }
        }




        try {
            pdfDocument.writeTo(new FileOutputStream(pdfFile));
            pdfDocument.close();
            showSnackbar("PDF Saved Successfully");
            // Upload starts only after a successful write. The dialog stays up until addMaterial's
            // callback dismisses it.
            addMaterial (pdfFile.getPath());
        } catch (IOException e) {
            progressdialog.dismiss();
            Log.i("error", e.getLocalizedMessage());
        }

    }

    private void showErrorDialog(String title, String message) {
        Toast.makeText(ReplayImageActivity.this, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    /**
     * Returns the current grant state. When the permission is missing, it also starts the system
     * prompt with READ_WRITE_STORAGE and returns false at once, because the user's answer arrives
     * asynchronously.
     */
    public boolean requestPermission(String permission) {
        boolean isGranted = ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
        if (!isGranted) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    READ_WRITE_STORAGE);
        }
        return isGranted;
    }
    protected void showSnackbar(@NonNull String message) {
        // Snackbar needs a parent view. The content view is used, with a Toast as the fallback
        // when it is absent.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the edited PDF as a reply. The metadata travels as a JSON text/plain part and the file
     * as the "fileData" form part. institute_id and user_id come from the stored user data, not
     * from the intent, while the other ids are those read in onCreate.
     */
    public void addMaterial(String filePath) {
        UserShared shared = new UserShared(ReplayImageActivity.this);
        JSONObject jsonObject = new JSONObject();
        MultipartBody.Part filePart = null;
        RequestBody dataBody = null;
        try {
            jsonObject.put("institute_id", shared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("material_id", material_id);
            jsonObject.put("batch_id", batch_id);
            jsonObject.put("student_id", student_id);
            jsonObject.put("subject_id", subject_id);
            jsonObject.put("reply_id", replay_id);
            jsonObject.put("user_id", shared.getUserData().getUserid());
            dataBody = RequestBody.create(MediaType.get("text/plain"), jsonObject.toString());
            File file = new File(filePath);
            // The full local path is passed as the part's file name.
            filePart = MultipartBody.Part.createFormData("fileData", filePath,
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        } catch (JSONException e) {
            progressdialog.dismiss();
            e.printStackTrace();
        }

        dataAPI.instituteReplyToStudent(dataBody, filePart).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                try {
                    // On 200, the server's "message" is shown and the activity closes. Any failure
                    // keeps the user on this screen.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        String message = response.body().get("message").getAsString();
                        Toast.makeText(ReplayImageActivity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        progressdialog.dismiss();
                        JSONObject jsonObjectError = new JSONObject(response.errorBody().string());
                        if (jsonObjectError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObjectError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    progressdialog.dismiss();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(ReplayImageActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads a PDF on a background thread into myDoc0.pdf in the app's external files directory
     * (myDocN.pdf for the file at index N of a reply list). It returns that file, or null on a
     * non-200 status or an IOException. onPostExecute runs on the main thread and renders the
     * pages into the list.
     */
    class RetrivePdfStream extends AsyncTask<String,Void, File> {

        /**
         * Set for a file of a reply list: the list holding every file's pages, the number of pages
         * loaded for each file, and this file's index.
         */
        private ArrayList<Bitmap> bitmaps;
        private int[] loaded;
        private int index;

        RetrivePdfStream() {
        }

        RetrivePdfStream(ArrayList<Bitmap> bitmaps, int[] loaded, int index) {
            this.bitmaps = bitmaps;
            this.loaded = loaded;
            this.index = index;
        }

        @Override
        protected File doInBackground(String... strings) {

            HttpURLConnection urlConnection = null;
            File file = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == 200){

                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    file =  new File(getExternalFilesDir(null)+ File.separator + "myDoc" + index + ".pdf");
                    byte[] buffer = new byte[4096];
                    OutputStream out = new FileOutputStream(file);
                    // Copies in 4096-byte chunks until read returns -1. For example, a 10,000-byte
                    // body is written as 4096, 4096 and 1808 bytes.
                    while (true){
                        int read = inputStream.read(buffer);
                        if (read == -1){

                            break;

                        }
                        out.write(buffer, 0 ,read);
                    }
                    out.flush();

                    return file;
                }
            } catch (IOException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Dismissed whether or not the download succeeded.
            progressdialog.dismiss();
            if (file != null && bitmaps != null){
                // A file of a reply list: its pages take the file's place among the pages loaded
                // so far, as the pictures' do.
                ArrayList<Bitmap> pages = getBitmap(file);
                loaded[index] = pages.size();
                bitmaps.addAll(placeOf(loaded, index), pages);
                cacheBitmapList = bitmaps;
                mPicturePickerAdapter.updateList(bitmaps);
                mPicturePickerAdapter.notifyDataSetChanged();
            } else if (file != null){
                // getBitmap runs twice, so cacheBitmapList and the adapter hold two separate
                // renderings of the same pages. Here an edit written into cacheBitmapList does not
                // change the adapter's list.
                cacheBitmapList = getBitmap(file);
                mPicturePickerAdapter.updateList(getBitmap(file));
                mPicturePickerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Blocking network read that decodes the response straight into a Bitmap. It returns null on
     * IOException. Because Android rejects network access on the main thread, it has to be called
     * from a background thread.
     */
    public static Bitmap getBitmapFromURL (String imageUrl){
        URL url = null;
        try {

            url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.connect();

            InputStream inputStream = connection.getInputStream();

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            return bitmap;

        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Where the pages of file index go in a reply's page list: after the pages loaded so far for
     * the files before it (loaded holds the number of pages loaded for each file).
     */
    private static int placeOf(int[] loaded, int index) {
        int place = 0;
        for (int k = 0; k < index; k++) {
            place += loaded[k];
        }
        return place;
    }

    /**
     * Renders every PDF page into its own bitmap, sized to the page's width and height in points.
     * RGB_565 uses 2 bytes per pixel, so an A4 page of 595x842 points takes about 1,001,980 bytes.
     * It returns an empty list when the document cannot be opened.
     */
    public ArrayList<Bitmap> getBitmap(File file) {

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        PdfiumCore pdfiumCore = new PdfiumCore(this);
        try {
            com.shockwave.pdfium.PdfDocument pdfDocument = pdfiumCore.newDocument(openFile(file));
            for (int i = 0; i < pdfiumCore.getPageCount(pdfDocument); i++) {
                // The page must be opened before its size is read or it is rendered.
                pdfiumCore.openPage(pdfDocument, i);
                int width = pdfiumCore.getPageWidthPoint(pdfDocument, i);
                int height = pdfiumCore.getPageHeightPoint(pdfDocument, i);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                pdfiumCore.renderPageBitmap(pdfDocument, bmp, i, 0, 0, width, height);
                bitmaps.add(bmp);
            }
            pdfiumCore.closeDocument(pdfDocument);
            return bitmaps;
        } catch (IOException ex) {
            ex.printStackTrace();
            return bitmaps;
        }
    }
    /**
     * Read-only descriptor for the file, or null when the file does not exist.
     */
    public static ParcelFileDescriptor openFile(File file) {
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Shows each page bitmap in a PhotoEditorView with its page number. When editing is allowed,
     * the item's buttons drive one shared photoEditor, the one created by the most recent brush
     * tap, and save or send that page back into cacheBitmapList. The brush settings from the
     * properties sheet are kept in brushColor, opaCity and BrushSize.
     */
    public class PicturePickerAdapter extends RecyclerView.Adapter<PicturePickerAdapter.ViewHolder> implements EditingToolsAdapter.OnAdapterItemSelected{

        private Context context;
        private LayoutInflater inflater;
        private List<Bitmap> bitmapList = new ArrayList<>();
        private String mFilePath="";
        /**
         * Set only by a brush tap, and bound to that item's view. Undo, redo, erase and save on
         * any item act on this editor, whichever item it belongs to.
         */
        PhotoEditor photoEditor;
        /**
         * brushColor, opaCity and BrushSize start at 0. Each properties callback rebuilds the brush
         * from all three together, so values the sheet has not yet reported are sent as 0.
         */
        private int brushColor;
        private int opaCity;
        private int BrushSize;

        ArrayList<PhotoEditor> photoEditors = new ArrayList<>();

        PicturePickerAdapter(Context context, List<Bitmap> bitmapList) {

            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.bitmapList = bitmapList;
            setHasStableIds (true);
        }

        /**
         * Constructor used by the activity. It starts with an empty list, and the list is filled
         * later through updateList.
         */
        public PicturePickerAdapter(ReplayImageActivity replayImageActivity) {
            context = replayImageActivity;
            setHasStableIds (true);
        }

        /**
         * Replaces the list reference without copying it or notifying the list. Callers follow
         * with notifyDataSetChanged.
         */
        public void updateList(ArrayList<Bitmap> bitmapList){
            this.bitmapList = bitmapList;
        }
       
        public void setFilePath (String path){

            this.mFilePath = path;
        }

        @Override
        public int getItemCount() {
            return bitmapList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the parent's context, because the activity constructor does not set
            // the inflater field.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item, parent, false);
            return new ViewHolder(view);
        }



        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            boolean isPinchText = getIntent().getBooleanExtra(PINCH_TEXT_SCALABLE_INTENT_KEY, true);

            // getSource is the image view under the drawing layer, so the page sits beneath any
            // strokes.
            holder.photoPickerView.getSource().setImageBitmap(bitmapList.get(position));

            // Page labels start at 1, so position 0 shows "1".
            holder.txtPage.setText(""+(position+1));

            // Registers the view so that dispatchTouchEvent can pinch-zoom it.
            ZoomHelper.Companion.addZoomableView(holder.photoPickerView);
            if(isEditale){
                //BUTTON onClick Undo
                holder.imgUndo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (photoEditor != null) {
                            photoEditor.undo();
                        }
                    }
                });

                //BUTTON onClick Redo
                holder.imgRedo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (photoEditor != null) {
                            photoEditor.redo();
                        }
                    }
                });

                //BUTTON onClick Brush
                holder.imgBrush.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A new editor is built for this item's view on every brush tap, which
                        // replaces any editor kept from another item.
                        photoEditor = new PhotoEditor.Builder(context, holder.photoPickerView)
                                .build();
                        photoEditor.setBrushDrawingMode(true);
                        // Freezes the list's layout and scrolling while drawing, so strokes don't
                        // move the list. Save and download release it.
                        rvPhotoView.suppressLayout (true);
                        rvPhotoView.smoothScrollToPosition(position);
                        // Starting brush: black, opacity 100, size 40. Properties sheet callbacks
                        // later replace it.
                        ShapeBuilder shapeBuilder = new ShapeBuilder()
                                .withShapeOpacity(100)
                                .withShapeColor(Color.BLACK)
                                .withShapeType(ShapeType.Brush.INSTANCE)
                                .withShapeSize(40f);
                        photoEditor.setShape(shapeBuilder);

                        showBottomSheetDialogFragment(mPropertiesBSFragment);
                    }
                });

                holder.imgErase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (photoEditor != null) {
                            photoEditor.brushEraser();
                        }
                    }
                });

                //BUTTON onClick onClickSave
                holder.txtSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The dialog doubles as a busy flag, so a second tap while it is showing
                        // does nothing, and so does a tap before a brush tap made an editor.
                        if (photoEditor != null && progressdialog != null && !progressdialog.isShowing()) {
                            progressdialog.show();



                            // Waits one second, then captures the view into the cache and writes
                            // and uploads the PDF. Layout is unfrozen only after the capture.
                            new Handler().postDelayed(() -> {
                                if (photoEditor != null) {

                                    // Uses the position captured when this item was bound, which
                                    // is also the index replaced in cacheBitmapList.
                                    updateBitmap (photoEditor, position, holder.photoPickerView);

                                    uploadPdf();
                                    rvPhotoView.suppressLayout (false);


                                }
                            }, 1000);

                        }
                    }
                });
                /*
                 * onClickDownload
                 * Stores the edited page in the cached bitmaps and scrolls to the next page.
                 */
                holder.txtDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rvPhotoView.suppressLayout (false);
                        if (photoEditor != null && progressdialog != null && !progressdialog.isShowing()) {
                            progressdialog.show();
                            // Only the cache is updated here. Nothing is written or uploaded until
                            // Save is pressed.
                            updateBitmap (photoEditor, position, holder.photoPickerView);
                            showSnackbar ("Saved");

                            progressdialog.dismiss();
                            // Moves on to the next page so the user can continue editing.
                            rvPhotoView.scrollToPosition(position+1);

                        }
                    }
                });
                // Each bind replaces the sheet's listener, so the most recently bound item's
                // listener is the active one. All three callbacks use the shared photoEditor,
                // which exists because the sheet opens only from a brush tap.
                mPropertiesBSFragment.setPropertiesChangeListener(new PropertiesBSFragment.Properties() {
                    @Override
                    public void onColorChanged(int colorCode) {
                        brushColor = colorCode;
                        ShapeBuilder shapeBuilder = new ShapeBuilder()
                                .withShapeOpacity(opaCity)
                                .withShapeType(ShapeType.Brush.INSTANCE)
                                .withShapeColor(brushColor)
                                .withShapeSize(BrushSize);
                        photoEditor.setShape(shapeBuilder);
                    }

                    @Override
                    public void onOpacityChanged(int opacity) {
                        opaCity = opacity;
                        ShapeBuilder shapeBuilder = new ShapeBuilder()
                                .withShapeOpacity(opaCity)
                                .withShapeType(ShapeType.Brush.INSTANCE)
                                .withShapeColor(brushColor)
                                .withShapeSize(BrushSize);
                        photoEditor.setShape(shapeBuilder);
                    }

                    @Override
                    public void onBrushSizeChanged(int brushSize) {

                        BrushSize = brushSize;
                        ShapeBuilder shapeBuilder = new ShapeBuilder()
                                .withShapeOpacity(opaCity)
                                .withShapeType(ShapeType.Brush.INSTANCE)
                                .withShapeColor(brushColor)
                                .withShapeSize(BrushSize);
                        photoEditor.setShape(shapeBuilder);
                    }
                });
            }else {
                // INVISIBLE hides the tools but keeps their space, so the page does not shift for
                // read-only users.
                holder.bottomBar.setVisibility(View.INVISIBLE);
            }
        }
        /**
         * Captures the view exactly as drawn, page plus strokes, at its current on-screen size,
         * and stores it at position. ARGB_8888 uses 4 bytes per pixel, so a 1080x1400 view needs
         * 6,048,000 bytes, and uploadPdf then makes a page of that size. position must be a valid
         * index in cacheBitmapList.
         */
        private void updateBitmap (PhotoEditor photoEditor, int position, PhotoEditorView view){
            Bitmap b = Bitmap.createBitmap( view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.draw(c);
            cacheBitmapList.set(position, b);
        }

        /**
         * Saves the edited page as a PNG named after the current milliseconds, using
         * FileSaveHelper and the editor's saveAsFile with views cleared and transparency kept. On
         * success it reloads the saved image into cacheBitmapList at position and writes and
         * uploads the PDF. Without storage permission it only requests the permission, so the user
         * must save again after granting it.
         */
        private void saveImage(@NonNull final PhotoEditor photoEditor, int position) {
            final String fileName = System.currentTimeMillis() + ".png";
            final boolean hasStoragePermission = ContextCompat.checkSelfPermission(ReplayImageActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (hasStoragePermission) {
                mSaveFileHelper.createFile(fileName, (fileCreated, filePath, error, uri) -> {
                    if (fileCreated) {
                        SaveSettings saveSettings = new SaveSettings.Builder()
                                .setClearViewsEnabled(true)
                                .setTransparencyEnabled(true)
                                .build();

                        photoEditor.saveAsFile(filePath, saveSettings, new PhotoEditor.OnSaveListener() {
                            @Override
                            public void onSuccess(@NonNull String imagePath) {
                                // Makes the saved file visible to other apps before it is read
                                // back through its uri.
                                mSaveFileHelper.notifyThatFileIsNowPubliclyAvailable(getContentResolver());

                                try {
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                    cacheBitmapList.set(position, bitmap);
                                    uploadPdf();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    progressdialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                showSnackbar("Failed to save Image");
                                progressdialog.dismiss();
                            }
                        });
                    } else {
                        progressdialog.dismiss();
                        showSnackbar(error);
                    }
                });
            } else {
                progressdialog.dismiss();
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        @Override
        public void onAdapterToolSelected(ToolType toolType, ViewHolder holder, PhotoEditor photoEditor) {
            // SAVEANDSEND and SAVEANDDOWNLOAD wait one second and read holder.getLayoutPosition
            // when the delay runs, not when the tool is tapped.
            switch (toolType) {
                case BRUSH:
                    rvPhotoView.suppressLayout (true);
                    photoEditor.setBrushDrawingMode(true);
                    showBottomSheetDialogFragment(mPropertiesBSFragment);
                    break;

                case ERASER:
                    photoEditor.brushEraser();
                    break;
                case SAVEANDSEND:
                    new Handler().postDelayed(() -> {
                        rvPhotoView.suppressLayout (false);
                        updateBitmap (photoEditor, holder.getLayoutPosition(), holder.photoPickerView);
                    }, 1000);
                    break;

                case SAVEANDDOWNLOAD:
                    new Handler().postDelayed(() -> {
                        progressdialog.show();
                        updateBitmap (photoEditor, holder.getLayoutPosition(), holder.photoPickerView);
                        saveImage(photoEditor, holder.getLayoutPosition());
                        rvPhotoView.suppressLayout (false);
                    }, 1000);

            }
        }
        private void showBottomSheetDialogFragment(BottomSheetDialogFragment fragment) {
            // Showing an already added fragment again would throw, so a sheet that is already up
            // is left as it is.
            if (fragment == null || fragment.isAdded()) {
                return;
            }
            fragment.show(getSupportFragmentManager(), fragment.getTag());
        }
        @Override
        public long getItemId(int position) {
            // With stable ids turned on, each item's id is its position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so RecyclerView never reuses one page's
            // holder, with its drawing, for another page.
            return position;
        }

        /**
         * Holds the page's editor view, page label, edit tool buttons and the bar that contains
         * those buttons.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            PhotoEditorView photoPickerView;
            ImageView imgUndo;
            ImageView imgRedo;
            RelativeLayout bottomBar;
            ImageView imgBrush;
            ImageView imgErase;
            TextView txtSave;
            TextView txtDownload;
            TextView txtPage;

            public ViewHolder(View itemView) {
                super(itemView);
                photoPickerView = itemView.findViewById(R.id.photoEditorView);
                imgUndo = (ImageView) itemView.findViewById(R.id.imgUndo);
                imgRedo = (ImageView) itemView.findViewById(R.id.imgRedo);
                bottomBar = (RelativeLayout) itemView.findViewById(R.id.bottomBar);
                imgBrush = itemView.findViewById(R.id.imgBrush);
                imgErase = itemView.findViewById(R.id.imgErase);
                txtSave = itemView.findViewById(R.id.txtSave);
                txtDownload = itemView.findViewById(R.id.txtDownload);
                txtPage = itemView.findViewById(R.id.txtPage);
            }
        }
    }

}
