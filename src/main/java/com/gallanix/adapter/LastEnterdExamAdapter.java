/*
 * Binds a caller-owned list of Exam objects to item_last_entered_exam rows showing name, date,
 * batch and subject as the model returns them; rows have no click handling and there is no paging.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.Exam;
import com.gallanix.progressreport285.R;

import java.util.List;

// The dashboard's list of the last entered exams.
public class LastEnterdExamAdapter extends RecyclerView.Adapter<LastEnterdExamAdapter.MyViewHolder> {
    private Context context;
    private List<Exam> examList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_exam_name, txt_exam_date, txt_batch_name, txt_subject_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_exam_name = itemView.findViewById(R.id.txt_exam_name);
            txt_exam_date = itemView.findViewById(R.id.txt_exam_date);
            txt_batch_name = itemView.findViewById(R.id.txt_batch_name);
            txt_subject_name = itemView.findViewById(R.id.txt_subject_name);
        }
    }

    public LastEnterdExamAdapter(Context context, List<Exam> examList) {
        this.context = context;
        this.examList = examList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so that context's
        // theme styles the rows; attachToRoot is false, leaving the RecyclerView to attach each
        // row.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_last_entered_exam, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Exam exam = examList.get(position);
        holder.txt_exam_name.setText(exam.getExamName());
        holder.txt_exam_date.setText(exam.getExamDate());
        holder.txt_batch_name.setText(exam.getBatchName());
        holder.txt_subject_name.setText(exam.getSubjectName());
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so the caller must call a notify method after
        // changing the list.
        return examList.size();
    }
}
