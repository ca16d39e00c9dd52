/*
 * Shows a list of study materials as RecyclerView rows and turns taps on each row into screen
 * launches or server calls. onBindViewHolder fills each row, hides or shows controls by user type
 * and material state, and, when the last row is bound, asks the host for another page through
 * loadMoreListener. The isLoading flag blocks further page requests until the host calls
 * notifyDataChanged. Delete, visibility and download-count requests go through DataAPI with
 * Retrofit. They share one ProgressDialog field, and every failure path ends in showErrorDialog.
 */
package com.gallanix.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.gallanix.AddMaterialActivity;
import com.gallanix.ReplayImageActivity;
import com.gallanix.ViewReplayActivity;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestUpdateVisibilty;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.model.Material;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.OnReplayListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the paging flags, the two host listeners and the list it binds; callers must set the
 * listeners before the matching actions are used.
 */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MyViewHolder> {

    /**
     * isLoading becomes true when onLoadMore is fired and is cleared only by notifyDataChanged, so
     * at most one page request is pending at a time; isMoreDataAvailable starts true and the host
     * turns it off to stop paging.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    /**
     * When no load-more listener is set, reaching the end of the list requests nothing.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * The reply handlers call this directly, so it has to be set through setReplayListerner before
     * a reply control can be tapped.
     */
    OnReplayListener replyListener;
    Context context;
    /**
     * Kept exactly as passed in, so the removal in deleteItem also changes the caller's list.
     */
    private List<Material> materialList;
    private DataAPI dataAPI;
    /**
     * Only one progress dialog is tracked at a time: each request method replaces it, and
     * showErrorDialog dismisses whichever instance is current.
     */
    private ProgressDialog progressdialog;
    private UserShared userShared;

    /**
     * Builds the UserShared used during binding to read the user type; the request methods create
     * their own instance each time.
     */
    public MaterialAdapter(Context context, List<Material> materialList) {
        this.context = context;
        this.materialList = materialList;
        userShared = new UserShared(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, as RecyclerView requires, so the parent's layout params
        // still apply to the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_material, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Final so the click listeners below can capture it; they are reassigned on every bind, so
        // a recycled holder always acts on its current item.
        final Material material = materialList.get(position);

        // Request the next page once the last item is bound
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        holder.txt_material_name.setText(material.getMaterialName());
        holder.txt_batch_name.setText(material.getBatchName());
        holder.txt_medium.setText(material.getMediumName());
        holder.txt_stream.setText(material.getStreamName());
        holder.txt_standard.setText(material.getStandardName());
        holder.txt_subject.setText(material.getSubjectName());
        holder.tvMaterialDate.setText(material.getCreated_date());

        holder.txt_no_of_download.setText("No Of Download : " + material.getNo_of_downloads());
        holder.tvMaterialDownlaod.setText("(" + material.getNo_of_downloads() + ") Download");

        // Students see the download block, and every other user type sees the edit block and the
        // visibility switch instead.
        if ((userShared.getUserData().getUserType().equals("student"))) {
            holder.lnr_edit.setVisibility(View.GONE);
            holder.lnr_download.setVisibility(View.VISIBLE);
            holder.lin_Visibility.setVisibility(View.GONE);
        } else {
            holder.lnr_edit.setVisibility(View.VISIBLE);
            holder.lnr_download.setVisibility(View.GONE);
            holder.lin_Visibility.setVisibility(View.VISIBLE);

        }

        // INVISIBLE rather than GONE keeps the row's layout the same whether or not replies are
        // enabled.
        if (material.getIs_reply_enable()) {
            holder.tvMaterialReplay.setVisibility(View.VISIBLE);
            holder.relative_view_replay.setVisibility(View.VISIBLE);
        } else {
            holder.tvMaterialReplay.setVisibility(View.INVISIBLE);
            holder.relative_view_replay.setVisibility(View.INVISIBLE);

        }

        // Matched without regard to case, so "received" and "RECEIVED" also show the file control.
        if (material.getReply_status().equalsIgnoreCase("Received")) {
            holder.relative_view_file.setVisibility(View.VISIBLE);
        } else {
            holder.relative_view_file.setVisibility(View.INVISIBLE);

        }

        // Detach the recycled listener so binding does not trigger a visibility update
        holder.scVisible.setOnCheckedChangeListener(null);
        // Only the string "1" turns the switch on; any other value, such as "0", leaves it off.
        if (material.getVisibility().equalsIgnoreCase("1")){
            holder.scVisible.setChecked(true);
        }
        else{
            holder.scVisible.setChecked(false);
        }

        // GONE here, unlike the reply controls above, so the row collapses when there is no
        // institute reply.
        if (material.isInstitute_reply_status()) {
            holder.relative_view_institute_file.setVisibility(View.VISIBLE);
        } else {
            holder.relative_view_institute_file.setVisibility(View.GONE);

        }

        // Only the first entry of the material's batch list is sent, so the list must hold at
        // least one element.
        holder.relative_view_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ViewReplayActivity.class);
                i.putExtra("material_id", material.getMaterialId());
                i.putExtra("institute_id", material.getInstituteId());
                i.putExtra("subject_id", material.getSubjectId());
                i.putExtra("batch_id", material.getBatchId().get(0));
                context.startActivity(i);
            }
        });
        // Opens the reply-image screen for this material, always tagged as the student view.
        holder.relative_view_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ReplayImageActivity.class);
                i.putExtra("material_id", material.getMaterialId());
                i.putExtra("institute_id", material.getInstituteId());
                i.putExtra("user", "student");
                context.startActivity(i);
            }
        });

        // Same screen as above, but also passes the institute's reply file.
        holder.relative_view_institute_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ReplayImageActivity.class);
                i.putExtra("material_id", material.getMaterialId());
                i.putExtra("institute_id", material.getInstituteId());
                i.putExtra("institute_reply", material.getInstitute_reply_file());
                i.putExtra("user", "student");
                context.startActivity(i);
            }
        });


        holder.tvMaterialReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a reply was already received, the user must confirm first; on "Yes" the batch
                // id comes from the logged-in user's data rather than from the material.
                if (material.getReply_status().equalsIgnoreCase("received")) {

                    new AlertDialog.Builder(context)
                            .setMessage(R.string.msg_already_replay)
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            replyListener.onReplay(material.getMaterialId(),userShared.getUserData().getUserdata().getmBatchId());

                                        }
                                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // With no earlier reply, the material's first batch id is passed straight to
                    // the listener.
                    replyListener.onReplay(material.getMaterialId(),material.getBatchId().get(0));

                }

            }
        });
        // Both download controls record the download with the server and open the file URL at
        // once, without waiting for the count request to finish.
        holder.tvMaterialDownlaod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadItem(material.getInstituteId(), material.getMaterialId());
                Utils.openUrl(context, material.getFile());
            }
        });
        holder.tvMaterialDownlaod1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadItem(material.getInstituteId(), material.getMaterialId());
                Utils.openUrl(context, material.getFile());
            }
        });
        holder.tvMaterialEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-material screen in edit mode with the whole Material as the "data"
                // extra, so Material must be Serializable or Parcelable for this putExtra to
                // compile.
                Intent intent = new Intent(context, AddMaterialActivity.class);
                intent.putExtra("type", "edit");
                intent.putExtra("data", material);
                context.startActivity(intent);
            }
        });

        // Attached after setChecked, so binding never sends a request; a toggle by the user sends
        // "1" when the switch is on and "0" when it is off.
        holder.scVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    updateMaterialVisiblity(position, "1");
                }
                else{
                    updateMaterialVisiblity(position, "0");


                }
            }
        });
        // Asks for confirmation first; the position used is the one captured when this row was
        // last bound.
        holder.tvMaterialDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(context)
                        .title("DELETE")
                        .content("Are you sure you want to delete this?")
                        .positiveText("DELETE")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                deleteItem(position, material.getInstituteId(), material.getMaterialId());
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the loaded materials; no extra loading row is added.
        return materialList.size();
    }

    /**
     * Sends the user id, the user's institute id, the material id at position and the new
     * visibility value; on success the item in materialList takes the new value.
     */
    private void updateMaterialVisiblity(final int position, String visibility) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
        userShared.getUid();
        RequestUpdateVisibilty requestUpdateVisibilty = new RequestUpdateVisibilty(
                String.valueOf(userShared.getUid()),userShared.getUserData().getUserdata().getInstituteId(),
                materialList.get(position).getMaterialId(),visibility
        );

        Call<ResponseCommon> call = dataAPI.updateVisibility(requestUpdateVisibilty);


        call.enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {

                // The progress dialog is dismissed before the body is read, so it closes even if
                // reading the body throws below.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                // For a non-2xx response Retrofit's body() is null, so getMessage throws, the
                // generic error toast is shown instead and the row's switch is set back from its item.
                try {

                    if (response.code() == 200) {
                        materialList.get(position).setVisibility(visibility);
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    notifyItemChanged(position);
                    showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {

                notifyItemChanged(position);
                showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));

            }
        });

    }

    /**
     * Sends a JSON body with material_id and institute_id and, on HTTP 200, removes the item from
     * the list.
     */
    private void deleteItem(final int position, String instituteId, String materialId) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
        userShared.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("material_id", materialId);
            jsonObject.put("institute_id", instituteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.deleteMaterial(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // In this method the progress dialog is dismissed directly only on success;
                    // the other paths rely on showErrorDialog to close it.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // Removes by the captured index and redraws the whole list instead of
                        // notifying a single item removal.
                        materialList.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(context, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();

                    } else {
                        // Reads the error body as JSON; a body that is not JSON throws and ends in
                        // the generic message in the catch block.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());

                        // Shows the server's "message" under the failed title when it is present,
                        // and the generic text otherwise.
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
     * Reports a download with the material, the institute and a fixed "Android" device_type; the
     * file itself is opened by the caller.
     */
    private void downloadItem(String instituteId, String materialId) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
        userShared.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("material_id", materialId);
            jsonObject.put("institute_id", instituteId);
            jsonObject.put("device_type", "Android");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.addMaterialCount(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // Success only closes the dialog; the count shown in the row is not refreshed.
                    if (response.code() == 200) {
                        progressdialog.dismiss();
                    } else {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());

                        if (jsonObject.has("message")) {
                            showErrorDialog(context.getString(R.string.failed), jsonObject.getString("message"));
                        } else {
                            showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                        }
                        // Closes the dialog again after the error toast; showErrorDialog has
                        // already closed it, and the isShowing check there is skipped here.
                        progressdialog.dismiss();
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
     * Shows a long Toast, not a dialog, with the two strings joined as "title, message", after
     * closing the current progress dialog if it is still showing.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context, title + ", " + message, Toast.LENGTH_LONG).show();
    }


    /**
     * Looks up each row's views once when the row is inflated so that binding only sets values and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_no_of_download, txt_material_name, txt_batch_name, txt_medium, txt_stream, txt_subject, txt_standard;
        public AppCompatTextView tvMaterialEdit, tvMaterialReplay, tvMaterialDownlaod, tvMaterialDownlaod1, relative_view_replay, tvMaterialDelete, relative_view_file, relative_view_institute_file, tvMaterialDate;
        public LinearLayoutCompat lnr_download,lin_Visibility;
        public RelativeLayout lnr_edit;
        public SwitchCompat scVisible;

        public MyViewHolder(View view) {
            super(view);

            txt_no_of_download = (TextView) view.findViewById(R.id.txt_no_of_download);
            txt_material_name = (TextView) view.findViewById(R.id.txt_material_name);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
            txt_medium = view.findViewById(R.id.txt_medium);
            txt_stream = view.findViewById(R.id.txt_stream);
            txt_subject = view.findViewById(R.id.txt_subject);
            txt_standard = view.findViewById(R.id.txt_standard);
            tvMaterialEdit = view.findViewById(R.id.tvEdit);
            tvMaterialDelete = view.findViewById(R.id.tvDelete);
            tvMaterialDownlaod = view.findViewById(R.id.tvDownload);
            tvMaterialDate = view.findViewById(R.id.txt_material_date);
            // The second download control, bound to relative_downlaod1; it does the same as
            // tvMaterialDownlaod.
            tvMaterialDownlaod1 = view.findViewById(R.id.relative_downlaod1);
            // The field names and ids are crossed here: tvMaterialReplay holds
            // R.id.relative_view_replay and relative_view_replay holds R.id.tvReplay, and binding
            // shows or hides both together.
            tvMaterialReplay = view.findViewById(R.id.relative_view_replay);
            relative_view_replay = view.findViewById(R.id.tvReplay);
            relative_view_file = view.findViewById(R.id.relative_view_file);
            lnr_download = view.findViewById(R.id.lnr_download);
            lnr_edit = view.findViewById(R.id.lnr_edit);
            relative_view_institute_file = view.findViewById(R.id.relative_view_institute_file);
            lin_Visibility = view.findViewById(R.id.lin_Visibility);
            scVisible = view.findViewById(R.id.sc_visible);

        }
    }

    /**
     * Passing false stops any further onLoadMore calls, even when the last row is bound again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * The host calls this after adding a page to the list; it redraws the rows and clears
     * isLoading so that reaching the new end can request the next page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Passing null turns off paging requests.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Sets the listener that both branches of the reply handler call.
     */
    public void setReplayListerner(OnReplayListener listener) {
        this.replyListener = listener;
    }


}
