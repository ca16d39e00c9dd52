/*
 * Binds NotificationModel rows (message, student name, created date) to item_notification and
 * pages through them. Binding the last row, with more data flagged and no load in progress, sets
 * isLoading and calls the OnLoadMoreListener. The caller appends to the shared list and calls
 * notifyDataChanged, which redraws and clears isLoading, or calls setMoreDataAvailable(false) to
 * stop further requests.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.NotificationModel;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnLoadMoreListener;

import java.util.List;

// Lists sent messages; asks for the next page when the last row is shown.
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private List<NotificationModel> notificationList;
    /**
     * Both defaults let the first bind of the last row request a page, as long as a listener has
     * been set.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_message, txt_student_name, txt_date;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_message = itemView.findViewById(R.id.txt_message);
            txt_student_name = itemView.findViewById(R.id.txt_student_name);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }

    public NotificationAdapter(Context context, List<NotificationModel> notificationList) {
        this.notificationList = notificationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The load starts before the row is filled: with 10 rows, binding position 9 starts it,
        // and later binds skip the request until notifyDataChanged resets isLoading.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        NotificationModel notification = notificationList.get(position);
        holder.txt_message.setText(notification.getMessage());
        holder.txt_student_name.setText(notification.getStudentName());
        holder.txt_date.setText(notification.getCreatedDate());
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Once this is set to false, no more onLoadMore calls happen until it is set to true again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataChanged - notifies data changes to the adapter when paging is enabled */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
