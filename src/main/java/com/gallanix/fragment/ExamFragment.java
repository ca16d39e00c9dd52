/*
 * Shows a paged, searchable list of exams for the signed-in user's institute and opens
 * AddExamActivity from a floating button. All loading funnels into getExam. It sends the institute
 * id, user id, search text and page to DataAPI and merges the reply into examList. Resuming,
 * pulling to refresh and editing the search text each set page back to 0 first, so their reply
 * replaces the list. The adapter's load-more hook calls getExam with page untouched, so it appends
 * the following page. State shared between these paths lives in the page and search fields.
 */
package com.gallanix.fragment;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.listeners.OnSearchQueryChangeListener;
import com.gallanix.AddExamActivity;
import com.gallanix.adapter.ExamAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Exam;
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

public class ExamFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = "ExamFragment";

    /**
     * Set in onAttach and cast to AppCompatActivity for the toolbar, bottom navigation and back
     * handling, so the host must be an AppCompatActivity.
     */
    Context mcontext;
    private SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recyclerView;
    private ExamAdapter examAdapter;
    private DataAPI dataAPI;
    private DataShared dataShared;
    private UserShared userShared;
    private User user;
    private Toolbar toolbar;
    /**
     * List handed to ExamAdapter when it is built. From then on it is only cleared or extended,
     * and notifyDataChanged follows each change.
     */
    private List<Exam> examList = new ArrayList<>();
    /**
     * Index of the next page to ask for. It starts at 0 and is set back to 0 by resume, refresh
     * and search edits. It becomes requestedPage + 1 only when a reply has items: after pages 0
     * and 1 both return rows, it is 2.
     */
    public int page = 0;

    private PersistentSearchView mSearchView;
    private MenuItem mSearchMenuItem;
    /**
     * Query included in every request. "" means no filter.
     */
    private String search = "";
    private FloatingActionButton fab_add_exam;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required before this fragment receives onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam, container, false);
        // Marks the exam tab as selected in the host's bottom navigation each time the view is
        // created.
        Utils.setBottomNavigationPostion((AppCompatActivity) mcontext, R.id.navigation_exam);
        initializeview(v);
        return v;
    }

    public void initializeview(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        fab_add_exam = view.findViewById(R.id.fab);
        fab_add_exam.setOnClickListener(this);
        toolbar = view.findViewById(R.id.toolbar);
        // Installs this layout's toolbar as the action bar, which is where the search menu item
        // appears.
        AppCompatActivity activity = (AppCompatActivity) mcontext;
        activity.setSupportActionBar(toolbar);
        // Found through the activity, not the inflated view, so the searchview id must exist in
        // the host's layout.
        mSearchView = getActivity().findViewById(R.id.searchview);
        recyclerView = view.findViewById(R.id.batch_recycler_view);
        // Read once per view creation. Each request takes the institute id from this object.
        user = userShared.getUserData();
        examAdapter = new ExamAdapter(mcontext, examList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(examAdapter);
        examAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The post makes the fetch run after the adapter's load-more callback has
                // finished, instead of inside it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getExam(user.getUserdata().getInstituteId(), search);
                    }
                });
            }
        });
        setUpSearchView();
    }

    @Override
    public void onResume() {
        // The runnable runs later on the view's queue, so calling super.onResume afterwards does
        // not change when the fetch happens. Page is reset so coming back to the screen reloads
        // from the first page.
        swipe_refresh_layout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          page = 0;
                                          swipe_refresh_layout.setRefreshing(true);
                                          getExam(user.getUserdata().getInstituteId(), search);
                                      }
                                  }
        );
        super.onResume();

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppCompatActivity activity = (AppCompatActivity) mcontext;
                activity.onBackPressed();
                break;
            case R.id.action_search:
                // Until onCreateOptionsMenu has stored the item, the click returns false and is
                // left unhandled.
                if (mSearchMenuItem != null) {
                    mSearchView.setVisibility(View.VISIBLE);
                } else return false;
                return true;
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
        // Hide the search view when its left button is clicked
        mSearchView.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.setVisibility(View.GONE);
            }
        });

        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView persistentSearchView, String oldQuery, String newQuery) {
                // A null, empty or whitespace-only query is sent as "", so typing three spaces
                // shows every exam. Other queries are kept untrimmed. Page is reset in both
                // branches so the reply replaces the list rather than appending.
                if (newQuery == null || newQuery.trim().isEmpty()) {
                    page = 0;
                    search = "";
                    getExam(user.getUserdata().getInstituteId(), search);
                } else {
                    page = 0;
                    search = newQuery;
                    getExam(user.getUserdata().getInstituteId(), search);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The FAB opens AddExamActivity with type "add".
        if (v.getId() == R.id.fab) {
            Intent intent = new Intent(mcontext, AddExamActivity.class);
            intent.putExtra("type", "add");
            startActivity(intent);
        }
    }

    public void getExam(String institute_key, String search) {
        // The spinner is turned on for every fetch, not only pull-to-refresh. It is turned off in
        // onResponse or onFailure.
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonbody = new JSONObject();
        try {
            jsonbody.put("institute_id", institute_key);
            jsonbody.put("user_id", userShared.getUid());
            jsonbody.put("search", search);
            jsonbody.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the answer is for this page, whatever page a later request has set meanwhile
        final int requestedPage = page;
        Call<JsonObject> call = dataAPI.getExam(jsonbody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Ignores replies that land after the fragment left its activity, since getString
                // and the views would no longer be usable.
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if (response.code() == 200) {
                        // Only a page 0 reply clears the list and turns load-more back on after an
                        // earlier empty page turned it off.
                        if (requestedPage == 0) {
                            examAdapter.setMoreDataAvailable(true);
                            examList.clear();
                        }
                        JsonObject jresponse = response.body();
                        JsonArray data_array = jresponse.get("data").getAsJsonArray();
                        // The array goes through DataShared, and the list is extended with what
                        // getExamList returns after storing it.
                        dataShared.setExamList(data_array);
                        examList.addAll(dataShared.getExamList());
                        // A reply with no items stops further load-more calls and leaves page
                        // unchanged, so page 2 stays 2 if it came back empty.
                        if (dataShared.getExamList().size() == 0) {
                            examAdapter.setMoreDataAvailable(false);
                        } else {
                            page = requestedPage + 1;
                        }
                        examAdapter.notifyDataChanged();
                    } else {
                        // A non-200 reply's error body is parsed as JSON, and its "message", when
                        // present, is shown.
                        JSONObject jerror = new JSONObject(response.errorBody().string());
                        if (jerror.has("message")) {
                            showErrorDialog(getString(R.string.failed), jerror.getString("message"));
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
                // A transport failure stops the spinner and shows a short toast. The list and page
                // keep their previous values.
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the title and message as a single long toast, separated by a comma.
     */
    private void showErrorDialog(String title, String msg) {
        Toast.makeText(mcontext, title + ", " + msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh starts again from page 0 with the same search text.
        page = 0;
        getExam(user.getUserdata().getInstituteId(), search);
    }
}
