/*
 * Shows a student's paid-fee records in a RecyclerView, one row per StudentWisePaidFees entry, and
 * passes taps on each row's two icons to a listener. Binding the last row calls onLoadMore once
 * and sets isLoading, which stays set until the host calls notifyDataChanged after adding data;
 * setMoreDataAvailable(false) stops further calls. MyViewHolder.bind fills each row from the
 * record at its adapter position and shows "-" for any field that Utils.isNotNull rejects. Both
 * listeners are set after construction and may stay null, in which case icon taps do nothing.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.StudentWisePaidFees;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnActionFeesListener;
import com.gallanix.util.OnAddFeesListener;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.Utils;

import java.util.List;

public class AddStudentPaidFeesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both fields refer to the list object given to the constructor, so items the caller adds to
     * that list appear here after notifyDataChanged.
     */
    private List<StudentWisePaidFees> studentWisePaidFeesList,copystudentWisePaidFeesList;
    private ProgressDialog progressdialog;
    OnLoadMoreListener loadMoreListener;
    Context context;
    int flag = 0;

    /**
     * getItemViewType returns TYPE_ITEM for every position, so onCreateViewHolder always builds a
     * MyViewHolder from the fee-history row layout.
     */
    public final int TYPE_ITEM= 0;
    public final int TYPE_LOAD = 1;
    /**
     * While true, binding the last row again does not call onLoadMore a second time; only
     * notifyDataChanged clears it.
     */
    boolean isLoading = false;
    boolean isMoreDataAvailable = true;

    OnAddFeesListener onAddFeesListener;
    OnActionFeesListener onActionFeesListener;

    public AddStudentPaidFeesListAdapter(Context context, List<StudentWisePaidFees> studentWisePaidFeesList) {
        this.context = context;
        this.studentWisePaidFeesList = studentWisePaidFeesList;
        this.copystudentWisePaidFeesList = studentWisePaidFeesList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ITEM) {
            return new MyViewHolder(inflater.inflate(R.layout.custom_fees_history_list, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The trigger fires on the last row. With 10 items, binding position 9 calls onLoadMore
        // once, and later binds of position 9 do nothing until isLoading is reset. An empty list
        // binds no rows, so it never fires.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return studentWisePaidFeesList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void setOnClickListener(OnAddFeesListener onAddFeesListener) {
        this.onAddFeesListener = onAddFeesListener;
    }

    public void setOnActionFeesListener(OnActionFeesListener onActionFeesListener) {
        this.onActionFeesListener = onActionFeesListener;
    }

    /**
     * The rows are refreshed before the flag is cleared, so the next bind of the new last row can
     * request another page.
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

        public AppCompatTextView txtPaymentDate, txtReceivedFees, txtPaymentType, txtFeesDesc;
        public AppCompatImageView ivFeesAction, ivFeesPdf;

        public MyViewHolder(View view){
            super(view);
            txtPaymentDate = view.findViewById(R.id.txt_payment_date);
            txtReceivedFees = view.findViewById(R.id.txt_received_fees);
            txtPaymentType = view.findViewById(R.id.txt_payment_type);
            txtFeesDesc = view.findViewById(R.id.txt_fees_desc);
            ivFeesAction = view.findViewById(R.id.iv_fees_action);
            ivFeesPdf = view.findViewById(R.id.iv_fees_pdf);
        }

        public void bind() {

            // The holder reads its own current position instead of taking one from
            // onBindViewHolder, and that equals the bound position at this point.
            StudentWisePaidFees studentWisePaidFees = studentWisePaidFeesList.get(getBindingAdapterPosition());

            if (Utils.isNotNull(studentWisePaidFees.getmPaymentDate())) {
                txtPaymentDate.setText(studentWisePaidFees.getmPaymentDate());
            } else {
                txtPaymentDate.setText("-");
            }

            if (Utils.isNotNull(studentWisePaidFees.getmReceivedFees())) {
                txtReceivedFees.setText(studentWisePaidFees.getmReceivedFees());
            } else {
                txtReceivedFees.setText("-");
            }

            if (Utils.isNotNull(studentWisePaidFees.getmPaymentType())) {
                txtPaymentType.setText(studentWisePaidFees.getmPaymentType());
            } else {
                txtPaymentType.setText("-");
            }

            if (Utils.isNotNull(studentWisePaidFees.getmFeesDesc())) {
                txtFeesDesc.setText(studentWisePaidFees.getmFeesDesc());
            } else {
                txtFeesDesc.setText("-");
            }

            // Click handlers are replaced on every bind, and each one looks up the position when
            // tapped, so the callback gets the row's current index even after the list has
            // shifted.
            ivFeesAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActionFeesListener != null) {
                        onActionFeesListener.onActionFeesListener(getBindingAdapterPosition());
                    }
                }
            });
            ivFeesPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActionFeesListener != null) {
                        onActionFeesListener.downloadPdf(getBindingAdapterPosition());
                    }
                }
            });

        }
    }
}
