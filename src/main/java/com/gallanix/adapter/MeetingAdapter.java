/*
 * Binds a list of meetings into scheduled-lecture rows showing topic, start time, duration in
 * minutes, batch, standard, board, medium, stream and subject, a text of weekdays and one checkbox
 * per weekday. Building the adapter reads the stored Zoom credentials from UserShared and
 * initializes the ZoomSDK singleton with them. Binding the last row calls the load-more listener,
 * and isLoading then blocks further calls until notifyDataChanged clears it. A row's delete area
 * asks for confirmation, then deleteItem posts the meeting id through DataAPI behind a progress
 * dialog. On HTTP 200 it removes the row from the caller's list and refreshes; any other outcome
 * dismisses the dialog and shows a toast.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Meetings;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.OnReplayListener;
import com.gallanix.util.ServiceGenerator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MyViewHolder> {


    /**
     * Caller's list, held by reference: deleteItem removes entries from it directly, so the caller
     * sees the removal too.
     */
    private List<Meetings> meetingList;
    Context context;
    /**
     * isLoading stops repeated load-more calls while a page is pending; isMoreDataAvailable is
     * switched off by the caller once there is nothing left to fetch.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    OnReplayListener replyListener;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private UserShared userShared;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDuration, txtStartTime, txtTopic, txtBatch, txtDays, txtStandard, txtBoard, txtMedium, txtStream, txtSubject;
        public CheckBox chkMon, chkTue, chkWed, chkThu, chkFri, chkSat, chkSun;
        public ImageView imgDeleteMeeting;
        public RelativeLayout mRelativeDelete;
        public Button btnJoinLecture;

        public MyViewHolder(View view) {
            super(view);

            txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
            txtTopic = (TextView) view.findViewById(R.id.txtTopic);
            txtDays = (TextView) view.findViewById(R.id.txtDays);
            txtBatch = (TextView) view.findViewById(R.id.txtBatch);

            chkMon = (CheckBox) view.findViewById(R.id.chkMon);
            chkTue = (CheckBox) view.findViewById(R.id.chkTue);
            chkWed = (CheckBox) view.findViewById(R.id.chkWed);
            chkThu = (CheckBox) view.findViewById(R.id.chkThu);
            chkFri = (CheckBox) view.findViewById(R.id.chkFri);
            chkSat = (CheckBox) view.findViewById(R.id.chkSat);
            chkSun = (CheckBox) view.findViewById(R.id.chkSun);

            mRelativeDelete = (RelativeLayout) view.findViewById(R.id.mRelativeDelete);
            imgDeleteMeeting = (ImageView) view.findViewById(R.id.imgDeleteMeeting);

            txtStandard = (TextView) view.findViewById(R.id.txtStandard);
            txtBoard = (TextView) view.findViewById(R.id.txtBoard);
            txtMedium = (TextView) view.findViewById(R.id.txtMedium);
            txtStream = (TextView) view.findViewById(R.id.txtStream);
            txtSubject = (TextView) view.findViewById(R.id.txtSubject);
            btnJoinLecture = (Button) view.findViewById(R.id.btnJoinLecture);


        }
    }

    /**
     * Set by initializeSdk to the ZoomSDK singleton.
     */
    ZoomSDK sdk;

    /**
     * UserShared must be created before initializeSdk runs, because initializeSdk reads the Zoom
     * credentials through it; in the other order userShared would still be null.
     */
    public MeetingAdapter(Context context, List<Meetings> meetingList) {
        this.context = context;
        this.meetingList = meetingList;
        userShared = new UserShared(context);
        initializeSdk(this.context);

    }



    /**
     * Copies the SDK key and secret from the stored user data into the init params, with the
     * zoom.us domain and logging enabled. Initialization reports back asynchronously to the
     * listener below, which logs the error code. Stored user data with Zoom credentials must
     * already exist, or the getter chain throws.
     */
    public void initializeSdk(Context context) {
        Log.d("TAG", "initializeSdk ap key: "+userShared.getUserData().getUserdata().getZoomCredentials().getSdkKey());
        sdk = ZoomSDK.getInstance();
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.appKey = userShared.getUserData().getUserdata().getZoomCredentials().getSdkKey();
        initParams.appSecret = userShared.getUserData().getUserdata().getZoomCredentials().getSdkSecret();
        initParams.domain = "zoom.us";
        initParams.enableLog = true;
        ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {

            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                Log.d("TAG", "onZoomSDKInitializeResult error code: "+errorCode);
            }

            @Override
            public void onZoomAuthIdentityExpired() {

            }
        };

        sdk.initialize(context, listener, initParams);
    }

    /**
     * Logs the login result when the code is 0 (success); its other callbacks do nothing.
     */
    private ZoomSDKAuthenticationListener authListener = new ZoomSDKAuthenticationListener() {
        @Override
        public void onZoomSDKLoginResult(long result) {
            // 0 means the login succeeded
            if (result == 0) {

                Log.d("tag", "onZoomSDKLoginResult: " + result);
            }
        }

        @Override
        public void onZoomSDKLogoutResult(long l) {

        }

        @Override
        public void onZoomIdentityExpired() {
        }

        @Override
        public void onZoomAuthIdentityExpired() {
        }

    };

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meetings, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Meetings meetings = meetingList.get(position);

        // Fires when the final row is bound, e.g. with 10 items at position 9 (9 >= 10 - 1).
        // isLoading is set before the call, so re-binding the last row does not request the same
        // page again until notifyDataChanged resets it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {

            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();


            }

        }
        // toString is called on duration, start time and topic, so these must be non-null; a
        // duration of 45 shows as "45 Minutes".
        holder.txtDuration.setText(meetings.getDuration().toString() + " Minutes");
        holder.txtStartTime.setText(meetings.getStartTime().toString());
        holder.txtTopic.setText(meetings.getTopic().toString());

        holder.txtBatch.setText(meetings.getBatchName());
        holder.txtStandard.setText(meetings.getStandardName());
        holder.txtBoard.setText(meetings.getBoardName());
        holder.txtMedium.setText(meetings.getMediumName());
        holder.txtStream.setText(meetings.getStreamName());
        holder.txtSubject.setText(meetings.getSubjectName());


        // Captures this bind's position and meeting; the confirmation's positive button passes
        // both to deleteItem, and CANCEL just closes the dialog.
        holder.mRelativeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: ");
                new MaterialDialog.Builder(context)
                        .title("DELETE")
                        .content("Are you sure you want to delete this?")
                        .positiveText("DELETE")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                deleteItem(position,meetings.getId());


                            }
                        })
                        .show();

            }
        });


        // Appends " Xxx||" for each day whose flag contains "yes", in Mon to Sun order, e.g. Mon
        // and Thu give " Mon|| Thu||", and no days give an empty text. Every day getter must be
        // non-null here.
        String resultDays = "";

        if (meetings.getMon().contains("yes")) {
            resultDays = resultDays + "" +
                    " Mon||";
        }


        if (meetings.getTue().contains("yes")) {
            resultDays = resultDays + " Tue||";
        }

        if (meetings.getWed().contains("yes")) {
            resultDays = resultDays + " Wed||";
        }

        if (meetings.getThu().contains("yes")) {
            resultDays = resultDays + " Thu||";
        }

        if (meetings.getFri().contains("yes")) {
            resultDays = resultDays + " Fri||";
        }

        if (meetings.getSat().contains("yes")) {
            resultDays = resultDays + " Sat||";
        }

        if (meetings.getSun().contains("yes")) {
            resultDays = resultDays + " Sun||";
        }

        holder.txtDays.setText(resultDays);


        // Both branches set the checkbox, because holders are recycled; setting only the checked
        // case would leave ticks from the previous row's meeting.
        if (meetings.getMon().contains("yes")) {
            holder.chkMon.setChecked(true);
        } else {
            holder.chkMon.setChecked(false);
        }

        if (meetings.getTue().contains("yes")) {
            holder.chkTue.setChecked(true);
        } else {
            holder.chkTue.setChecked(false);
        }

        if (meetings.getWed().contains("yes")) {
            holder.chkWed.setChecked(true);
        } else {
            holder.chkWed.setChecked(false);
        }

        if (meetings.getThu().contains("yes")) {
            Log.d("TAG", "yes call: ");
            holder.chkThu.setChecked(true);
        } else {
            Log.d("TAG", "false call: ");
            holder.chkThu.setChecked(false);
        }

        if (meetings.getFri().contains("yes")) {
            holder.chkFri.setChecked(true);
        } else {
            holder.chkFri.setChecked(false);
        }

        if (meetings.getSat().contains("yes")) {
            holder.chkSat.setChecked(true);
        } else {
            holder.chkSat.setChecked(false);
        }

        if (meetings.getSun().contains("yes")) {
            holder.chkSun.setChecked(true);
        } else {
            holder.chkSun.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Also the bound used by the load-more check in onBindViewHolder.
        return meetingList.size();
    }

    /**
     * Shows a long toast "title, message" rather than a dialog. It reads progressdialog, so it
     * relies on deleteItem having created that dialog first.
     */
    private void showErrorDialog(String title, String errorString) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context, title+", "+errorString, Toast.LENGTH_LONG).show();

    }

    /**
     * Passing false stops onBindViewHolder from asking for further pages.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // Clears isLoading after the refresh so the next bind of the last row can request the
        // following page.
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Called from onBindViewHolder when the last row is bound; with no listener set, no pages are
     * requested.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setReplayListerner(OnReplayListener replayListerner) {
        this.replyListener = replayListerner;
    }


    String mettingId;



    /**
     * Shows a progress dialog, sends a JSON body {"id": meetingId} through a fresh DataAPI
     * service, and handles the reply asynchronously. pos is the row index from the bind that set
     * up the delete click and is used to remove that row on success.
     */
    private void deleteItem(final int pos, String meetingId) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);

        userShared = new UserShared(context);


        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        userShared.getUid();


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", meetingId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Retrofit delivers these callbacks on the Android main thread, so the list and views can
        // be touched directly.
        dataAPI.deleteMeetings(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {


                    // Only status 200 counts as success; every other code goes to the error-body
                    // branch.
                    if (response.code() == 200) {


                        JsonObject successRes = response.body();

                            // Dismissed before the list changes so the refresh is not hidden
                            // behind the dialog.
                            if (progressdialog.isShowing()) {
                                progressdialog.dismiss();
                            }


                        // Removes the entry from the shared list and redraws the whole list; the
                        // toast then needs a "message" field in the body, otherwise the catch
                        // below shows the generic error.
                        meetingList.remove(pos);
                        notifyDataSetChanged();


                        Toast.makeText(context, ""+successRes.get("message").getAsString(), Toast.LENGTH_SHORT).show();


                    } else {
                        // Parses the error body as JSON: its "message" is shown under the "failed"
                        // title, otherwise the generic "something went wrong" text.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        if (jObjError.has("message")) {
                            showErrorDialog(context.getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                        }


                    }
                } catch (Exception e) {

                    // Any exception while reading or parsing the response ends up here with the
                    // generic message, which also dismisses the progress dialog.
                    showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures: dismisses the dialog and shows the generic
                // message.
                showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));

            }
        });

    }
}
