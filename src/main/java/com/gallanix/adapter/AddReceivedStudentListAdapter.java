/*
 * Lists StudentWiseFees rows with GR number, roll number, total fees, student name and batch, with
 * alternating colours. Each row has two icons: iv_action reports its position to an
 * OnAddFeesListener, and iv_add reports it to an OnActionFeesListener. Filtering uses two lists.
 * studentWiseFeesList is the caller's list and is what is shown. copystudentWiseFeesList is a
 * private snapshot taken in the constructor and replaced by addData. The filter matches the query
 * against the snapshot and rewrites the shown list in place. Paging follows the isLoading and
 * isMoreDataAvailable flags, triggered when the last row binds and cleared by notifyDataChanged.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.StudentWiseFees;
import com.gallanix.progressreport285.R;
import com.gallanix.util.OnActionFeesListener;
import com.gallanix.util.OnAddFeesListener;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddReceivedStudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Context context;
    OnAddFeesListener onAddFeesListener;
    OnActionFeesListener onActionFeesListener;
    /**
     * studentWiseFeesList is the caller's list, which this adapter displays and overwrites during
     * filtering. copystudentWiseFeesList is the unfiltered source that filters read from.
     */
    private List<StudentWiseFees> studentWiseFeesList,copystudentWiseFeesList;
    private ProgressDialog progressdialog;
    OnLoadMoreListener loadMoreListener;
    int flag = 0;
    public final int TYPE_ITEM = 0;
    public final int TYPE_LOAD = 1;
    /**
     * isLoading blocks repeat onLoadMore calls until notifyDataChanged; isMoreDataAvailable is
     * controlled by setMoreDataAvailable.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    /**
     * Holds the five text views and two icons of one student fee row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView txt_gr_no,txt_roll_no,txt_total_fees,txt_student_name,txt_batch_name;
        public AppCompatImageView iv_action,iv_add;

        public MyViewHolder(View view) {
            super(view);
            txt_gr_no=view.findViewById(R.id.txt_batch_wise_fees_gr_no);
            txt_roll_no=view.findViewById(R.id.txt_batch_wise_fees_roll_no);
            txt_total_fees=view.findViewById(R.id.txt_batch_fees_card_no);
            txt_student_name=view.findViewById(R.id.txt_batch_student_name);
            txt_batch_name=view.findViewById(R.id.txt_batch_name);
            iv_action=view.findViewById(R.id.iv_fees_action);
            iv_add=view.findViewById(R.id.iv_fees_add);
        }
    }
    public AddReceivedStudentListAdapter(Context context, List<StudentWiseFees> studentWiseFeesList) {
        this.context = context;
        this.studentWiseFeesList = studentWiseFeesList;
        // A separate copy is needed because publishResults clears the shown list. If both fields
        // pointed to one list, clearing it would also wipe the source of the next filter.
        this.copystudentWiseFeesList = new ArrayList<>();
        this.copystudentWiseFeesList.addAll(studentWiseFeesList);
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter object. Its FilterResults instance is reused by every
        // filter run on that object.
        return new Filter() {
            private FilterResults filterResults = new FilterResults();
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<StudentWiseFees> filteredList = new ArrayList<>();
                // A null or empty query restores the whole snapshot; any other query builds a new
                // filtered list.
                if(constraint != null && constraint.length() > 0)
                {
                    // The match is a case-insensitive substring search on student name, batch name
                    // or roll number, so "ra" matches "Rahul". All three values are dereferenced
                    // here without a null check.
                    for (StudentWiseFees fees : copystudentWiseFeesList)
                        if ((fees.getmStudentName().toLowerCase().contains(constraint.toString().toLowerCase())) || fees.getmBatchName().toLowerCase().contains(constraint.toString().toLowerCase()) || fees.getmRollNo().toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredList.add(fees);
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }else
                {
                    // The snapshot itself is passed as the result, and publishResults copies its
                    // items into the shown list.
                    filterResults.values = copystudentWiseFeesList;
                    filterResults.count = copystudentWiseFeesList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a background thread and publishResults on the UI
                // thread, so the shown list changes only here. Clearing it also clears the
                // caller's list, since the reference is shared.
                studentWiseFeesList.clear();
                studentWiseFeesList.addAll((Collection<StudentWiseFees>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ITEM) {
            return new MyViewHolder(inflater.inflate(R.layout.custom_add_received_student_fees_list, parent, false));
        }
        return new LoadHolder(inflater.inflate(R.layout.row_load,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the last position triggers the load; for 8 rows that is position 7. Filtering the
        // list down also moves which row counts as last.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_ITEM) {
            final StudentWiseFees studentWiseFees = studentWiseFeesList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            if (Utils.isNotNull(studentWiseFees.getmGrNum()))
                myViewHolder.txt_gr_no.setText(studentWiseFees.getmGrNum());
            else
                myViewHolder.txt_gr_no.setText("-");

            if (Utils.isNotNull(studentWiseFees.getmRollNo()))
                myViewHolder.txt_roll_no.setText(studentWiseFees.getmRollNo());
            else
                myViewHolder.txt_roll_no.setText("-");

            // A present total must parse as a float. A missing total shows "-", like the other
            // fields here.
            if (Utils.isNotNull(studentWiseFees.getmTotalFees()))
                myViewHolder.txt_total_fees.setText(Utils.getIndianCurrencyFormat(Float.parseFloat(studentWiseFees.getmTotalFees())));
            else
                myViewHolder.txt_total_fees.setText("-");

            if (Utils.isNotNull(studentWiseFees.getmStudentName()))
                myViewHolder.txt_student_name.setText(studentWiseFees.getmStudentName());
            else
                myViewHolder.txt_student_name.setText("-");

            if (Utils.isNotNull(studentWiseFees.getmBatchName()))
                myViewHolder.txt_batch_name.setText(studentWiseFees.getmBatchName());
            else
                myViewHolder.txt_batch_name.setText("-");

            // Even rows are grey and odd rows white. The colour is reset on each bind because
            // holders are reused.
            if (position % 2 == 0)
                myViewHolder.itemView.setBackgroundColor(Color.parseColor("#f3f2f7"));
            else
                myViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));

            // iv_action goes to onAddFees and iv_add goes to onActionFeesListener. Both get the
            // position from bind time, and both listeners are checked when clicked.
            myViewHolder.iv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAddFeesListener != null)
                        onAddFeesListener.onAddFees(position);
                }
            });

            myViewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActionFeesListener != null)
                        onActionFeesListener.onActionFeesListener(position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return studentWiseFeesList.size();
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
     * Only the filter snapshot is replaced. The shown list is left alone and nothing is notified,
     * so the new items appear after the next filter run.
     */
    public void addData(List<StudentWiseFees> studentWiseFeesList){
        this.copystudentWiseFeesList.clear();
        this.copystudentWiseFeesList.addAll(studentWiseFeesList);
    }

    /**
     * The refresh redraws the rows, and clearing isLoading allows the next last-row bind to
     * request more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * A constant type keeps every holder a MyViewHolder, so the cast in onBindViewHolder holds.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * A holder for the row_load layout, which carries no bound data.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

}
