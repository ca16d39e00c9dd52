/*
 * Lists inquiries with name, date, phone number, school and status. Each row lets the user dial
 * the number, open the comment screen, toggle a selection checkbox and delete the inquiry.
 * Selection is stored by inquiry id in SelectedEnquiryShared rather than in the views, so it
 * survives row recycling and is read back on every bind. Delete follows a confirm dialog, then a
 * deleteInquiry call through Retrofit. On HTTP 200 the row is removed from the list. Errors close
 * the progress dialog and show a toast.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.gallanix.AddInquiryCommentActivity;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Inquiry;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.SelectedEnquiryShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InquiryAdapter extends RecyclerView
        .Adapter<InquiryAdapter.MyViewHolder> {

    Context context;
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;

    private List<Inquiry> inquiryList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * txt_work shows the phone number and dials it when tapped. txt_time is always cleared.
         */
        public TextView txt_date, txt_time, txt_inquiry_name, txt_work, txt_status, txt_comment, txt_school_name;
        public RelativeLayout relative_delete_exam;
        public CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);

            txt_date = itemView.findViewById(R.id.txt_date);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_inquiry_name = itemView.findViewById(R.id.txt_inquiry_name);
            txt_work = itemView.findViewById(R.id.txt_work);
            txt_status = itemView.findViewById(R.id.txt_status);
            txt_comment = itemView.findViewById(R.id.txt_comment);
            txt_school_name = itemView.findViewById(R.id.txt_school_name);
            relative_delete_exam = itemView.findViewById(R.id.relative_delete_exam);
            checkBox = itemView.findViewById(R.id.check_inquiry);
        }
    }

    /**
     * Holds the selected or unselected state for each inquiry id. Bind reads it and checkbox
     * clicks write it.
     */
    private SelectedEnquiryShared selectedEnquiryShared;

    public InquiryAdapter(Context context, List<Inquiry> inquiryList) {
        this.context = context;
        this.inquiryList = inquiryList;
        selectedEnquiryShared = new SelectedEnquiryShared(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_inquiry, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
     * example, phone number 12345 becomes the URI tel:12345.
     */
    public void openDialpad(String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + phoneNo);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Inquiry inquiry = inquiryList.get(position);

        // The checked state is restored from the id-keyed store. Without this, a recycled checkbox
        // would keep the state of the row it showed before.
        holder.checkBox.setChecked(selectedEnquiryShared.isSelect(inquiry.getInquiryId()));
        holder.txt_inquiry_name.setText(inquiry.getName());
        holder.txt_date.setText(inquiry.getmDate());
        // Cleared on every bind so a recycled row never shows an old time.
        holder.txt_time.setText("");
        holder.txt_work.setText(inquiry.getMph_no());
        holder.txt_school_name.setText(inquiry.getSchoolName());
        holder.txt_status.setText(inquiry.getStatus());

        holder.txt_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialpad(inquiry.getMph_no());
            }
        });

        // The position is stored as the checkbox tag and read back on click. The click then flips
        // the stored flag for that inquiry's id, which keeps the store in step with the box the
        // user just toggled.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) holder.checkBox.getTag();
                // If the id is selected it becomes unselected, and otherwise it becomes selected,
                // so each click flips the stored flag once.
                if (selectedEnquiryShared.isSelect(inquiryList.get(pos).getInquiryId())) {
                    selectedEnquiryShared.setSelect(inquiryList.get(pos).getInquiryId(), false);
                } else {
                    selectedEnquiryShared.setSelect(inquiryList.get(pos).getInquiryId(), true);
                }
            }
        });

        holder.txt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment screen in "add" mode and passes the whole inquiry as the
                // "data" extra. Inquiry must be Serializable or Parcelable for that putExtra
                // overload to apply.
                Intent mainIntent = new Intent(context, AddInquiryCommentActivity.class);
                mainIntent.putExtra("type", "add");
                mainIntent.putExtra("data", inquiry);
                context.startActivity(mainIntent);
            }
        });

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
                                // Sends the position captured at this bind together with both ids
                                // of this inquiry.
                                deleteItem(position, inquiry.getInstituteId(), inquiry.getInquiryId());
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return inquiryList.size();
    }

    /**
     * Builds the service, the user store and a new progress dialog on every call. The request body
     * carries inquiry_id and institute_id.
     */
    private void deleteItem(final int pos, String instituteId, String inquiryId) {

        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        String uid = String.valueOf(userShared.getUid());

        JSONObject jsonObject = new JSONObject();
        // put can throw the checked JSONException. If it does, the exception is printed and the
        // request goes out anyway.
        try {
            jsonObject.put("inquiry_id", inquiryId);
            jsonObject.put("institute_id", instituteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.deleteInquiry(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only status 200 counts as success. Any other status parses the error body
                    // for a "message", or falls back to the generic text.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        // Removes the item at the captured position and then refreshes every row,
                        // so positions and listeners are rebuilt.
                        inquiryList.remove(pos);
                        notifyDataSetChanged();
                        // If the success body has no "message" field, the catch shows the generic
                        // toast after the row has already been removed.
                        Toast.makeText(context, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    } else {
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
     * Shows a long toast, not a dialog, in the form title, comma, message. It relies on deleteItem
     * having created progressdialog.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context, title + ", " + message, Toast.LENGTH_LONG).show();
    }

}
