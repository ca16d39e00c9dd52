/*
 * Shows exams in a RecyclerView and lets the user view results for an exam, edit it, or delete it.
 * The result and edit actions pass the row's Exam as the "data" extra to ResultActivity, or to
 * AddExamActivity with "type" set to "edit". Delete asks for confirmation in a MaterialDialog.
 * deleteItem then posts the exam, institute and faculty ids through DataAPI.deleteExam while a
 * ProgressDialog is shown. On HTTP 200 the row is removed locally and the server's message is
 * shown as a toast; other outcomes go through showErrorDialog. Binding the last row calls
 * onLoadMore once, until notifyDataChanged clears isLoading.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.gallanix.AddExamActivity;
import com.gallanix.ResultActivity;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Exam;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.ServiceGenerator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.MyViewHolder> {
    private List<Exam> examList;
    /**
     * These three fields are created anew in each deleteItem call. showErrorDialog reads
     * progressdialog, so it must only run after deleteItem has created one.
     */
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private UserShared userShared;
    Context context;
    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false;
    boolean isMoreDataAvailable = true;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_result, txt_exam_name, txt_batch_name, txt_date, txt_time, txt_medium, txt_stream, txt_subject, txt_standard, txt_time_second;
        public RelativeLayout relative_edit_exam, relative_delete_exam;

        public MyViewHolder(View view) {
            super(view);
            txt_result = view.findViewById(R.id.txt_result);
            txt_exam_name = view.findViewById(R.id.txt_exam_name);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
            txt_date = view.findViewById(R.id.txt_date);
            txt_time = view.findViewById(R.id.txt_time);
            txt_medium = view.findViewById(R.id.txt_medium);
            txt_stream = view.findViewById(R.id.txt_stream);
            txt_subject = view.findViewById(R.id.txt_subject);
            txt_standard = view.findViewById(R.id.txt_standard);
            relative_edit_exam = view.findViewById(R.id.relative_edit_exam);
            relative_delete_exam = view.findViewById(R.id.relative_delete_exam);

        }
    }


    public ExamAdapter(Context context, List<Exam> examList) {
        this.context = context;
        this.examList = examList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context rather than the stored one, so it picks up
        // the RecyclerView's theme.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_exam, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Binding the row at index getItemCount() - 1 requests more data. With 20 exams that is
        // position 19, and it fires only while isMoreDataAvailable is true and no load is pending.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        Exam exam = examList.get(position);
        holder.txt_exam_name.setText(exam.getExamName());
        holder.txt_batch_name.setText(exam.getBatchName());
        holder.txt_date.setText(exam.getExamDate());
        holder.txt_time.setText(exam.getExamTime());
        holder.txt_medium.setText(exam.getMediumName());
        holder.txt_stream.setText(exam.getStreamName());
        holder.txt_standard.setText(exam.getStandardName());
        holder.txt_subject.setText(exam.getSubjectName());

        holder.txt_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResultActivity.class);
                // putExtra accepts the Exam object directly, so Exam must implement Serializable
                // or Parcelable for this call to compile.
                intent.putExtra("data", exam);
                context.startActivity(intent);
            }
        });

        holder.relative_edit_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddExamActivity.class);
                intent.putExtra("type", "edit");
                intent.putExtra("data", exam);
                context.startActivity(intent);
            }
        });

        holder.relative_delete_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ExamAdapter.this.context)
                        .title("DELETE")
                        .content("Are you sure you want to delete this?")
                        .positiveText("DELETE")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick( MaterialDialog dialog, DialogAction which) {
                                // The position and ids are the ones captured when this row was
                                // bound. They are used only after the user confirms with the
                                // DELETE button.
                                deleteItem(position, exam.getInstituteId(), exam.getExamId());
                            }
                        })
                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    private void deleteItem(int position, String institute_id, String exam_id) {
        // A fresh service and session helper are built for each delete request.
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
        String uid = String.valueOf(userShared.getUid());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam_id", exam_id);
            jsonObject.put("institute_id", institute_id);
            // The faculty id comes from the stored user data. A JSONException is only printed, and
            // the request is still sent with whatever keys were added.
            jsonObject.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.deleteExam(jsonObject);
        // enqueue runs the request asynchronously. Retrofit on Android delivers both callbacks on
        // the main thread, which is what lets them touch views and show Toasts.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only status 200 counts as success; any other status takes the error branch.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // The item is removed by the index captured at bind time, and then every
                        // row is redrawn.
                        examList.remove(position);
                        notifyDataSetChanged();
                        // If the body has no "message" field, getAsString throws and the catch
                        // below shows the generic error.
                        Toast.makeText(context, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The error body is parsed as JSON. The server's "message" is shown when
                        // present, and a generic text is shown otherwise.
                        JSONObject json = new JSONObject(response.errorBody().string());
                        if (json.has("message")) {
                            showErrorDialog(context.getString(R.string.failed), json.getString("message"));
                        } else {
                            showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as an error body that is not JSON, ends here with the
                    // generic message, and the progress dialog is still dismissed.
                    showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This covers network failures and responses that could not be converted. The
                // progress dialog is dismissed and the generic error is shown.
                showErrorDialog(context.getString(R.string.oops), context.getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }


    /**
     * No dialog is built here. It dismisses the progress dialog if it is showing, then shows a
     * long Toast in the form title + ", " + content.
     */
    private void showErrorDialog(String title, String content) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context, title + ", " + content, Toast.LENGTH_LONG).show();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * The list is refreshed before isLoading is cleared, so the next last-row bind can ask for
     * another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
