/*
 * Shows gallery images, each with a delete control. Tapping delete opens a confirm dialog.
 * Confirming calls deleteItem, which shows a progress dialog and sends the gallery and institute
 * ids to deleteGallery through Retrofit. On HTTP 200 it removes the row from the list and
 * refreshes the list. Every failure ends in showErrorDialog, which closes the progress dialog and
 * shows a toast. deleteItem creates the progressdialog field, and showErrorDialog and the
 * callbacks read it, so deleteItem must run before either of them.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.model.GalleryImage;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryAdapter extends RecyclerView
        .Adapter<GalleryAdapter.MyViewHolder> {

    Context context;
    /**
     * A new dialog is created for each delete. It stays referenced so the async callbacks can
     * dismiss it later.
     */
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;

    private List<GalleryImage> galleryImageList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_gallery;
        public RelativeLayout relative_delete_exam;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_gallery = itemView.findViewById(R.id.img_gallery);
            relative_delete_exam = itemView.findViewById(R.id.relative_delete_exam);
        }
    }

    public GalleryAdapter(Context context, List<GalleryImage> galleryImageList) {
        this.context = context;
        this.galleryImageList = galleryImageList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final GalleryImage galleryImage = galleryImageList.get(position);
        // Glide loads the file asynchronously and puts it into this holder's ImageView, so a
        // recycled row gets the image for its new position.
        Glide.with(context).load(galleryImage.getFile()).into(holder.img_gallery);
        // The listener is set again on every bind so it captures this row's position and image
        // rather than those of an earlier bind.
        holder.relative_delete_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title("DELETE")
                        .content("Are you sure you want to delete this?")
                        .positiveText("DELETE")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Uses the position captured at bind time. After a
                                // notifyDataSetChanged, every row is bound again with fresh
                                // positions.
                                deleteItem(position, galleryImage.getInstituteId(), galleryImage.getGalleryId());
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return galleryImageList.size();
    }

    private void deleteItem(final int pos, String instituteId, String galleryId) {
        // A new service and a new UserShared are built on every delete request.
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        String uid = String.valueOf(userShared.getUid());

        JSONObject jsonObject = new JSONObject();
        // put can throw the checked JSONException, so it needs a try block. If it throws, the
        // exception is only printed and the request is still sent.
        try {
            jsonObject.put("gallery_id", galleryId);
            jsonObject.put("institute_id", instituteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.deleteGallery(jsonObject);
        // enqueue sends the request in the background. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so touching the list and views here is allowed.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only status 200 counts as success. Any other code, other 2xx codes included,
                    // goes to the error-body branch.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        // The item is removed from the shared list first, then the whole list is
                        // refreshed so each row's listener is bound again with its new position.
                        galleryImageList.remove(pos);
                        notifyDataSetChanged();
                        // If the body has no "message" field, the exception lands in the catch and
                        // a generic toast appears, after the row has already been removed.
                        Toast.makeText(context, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The error body is parsed as JSON. If it holds a "message", the toast
                        // shows the failed title with that text. If the body is missing or is not
                        // JSON, the catch shows the generic message.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            String message = jObjError.getString("message");
                            showErrorDialog(context.getString(R.string.failed), message);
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
     * Shows a long toast, not a dialog. Title "A" and message "B" appear as "A, B". It closes the
     * progress dialog first so the dialog does not stay open after an error.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
