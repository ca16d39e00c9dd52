/*
 * Shows students in a RecyclerView with paging and edit and delete actions. Rows whose type is
 * "load" show a plain loading row. Binding the last row calls the load-more listener, and
 * isLoading stops further calls until the caller runs notifyDataChanged after adding the next
 * page. The user type and a contact-hiding flag from UserShared decide three things: whether phone
 * numbers are masked, whether they open the dialer, and whether the edit and delete controls are
 * shown. A confirmed delete is posted to the server through Retrofit, and the row is removed only
 * after a 200 response.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.gallanix.AddStudentActivity;
import com.gallanix.ViewReportActivity;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType: TYPE_ITEM for a student row and TYPE_LOAD for the
     * loading row.
     */
    public final int TYPE_ITEM = 0;
    public final int TYPE_LOAD = 1;
    Context context;
    /**
     * Set when onLoadMore is called and cleared only by notifyDataChanged, so scrolling to the end
     * again before new data arrives does not load a second time.
     */
    boolean isLoading = false;
    /**
     * Set to false by the caller when there are no more pages, which stops all further onLoadMore
     * calls.
     */
    boolean isMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    private List<Student> studentList;
    private UserShared userShared;
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;

    public StudentAdapter(Context context, List<Student> studentList) {
        this.context = context;
        this.studentList = studentList;
        userShared = new UserShared(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ITEM)
            return new MyViewHolder(inflater.inflate(R.layout.student_item, parent, false));
        else
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position) {


        // Fires when the last position is bound. For example, with 20 entries, binding position 19
        // calls onLoadMore once if more data is available, no load is running and a listener is
        // set.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }


        // Loading rows have nothing to bind. Only student rows get text, images and listeners.
        if (getItemViewType(position) == TYPE_ITEM) {
            final Student current_student = studentList.get(position);
            final MyViewHolder holder = (MyViewHolder) holder_;

            holder.txt_student_name.setText(current_student.getStudentName());
            holder.txt_batch_name.setText(current_student.getBatchName());
            holder.txt_student_id.setText(current_student.getUsername());
            holder.txt_stream.setText(current_student.getStreamName());
            holder.txt_medium.setText(current_student.getMediumName());
            holder.txt_subject.setText(current_student.getSubjectName());
            holder.txt_std.setText(current_student.getStandardName());
            // A faculty user whose hide-contact flag is "1" sees numbers run through
            // Utils.hideNumberFormat. Everyone else sees the raw numbers.
            if (userShared.getUserData().getUserType().equals("faculty") && userShared.getUserData().getUserdata().getAccessHideStudentContact().equals("1")) {

                holder.txt_student_no.setText(Utils.hideNumberFormat(current_student.getStudentPhNo()));
                holder.txt_father_no.setText(Utils.hideNumberFormat(current_student.getFatherPhNo()));
                holder.txt_mom_no.setText(Utils.hideNumberFormat(current_student.getMotherPhNo()));
            } else {
                holder.txt_student_no.setText(current_student.getStudentPhNo());
                holder.txt_father_no.setText(current_student.getFatherPhNo());
                holder.txt_mom_no.setText(current_student.getMotherPhNo());
            }
            // Faculty users never see the edit and delete controls. All other user types do.
            if (userShared.getUserData().getUserType().equals("faculty")) {

                holder.relativecreatestudent.setVisibility(View.GONE);
                holder.relativedeletestudent.setVisibility(View.GONE);

            } else {
                holder.relativecreatestudent.setVisibility(View.VISIBLE);
                holder.relativedeletestudent.setVisibility(View.VISIBLE);
            }
            // With no photo URL, a default account icon is shown. Otherwise Glide loads the photo
            // with a circular crop. The SDK check picks Context.getDrawable on Lollipop and later,
            // and the Resources method on older versions.
            if (!current_student.getmUserPhoto().isEmpty()) {
                Glide.with(context)
                        .load(current_student.getmUserPhoto())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.ivUser);

            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    holder.ivUser.setImageDrawable(context.getDrawable(R.drawable.ic_account_circle_black_48px));
                } else {
                    holder.ivUser.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_account_circle_black_48px));
                }
            }


            // The last-login text is set only when the value is non-null.
            if (current_student.getLast_login_time() != null) {
                holder.txt_last_login_time.setText(current_student.getLast_login_time());
            }

            // Dial listeners are attached only where numbers are shown unmasked: for faculty
            // without the hide flag, or for any non-faculty user. Masked faculty rows get no new
            // listener in this branch.
            if (userShared.getUserData().getUserType().equals("faculty") && !userShared.getUserData().getUserdata().getAccessHideStudentContact().equals("1")) {
                holder.txt_student_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialpad(current_student.getStudentPhNo());
                    }
                });

                holder.txt_father_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialpad(current_student.getFatherPhNo());
                    }
                });

                holder.txt_mom_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialpad(current_student.getMotherPhNo());
                    }
                });
            } else if (!userShared.getUserData().getUserType().equals("faculty")) {
                holder.txt_student_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialpad(current_student.getStudentPhNo());
                    }
                });

                holder.txt_father_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialpad(current_student.getFatherPhNo());
                    }
                });

                holder.txt_mom_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialpad(current_student.getMotherPhNo());
                    }
                });
            }
            // Passes the whole Student under the "data" extra so ViewReportActivity can show the
            // report without looking the student up again.
            holder.txt_virtualreport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in=new Intent(context, ViewReportActivity.class);
                    in.putExtra("data",current_student);
                    context.startActivity(in);
                }
            });
            // Opens AddStudentActivity in edit mode, with "type" set to "edit" and the student
            // under "data".
            holder.relativecreatestudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddStudentActivity.class);
                    intent.putExtra("type", "edit");
                    intent.putExtra("data", current_student);
                    context.startActivity(intent);
                }
            });
            holder.relativedeletestudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The delete runs only after the user taps the positive button. The position
                    // is the one captured when this row was bound.
                    new MaterialDialog.Builder(context)
                            .title("DELETE")
                            .content("Are you sure you want to delete this?")
                            .positiveText("DELETE")
                            .negativeText("CANCEL")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    deleteItem(position, current_student.getInstituteId(), current_student.getStudentId());
                                }
                            }).show();

                }
            });
        }
    }

    /**
     * An entry whose type is exactly "load" is the loading row. A null type or any other value
     * counts as a student.
     */
    @Override
    public int getItemViewType(int position) {
        return studentList.get(position).getType() != null && studentList.get(position).getType().equals("load") ? TYPE_LOAD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    /**
     * Sends student_id, institute_id and the logged-in user's faculty id as JSON and shows a
     * progress dialog while waiting. On a 200 response, the entry at the given position is
     * removed, the whole list is refreshed and the server's "message" is shown in a toast. On any
     * other code, the error body is read for its "message", falling back to a generic text. Any
     * exception in handling the response, and any network failure, ends in showErrorDialog with
     * the generic text.
     */
    private void deleteItem(final int position, String institute_id, String student_id) {
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(context);
        // The progress dialog is kept in a field because showErrorDialog dismisses this same
        // instance on every error path.
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
        userShared.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", student_id);
            jsonObject.put("institute_id", institute_id);
            jsonObject.put("faculty_id", userShared.getUserData().getUserdata().getmFacultyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JsonObject> call = dataAPI.deleteStudent(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only code 200 takes the success path. Every other status goes to the
                    // error-body branch.
                    if (response.code() == 200) {


                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        studentList.remove(position);
                        notifyDataSetChanged();
                        // If the body has no "message" field, this line throws into the catch
                        // below, and the generic error is shown after the row has already been
                        // removed.
                        Toast.makeText(context, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();


                    } else {
                        // The error body is read and parsed as JSON. If it is not valid JSON, the
                        // catch shows the generic error instead.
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
     * Closes the progress dialog if it is open, then shows title and message joined by a comma in
     * one long toast. It assumes deleteItem has already created the dialog.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context,title + ", " + message,Toast.LENGTH_LONG).show();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }


    /**
     * The caller must use this, not plain notifyDataSetChanged, after appending a page. It clears
     * isLoading, so reaching the end of the list can trigger the next load.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
     */
    public void openDialpad(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Holder for the loading row. It has no views to look up because nothing is bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for student rows. All views are looked up once here, and onBindViewHolder fills them
     * each time the row is reused.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_student_name, txt_batch_name, txt_student_id, txt_stream, txt_medium, txt_subject, txt_std, txt_student_no, txt_mom_no, txt_father_no, txt_last_login_time,txt_virtualreport;
        public RelativeLayout relativecreatestudent, relativedeletestudent;
        public ImageView ivUser;

        public MyViewHolder(View view) {
            super(view);
            txt_student_name = view.findViewById(R.id.txt_student_name);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
            txt_student_id = view.findViewById(R.id.txt_student_id);
            txt_stream = view.findViewById(R.id.txt_stream);
            txt_medium = view.findViewById(R.id.txt_medium);
            txt_subject = view.findViewById(R.id.txt_subject);
            txt_std = view.findViewById(R.id.txt_std);
            txt_student_no = view.findViewById(R.id.txt_student_no);
            txt_mom_no = view.findViewById(R.id.txt_mom_no);
            txt_father_no = view.findViewById(R.id.txt_father_no);
            txt_last_login_time = view.findViewById(R.id.txt_last_login_time);
            txt_virtualreport = view.findViewById(R.id.txt_virtualreport);

            relativecreatestudent = view.findViewById(R.id.relativecreatestudent);
            relativedeletestudent = view.findViewById(R.id.relativedeletestudent);

            ivUser = view.findViewById(R.id.img_user);


        }
    }
}
