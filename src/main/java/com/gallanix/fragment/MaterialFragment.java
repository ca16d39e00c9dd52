/*
 * Lists the materials of the signed-in user's institute in a paged, searchable list, and lets the
 * user send files against one chosen material. getMaterial posts the institute, user, search text
 * and page number, then adds each returned page to materialList, which the adapter shares. The
 * fields page and search are shared state: resume, pull-to-refresh and every search change reset
 * page to 0 so its answer replaces the list, while load-more keeps the current page. The
 * upload path runs in a fixed order: the adapter's replay callback stores the material id,
 * chooseOption asks for file or image, the permission check opens a picker, onActivityResult fills
 * docPaths, and replayMaterial sends them as one multipart request.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.listeners.OnSearchQueryChangeListener;
import com.gallanix.AddMaterialActivity;
import com.gallanix.adapter.MaterialAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Material;
import com.gallanix.model.User;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.FileUtil;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.OnReplayListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.IOException;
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

/**
 * Acts as the FAB's click listener and the swipe layout's refresh listener, so both events are
 * handled by methods of this fragment.
 */
public class MaterialFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = "MaterialFragment";
    private Toolbar toolbar;
    private MenuItem mSearchMenuItem;
    /**
     * Set in onAttach and cast to AppCompatActivity in several places, so the host must be an
     * AppCompatActivity or those casts throw.
     */
    Context mcontext;
    private FloatingActionButton fab_add_material;
    private SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recyclerView;
    private MaterialAdapter materialAdapter;
    /**
     * The adapter receives this same list instance, so it is only cleared and appended in place;
     * replacing the object would detach it from the adapter.
     */
    private List<Material> materialList = new ArrayList<>();
    private UserShared userShared;
    private User user;
    private PersistentSearchView mSearchView;
    /**
     * Current query sent with every page request; an empty string means no filter.
     */
    private String search = "";
    private DataAPI dataAPI;
    /**
     * Zero-based index of the next page to request; the answer to a request for page 0 clears the
     * list before adding the results.
     */
    private int page = 0;
    private DataShared dataShared;
    /**
     * Set by the adapter's replay callback and sent as material_id by replayMaterial.
     */
    private String strMaterialId = "";
    private String strBatchId = "";
    private String file;
    private ProgressDialog progressdialog;
    /**
     * Absolute paths of the files for the next upload; each picker result replaces the whole list.
     */
    private ArrayList<String> docPaths = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    /**
     * Wraps construction so the caller's bundle is attached as the fragment arguments before use.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new MaterialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, so mSearchMenuItem stays null and
        // the search action returns false.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_material, container, false);
        // Marks the exam item in the host's bottom navigation while this screen is shown.
        Utils.setBottomNavigationPostion((AppCompatActivity) mcontext,
                R.id.navigation_exam);
        initializeview(view);
        return view;
    }

    /**
     * dataAPI, userShared and user must be set before the listeners below run, because getMaterial
     * and the callbacks read them.
     */
    public void initializeview(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        fab_add_material = view.findViewById(R.id.fab);
        fab_add_material.setOnClickListener(this);
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mcontext).setSupportActionBar(toolbar);
        mSearchView = view.findViewById(R.id.searchview);
        recyclerView = view.findViewById(R.id.batch_recycler_view);
        user = userShared.getUserData();
        // Students cannot add materials, so the add button is hidden for them; getUserType must
        // not be null here.
        if (user.getUserType().equals("student")) {
            fab_add_material.setVisibility(View.GONE);
        }
        materialAdapter = new MaterialAdapter(mcontext, materialList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(materialAdapter);
        // The adapter calls onLoadMore when more rows are wanted; the request is posted to the
        // RecyclerView so it and the later notify run after the adapter's current callback, not
        // inside it.
        materialAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getMaterial(user.getUserdata().getInstituteId(), search);
                    }
                });
            }
        });
        // The adapter reports which material row was chosen for a reply; the ids are kept in
        // fields because the picker result arrives later through onActivityResult.
        materialAdapter.setReplayListerner(new OnReplayListener() {
            @Override
            public void onReplay(String materialId, String batchId) {
                strMaterialId = materialId;
                strBatchId = batchId;
                chooseOption();

            }
        });
        setUpSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the swipe layout is attached and laid out before setRefreshing(true), which
        // otherwise may not show the spinner; the list reloads from page 0 on every resume, for
        // example after returning from AddMaterialActivity.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                page = 0;
                swipe_refresh_layout.setRefreshing(true);
                getMaterial(user.getUserdata().getInstituteId(), search);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops back through the host activity; the search item only reveals the search view
        // when the menu was created.
        switch (item.getItemId()) {
            case android.R.id.home:
                ((AppCompatActivity) mcontext).onBackPressed();
                break;
            case R.id.action_search:
                if (mSearchMenuItem != null) {
                    mSearchView.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps a reference to the search item so onOptionsItemSelected can tell whether the menu
        // exists.
        inflater.inflate(R.menu.menu_search, menu);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setUpSearchView() {
        // The left button hides the search view but keeps the last query in search.
        mSearchView.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.setVisibility(View.GONE);
            }
        });
        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery) {

                // Any query change reloads from page 0; a blank query such as "   " trims to
                // empty, so search becomes "" and the unfiltered list is fetched.
                if (newQuery != null && !newQuery.trim().isEmpty()) {
                    search = newQuery;
                    page = 0;
                    getMaterial(user.getUserdata().getInstituteId(), search);
                } else {
                    search = "";
                    page = 0;
                    getMaterial(user.getUserdata().getInstituteId(), search);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens the add screen in "add" mode; the list is reloaded by onResume on return.
        if (v.getId() == R.id.fab) {
            Intent intent = new Intent(mcontext, AddMaterialActivity.class);
            intent.putExtra("type", "add");
            startActivity(intent);
        }

    }

    /**
     * Builds the JSON request from the arguments and the current page, enqueues it, and handles
     * the result in Retrofit's callbacks, which on Android run on the main thread. Example: page 0
     * returns 10 items, so the list is cleared, 10 are added and page becomes 1; a load-more for
     * page 1 that returns 0 items turns off more data and leaves page at 1.
     */
    public void getMaterial(String instituteId, String search) {
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", instituteId);
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("search", search);
            // page is read here when the request is built; onResponse goes by the page this
            // request asked for, as another request may have moved page before the answer came.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int requestedPage = page;
        Call<JsonObject> call = dataAPI.getMaterial(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                // The spinner stops on every response, success or not.
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if (response.code() == 200) {
                        // A first-page response re-enables load-more and drops the old rows, so a
                        // new search or refresh fully replaces the list.
                        if (requestedPage == 0) {
                            materialAdapter.setMoreDataAvailable(true);
                            materialList.clear();
                        }
                        JsonObject jsonObject = response.body();
                        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                        // The raw array is stored through dataShared and read back as Material
                        // objects; the same converted list is used for both the append and the
                        // empty check.
                        dataShared.setMaterialList(jsonArray);
                        materialList.addAll(dataShared.getMaterialList());
                        // An empty page disables further load-more; page advances only when items
                        // arrived, so the next request asks for the following page.
                        if (dataShared.getMaterialList().size() == 0) {
                            materialAdapter.setMoreDataAvailable(false);
                        } else {
                            page = requestedPage + 1;
                        }
                        materialAdapter.notifyDataChanged();
                    } else {
                        // Non-200 bodies are parsed as JSON; a server message is shown when
                        // present, and a body that is not JSON falls into the catch below.
                        JSONObject jsonObjectError = new JSONObject(response.errorBody().string());
                        if (jsonObjectError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObjectError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Covers a missing "data" field, a null body or an unparsable error body with
                    // one generic message.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipe_refresh_layout.setRefreshing(false);
                // Reached when no response arrived at all, such as a network error.
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the title and message joined by a comma in a long toast, not a dialog.
     */
    private void showErrorDialog(String title, String message) {
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Pull-to-refresh restarts paging with the current query kept.
     */
    @Override
    public void onRefresh() {
        page = 0;
        getMaterial(user.getUserdata().getInstituteId(), search);
    }

    /**
     * Sends one multipart request: a text part holding the JSON ids and one "fileData[]" part per
     * path in docPaths. Institute, user and batch ids come from the stored user data; only the
     * material id comes from the chosen row. With an empty docPaths only the JSON part is sent.
     */
    public void replayMaterial() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        RequestBody comment_request_body = null;
        List<MultipartBody.Part> uploadFile = new ArrayList<>();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("material_id", strMaterialId);
            jsonObject.put("user_id", userShared.getUserData().getUserid());
            jsonObject.put("batch_id", userShared.getUserData().getUserdata().getmBatchId());
            jsonObject.put("device_type", "Android");
            // The JSON travels as a plain-text part, not as a JSON body, because it shares the
            // request with the file parts.
            comment_request_body = RequestBody.create(MediaType.get("text/plain"), jsonObject.toString());
            for (int i = 0; i < docPaths.size(); i++) {
                File file = new File(docPaths.get(i));
                RequestBody request_body = RequestBody.create(file, MediaType.parse("image/*"));
                Log.d("File_Name", file.getName());
                uploadFile.add(MultipartBody.Part.createFormData("fileData[]", file.getName(), request_body));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JsonObject> call = dataAPI.studentReply(comment_request_body,uploadFile);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    if (response.code() == 200) {
                        // On Q and newer, picked PDFs are local copies made by FileUtil.from in
                        // the 1001 branch, so after a successful upload those copies are deleted;
                        // only paths ending in .pdf or .PDF are touched.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            for (int i = 0; i < docPaths.size(); i++) {
                                if (docPaths.get(i).endsWith(".pdf") || docPaths.get(i).endsWith(".PDF")) {
                                    try {
                                        File file = new File(docPaths.get(i));
                                        file.delete();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }
                        }
                        // The dialog is closed before the body is read, so a missing "message"
                        // field, caught below, still leaves no dialog open.
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        JsonObject jsonObject = response.body();
                        // A success body without a "message" string throws and ends in the generic
                        // error toast.
                        String message = jsonObject.get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        JSONObject jsonObjectError = new JSONObject(response.errorBody().string());
                        if (jsonObjectError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jsonObjectError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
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

    /**
     * Offers two sources, documents or images; each choice starts its own permission check and
     * closes the dialog.
     */
    public void chooseOption() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.choose_option);
        dialog.setTitle("Choose Option:");
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim amount of 0 keeps the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        // Makes the dialog full width; the height wraps its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView txt_file = dialog.findViewById(R.id.txt_file);
        TextView txt_image = dialog.findViewById(R.id.txt_image);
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

    private void requestStoragePermission() {
        // onSameThread delivers the listener calls on the calling thread, so the pickers can be
        // started directly from them.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // If any permission is denied nothing happens and no message is shown.
                if (report.areAllPermissionsGranted()) {
                    // On Q and newer the system document picker is used with request code 1001 and
                    // PDFs only; older versions use the library picker with one file of PDF or DOC
                    // type.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        // Filter to only show results that can be "opened", such as a
                        // file (as opposed to a list of contacts or timezones)
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Filter to show only PDF documents.
                        intent.setType("application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, 1001);

                    } else {
                        String[] pdf_doc = new String[]{".doc", ".docx"};
                        String[] documents_pdf = new String[]{".pdf"};
                        FilePickerBuilder.getInstance().setMaxCount(1)
                                .addFileSupport("PDF", documents_pdf, R.drawable.icon_file_pdf)
                                .addFileSupport("DOC", pdf_doc, R.drawable.icon_file_doc)
                                .setActivityTheme(R.style.LibAppTheme)
                                .pickFile(getActivity());
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system permission prompt without showing a rationale of
                // its own.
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
     * Image variant: asks for write storage and camera only, then lets the user pick up to 10
     * photos with request code 233, which onActivityResult handles.
     */
    private void requestStoragePermissionImage() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if (report.areAllPermissionsGranted()) {
                    FilePickerBuilder.getInstance().setMaxCount(10)
                            .setActivityTheme(R.style.LibAppTheme)
                            .pickPhoto(getActivity(), 233);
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
     * Routes picker results by request code; every handled branch replaces docPaths and then calls
     * replayMaterial.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // Cancelled or empty results leave docPaths untouched and send nothing.
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    docPaths.clear();
                    // The photo picker returns absolute paths under "SELECTED_PHOTOS"; clearing
                    // first stops an earlier selection from being sent again.
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    replayMaterial();
                }
                break;
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    docPaths.clear();
                    // The document picker's paths arrive under "SELECTED_DOCS".
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    replayMaterial();
                }
                break;
            // The system picker returns a content URI rather than a path, so it is first copied to
            // a local file in the background and the copy's path is uploaded; backing out of it sends
            // nothing.
            case 1001:
                if (resultCode != Activity.RESULT_OK || data == null) break;
                // Copy the picked document to a local file off the main thread, then upload it
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The progress dialog covers the copy; replayMaterial shows it again for
                        // the upload.
                        if (progressdialog != null) {
                            progressdialog.show();
                        }
                    }

                    @Override
                    protected String doInBackground(String... links) {
                        try {

                            // requireContext throws if the fragment is detached; that and any copy
                            // failure are caught below.
                            File file = FileUtil.from(requireContext(), data.getData());
                            return file.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any failure yields null, which onPostExecute still adds to docPaths.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (progressdialog != null) {
                            progressdialog.dismiss();
                        }
                        // The copied file's path replaces any earlier selection before the upload
                        // starts.
                        docPaths.clear();
                        docPaths.add(result);
                        replayMaterial();
                    }

                }.execute();
                break;
        }
    }
}
