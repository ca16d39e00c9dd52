/*
 * Binds a caller-owned list of Batch objects to item_batch rows and pages through it with an
 * OnLoadMoreListener. Binding the last row, while more data is flagged and no load is running,
 * sets isLoading and calls onLoadMore. The caller appends to the same list, then calls
 * notifyDataChanged to redraw and clear the flag, or calls setMoreDataAvailable(false) to stop
 * paging. A tap starts AttendanceActivity with the batch as the "data" extra.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.AttendanceActivity;
import com.gallanix.model.Batch;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnLoadMoreListener;

import java.util.List;

// Rows of the batch list; a row opens the attendance screen of its batch.
public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.MyViewHolder> {
    /**
     * The list is held by reference, so rows pick up entries the caller adds to it once a notify
     * call is made.
     */
    private List<Batch> batchList;
    Context context;
    OnLoadMoreListener loadMoreListener;
    /**
     * Blocks repeat onLoadMore calls while a page is loading; only notifyDataChanged resets it.
     */
    boolean isLoading = false;
    boolean isMoreDataAvailable = true;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_batch_name;

        public MyViewHolder(View view) {
            super(view);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
        }
    }

    public BatchAdapter(Context context, List<Batch> batchList) {
        this.context = context;
        this.batchList = batchList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_batch, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With 20 rows, binding position 19 (19 >= 20 - 1) starts the load; an empty list binds no
        // rows, so no load starts here.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        final Batch batch = batchList.get(position);
        holder.txt_batch_name.setText(batch.getBatchName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttendanceActivity.class);
                intent.putExtra("data", batch);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return batchList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
