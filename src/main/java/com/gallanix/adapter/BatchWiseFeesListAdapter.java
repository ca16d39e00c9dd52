/*
 * Lists fee rows per batch, each with a batch name, a standard name and a formatted fee amount,
 * and opens ChatActivity when any row is tapped. onBindViewHolder fills each row directly from the
 * list given to the constructor. A missing name shows "-" and a missing fee shows "0". Binding the
 * last row calls the OnLoadMoreListener once and sets isLoading, which stays set until the host
 * calls notifyDataChanged after adding data. setMoreDataAvailable(false) stops any further calls.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.chat.ChatActivity;
import com.gallanix.model.BatchWiseFees;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.Utils;

import java.util.List;

public class BatchWiseFeesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list reference, so items appended to it show up after
     * notifyDataChanged.
     */
    private List<BatchWiseFees> batchWiseFeesList;
    private ProgressDialog progressdialog;
    OnLoadMoreListener loadMoreListener;
    Context context;
    int flag = 0;

    public final int TYPE_ITEM= 0;
    public final int TYPE_LOAD = 1;
    boolean isLoading = false;
    boolean isMoreDataAvailable = true;

    public BatchWiseFeesListAdapter(Context context, List<BatchWiseFees> batchWiseFeesList) {
        this.context = context;
        this.batchWiseFeesList = batchWiseFeesList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ITEM) {
            return new MyViewHolder(inflater.inflate(R.layout.custom_batch_wise_fees_list, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row at index getItemCount() - 1 triggers the listener. With 5 batches, binding
        // position 4 sets isLoading and calls onLoadMore, and binding it again does nothing until
        // the flag is cleared.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

            // getItemViewType returns TYPE_ITEM for every position, so this branch runs for each
            // row and the holder is the MyViewHolder built in onCreateViewHolder.
            if (getItemViewType(position) == TYPE_ITEM) {
                    BatchWiseFees values = batchWiseFeesList.get(position);
                    MyViewHolder myViewHolder = (MyViewHolder) holder;

                    if (Utils.isNotNull(values.getmBatchName())) {
                        myViewHolder.txt_batch_name.setText(values.getmBatchName());
                    } else {
                        myViewHolder.txt_batch_name.setText("-");
                    }

                    if (Utils.isNotNull(values.getmStandardName())) {
                        myViewHolder.txt_standard_name.setText(values.getmStandardName());
                    } else {
                        myViewHolder.txt_standard_name.setText("-");
                    }

                    if (Utils.isNotNull(values.getmBatchFees())) {
                        // The fee is stored as a string, parsed to a float and formatted by
                        // Utils.getIndianCurrencyFormat. A non-numeric value makes
                        // Float.parseFloat throw NumberFormatException.
                        myViewHolder.txt_fees_amount.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(values.getmBatchFees())));
                    } else {
                        myViewHolder.txt_fees_amount.setText("0");
                    }

                    // Shade every other row
                    if (position % 2 == 0) {
                        // Positions 0, 2, 4 and so on get this background color. Odd positions are
                        // not given a color here.
                        holder.itemView.setBackgroundColor(Color.parseColor("#f3f2f7"));
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The intent carries no extras, so every row opens the same
                            // ChatActivity screen.
                            Intent intent = new Intent(context, ChatActivity.class);
                            context.startActivity(intent);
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

    /**
     * The rows are redrawn first and then the load flag is cleared, which lets the new last row
     * request the next page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView txt_batch_name, txt_standard_name, txt_fees_amount;

        public MyViewHolder(View view){
            super(view);
            txt_batch_name = view.findViewById(R.id.txt_batch_wise_fees_batch_name);
            txt_standard_name = view.findViewById(R.id.txt_batch_wise_fees_std);
            txt_fees_amount = view.findViewById(R.id.txt_batch_wise_fees_amount);
        }
    }
}
