/*
 * Shows exam entries as table-style rows: an exam type label, subject, total mark, date, time and
 * obtained mark. Any missing field is shown as a dash, and row backgrounds alternate. Only one row
 * layout is inflated. onBindViewHolder fills a row only when getItemViewType returns TYPE_ITEM,
 * and getItemCount equals the list size.
 */
package com.gallanix.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.sita.ExamDataItem;
import com.gallanix.progressreport285.R;
import com.gallanix.util.Utils;

import java.util.List;

public class Last5ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int flag = 0;
    Context context;
    private ProgressDialog progressdialog;

    private List<ExamDataItem> examDataItems;
    /**
     * getItemViewType is not overridden, so RecyclerView's default of 0 makes every position equal
     * TYPE_ITEM.
     */
    public final int TYPE_ITEM = 0;
    public final int TYPE_LOAD = 1;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView txt_exam_type, txt_subject_name, txt_total_mark, txt_exam_date, txt_exam_time, txt_mark;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The view ids carry batch and fees names, but they map in this order to exam type,
            // subject, total mark, exam date, exam time and mark.
            txt_exam_type = itemView.findViewById(R.id.txt_batch_wise_fees_gr_no);
            txt_subject_name = itemView.findViewById(R.id.txt_batch_wise_fees_roll_no);
            txt_total_mark = itemView.findViewById(R.id.txt_batch_fees_card_no);
            txt_exam_date = itemView.findViewById(R.id.txt_batch_student_name);
            txt_exam_time = itemView.findViewById(R.id.txt_batch_name);
            txt_mark = itemView.findViewById(R.id.txt_batch_fees_card_mark);
        }
    }

    public Last5ExamListAdapter(Context context, List<ExamDataItem> examDataItems) {
        this.context = context;
        this.examDataItems = examDataItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context instead of the parent's, into the layout
        // item_last_exam_sita_row.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new MyViewHolder(inflater.inflate(R.layout.item_last_exam_sita_row, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every row uses MyViewHolder, so the cast below holds whenever this check passes.
        if (getItemViewType(position) == TYPE_ITEM) {
            final ExamDataItem examItem = examDataItems.get(position);
            final MyViewHolder viewHolder = (MyViewHolder) holder;

            // The exam type is a code. "1" becomes "First Term Exam" and "2" becomes "Second Term
            // Exam". Any other value that Utils.isNotNull accepts, such as "3", becomes "Annual
            // Exam". A value it rejects shows "-".
            if (Utils.isNotNull(examItem.getExamType())) {
                if (examItem.getExamType().equalsIgnoreCase("1")) {
                    viewHolder.txt_exam_type.setText("First Term Exam");
                } else if (examItem.getExamType().equalsIgnoreCase("2")) {
                    viewHolder.txt_exam_type.setText("Second Term Exam");
                } else {
                    viewHolder.txt_exam_type.setText("Annual Exam");
                }
            } else {
                viewHolder.txt_exam_type.setText("-");
            }

            // Each field is set in both branches. This way a recycled row never keeps text from an
            // earlier item whose value was present.
            if (Utils.isNotNull(examItem.getSubjectName())) {
                viewHolder.txt_subject_name.setText(examItem.getSubjectName());
            } else {
                viewHolder.txt_subject_name.setText("-");
            }
            if (Utils.isNotNull(examItem.getTotalMark())) {
                viewHolder.txt_total_mark.setText(examItem.getTotalMark());
            } else {
                viewHolder.txt_total_mark.setText("-");
            }
            if (Utils.isNotNull(examItem.getExamDate())) {
                viewHolder.txt_exam_date.setText(examItem.getExamDate());
            } else {
                viewHolder.txt_exam_date.setText("-");
            }
            if (Utils.isNotNull(examItem.getExamTime())) {
                viewHolder.txt_exam_time.setText(examItem.getExamTime());
            } else {
                viewHolder.txt_exam_time.setText("-");
            }

            if (Utils.isNotNull(examItem.getMark())) {
                viewHolder.txt_mark.setText(examItem.getMark());
            } else {
                viewHolder.txt_mark.setText("-");
            }
            // Rows alternate by position parity. Positions 0, 2 and 4 get the first color and
            // positions 1 and 3 get the second, giving a striped table.
            if (position % 2 == 0) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#f3f2f7"));
            } else {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return examDataItems.size();
    }

}
