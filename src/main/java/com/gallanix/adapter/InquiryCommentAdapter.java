/*
 * Binds a caller-owned list of InquiryComment objects to item_inquiry_comment rows, putting each
 * comment's text, status and date into three TextViews with no formatting and no click handling.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.InquiryComment;
import com.gallanix.progressreport285.R;

import java.util.List;

// Lists an inquiry's earlier follow-up comments with their status and next date.
public class InquiryCommentAdapter extends RecyclerView.Adapter<InquiryCommentAdapter.MyViewHolder> {

    private List<InquiryComment> commentList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_comment, txt_status, txt_date;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_comment = itemView.findViewById(R.id.txt_comment);
            txt_status = itemView.findViewById(R.id.txt_status);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }

    /**
     * A null list is allowed: getItemCount then reports 0, so onBindViewHolder is never called to
     * index it.
     */
    public InquiryCommentAdapter(Context context, List<InquiryComment> commentList) {
        this.commentList = commentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_inquiry_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        InquiryComment comment = commentList.get(position);
        holder.txt_comment.setText(comment.getComment());
        holder.txt_status.setText(comment.getStatus());
        // The date string is shown as received, unlike the chat adapters, which reformat dates
        // through DateTimeUtils.
        holder.txt_date.setText(comment.getDate());
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }
}
