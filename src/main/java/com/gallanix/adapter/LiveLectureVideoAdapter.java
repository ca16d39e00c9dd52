/*
 * A RecyclerView adapter that lists live lectures, showing each one's name, batch, reformatted
 * time, clickable link and description, plus edit and delete actions for users whose type is not
 * "student". Paging works through shared flags: binding the last row calls the load-more listener
 * once, and then waits until the caller calls notifyDataChanged. Deleting asks for confirmation,
 * then deleteItem sends the request and removes the row when the response code is 200. Every
 * failure path goes through showErrorDialog, which dismisses the current progress dialog and shows
 * a toast.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.gallanix.AddLiveLectureActivity;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestDeleteLiveLecture;
import com.gallanix.api.response.ResponseLiveLectureList;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DateTimeUtils;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.gallanix.util.Validate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveLectureVideoAdapter extends RecyclerView.Adapter<LiveLectureVideoAdapter.MyViewHolder> {
    /**
     * Holds the caller's list by reference, so when deleteItem removes an entry, the caller's list
     * changes too.
     */
    private List<ResponseLiveLectureList.LiveLectureList> liveLectureLists;
    private UserShared userShared;
    Context context;
    /**
     * deleteItem and downloadItem each replace this with a new instance, and showErrorDialog
     * dismisses whichever instance is current at that moment.
     */
    private ProgressDialog progressdialog;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading is set to true when the last row is bound and is reset only in notifyDataChanged;
     * isMoreDataAvailable stays true until the caller turns paging off through
     * setMoreDataAvailable.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    private DataAPI dataAPI;

    public LiveLectureVideoAdapter(Context context, List<ResponseLiveLectureList.LiveLectureList> liveLectureList) {
        this.context = context;
        this.liveLectureLists = liveLectureList;
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false inflates the row with the parent's layout params but leaves it unattached,
        // because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_lecture, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ResponseLiveLectureList.LiveLectureList data = liveLectureLists.get(position);
        // With 10 items, binding position 9 meets position >= 9, so onLoadMore fires. While
        // isLoading is true, binding that row again does not fire it a second time.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        holder.txt_material_name.setText(data.getLecture_name());
        holder.txt_batch_name.setText(data.getBatch_name());
        // Converts the server's "yyyy-MM-dd HH:mm:ss" text into day/month/year with hours and
        // minutes, which drops the seconds.
        holder.txt_label_live_lecture_date_time.setText(DateTimeUtils.changeDateTimeFormat(data.getLecture_time(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm"));
        holder.txt_label_live_lecture_link.setText(data.getLecture_link());

        // The text is set to empty when there is no description, because holders are reused and
        // would otherwise keep the previous row's description.
        if (Validate.isNotNull(data.getDescription())) {
            holder.txt_label_description.setText(data.getDescription());
        } else {
            holder.txt_label_description.setText("");
        }
        // The download container is hidden in both branches, so only the edit container depends on
        // the user type.
        if (userShared.getUserData().getUserType().equals("student")) {
            holder.lnr_edit.setVisibility(View.GONE);
            holder.lnr_download.setVisibility(View.GONE);
        } else {
            holder.lnr_edit.setVisibility(View.VISIBLE);
            holder.lnr_download.setVisibility(View.GONE);
        }

        // The listeners are rebuilt on every bind so that they capture this row's data, and they
        // replace those left on a recycled holder.
        holder.txt_label_live_lecture_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUrl(context, data.getLecture_link());
            }
        });


        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddLiveLectureActivity.class);
                intent.putExtra("type", "edit");
                // This putExtra overload needs LiveLectureList to be Serializable or Parcelable
                // for the whole entry to be passed to the edit screen.
                intent.putExtra("data", data);
                context.startActivity(intent);
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(context)
                        .title("DELETE")
                        .content("Are you sure you want to delete this?")
                        .positiveText("DELETE")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Passes the position from bind time, so a successful response
                                // removes the entry at that index from the list.
                                deleteItem(position, data.getInstitute_id(), data.getSchedule_id());
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveLectureLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView txt_no_of_download, txt_subject, txt_standard, txt_material_name, txt_stream, txt_label_live_lecture_link, txt_medium,
                txt_label_live_lecture_date_time, txt_description, txt_created_date, txt_remove_date, tvDownload, tvView, tvEdit, tvDelete, relative_downlaod1, ivDownload, txt_batch_name, ivView, txt_material_date;
        public LinearLayoutCompat lnr_download, lnr_edit;
        public TextView txt_label_youtube_link, txt_label_description;

        public MyViewHolder(View view) {
            super(view);
            txt_no_of_download = view.findViewById(R.id.txt_no_of_download);
            txt_material_name = view.findViewById(R.id.txt_material_name);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
            txt_medium = view.findViewById(R.id.txt_medium);
            txt_stream = view.findViewById(R.id.txt_stream);
            txt_subject = view.findViewById(R.id.txt_subject);
            txt_standard = view.findViewById(R.id.txt_standard);
            txt_label_live_lecture_link = view.findViewById(R.id.txt_label_live_lecture_link);
            txt_label_live_lecture_date_time = view.findViewById(R.id.txt_label_live_lecture_date_time);
            txt_description = view.findViewById(R.id.txt_description);
            txt_created_date = view.findViewById(R.id.txt_created_date);
            txt_remove_date = view.findViewById(R.id.txt_remove_date);
            tvDownload = view.findViewById(R.id.tvDownload);
            tvView = view.findViewById(R.id.tvView);
            tvEdit = view.findViewById(R.id.tvEdit);
            tvDelete = view.findViewById(R.id.tvDelete);
            // relative_downlaod1 and ivDownload are both looked up from iv_download, so they refer
            // to the same view.
            relative_downlaod1 = view.findViewById(R.id.iv_download);
            lnr_download = view.findViewById(R.id.lnr_download);
            lnr_edit = view.findViewById(R.id.lnr_edit);
            txt_label_youtube_link = view.findViewById(R.id.txt_label_youtube_link);
            txt_label_description = view.findViewById(R.id.txt_label_description);
            ivDownload = view.findViewById(R.id.iv_download);
            ivView = view.findViewById(R.id.iv_view);
            txt_material_date = view.findViewById(R.id.txt_material_date);
        }
    }

    /**
     * Shows a progress dialog, then sends the delete request with the user id, institute id,
     * schedule id and device type asynchronously. On a 200 response it removes the entry and
     * refreshes the list. Any other outcome shows a toast through showErrorDialog.
     */
    private void deleteItem(final int position, String institute_id, String schedule_id) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
        // Concatenating with "" turns the uid into a String, whatever type getUid returns.
        String strUId = "" + userShared.getUid();
        dataAPI.deleteLiveLecture(new RequestDeleteLiveLecture(strUId, institute_id, schedule_id, "Android"))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Only a 200 response counts as success; any other code is handled by
                            // reading a JSON error body.
                            if (response.code() == 200) {
                                if (progressdialog.isShowing())
                                    progressdialog.dismiss();
                                // The entry is removed before notifyDataSetChanged, so all rows
                                // are rebound and each shows its new position in the shorter list.
                                liveLectureLists.remove(position);
                                notifyDataSetChanged();
                                // The toast text comes from the "message" field of the response
                                // body.
                                Toast.makeText(context, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                // Shows the server's own message when the error JSON has one;
                                // otherwise falls back to the generic retry text.
                                if (jsonObject.has("message")) {
                                    showErrorDialog(context.getString(R.string.failed), jsonObject.getString("message"));
                                } else {
                                    showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                                }
                            }
                        } catch (Exception e) {
                            showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure or a failure to convert the response leads here, with
                        // the same generic message.
                        showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                    }
                });
    }

    /**
     * Posts a view-count request with the material id, institute id and device type. A 200
     * response changes nothing on screen, and only failures show a toast.
     */
    private void downloadItem(String institute_id, String video_id) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        userShared.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("material_id", video_id);
            jsonObject.put("institute_id", institute_id);
            jsonObject.put("device_type", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.addMaterialVideoCount(jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() != 200) {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                if (jsonObject.has("message")) {
                                    showErrorDialog(context.getString(R.string.failed), jsonObject.getString("message"));
                                } else {
                                    showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                                }
                            }
                        } catch (Exception e) {
                            showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                    }
                });


    }

    /**
     * Dismisses the progress dialog first so that it is not left showing, then shows a long toast
     * in the form "title, message". For example, a title of "Failed" and a message of "Not found"
     * give "Failed, Not found".
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing())
            progressdialog.dismiss();
        Toast.makeText(context, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * The caller sets this to false once the server has no more pages, which stops the last-row
     * trigger in onBindViewHolder.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }


    /**
     * Call this after appending a loaded page. It refreshes the rows and clears isLoading so that
     * the next time the last row is bound, another load can start.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * A null listener turns paging off, because onBindViewHolder checks for null before calling
     * it.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
