/*
 * Shows a paged, searchable list of online exams for the signed-in user's institute, with
 * pull-to-refresh and an add button that student users do not see. Every load goes through
 * getOnlineExamList. It sends the user id, institute id, search text and page number, then
 * replaces or extends onlineExamLists, the list the adapter was built with. The fields page and
 * search are shared state. Resume, pull-to-refresh and each search edit reset page to 0 before
 * loading, while the adapter's load-more callback leaves page alone so that the next page is
 * fetched. Only a successful, non-empty answer moves page forward.
 */
package com.gallanix.fragment;

import android.app.ProgressDialog;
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
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.listeners.OnSearchQueryChangeListener;
import com.gallanix.AddMaterialActivity;
import com.gallanix.adapter.OnlineExamAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestGetOnlineExamList;
import com.gallanix.api.response.ResponseOnlineExamList;
import com.gallanix.model.OnlineExamList;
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

public class OnlineExamFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = "OnlineExamFragment";

    Context mcontext;
    RecyclerView recyclerView;
    private FloatingActionButton fab_add_exam;
    /**
     * Handed to the adapter at construction. Loads clear and extend this same list in place and
     * then ask the adapter to refresh.
     */
    private List<OnlineExamList> onlineExamLists = new ArrayList<>();
    private OnlineExamAdapter onlineExamAdapter;
    private User user;
    private SwipeRefreshLayout swipe_refresh_layout;
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    /**
     * Current search text, reused by refresh, resume and load-more; it starts empty and only the
     * search view listener changes it.
     */
    private String search = "";
    /**
     * Zero-based number of the next page to request. It is reset to 0 whenever the list restarts,
     * and set to requestedPage + 1 only after a non-empty page arrives.
     */
    private int page = 0;
    private String file;
    private String strMaterialId = "";
    private String strBatchId = "";
    private ArrayList<String> docPaths = new ArrayList<>();
    public static Fragment getInstance(Bundle bundle) {
        Fragment f = new OnlineExamFragment();
        // Attaches the given bundle as the fragment's arguments.
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the casts to AppCompatActivity used for bottom navigation, the action bar and
        // back press, so the host must be an AppCompatActivity.
        this.mcontext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are not called and the search icon never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_exam_list, container, false);

        // Marks the exam tab as selected in the host's bottom navigation.
        Utils.setBottomNavigationPostion((AppCompatActivity) mcontext, R.id.navigation_exam);
        initializeview(view);
        return view;
    }

    public void initializeview(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        fab_add_exam = (FloatingActionButton) view.findViewById(R.id.fab);
        fab_add_exam.setOnClickListener(this);
        // Makes this layout's toolbar the activity's action bar, which is where the menu from
        // onCreateOptionsMenu appears.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mcontext).setSupportActionBar(toolbar);
        mSearchView = (PersistentSearchView) view.findViewById(R.id.searchview);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_online_exam_list);
        // The user is read once here and reused by every later load for its institute id. The
        // exact type string "student" hides the add button, and every other type keeps it.
        user = userShared.getUserData();
        if (user.getUserType().equals("student")) {
            fab_add_exam.setVisibility(View.GONE);
        }
        onlineExamAdapter = new OnlineExamAdapter(mcontext, onlineExamLists);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(onlineExamAdapter);
        onlineExamAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever page is stored in page. Posting to the RecyclerView defers the
                // call to the next turn of the message loop, so it does not run inside the
                // adapter's own callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getOnlineExamList(user.getUserdata().getInstituteId(), search);
                    }
                });
            }
        });
        setUpSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the reload runs after the current callback returns. Every resume restarts from
        // page 0, including the return from the screen opened by the add button.
        swipe_refresh_layout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        swipe_refresh_layout.setRefreshing(true);
                        getOnlineExamList(user.getUserdata().getInstituteId(), search);
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        } else if (id == R.id.action_search) {
            // mSearchMenuItem is only set once onCreateOptionsMenu has run; before that the click
            // is reported as unhandled.
            if (mSearchMenuItem != null) {
                mSearchView.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    private PersistentSearchView mSearchView;
    /**
     * Assigned in onCreateOptionsMenu and used only as a null check before the search view is
     * revealed.
     */
    private MenuItem mSearchMenuItem;
    private Toolbar toolbar;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setUpSearchView() {
        mSearchView.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the view. The field search is not touched, so later refreshes keep
                // the last query.
                mSearchView.setVisibility(View.GONE);
            }
        });

        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery) {
                // A null or whitespace-only query clears the filter; any other text is sent as
                // typed, surrounding spaces included. For example, "  " becomes "" while " quiz"
                // is sent as " quiz". Both branches restart at page 0, so each change issues a new
                // first-page request.
                if (newQuery == null || newQuery.trim().isEmpty()) {
                    search = "";
                    page = 0;
                    getOnlineExamList(user.getUserdata().getInstituteId(), search);
                } else {
                    search = newQuery;
                    page = 0;
                    getOnlineExamList(user.getUserdata().getInstituteId(), search);

                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.fab) {
            // Opens AddMaterialActivity in add mode through the "type" extra.
            Intent intent = new Intent(mcontext, AddMaterialActivity.class);
            intent.putExtra("type", "add");
            startActivity(intent);
        }

    }


    public void getOnlineExamList(String institute_id, String search) {
        // The spinner shows for every load, including load-more, and the callback turns it off.
        // Because the call is asynchronous, page only changes inside the callback.
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", institute_id);
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("search", search);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page travels as text: page 2 is sent as "2".
        RequestGetOnlineExamList requestGetOnlineExamList = new RequestGetOnlineExamList(userShared.getUid(), institute_id, search, String.valueOf(page));
        // the answer is for this page, whatever page a later request has set meanwhile
        final int requestedPage = page;
        Call<ResponseOnlineExamList> responseOnlineExamListCall = dataAPI.getOnlineExamList(requestGetOnlineExamList);
        responseOnlineExamListCall.enqueue(new Callback<ResponseOnlineExamList>() {
            @Override
            public void onResponse(Call<ResponseOnlineExamList> call, Response<ResponseOnlineExamList> response) {
                // The answer is dropped once the fragment is detached, because getString and the
                // views need an attached fragment; in that case the spinner is left as it is.
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if (response.code() == 200) {
                        // A first-page answer replaces the list and re-enables load-more, while
                        // later pages only append.
                        if (requestedPage == 0) {
                            onlineExamAdapter.setMoreDataAvailable(true);
                            onlineExamLists.clear();
                        }
                        onlineExamLists.addAll(response.body().getData());
                        // An empty batch stops further load-more calls, and a non-empty one
                        // advances the page. For example, requestedPage 2 with 10 rows sets page
                        // to 3, while 0 rows leave it at 2.
                        if (response.body().getData().size() == 0) {
                            onlineExamAdapter.setMoreDataAvailable(false);
                        } else {
                            page = requestedPage + 1;
                        }
                        onlineExamAdapter.notifyDataChanged();
                    } else {
                        // Error bodies are parsed as JSON. A "message" field is shown as it
                        // stands, and any other body gets the generic text.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.has("message"))
                            showErrorDialog(getString(R.string.failed), jsonObject.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception ex) {
                    // Reached on a null body, an error body that is not JSON, or an I/O error
                    // while reading it.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseOnlineExamList> call, Throwable t) {
                // Transport failures only stop the spinner and toast. Since page is unchanged, the
                // next load asks for the same page again.
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showErrorDialog(String title, String message) {
        // Joins title and message with a comma in a long toast rather than a dialog.
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the current search text and restarts at page 0.
        page = 0;
        getOnlineExamList(user.getUserdata().getInstituteId(), search);

    }
}
