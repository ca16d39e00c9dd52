/*
 * Binds a list of Material video entries to RecyclerView rows. Each row shows names, dates,
 * description and a thumbnail, and its buttons play, edit, delete, count a download or toggle
 * visibility. What a row shows depends on the stored user type: students get the download area,
 * everyone else gets edit and visibility controls. Binding the last row asks the
 * OnLoadMoreListener for more data once; isLoading guards this until notifyDataChanged clears it,
 * and isMoreDataAvailable stops it once the caller turns it off. The three request methods each
 * build a fresh DataAPI service and progress dialog in shared fields, then enqueue a Retrofit call
 * whose callbacks report results with Toasts.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.potyvideo.library.AndExoPlayerView;
import com.gallanix.AddVideoActivity;
import com.gallanix.api.DataAPI;
import com.gallanix.api.request.RequestUpdateVisibilty;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.model.Material;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.gallanix.util.Validate;
import com.gallanix.util.VideoPlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaterialVideoAdapter extends RecyclerView.Adapter<MaterialVideoAdapter.MyViewHolder> {
    /**
     * The list is assigned as passed, so getItemCount reads its size directly and deleteItem
     * removes from it, meaning the caller's list and this adapter change together.
     */
    private List<Material> materialList;
    Context context;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading is set when a load-more request is fired and only cleared by notifyDataChanged;
     * isMoreDataAvailable starts true and only changes through setMoreDataAvailable.
     */
    boolean isLoading = false,
            isMoreDataAvailable = true;
    /**
     * Each request method replaces this with a new dialog, and the callbacks read the field, so
     * they act on whichever dialog was created last.
     */
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;

    /**
     * Holds every view of an item_video row, looked up once per inflated row so binding does not
     * repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView txt_no_of_download;
        public AppCompatTextView txt_material_name;
        public AppCompatTextView txt_batch_name;
        public AppCompatTextView txt_medium;
        public AppCompatTextView txt_stream;
        public AppCompatTextView txt_subject;
        public AppCompatTextView txt_standard;
        public AppCompatTextView txt_youtube_link, txt_description, txt_created_date, txt_remove_date;
        public AppCompatTextView tvDownload, tvView, tvEdit, tvDelete;
        public AppCompatTextView relative_downlaod1;
        public LinearLayoutCompat lnr_download;
        public LinearLayoutCompat lnr_edit;
        public TextView txt_label_youtube_link;
        public TextView txt_label_description;
        public AppCompatTextView ivDownload;
        public AppCompatTextView ivView;
        public ImageView ivThumb;
        public ImageView ivPlay;
        public AppCompatTextView txt_material_date;

        public AndExoPlayerView mxVideoPlayerWidget;
        public LinearLayoutCompat lin_Visibility;
        public SwitchCompat scVisible;

        public MyViewHolder(View view) {
            super(view);
            txt_no_of_download = view.findViewById(R.id.txt_no_of_download);
            txt_material_name = view.findViewById(R.id.txt_material_name);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
            txt_medium = view.findViewById(R.id.txt_medium);
            txt_stream = view.findViewById(R.id.txt_stream);
            txt_subject = view.findViewById(R.id.txt_subject);
            txt_standard = view.findViewById(R.id.txt_standard);
            txt_youtube_link = view.findViewById(R.id.txt_youtube_link);
            txt_description = view.findViewById(R.id.txt_description);
            txt_created_date = view.findViewById(R.id.txt_created_date);
            txt_remove_date = view.findViewById(R.id.txt_remove_date);
            tvDownload = view.findViewById(R.id.tvDownload);
            tvView = view.findViewById(R.id.tvView);
            tvEdit = view.findViewById(R.id.tvEdit);
            tvDelete = view.findViewById(R.id.tvDelete);
            // iv_download is looked up twice, so relative_downlaod1 and ivDownload refer to the
            // same view.
            relative_downlaod1 = view.findViewById(R.id.iv_download);
            lnr_download = view.findViewById(R.id.lnr_download);
            lnr_edit = view.findViewById(R.id.lnr_edit);
            txt_label_youtube_link = view.findViewById(R.id.txt_label_youtube_link);
            txt_label_description = view.findViewById(R.id.txt_label_description);
            ivDownload = view.findViewById(R.id.iv_download);
            ivView = view.findViewById(R.id.iv_view);
            ivThumb = view.findViewById(R.id.ivThumbnail);
            ivPlay = view.findViewById(R.id.ivPlay);
            txt_material_date = view.findViewById(R.id.txt_material_date);
            mxVideoPlayerWidget = view.findViewById(R.id.andExoPlayerView);
            lin_Visibility = view.findViewById(R.id.lin_Visibility);
            scVisible = view.findViewById(R.id.sc_visible);
        }
    }


    /**
     * UserShared is read here once and used during binding to choose between the student layout
     * and the staff layout of each row.
     */
    public MaterialVideoAdapter(Context context,List<Material> materialList) {
        this.context=context;
        this.materialList = materialList;
        userShared=new UserShared(context);
        // The dialog set up here is non-cancelable, but each request method swaps in its own new
        // dialog before showing anything.
        progressdialog=new ProgressDialog(context);
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Material material = materialList.get(position);
        // Fires only when the last row is bound. With 10 items, binding position 9 sets isLoading
        // and calls onLoadMore, and later binds of position 9 do nothing until notifyDataChanged
        // clears the flag.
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

        holder.txt_no_of_download.setText("No Of Download : " + material.getNo_of_downloads());
        holder.txt_material_date.setText(material.getCreated_date());
        // The view count label reuses the download count, so 5 downloads show as "(5) Views".
        holder.tvView.setText("("+ material.getNo_of_downloads()+") Views");
        if (Validate.isNotNull(material.getVideo_description())) {
            holder.txt_description.setText(material.getVideo_description());
        }

        // Picasso loads asynchronously into the thumbnail; when there is no thumbnail URL a
        // recycled view drops the image of the item it showed before.
        if (Validate.isNotNull(material.getMfilethumb())) {
            Picasso.get().load(material.getMfilethumb()).into(holder.ivThumb);
        } else {
            holder.ivThumb.setImageDrawable(null);
        }

        // Playback takes one of three paths. A file URL containing "m4v" goes to Utils.openUrl.
        // Otherwise VideoPlayerActivity gets InstituteId and MaterialId, plus YoutubeVideoUrl when
        // a YouTube link exists or VideoUrl with the file when it does not.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (material.getFile().contains("m4v")){
                    Utils.openUrl(context, material.getFile());
                }else {
                    Intent i = new Intent(context, VideoPlayerActivity.class);
                    i.putExtra("InstituteId", material.getInstituteId());
                    i.putExtra("MaterialId", material.getMaterialId());
                    if (Validate.isNotNull(material.getYoutube_link())) {
                        i.putExtra("YoutubeVideoUrl", material.getYoutube_link());
                        context.startActivity(i);
                    } else {
                        i.putExtra("VideoUrl", material.getFile());
                        context.startActivity(i);
                    }
                }
            }
        });

        holder.txt_created_date.setText("Created Date : " + material.getCreated_date());

        // The link and its label are shown or hidden together, and both are set on every bind
        // because rows are recycled.
        if (Validate.isNotNull(material.getYoutube_link())) {
            holder.txt_youtube_link.setVisibility(View.VISIBLE);
            holder.txt_label_youtube_link.setVisibility(View.VISIBLE);
            holder.txt_youtube_link.setText(material.getYoutube_link());
        } else {
            holder.txt_youtube_link.setVisibility(View.GONE);
            holder.txt_label_youtube_link.setVisibility(View.GONE);
        }

        if (Validate.isNotNull(material.getVideo_description())) {
            holder.txt_description.setVisibility(View.VISIBLE);
            holder.txt_label_description.setVisibility(View.VISIBLE);
            holder.txt_description.setText(material.getVideo_description());
        } else {
            holder.txt_description.setVisibility(View.GONE);
            holder.txt_label_description.setVisibility(View.GONE);
        }

        // Without a deleted date the text is still reset before hiding, so a recycled row never
        // carries the previous item's date.
        if (Validate.isNotNull(material.getDeleted_date())) {
            holder.txt_remove_date.setVisibility(View.VISIBLE);
            holder.txt_remove_date.setText("Remove Date : " + material.getDeleted_date());
        } else {
            holder.txt_remove_date.setText("Remove Date : -");
            holder.txt_remove_date.setVisibility(View.GONE);
        }

        // Any user type other than exactly "student" gets the edit and visibility controls instead
        // of the download area.
        if (userShared.getUserData().getUserType().equals("student")) {
            holder.lnr_edit.setVisibility(View.GONE);
            holder.lnr_download.setVisibility(View.VISIBLE);
            holder.lin_Visibility.setVisibility(View.GONE);
        } else {
            holder.lnr_edit.setVisibility(View.VISIBLE);
            holder.lnr_download.setVisibility(View.GONE);
            holder.lin_Visibility.setVisibility(View.VISIBLE);
        }

        holder.txt_youtube_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openUrl(context, material.getYoutube_link());
            }
        });

        // Visibility is compared as the strings "1" and "0", the same values the switch listener
        // sends back to the server.
        holder.scVisible.setOnCheckedChangeListener(null);
        if (material.getVisibility().equalsIgnoreCase("1")){
            holder.scVisible.setChecked(true);
        }else {
            holder.scVisible.setChecked(false);
        }
        // Opens the player with only the file URL, without the institute or material ids that the
        // play button passes.
        holder.ivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, VideoPlayerActivity.class);
                i.putExtra("VideoUrl", material.getFile());
                context.startActivity(i);
            }
        });

        // Each download tap posts a count to the server through downloadItem; the app only reports
        // back when that request fails.
        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadItem(material.getInstituteId(), material.getMaterialId());
            }
        });

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadItem(material.getInstituteId(), material.getMaterialId());
            }
        });

        // Because relative_downlaod1 and ivDownload are the same view, this listener replaces the
        // one set just above, so a tap both records the download and opens the file URL.
        holder.relative_downlaod1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadItem(material.getInstituteId(), material.getMaterialId());
                Utils.openUrl(context, material.getFile());
            }
        });

        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole Material goes in as the "data" extra with type "edit"; this putExtra
                // overload needs Material to be Parcelable or Serializable.
                Intent i = new Intent(context, AddVideoActivity.class);
                i.putExtra("type", "edit");
                i.putExtra("data", material);
                context.startActivity(i);
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms with DELETE; CANCEL only closes the
                // dialog.
                new MaterialDialog.Builder(context)
                        .title("DELETE")
                        .content("Are you sure you want to delete this?")
                        .positiveText("DELETE")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Uses the position captured when this row was bound to pick the
                                // entry that deleteItem removes after the server confirms.
                                deleteItem(position, material.getInstituteId(), material.getMaterialId());
                            }
                        }).show();
            }
        });

        // Sends "1" when switched on and "0" when switched off, using the position captured at
        // bind time to find the material.
        holder.scVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                  updateMaterialVisiblity(position,"1");
                }else {
                    updateMaterialVisiblity(position,"0");
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        // Counts only loaded materials; there is no separate loading row at the end.
        return materialList.size();
    }

    /**
     * Posts the new visibility for the material at the given position, then shows the server's
     * message or a generic error as a Toast.
     */
    private void updateMaterialVisiblity(final int position, final String visibility){
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared=new UserShared(context);
        progressdialog=new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        userShared.getUid();
        String userId = String.valueOf(userShared.getUid());

        // The user id comes from UserShared.getUid and the institute id comes from the logged-in
        // user's stored data, not from the material itself.
        RequestUpdateVisibilty visibilty=new RequestUpdateVisibilty(userId, userShared.getUserData().getUserdata().getInstituteId(), materialList.get(position).getMaterialId(),visibility);

        Call<ResponseCommon> call = dataAPI.updateVideoVisibility(visibilty);
        call.enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, Response<ResponseCommon> response) {
                // The dialog is dismissed before the response is read, so it closes whether the
                // reply parses or not.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                try {
                    // Both branches show the server message. For error statuses Retrofit leaves
                    // body() null, so the exception falls to the catch, the generic message is
                    // shown instead and the row's switch is set back from its item.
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
                // A network or conversion failure produces the same generic error Toast and sets
                // the switch back.
                notifyItemChanged(position);
                showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     * Deletes the material on the server and, only on status 200, removes it locally at pos and
     * redraws the whole list.
     */
    private void deleteItem(final int pos, String instituteId, String materialId) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared=new UserShared(context);
        progressdialog=new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        userShared.getUid();
        // The body carries material_id and institute_id as plain strings; put only throws for a
        // null key or a non-finite number, so these string values do not reach the catch.
        JSONObject object = new JSONObject();
        try {
            object.put("material_id", materialId);
            object.put("institute_id", instituteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.deleteMaterialVideo(object);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // Removal happens only after the server confirms, so a rejected delete
                        // leaves the row in place.
                        materialList.remove(pos);
                        notifyDataSetChanged();
                        Toast.makeText(context, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    } else {
                        // For non-200 replies the raw error body is parsed as JSON. A "message"
                        // field is shown under the failed title, any other JSON gives the generic
                        // text, and an unparsable body reaches the catch.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(context.getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Reports a download of the material with device_type "Android". A 200 reply shows nothing,
     * and only errors produce a Toast.
     */
    private void downloadItem(String instituteId, String materialId) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared=new UserShared(context);
        progressdialog=new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");

        userShared.getUid();

        JSONObject object = new JSONObject();
        try {
            object.put("material_id", materialId);
            object.put("institute_id", instituteId);
            object.put("device_type", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.addMaterialVideoCount(object);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only non-200 codes are inspected, and their error body is handled the same
                    // way as in deleteItem.
                    if (response.code() != 200) {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(context.getString(R.string.failed), jObjError.getString("message"));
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
     * Shows the error as one long Toast joining title and message with a comma, so title "A" and
     * message "B" appear as "A, B".
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        // Pass false once the last page has been loaded so that binding the last row stops calling
        // onLoadMore.
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing isLoading after the redraw lets the next bind of the final row request another
        // page.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Until a listener is set, the load-more check in onBindViewHolder never fires.
        this.loadMoreListener = loadMoreListener;
    }

}
