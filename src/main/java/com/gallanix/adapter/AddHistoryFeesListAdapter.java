/*
 * Renders BatchWiseFees entries as striped rows with batch name, formatted fee, student count and
 * stream, plus an icon that passes the row position to an OnAddFeesListener. It loads more on
 * demand. When the final row binds while isMoreDataAvailable is true, isLoading is false and a
 * listener is set, it sets isLoading and calls onLoadMore. notifyDataChanged refreshes the view
 * and resets isLoading for the next page. The adapter reads the caller's list directly, with no
 * copy, so the caller adds items by changing that list.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.BatchWiseFees;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnAddFeesListener;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.Utils;

import java.util.List;

public class AddHistoryFeesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The context is needed only to create the inflater in onCreateViewHolder.
     */
    Context context;
    OnAddFeesListener onAddFeesListener;
    private List<BatchWiseFees> batchWiseFeesList;
    private ProgressDialog progressdialog;
    OnLoadMoreListener loadMoreListener;
    int flag = 0;
    public final int TYPE_ITEM = 0;
    public final int TYPE_LOAD = 1;
    /**
     * These flags gate paging. isLoading stays true from the onLoadMore call until
     * notifyDataChanged, and setMoreDataAvailable(false) stops all further requests.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    /**
     * Caches the four text views and the action icon of one fee row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView txt_batch_name,txt_fees_amount,txt_no_of_student,txt_batch_stream;
        public AppCompatImageView iv_action;

        public MyViewHolder(View view) {
            super(view);
            txt_batch_name=view.findViewById(R.id.txt_batch_wise_fees_batch_name);
            txt_fees_amount=view.findViewById(R.id.txt_batch_wise_fees_amount);
            txt_no_of_student=view.findViewById(R.id.txt_batch_no_of_student);
            txt_batch_stream=view.findViewById(R.id.txt_batch_straem);
            iv_action=view.findViewById(R.id.iv_fees_action);
        }
    }
    public AddHistoryFeesListAdapter(Context context, List<BatchWiseFees> batchWiseFeesList) {
        this.context = context;
        this.batchWiseFeesList = batchWiseFeesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only TYPE_ITEM is ever reported, so in practice every created holder is a MyViewHolder.
        if (viewType == TYPE_ITEM) {
            return new MyViewHolder(inflater.inflate(R.layout.custom_add_batch_wise_fees_list, parent, false));
        }
        return new LoadHolder(inflater.inflate(R.layout.row_load,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // For a list of 5, only binding position 4 qualifies. isLoading then blocks a second
        // request while the user scrolls around the end.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_ITEM) {
            final BatchWiseFees batchWiseFees = batchWiseFeesList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            if (Utils.isNotNull(batchWiseFees.getmBatchName()))
                myViewHolder.txt_batch_name.setText(batchWiseFees.getmBatchName());
            else
                myViewHolder.txt_batch_name.setText("-");

            // The fee text is converted with Float.parseFloat, so it must be numeric. An absent
            // value shows "0" instead of "-".
            if (Utils.isNotNull(batchWiseFees.getmBatchFees()))
                myViewHolder.txt_fees_amount.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(batchWiseFees.getmBatchFees())));
            else
                myViewHolder.txt_fees_amount.setText("0");


            if (Utils.isNotNull(batchWiseFees.getmNoOfStudent()))
                myViewHolder.txt_no_of_student.setText(batchWiseFees.getmNoOfStudent());
            else
                myViewHolder.txt_no_of_student.setText("-");

            if (Utils.isNotNull(batchWiseFees.getmStreamName()))
                myViewHolder.txt_batch_stream.setText(batchWiseFees.getmStreamName());
            else
                myViewHolder.txt_batch_stream.setText("-");

            // Alternating colours are set on each bind because RecyclerView reuses holders across
            // positions.
            if (position % 2 == 0)
                myViewHolder.itemView.setBackgroundColor(Color.parseColor("#f3f2f7"));
            else
                myViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));

            // The position is captured at bind time and handed to the listener. The listener field
            // is checked on each click, not at bind.
            myViewHolder.iv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddFeesListener != null)
                        onAddFeesListener.onAddFees(position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return batchWiseFeesList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void setOnClickListener(OnAddFeesListener onAddFeesListener) {
        this.onAddFeesListener = onAddFeesListener;
    }

    /**
     * Resets isLoading so the next time the last row binds, onLoadMore can fire again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * A fixed type means getItemViewType never selects the load layout.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Wraps the row_load view without binding anything to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

}
