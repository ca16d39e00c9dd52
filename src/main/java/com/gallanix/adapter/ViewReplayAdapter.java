/*
 * Lists replies to one piece of material, one row per student, with the reply status, batch name,
 * reply times and two image views that open ReplayImageActivity. The material, institute and
 * subject IDs passed to the constructor are the same for every row and go into each launch intent.
 * The batch, reply and student IDs come from the row's own reply. Paging follows the shared
 * pattern: binding the last row calls the load-more listener once, and notifyDataChanged
 * re-enables it after the caller has grown the list it handed in.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.ReplayImageActivity;
import com.gallanix.api.response.ResponseReplayList;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.Validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the replies of students with their status and reply dates.
 */

public class ViewReplayAdapter extends RecyclerView.Adapter<ViewReplayAdapter.MyViewHolder> {

    Context context;
    private List<ResponseReplayList.ReplayList> viewReplaylist;
    /**
     * Constructor-supplied IDs forwarded to ReplayImageActivity; batch_id is kept, but the intents
     * send each reply's own batch ID instead.
     */
    String material_id, institute_id, batch_id, subject_id;

    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false, isMoreDataAvailable = true;

    // Constructor
    public ViewReplayAdapter(Context context, ArrayList<ResponseReplayList.ReplayList> list, String material_id,
                             String institute_id, String batch_id, String subject_id) {
        this.context = context;
        this.viewReplaylist = list;
        this.material_id = material_id;
        this.institute_id = institute_id;
        this.batch_id = batch_id;
        this.subject_id = subject_id;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_replay, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Uses the same last-row trigger as the other adapters: with 10 replies, binding position
        // 9 calls onLoadMore and sets isLoading until notifyDataChanged runs.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        final ResponseReplayList.ReplayList reply = viewReplaylist.get(position);
        holder.txt_student_name.setText(reply.getStudent_name());
        // Concatenating with "" turns the batch name into a String, so a null name is displayed as
        // the text "null".
        holder.txt_batch_name.setText("" + reply.getBatch_name());
        holder.txt_status.setText(reply.getReply_status());
        // Status matching ignores case, so "received" and "RECEIVED" both get the received styling
        // and show the student section. Any other status gets the pending background and hides
        // that section with INVISIBLE, which keeps its space in the row.
        if (reply.getReply_status().equalsIgnoreCase("Received")) {
            holder.txt_status.setBackground(context.getResources().getDrawable(R.drawable.bg_replay_status_received));
            holder.txt_status.setTextColor(Color.WHITE);

            holder.linlStudent.setVisibility(View.VISIBLE);
        } else {
            holder.linlStudent.setVisibility(View.INVISIBLE);
            holder.txt_status.setBackground(context.getResources().getDrawable(R.drawable.bg_replay_status_pending));
        }

        // The institute section follows the boolean reply flag, and is likewise hidden with
        // INVISIBLE so its space stays reserved.
        if (reply.getInstitute_reply_status()) {
            holder.linlInstitute.setVisibility(View.VISIBLE);
        } else {
            holder.linlInstitute.setVisibility(View.INVISIBLE);
        }

        // The institute time is only considered when the student's receive time exists. Without a
        // receive time, the date block is removed with GONE and the institute time view is left as
        // the previous bind set it.
        if (Validate.isNotNull(reply.getReceive_at())) {
            holder.linldate.setVisibility(View.VISIBLE);
            holder.txt_time.setText("Student: " + reply.getReceive_at());

            if (Validate.isNotNull(reply.getInstitute_reply_date())) {
                holder.txt_institute_time.setVisibility(View.VISIBLE);

                holder.txt_institute_time.setText("Institute: " + reply.getInstitute_reply_date());
            } else {
                holder.txt_institute_time.setVisibility(View.GONE);
            }
        } else {
            holder.linldate.setVisibility(View.GONE);

        }

        // Both listeners capture the final reply from this bind and are replaced on the next bind,
        // so a click uses the reply currently shown in the holder. This one sends user "institute"
        // without an institute_reply extra.
        holder.ivReplayFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ReplayImageActivity.class);
                intent.putExtra("material_id", material_id);
                intent.putExtra("institute_id", institute_id);
                intent.putExtra("batch_id", reply.getBatch_id());
                intent.putExtra("subject_id", subject_id);
                intent.putExtra("replay_id", reply.getReply_id());
                intent.putExtra("student_id", reply.getStudent_id());
                intent.putExtra("user", "institute");
                context.startActivity(intent);
            }
        });

        // Sends the same extras as the student image listener plus institute_reply, the reply's
        // institute file; that extra is the only difference between the two launches.
        holder.ivInsituteReplayFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ReplayImageActivity.class);
                intent.putExtra("material_id", material_id);
                intent.putExtra("institute_id", institute_id);
                intent.putExtra("batch_id", reply.getBatch_id());
                intent.putExtra("subject_id", subject_id);
                intent.putExtra("replay_id", reply.getReply_id());
                intent.putExtra("student_id", reply.getStudent_id());
                intent.putExtra("user", "institute");
                intent.putExtra("institute_reply", reply.getInstitute_reply_file());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewReplaylist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_student_name, txt_batch_name, txt_status, txt_time, txt_institute_time;
        public ImageView ivReplayFile, ivInsituteReplayFile;
        LinearLayout linldate, linlInstitute, linlStudent;

        public MyViewHolder(View view) {
            super(view);
            txt_student_name = view.findViewById(R.id.txt_student_name);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
            txt_status = view.findViewById(R.id.txt_replay_status);
            txt_time = view.findViewById(R.id.txt_submit_time);
            ivInsituteReplayFile = view.findViewById(R.id.ivInsituteReplayFile);
            linlStudent = view.findViewById(R.id.linlStudent);
            linlInstitute = view.findViewById(R.id.linlInstitute);
            ivReplayFile = view.findViewById(R.id.ivReplayFile);
            linldate = view.findViewById(R.id.linldate);
            txt_institute_time = view.findViewById(R.id.txt_institute_time);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataChanged - This method is used to notify data changes to the adapter when paging is enable */
    public void notifyDataChanged() {
        // Clears isLoading after redrawing, so the next page may be requested.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
