/*
 * Shows a paged, searchable list of video materials for the signed-in user's institute, fetched
 * from the server inside an AppCompatActivity host. Every fetch goes through getMaterial, which
 * sends the institute id, user id, search text and the shared page counter. Resume,
 * pull-to-refresh and each search change reset the counter to 0 first, so their answer replaces
 * the list. The adapter's load-more callback fetches at the current counter and its answer is
 * appended. A successful non-empty page moves the counter on by one, while an empty page tells the
 * adapter there is no more data.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.gallanix.AddVideoActivity;
import com.gallanix.adapter.MaterialVideoAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Material;
import com.gallanix.model.User;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the add button and its own refresh listener for the swipe
 * layout.
 */
public class VideoFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = "VideoFragment";
    Context mcontext;
    RecyclerView recyclerView;

    private DataAPI dataAPI;

    private FloatingActionButton fab_add_video;
    private MaterialVideoAdapter materialVideoAdapter;
    private List<Material> materialList = new ArrayList<>();

    private SwipeRefreshLayout swipe_refresh_layout;

    private Toolbar toolbar;


    private PersistentSearchView mSearchView;
    private MenuItem mSearchMenuItem;
    /**
     * The current query is sent with every fetch, including load-more and refresh, so paging keeps
     * the filter; an empty string means unfiltered.
     */
    private String search = "";

    private UserShared userShared;
    private User user;
    private DataShared dataShared;
    /**
     * Zero-based page the next fetch asks for. Only a successful non-empty answer advances it, so
     * a failed or empty load-more asks for the same page again.
     */
    private int page=0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the views, preferences and casts below; the casts to AppCompatActivity
        // require the host activity to be one.
        this.mcontext=context;
    }

    /**
     * Attaches the given bundle as arguments; the fragment code shown never reads them.
     */
    public static Fragment getInstance(Bundle data) {
        Fragment fragobj = new VideoFragment();
        fragobj.setArguments(data);
        return fragobj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);
        Utils.setBottomNavigationPostion((AppCompatActivity)mcontext,R.id.navigation_exam);

        initializeview(v);
        return v;
    }
    /**
     * Must run before onResume posts the first fetch, because getMaterial uses the swipe layout,
     * API, preferences, user and adapter set up here.
     */
    public void initializeview(View v){
        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        fab_add_video=v.findViewById(R.id.fab);
        fab_add_video.setOnClickListener(this);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity)mcontext).setSupportActionBar(toolbar);

        mSearchView=v.findViewById(R.id.searchview);
        recyclerView = (RecyclerView) v.findViewById(R.id.batch_recycler_view);
        // Read once per view creation and reused by every later fetch for the institute id; stored
        // user data and its user type must be present.
        user=userShared.getUserData();
        // The comparison is case-sensitive, so only exactly "student" hides the add button.
        if(user.getUserType().equals("student")){
            fab_add_video.setVisibility(View.GONE);
        }
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues to the system permission dialog without showing any rationale
                        // of its own.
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
        // The adapter gets the same list instance that responses clear and fill, so
        // notifyDataChanged is enough to show new rows.
        materialVideoAdapter = new MaterialVideoAdapter(mcontext, materialList);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mcontext.getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(materialVideoAdapter);
        materialVideoAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posted rather than called directly, so the fetch starts after the current layout
                // pass; it asks for whatever page the last success left.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getMaterial(user.getUserdata().getInstituteId(),search);
                    }
                });
            }
        });
        setUpSearchView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Posted so the spinner is set once the layout is attached. Resetting page to 0 means that
        // returning from another screen, such as the add screen, reloads from the first page.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                page=0;
                swipe_refresh_layout.setRefreshing(true);
                getMaterial(user.getUserdata().getInstituteId(),search);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                ((AppCompatActivity)mcontext).onBackPressed();
                break;
            case R.id.action_search:
                // The search view is only shown once the menu has been inflated; before that the
                // item is reported as not handled.
                if (mSearchMenuItem != null) {
                    mSearchView.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setUpSearchView() {

        mSearchView.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the view; the last query stays in search and keeps filtering fetches.
                mSearchView.setVisibility(View.GONE);
            }
        });


        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView persistentSearchView, String oldQuery, String newQuery) {
                // Null or whitespace-only text counts as no filter; for example "  " sends an
                // empty search. Both branches restart at page 0, so each change sends a fresh
                // first-page request.
                if (newQuery != null && !newQuery.trim().isEmpty()) {

                    search = newQuery;
                    page=0;
                    getMaterial(user.getUserdata().getInstituteId(),search);
                } else {
                    search = "";
                    page=0;
                    getMaterial(user.getUserdata().getInstituteId(),search);
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                Intent intent=new Intent(mcontext,AddVideoActivity.class);
                // Tells AddVideoActivity through the "type" extra that it was opened from the add
                // button.
                intent.putExtra("type","add");
                startActivity(intent);
                break;
            default:
        }
    }
    public void getMaterial(String institute_id,String search){
        // The spinner is shown for every fetch, load-more included, and is cleared by either
        // callback.
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("institute_id",institute_id);
            jsonObject.put("user_id",userShared.getUid());
            jsonObject.put("search",search);
            // page is read at send time, so any reset to 0 must happen before this call.
            jsonObject.put("page",page);
        } catch (JSONException e) {
            // A failed put only leaves that key out; the request is still sent.
            e.printStackTrace();
        }
        // the answer is for this page, whatever page a later request has set meanwhile
        final int requestedPage=page;
        Call<JsonObject> call=dataAPI.getMaterialVideo(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Answers that arrive after the fragment is detached are dropped, since getString
                // and the views need a host.
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if(response.code()==200){

                        // A first page replaces the whole list and turns load-more back on after
                        // an earlier empty page turned it off.
                        if (requestedPage == 0) {
                            materialVideoAdapter.setMoreDataAvailable (true);
                            materialList.clear();
                        }
                        JsonArray array=response.body().get("data").getAsJsonArray();
                        // The array is stored through dataShared and read back as Material objects
                        // that are appended, so a load-more answer adds to the rows already shown.
                        dataShared.setMaterialList(array);
                        materialList.addAll(dataShared.getMaterialList());
                        // An empty page ends paging: for example, pages 0 and 1 with items and
                        // page 2 empty leave page at 2 with load-more off.
                        if(dataShared.getMaterialList().size()==0){
                            materialVideoAdapter.setMoreDataAvailable (false);
                        }
                        else{
                            // Derived from requestedPage rather than page, so two overlapping
                            // answers for page 0 both set it to 1 instead of counting twice.
                            page=requestedPage+1;
                        }
                        materialVideoAdapter.notifyDataChanged();
                    }
                    else{
                        // The error body is parsed as JSON; a "message" key gives the toast text,
                        // otherwise a generic text is used. A body that is not JSON lands in the
                        // catch below.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops),
                                    getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Also covers a 200 answer without a "data" array or with an empty body; the
                    // list is left unchanged.
                    showErrorDialog(getString(R.string.oops),
                            getString(R.string.something_went_wrong_please_try_again));
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failure; page is unchanged, so the next load-more asks for
                // the same page again.
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext,"Fail",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows a long toast that joins title and message with a comma.
     */
    private void showErrorDialog(String errorTitle, String errorMessage) {
        Toast.makeText(mcontext,errorTitle + ", " + errorMessage,Toast.LENGTH_LONG).show();

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 0 with the current search, and the answer replaces
        // the list.
        page=0;
        getMaterial(user.getUserdata().getInstituteId(),search);
    }
}
