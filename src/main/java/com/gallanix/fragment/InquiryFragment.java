/*
 * Shows a pull-to-refresh list of inquiries for the signed-in user's institute, filtered by a
 * pending/today/all tab and a search query, and lets the user text a chosen set of inquiries in
 * one go. Every reload goes through getInquiry, which posts the institute id, the search text and
 * the current tab to the server. It stores the returned array through DataShared, reads it back as
 * the list and builds a new adapter. Which inquiries are chosen is kept in SelectedEnquiryShared,
 * keyed by inquiry id; the select-all checkbox writes there and the SMS dialog reads from there.
 * initializeview must run before onResume starts the first load, because loading uses the refresh
 * layout, the API client and the user it sets up.
 */
package com.gallanix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.listeners.OnSearchQueryChangeListener;
import com.gallanix.AddInquiryActivity;
import com.gallanix.adapter.InquiryAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Inquiry;
import com.gallanix.model.User;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.SelectedEnquiryShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the three tab labels and both floating buttons, and as the
 * pull-to-refresh listener, so onClick and onRefresh are the entry points for those widgets.
 */
public class InquiryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = "MaterialFragment";
    private PersistentSearchView mSearchView;
    private MenuItem mSearchMenuItem;
    /**
     * Holds the latest non-blank query, or empty for no filter; it is sent with every load, so
     * changing tabs or refreshing keeps the current filter.
     */
    private String search = "";
    // 1 = pending, 2 = today, 3 = all
    private int status = 2;
    private SwipeRefreshLayout swipe_refresh_layout;
    private TextView txt_pending, txt_today, txt_all;
    private FloatingActionButton add_comment, add_custom_sms;
    private Toolbar toolbar;
    private User user;
    private UserShared userShared;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private CheckBox check_select;
    private SelectedEnquiryShared selectedEnquiryShared;
    private DataShared dataShared;
    private List<Inquiry> inquiryList;
    private InquiryAdapter inquiryAdapter;
    /**
     * Set in onAttach and used for resources, toasts and casts to AppCompatActivity, so the
     * methods that use it expect the fragment to be attached.
     */
    Context mcontext;
    RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    /**
     * Builds the fragment with the given arguments. The fragment itself never reads them.
     */
    public static Fragment getInstance(Bundle args) {
        Fragment fragment = new InquiryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called; that call inflates the search item that
        // openSearch depends on.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry, container, false);
        Utils.setBottomNavigationPostion((AppCompatActivity) mcontext, R.id.navigation_exam);
        initializeview(view);
        return view;
    }

    /**
     * Wires the views, listeners, API client and shared stores. It then paints the tab colours for
     * the starting status, which is today, and hooks up the search view; no data is loaded here.
     */
    public void initializeview(View view) {
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(mcontext);
        dataShared = new DataShared(mcontext);
        selectedEnquiryShared = new SelectedEnquiryShared(getActivity());
        // Clearing here means each new view of this screen starts with no inquiries selected,
        // whatever was selected before.
        selectedEnquiryShared.clear();
        txt_pending = (TextView) view.findViewById(R.id.txt_pending);
        txt_today = (TextView) view.findViewById(R.id.txt_today);
        txt_all = (TextView) view.findViewById(R.id.txt_all);
        check_select = (CheckBox) view.findViewById(R.id.check_select);
        txt_pending.setOnClickListener(this);
        txt_today.setOnClickListener(this);
        txt_all.setOnClickListener(this);

        add_comment = (FloatingActionButton) view.findViewById(R.id.add_comment);
        add_custom_sms = (FloatingActionButton) view.findViewById(R.id.add_custom_sms);

        add_custom_sms.setOnClickListener(this);
        add_comment.setOnClickListener(this);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mcontext).setSupportActionBar(toolbar);
        // The search view is looked up in the host activity's layout, not in this fragment's view,
        // so the activity must supply it.
        mSearchView = getActivity().findViewById(R.id.searchview);
        recyclerView = (RecyclerView) view.findViewById(R.id.batch_recycler_view);
        user = userShared.getUserData();
        // Ticking or unticking the box selects or deselects every loaded inquiry through
        // setChechBox.
        check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setChechBox(b);
            }
        });
        setColor(status);
        setUpSearchView();
    }

    /**
     * Writes the same selected flag for every inquiry in the current list, then redraws the rows
     * so their own checkboxes match. Only ids in the list loaded last are written.
     */
    public void setChechBox(boolean b) {
        // nothing to select until the list has been loaded
        if (inquiryList == null || inquiryAdapter == null) {
            return;
        }
        for (int i = 0; i < inquiryList.size(); i++) {
            selectedEnquiryShared.setSelect(inquiryList.get(i).getInquiryId(), b);
        }
        inquiryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting waits until the layout is attached, so the refresh spinner appears before the
        // load starts.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(true);
                // Reloads on every resume, so returning from AddInquiryActivity shows the new
                // entry. The current tab and search text still apply.
                getInquiry(user.getUserdata().getInstituteId(), search, "");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((AppCompatActivity) mcontext).onBackPressed();
                break;
            case R.id.action_search:
                if (mSearchMenuItem != null) {
                    openSearch();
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

    public void openSearch() {
        getActivity().findViewById(R.id.action_search);
        mSearchView.expand();
    }

    /**
     * Any change to the query reloads the list. A null or whitespace-only query, such as two
     * spaces, resets search to empty, so the unfiltered list for the current tab is loaded.
     */
    public void setUpSearchView() {
        mSearchView.setOnSearchQueryChangeListener(new OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(PersistentSearchView persistentSearchView, String oldQuery, String newQuery) {
                if (newQuery != null && !newQuery.trim().isEmpty()) {
                    search = newQuery;
                    getInquiry(user.getUserdata().getInstituteId(), search, "");
                } else {
                    search = "";
                    getInquiry(user.getUserdata().getInstituteId(), search, "");
                }
            }
        });


    }

    @Override
    public void onClick(View view) {

        // Each tab sets status, highlights its label and reloads with the current search. The page
        // is always sent empty.
        switch (view.getId()) {
            case R.id.txt_pending:
                status = 1;
                setColor(status);
                getInquiry(user.getUserdata().getInstituteId(), search, "");
                break;
            case R.id.txt_today:
                status = 2;
                setColor(status);
                getInquiry(user.getUserdata().getInstituteId(), search, "");
                break;
            case R.id.txt_all:
                status = 3;
                setColor(status);
                getInquiry(user.getUserdata().getInstituteId(), search, "");
                break;
            // Opens AddInquiryActivity in its "add" mode.
            case R.id.add_comment:
                Intent intent_new = new Intent(mcontext, AddInquiryActivity.class);
                intent_new.putExtra("type", "add");
                startActivity(intent_new);
                break;
            case R.id.add_custom_sms:
                addCustomSms();
                break;

        }
    }

    /**
     * Gives the chosen tab colorPrimary and the other two primaryText. Values outside 1 to 3 leave
     * all colours as they were.
     */
    public void setColor(int customType) {

        switch (customType) {
            case 1:
                txt_pending.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
                txt_today.setTextColor(mcontext.getResources().getColor(R.color.primaryText));
                txt_all.setTextColor(mcontext.getResources().getColor(R.color.primaryText));
                break;
            case 2:
                txt_pending.setTextColor(mcontext.getResources().getColor(R.color.primaryText));
                txt_today.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
                txt_all.setTextColor(mcontext.getResources().getColor(R.color.primaryText));
                break;
            case 3:
                txt_pending.setTextColor(mcontext.getResources().getColor(R.color.primaryText));
                txt_today.setTextColor(mcontext.getResources().getColor(R.color.primaryText));
                txt_all.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
                break;
            default:
                break;
        }
    }

    /**
     * Sends institute_id, search, page and type, where type is status as a string (status 3 gives
     * "3"). The spinner is turned on here and off in both callbacks.
     */
    public void getInquiry(String institute_id, String search, String page) {
        swipe_refresh_layout.setRefreshing(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("institute_id", institute_id);
            obj.put("search", search);
            obj.put("page", page);
            obj.put("type", "" + status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataAPI.getInquiry(obj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                // Stops the spinner before parsing, so a failed parse still leaves the spinner
                // off.
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if (response.code() == 200) {
                        JsonObject body = response.body();
                        // Expects a "data" array. A missing or non-array value throws, and the
                        // catch below turns that into the generic toast.
                        JsonArray data = body.get("data").getAsJsonArray();
                        // The list is stored and read back through DataShared, so inquiryList
                        // holds what that store returns, not the raw JSON.
                        dataShared.setInquiryList(data);
                        inquiryList = dataShared.getInquiryList();
                        // A new adapter is built on each load, so select-all and the SMS dialog
                        // always work on the most recent result.
                        inquiryAdapter = new InquiryAdapter(mcontext, inquiryList);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(inquiryAdapter);

                    } else {
                        // For a non-200 reply the error body is parsed as JSON. Its "message", if
                        // present, is shown under the failed title; otherwise a generic message is
                        // shown.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            String message = jObjError.getString("message");
                            showErrorDialog(getString(R.string.failed), message);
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
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the progress dialog if it is open, then shows the title and message as one long
     * toast, such as "Failed, <message>".
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        getInquiry(user.getUserdata().getInstituteId(), search, "");

    }

    /**
     * Builds a dialog for writing one message to send to all selected inquiries. It has a live
     * counter of characters left, and Send and Cancel actions.
     */
    public void addCustomSms() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_sms_dialog);
        dialog.setTitle("Custom SMS");

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final EditText edit_content = (EditText) dialog.findViewById(R.id.edit_content);
        final TextView txt_count = (TextView) dialog.findViewById(R.id.txt_count);
        TextView txt_send = (TextView) dialog.findViewById(R.id.txt_send);
        TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // remaining characters out of 132
                Integer lenght = 150;
                Integer messagelength = 18;
                Integer smslength = lenght - messagelength;
                Integer count = smslength - charSequence.length();
                txt_count.setText("Length : " + count);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edit_content.getText().toString();
                // Blank or whitespace-only content is refused with a toast and the dialog stays
                // open.
                if (!content.trim().equals("")) {
                    JSONArray jsonArray = new JSONArray();
                    if (inquiryList != null) {
                        for (int k = 0; k < inquiryList.size(); k++) {
                            // Collects, in list order, the ids of loaded inquiries that are marked
                            // selected. Selections for ids outside the current list are not sent.
                            if (selectedEnquiryShared.isSelect(inquiryList.get(k).getInquiryId())) {
                                jsonArray.put(inquiryList.get(k).getInquiryId());
                            }
                        }
                    }
                    // The dialog closes once the message is handed off. sendInquirySMS checks that
                    // at least one inquiry was selected.
                    sendInquirySMS(content, jsonArray);
                    dialog.dismiss();

                } else {
                    Toast.makeText(mcontext, "Please Write Content!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Shows the progress dialog, then refuses an empty or null selection before any request.
     * Otherwise it posts the institute id, read again from UserShared, the id array and the
     * content.
     */
    public void sendInquirySMS(String content, final JSONArray inquiryArray) {

        progressdialog.show();
        if (inquiryArray == null || inquiryArray.length() <= 0) {
            progressdialog.dismiss();
            Toast.makeText(getActivity(), "Fail.Please Select Inquiry.", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject object = new JSONObject();
        try {

            object.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            object.put("inquiry_id", inquiryArray);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.sendInquirySMS(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    // On success the progress dialog is closed here and the server's message is
                    // shown. The error paths close it through showErrorDialog.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        JsonObject data = response.body();
                        // Expects a "message" string in the success body. If it is missing, the
                        // catch shows the generic toast.
                        String message = data.get("message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            String message = jObjError.getString("message");
                            showErrorDialog(getString(R.string.failed), message);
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
                // A network failure closes the progress dialog and shows a short "Fail" toast.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
