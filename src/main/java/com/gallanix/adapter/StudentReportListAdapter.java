/*
 * Lists fee report rows, one per student, each showing the amount, roll number, student fees,
 * student name and batch name, with a dash in place of any missing value and alternating
 * background colours. Paging follows the same pattern as the other adapters here: binding the last
 * position calls the load-more listener once, and notifyDataChanged re-enables it after the caller
 * has added rows to the list given to the constructor. getItemViewType reports TYPE_ITEM for every
 * position, so each row is inflated from the fee report layout and filled by the item branch of
 * onBindViewHolder.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.ReportResultItem;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnActionFeesListener;
import com.gallanix.util.OnAddFeesListener;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.Utils;

import java.util.List;

/**
 * Shows the fees report of students, one row per student.
 */

public class StudentReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<ReportResultItem> studentWiseFeesList;
    private ProgressDialog progressdialog;

    int flag = 0;

    OnLoadMoreListener loadMoreListener;
    OnAddFeesListener onAddFeesListener;
    OnActionFeesListener onActionFeesListener;

    /**
     * View type codes that onCreateViewHolder and onBindViewHolder compare against
     * getItemViewType.
     */
    public final int TYPE_ITEM = 0, TYPE_LOAD = 1;
    boolean isLoading = false, isMoreDataAvailable = true;

    // Provide a suitable constructor (depends on the kind of dataset)
    public StudentReportListAdapter(Context context, List<ReportResultItem> itemList) {
        this.context = context;
        this.studentWiseFeesList = itemList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_ITEM) {
            View v = inflater.inflate(R.layout.custom_student_fees_report_list, parent, false);
            return new MyViewHolder(v);
        }
        View v = inflater.inflate(R.layout.row_load, parent, false);
        return new LoadHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The load-more check runs before the view type test, so it applies to whichever row sits
        // at the last position.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_ITEM) {
            ReportResultItem fees = studentWiseFeesList.get(position);

            MyViewHolder itemHolder = (MyViewHolder) holder;

            // Amount and student fees go through Float.parseFloat before currency formatting. A
            // value that passes Utils.isNotNull must therefore still be numeric, or parseFloat
            // throws NumberFormatException; a value that fails the check shows "-".
            if (Utils.isNotNull(fees.getAmount())) {
                itemHolder.txt_amount.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(fees.getAmount())));
            } else {
                itemHolder.txt_amount.setText("-");
            }

            if (Utils.isNotNull(fees.getRollNo())) {
                itemHolder.txt_roll_no.setText(fees.getRollNo());
            } else {
                itemHolder.txt_roll_no.setText("-");
            }

            if (Utils.isNotNull(fees.getStudentFees())) {
                itemHolder.txt_student_fees.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(fees.getStudentFees())));
            } else {
                itemHolder.txt_student_fees.setText("-");
            }

            if (Utils.isNotNull(fees.getStudentName())) {
                itemHolder.txt_student_name.setText(fees.getStudentName());
            } else {
                itemHolder.txt_student_name.setText("-");
            }

            if (Utils.isNotNull(fees.getBatchName())) {
                itemHolder.txt_batch_name.setText(fees.getBatchName());
            } else {
                itemHolder.txt_batch_name.setText("-");
            }

            // Even positions get a light tint and odd positions white, so position 0 is tinted, 1
            // is white and 2 is tinted. Both branches set a colour because a recycled holder would
            // otherwise keep the previous row's background.
            if (position % 2 == 0) {
                itemHolder.itemView.setBackgroundColor(Color.parseColor("#f3f2f7"));
            } else {
                itemHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return studentWiseFeesList.size();
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView txt_amount, txt_roll_no, txt_student_fees, txt_student_name, txt_batch_name;

        public MyViewHolder(View view) {
            super(view);
            // Each field is bound to a layout ID under a different name: the amount goes into
            // txt_batch_wise_fees_gr_no and the student fees into txt_batch_fees_card_no.
            txt_amount = view.findViewById(R.id.txt_batch_wise_fees_gr_no);
            txt_roll_no = view.findViewById(R.id.txt_batch_wise_fees_roll_no);
            txt_student_fees = view.findViewById(R.id.txt_batch_fees_card_no);
            txt_student_name = view.findViewById(R.id.txt_batch_student_name);
            txt_batch_name = view.findViewById(R.id.txt_batch_name);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Despite the method's name, this stores an OnAddFeesListener, not a View click listener.
     */
    public void setOnClickListener(OnAddFeesListener onAddFeesListener) {
        this.onAddFeesListener = onAddFeesListener;
    }

    public void setOnActionFeesListener(OnActionFeesListener onActionFeesListener) {
        this.onActionFeesListener = onActionFeesListener;
    }

    /* notifyDataChanged - This method is used to notify data changes to the adapter when paging is enable */
    public void notifyDataChanged() {
        // Refreshes all rows, then clears isLoading so the last row can trigger onLoadMore again.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Every position reports TYPE_ITEM, so onCreateViewHolder always inflates
     * custom_student_fees_report_list.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
