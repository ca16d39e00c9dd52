/*
 * Shows a paged, searchable list of the students in the user's institute. One shared page counter
 * drives every load: getStudents sends it together with the current search text, and on success a
 * page-0 reply replaces the list while later replies are appended. A non-empty reply advances
 * page, and an empty one tells the adapter there is no more data. Loads start from onResume,
 * pull-to-refresh and search changes, all of which reset page to 0 first, and from the adapter's
 * load-more callback, which keeps the counter. The add button is hidden for faculty users and
 * otherwise opens AddStudentActivity in "add" mode.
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
import com.gallanix.AddStudentActivity;
import com.gallanix.adapter.StudentAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Student;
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

public class StudentFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = "StudentFragment";
    RecyclerView recyclerView;
    Context mcontext;
    private Toolbar toolbar;
    private DataAPI dataAPI;
    private UserShared userShared;
    private User user;
    private FloatingActionButton fab_add_student;
    private DataShared dataShared;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Index of the next page to request; reset to 0 before any fresh load and advanced only after
     * a non-empty reply.
     */
    public int page = 0;
    private StudentAdapter studentAdapter;
    private PersistentSearchView mSearchView;
    private MenuItem mSearchMenuItem;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then followed
     * by notifyDataChanged.
     */
    private List<Student> studentlist = new ArrayList<>();
    /**
     * Current filter, with "" meaning no filter; load-more reuses it so later pages match the same
     * query.
     */
    private String search = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called and the search menu to be inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student, container, false);
        Utils.setBottomNavigationPostion((AppCompatActivity) getActivity(), R.id.navigation_student);
        initializeview(view);
        return view;
    }

    public void initializeview(View view) {
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Looked up in the activity's views, not in the fragment's layout, so the host layout must
        // contain R.id.searchview.
        mSearchView = (PersistentSearchView) getActivity().findViewById(R.id.searchview);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        fab_add_student = (FloatingActionButton) view.findViewById(R.id.fab);
        fab_add_student.setOnClickListener(this);
        user = userShared.getUserData();
        // Faculty users cannot add students, so the button is hidden; every other user type sees
        // it.
        if (user.getUserType().equals("faculty")) {
            fab_add_student.setVisibility(View.GONE);
        } else {
            fab_add_student.setVisibility(View.VISIBLE);
        }
        studentAdapter = new StudentAdapter(getActivity(), studentlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(studentAdapter);
        studentAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // post runs the request on a later main-thread turn instead of inside the
                // adapter's callback; page is not reset, so the next page is fetched.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getStudents(user.getUserdata().getInstituteId(), user.getUserid(), search);
                    }
                });
            }
        });
        setUpSearchView();
    }

    @Override
    public void onResume() {
        // Posted so it runs once the view is ready; resetting page to 0 means each return to this
        // screen reloads from the first page with the current search.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                page = 0;
                swipe_refresh_layout.setRefreshing(true);
                getStudents(user.getUserdata().getInstituteId(), user.getUserid(), search);
            }
        });
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((AppCompatActivity) mcontext).onBackPressed();
                break;
            case R.id.action_search:
                // mSearchMenuItem is null until onCreateOptionsMenu has run; until then the click
                // is reported as not handled.
                if (mSearchMenuItem != null) {
                    mSearchView.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    return false;
                }
        }
        // Home breaks out of the switch and also reaches super.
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
            public void onClick(View v) {
                // Hiding the view leaves search unchanged, so the list stays filtered.
                mSearchView.setVisibility(View.GONE);
            }
        });
        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery) {
                // Both branches start over at page 0. A blank or whitespace-only query clears the
                // filter; for example, typing "ra" loads matching students, and clearing it
                // reloads the full list from page 0.
                if (newQuery != null && !newQuery.trim().isEmpty()) {
                    page = 0;
                    search = newQuery;
                    getStudents(user.getUserdata().getInstituteId(), user.getUserid(), search);
                } else {
                    page = 0;
                    search = "";
                    getStudents(user.getUserdata().getInstituteId(), user.getUserid(), search);
                }
            }

        });
    }


    @Override
    public void onClick(View view) {
        // The extra "type" = "add" is passed on to AddStudentActivity.
        if (view.getId() == R.id.fab) {
            Intent intent = new Intent(getActivity(), AddStudentActivity.class);
            intent.putExtra("type", "add");
            startActivity(intent);
        }
    }

    public void getStudents(String institute_id, String user_id, String search) {
        // The spinner is shown for every load, including load-more pages.
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", institute_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("search", search);
            // Sends the current counter; for example, after two non-empty replies it sends 2.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the answer is for this page, whatever page a later request has set meanwhile
        final int requestedPage = page;
        Call<JsonObject> call = dataAPI.getStudentList(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if (response.code() == 200) {
                        // A page-0 reply replaces the list and re-enables load-more, which an
                        // earlier empty page may have turned off.
                        if (requestedPage == 0) {
                            studentAdapter.setMoreDataAvailable(true);
                            studentlist.clear();
                        }
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        // The array is stored in DataShared and read back from there as students
                        // before being appended.
                        dataShared.setStudentList(jsonArray);
                        // With 10 students on each of pages 0 and 1 and an empty page 2, page
                        // stays at 2, the list holds 20 and load-more is switched off.
                        if (dataShared.getStudentList().size() == 0) {
                            studentAdapter.setMoreDataAvailable(false);
                        } else {
                            page = requestedPage + 1;
                        }
                        studentlist.addAll(dataShared.getStudentList());
                        studentAdapter.notifyDataChanged();
                    } else {
                        // Same handling as a failed snap share: the server "message" when there is
                        // one, otherwise generic text, and a body that is not JSON falls into the
                        // catch.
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
                if (!isAdded()) return;
                // Network failures only stop the spinner and show a short toast; the list and page
                // are unchanged.
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Despite the name, it shows a long toast joining title and message.
     */
    private void showErrorDialog(String txt_title, String message) {
        Toast.makeText(getActivity(), txt_title + ", " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over at page 0 but keeps the current search text.
        page = 0;
        getStudents(user.getUserdata().getInstituteId(), user.getUserid(), search);
    }

}
