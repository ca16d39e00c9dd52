/*
 * Shows a paged, searchable list of notifications of one chosen kind (SMS, push, audio or email),
 * fetched from a server, with pull-to-refresh and load-more. onCreateView builds the views and the
 * adapter. onResume, the four tab clicks, the swipe gesture, search-text changes and the adapter's
 * load-more callback all lead to getNotification. getNotification sends a JSON body shaped by the
 * user type and merges the reply into the list the adapter shows. The fields type, search and page
 * hold the query state: callers that start a new listing set page to 0 first, and each non-empty
 * reply moves page forward.
 */
package com.gallanix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.listeners.OnSearchQueryChangeListener;
import com.gallanix.adapter.NotificationAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.NotificationModel;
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
 * Handles both the tab clicks and the pull-to-refresh gesture itself, so the view setup passes
 * this as the listener for each.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach and cast to AppCompatActivity during view setup, so the host activity must
     * be an AppCompatActivity.
     */
    Context mcontext;
    public static final String Tag = "NotificationFragment";
    private Toolbar toolbar;
    private PersistentSearchView mSearchView;
    private DataAPI dataAPI;
    private UserShared userShared;
    private DataShared dataShared;
    private User user;
    private SwipeRefreshLayout swipe_refresh_layout;
    private TextView txt_message, txt_notification, txt_audio, txt_email;
    private MenuItem mSearchMenuItem;
    private LinearLayout linSMS;
    private TextView tvTotalSms, tvUsedSms, tvPaidSms;
    /**
     * The adapter holds this same list instance, so it is cleared and appended in place rather
     * than replaced.
     */
    private List<NotificationModel> notificationModels = new ArrayList<>();
    private NotificationAdapter notificationAdapter;
    RecyclerView recyclerView;
    /**
     * type starts as "sms" but the view setup calls setAudio, so the first request is for the
     * audio kind.
     */
    private String search = "", type = "sms";
    /**
     * Zero-based page index sent with each request; a reply for page 0 replaces the list, while
     * any later page is appended.
     */
    private int page = 0;

    /**
     * Builds the fragment with the given bundle as its arguments, so the system can recreate it
     * with the same arguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new NotificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mcontext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        Utils.setBottomNavigationPostion((AppCompatActivity) mcontext, R.id.navigation_exam);
        initializeview(view);
        return view;
    }

    public void initializeview(View view) {
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        // Views must be looked up before setAudio runs, because it recolours the tab labels and
        // hides linSMS.
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mcontext).setSupportActionBar(toolbar);
        mSearchView = (PersistentSearchView) view.findViewById(R.id.searchview);
        recyclerView = (RecyclerView) view.findViewById(R.id.batch_recycler_view);
        txt_message = (TextView) view.findViewById(R.id.txt_massage);
        txt_notification = (TextView) view.findViewById(R.id.txt_notifaction);
        txt_audio = (TextView) view.findViewById(R.id.txt_audio);
        txt_email = (TextView) view.findViewById(R.id.txt_email);
        linSMS = (LinearLayout) view.findViewById(R.id.linSms);
        tvTotalSms = (TextView) view.findViewById(R.id.tv_total_sms);
        tvUsedSms = (TextView) view.findViewById(R.id.tv_used_sms);
        tvPaidSms = (TextView) view.findViewById(R.id.tv_paid_sms);
        setAudio();
        txt_message.setOnClickListener(this);
        txt_notification.setOnClickListener(this);
        txt_audio.setOnClickListener(this);
        txt_email.setOnClickListener(this);
        // user must be loaded before any fetch or tab switch, since both call getUserType on it.
        user = userShared.getUserData();
        notificationAdapter = new NotificationAdapter(mcontext, notificationModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(notificationAdapter);
        notificationAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers the fetch until after the RecyclerView's current pass, instead of
                // running it inside the adapter's own callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getNotification();
                    }
                });
            }
        });
        setUpSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the refresh spinner can be shown once the layout exists. page is not reset
        // here, so a later resume requests the current page and appends the reply.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(true);
                getNotification();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home delegates to the activity's back handling, then falls through to the superclass
            // result.
            case android.R.id.home:
                ((AppCompatActivity) mcontext).onBackPressed();
                break;
            // Shows the search bar only once onCreateOptionsMenu has found the search item;
            // otherwise the selection is reported as not handled.
            case R.id.action_search:
                if (mSearchMenuItem != null) {
                    mSearchView.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    return false;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Kept so onOptionsItemSelected can tell whether the search action exists yet.
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets type and the label colours, then resets page so the reply replaces the
        // current list instead of adding to it.
        switch (v.getId()) {
            case R.id.txt_massage:
                setMassage();
                page = 0;
                getNotification();
                break;
            case R.id.txt_notifaction:
                setNotification();
                page = 0;
                getNotification();
                break;
            case R.id.txt_audio:
                setAudio();
                page = 0;
                getNotification();
                break;
            case R.id.txt_email:
                setEmail();
                page = 0;
                getNotification();
                break;
        }
    }

    /**
     * SMS tab: the panel of SMS counters is shown only to users who are not students; the other
     * tabs always hide it.
     */
    private void setMassage() {
        type = "sms";
        txt_message.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        txt_notification.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_audio.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_email.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        if (user.getUserType().equals("student")) {
            linSMS.setVisibility(View.GONE);
        } else {
            linSMS.setVisibility(View.VISIBLE);
        }
    }

    private void setNotification() {
        type = "push";
        txt_notification.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        txt_message.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_audio.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_email.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        linSMS.setVisibility(View.GONE);
    }

    private void setAudio() {
        type = "audio";
        txt_audio.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        txt_message.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_notification.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_email.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        linSMS.setVisibility(View.GONE);
    }

    private void setEmail() {
        type = "email";
        txt_email.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        txt_message.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_audio.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        txt_notification.setTextColor(getActivity().getResources().getColor(R.color.primaryText));
        linSMS.setVisibility(View.GONE);
    }

    /**
     * Starts the spinner and sends an asynchronous request for the current type, page and search.
     * Students also send student_id and use the student endpoint.
     */
    public void getNotification() {
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        Call<JsonObject> call;
        if (user.getUserType().equals("student")) {
            try {
                // The institute id is read from a fresh getUserData call rather than the cached
                // user. A JSONException is only printed, and the call is still sent with whatever
                // keys were added.
                jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
                jsonObject.put("type", type);
                jsonObject.put("page", page);
                jsonObject.put("search", search);
                jsonObject.put("student_id", user.getUserid());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            call = dataAPI.getStudentNotification(jsonObject);
        } else {
            try {
                jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
                jsonObject.put("type", type);
                jsonObject.put("page", page);
                jsonObject.put("search", search);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            call = dataAPI.getNotification(jsonObject);
        }
        // the answer is for this page, whatever page a later request has set meanwhile
        final int requestedPage = page;
        // Retrofit on Android runs these callbacks on the main thread, so they can update views
        // directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if (response.code() == 200) {
                        // A fresh listing also turns load-more back on, because an earlier empty
                        // page may have switched it off.
                        if (requestedPage == 0) {
                            notificationAdapter.setMoreDataAvailable(true);
                            notificationModels.clear();
                        }
                        if (!user.getUserType().equals("student")) {
                            // The counters are filled only for non-students, and an empty string
                            // is shown as "0". A missing key fails here and ends in the catch
                            // below, which shows the generic error.
                            if (!response.body().get("allocate_sms").getAsString().isEmpty())
                                tvTotalSms.setText(response.body().get("allocate_sms").getAsString());
                            else
                                tvTotalSms.setText("0");
                            if (!response.body().get("used_sms").getAsString().isEmpty())
                                tvUsedSms.setText(response.body().get("used_sms").getAsString());
                            else
                                tvUsedSms.setText("0");
                            if (!response.body().get("sms_used_paid").getAsString().isEmpty())
                                tvPaidSms.setText(response.body().get("sms_used_paid").getAsString());
                            else
                                tvPaidSms.setText("0");
                        }
                        // The array is stored in dataShared and read back as models. That
                        // read-back drives both the list contents and the end-of-data check.
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        dataShared.setNotificationList(jsonArray);
                        notificationModels.addAll(dataShared.getNotificationList());
                        // For example, a tab switch requests page 0: it clears the list, adds ten
                        // items and sets page to 1. The next load-more appends page 1. The first
                        // empty reply stops load-more and leaves page unchanged.
                        if (dataShared.getNotificationList().size() == 0)
                            notificationAdapter.setMoreDataAvailable(false);
                        else
                            page = requestedPage + 1;
                        notificationAdapter.notifyDataChanged();
                    } else {
                        // For a non-200 reply, the error body is parsed as JSON and its "message"
                        // is shown if present; otherwise a generic message is used.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message"))
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {
                    // Any exception from parsing or reading the reply ends here, so the user
                    // always gets a generic error instead of a crash.
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipe_refresh_layout.setRefreshing(false);
                // Network or conversion failures show only a short toast after the spinner stops.
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a long Toast rather than a dialog, and also stops the refresh spinner for error paths
     * that skip onResponse's own call.
     */
    private void showErrorDialog(String title, String message) {
        swipe_refresh_layout.setRefreshing(false);
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page with the current type and search kept.
        page = 0;
        getNotification();
    }

    public void openSearch() {
        getActivity().findViewById(R.id.action_search);
        // Opens the persistent search view; the earlier findViewById call does not change
        // anything.
        mSearchView.expand();
    }

    public void setUpSearchView() {
        // Suggestions are turned off, and the left button hides the whole search view.
        mSearchView.setSuggestionsDisabled(true);
        mSearchView.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.setVisibility(View.GONE);
            }
        });
        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery) {
                // Every text change fires a request at once and resets page so the reply replaces
                // the list. A blank or all-space query clears search, which brings back the
                // unfiltered list.
                if (newQuery != null && !newQuery.trim().isEmpty()) {
                    page = 0;
                    search = newQuery;
                    getNotification();
                } else {
                    page = 0;
                    search = "";
                    getNotification();
                }
            }
        });
    }
}
