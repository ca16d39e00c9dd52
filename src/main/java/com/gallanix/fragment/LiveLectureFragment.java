/*
 * Lists live lectures for the user's institute, with pull-to-refresh, a search bar and an add
 * button that is hidden for students. Every load goes through getLiveLecture, which is triggered
 * from onResume, onRefresh, each search-query change and the adapter's load-more callback. The
 * fields search and page are shared between these triggers. page is only ever set to 0 in this
 * code, so each successful response clears the list before adding the new results. Tapping the add
 * button opens AddLiveLectureActivity. Coming back resumes the fragment and reloads the list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.listeners.OnSearchQueryChangeListener;
import com.gallanix.AddLiveLectureActivity;
import com.gallanix.adapter.LiveLectureVideoAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetLiveLectureList;
import com.gallanix.api.response.ResponseLiveLectureList;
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

public class LiveLectureFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = LiveLectureFragment.class.getSimpleName();
    /**
     * Set in onAttach. It is cast to AppCompatActivity for the action bar, the bottom navigation
     * and back presses.
     */
    Context mcontext;
    RecyclerView recyclerView;
    private Toolbar toolbar;
    private FloatingActionButton fab_add_lecture;
    private UserShared userShared;
    private User user;
    private LiveLectureVideoAdapter liveLectureVideoAdapter;
    private DataAPI dataAPI;
    /**
     * Owned by the fragment and passed to the adapter by reference. Clearing or appending here and
     * then calling notifyDataChanged is how the adapter's rows change.
     */
    private List<ResponseLiveLectureList.LiveLectureList> liveLectureList = new ArrayList<>();
    /**
     * The current query, where "" means no filter. It is reused by refresh, resume and load-more.
     */
    private String search = "";
    /**
     * Reset to 0 by resume, refresh and every search change. At 0, a successful response replaces
     * the list instead of appending to it.
     */
    private int page = 0;
    private PersistentSearchView mSearchView;
    /**
     * Null until onCreateOptionsMenu runs, and the search action checks this before showing the
     * search view.
     */
    private MenuItem mSearchMenuItem;
    private SwipeRefreshLayout swipe_refresh_layout;
    private DataShared dataShared;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new LiveLectureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment gets onCreateOptionsMenu and onOptionsItemSelected calls.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_lecture, container, false);
        Utils.setBottomNavigationPostion((AppCompatActivity) mcontext, R.id.navigation_exam);
        initializeview(view);
        return view;
    }

    public void initializeview(View view) {
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        fab_add_lecture = (FloatingActionButton) view.findViewById(R.id.fab);
        fab_add_lecture.setOnClickListener(this);
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mcontext).setSupportActionBar(toolbar);
        mSearchView = view.findViewById(R.id.searchview);
        recyclerView = view.findViewById(R.id.batch_recycler_view);
        swipe_refresh_layout.setOnRefreshListener(this);
        user = userShared.getUserData();
        // Students can only browse, so the add button is removed from the layout for them.
        if (user.getUserType().equals("student")) {
            fab_add_lecture.setVisibility(View.GONE);
        }


        // Asks for write-storage permission through Dexter on the calling thread. Loading the list
        // does not wait for the answer.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale
                        // first.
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

        liveLectureVideoAdapter = new LiveLectureVideoAdapter(mcontext, liveLectureList);
        // The application context avoids tying the layout manager to the activity.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(liveLectureVideoAdapter);

        // Load-more is posted to the RecyclerView, so the fetch runs after the current layout or
        // scroll pass rather than inside the adapter's callback. It reuses the current search and
        // leaves page unchanged.
        liveLectureVideoAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getLiveLecture(user.getUserdata().getInstituteId(), search);
                    }
                });
            }
        });
        setUpSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the swipe layout is laid out before setRefreshing(true), which lets the
        // spinner appear. This runs on every resume, so returning from the add screen reloads the
        // list.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {

                page = 0;
                swipe_refresh_layout.setRefreshing(true);
                getLiveLecture(user.getUserdata().getInstituteId(), search);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((AppCompatActivity) mcontext).onBackPressed();
                break;
            case R.id.action_search:
                // Before the menu exists the search item is not handled, and false lets other
                // handlers see it.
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
        inflater.inflate(R.menu.menu_search, menu);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, inflater);
    }


    public void setUpSearchView() {
        // The left button only hides the search view. The last query stays in search.
        mSearchView.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.setVisibility(View.GONE);
            }
        });
        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery) {

                // A blank or whitespace-only query, for example "  ", sets search to "" and
                // reloads the unfiltered list. Each change of query sends a new request.
                if (newQuery != null && !newQuery.trim().isEmpty()) {
                    search = newQuery;
                    page = 0;
                    getLiveLecture(user.getUserdata().getInstituteId(), search);
                } else {
                    search = "";
                    page = 0;
                    getLiveLecture(user.getUserdata().getInstituteId(), search);
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab: {
                Intent intent = new Intent(mcontext, AddLiveLectureActivity.class);
                // Opens the add screen with the extra type=add.
                intent.putExtra("type", "add");
                startActivity(intent);
            }
            break;

        }
    }

    public void getLiveLecture(String instituteId, String search) {
        // Shows the refresh spinner for every load, including ones from search and load-more. Each
        // response path turns it off.
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", instituteId);
            jsonObject.put("user_id", userShared.getUserData().getUserid());
            jsonObject.put("search", search);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is built from the uid, the query, "-1", the institute id and "Android".
        // Retrofit delivers its callbacks on the main thread.
        dataAPI.getLiveLectureList(new RequestGetLiveLectureList(String.valueOf(userShared.getUid()), search, "-1", instituteId, "Android")).enqueue(new Callback<ResponseLiveLectureList>() {
            @Override
            public void onResponse(Call<ResponseLiveLectureList> call, Response<ResponseLiveLectureList> response) {
                // Returns if the fragment is detached, because getString and the views need an
                // attached fragment.
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                try {

                    if (response.code() == 200) {

                        // On a fresh load the list is emptied and more data is re-enabled. After
                        // appending, more data is switched off again, so the adapter stops asking
                        // for further pages after each success.
                        if (page == 0) {
                            liveLectureVideoAdapter.setMoreDataAvailable(true);
                            liveLectureList.clear();
                        }

                        ResponseLiveLectureList responseLiveLectureList = response.body();
                        // A null data list throws here and ends in the catch's generic error
                        // toast.
                        liveLectureList.addAll(responseLiveLectureList.getData());
                        liveLectureVideoAdapter.setMoreDataAvailable(false);
                        liveLectureVideoAdapter.notifyDataChanged();
                    } else {
                        // The error body must be JSON. Otherwise the JSONException falls to the
                        // catch below.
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
            public void onFailure(Call<ResponseLiveLectureList> call, Throwable t) {
                // Stops the spinner and shows a short toast through the stored context.
                t.printStackTrace();
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Only shows a long toast. This fragment has no progress dialog to dismiss.
     */
    private void showErrorDialog(String title, String message) {
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts from page 0 and keeps the current search query.
        page = 0;
        getLiveLecture(user.getUserdata().getInstituteId(), search);
    }
}
