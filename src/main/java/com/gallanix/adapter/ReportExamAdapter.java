/*
 * Shows an exam report as a list: each ReportExam entry fills one item_report_exam row with its
 * date, its name with the subject, and its score. The adapter reads the caller's list directly, so
 * the list size sets the row count and later edits need a notify call.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.ReportExam;
import com.gallanix.progressreport285.R;

import java.util.List;

// Rows of a student's exam report: date, exam (and subject), marks out of the total.
public class ReportExamAdapter extends RecyclerView.Adapter<ReportExamAdapter.MyViewHolder> {
    private List<ReportExam> reportExamList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_date, txt_exam_name, txt_marks;

        public MyViewHolder(View view) {
            super(view);
            txt_date = view.findViewById(R.id.txt_date);
            txt_exam_name = view.findViewById(R.id.txt_exam_name);
            txt_marks = view.findViewById(R.id.txt_marks);
        }
    }

    public ReportExamAdapter(Context context, List<ReportExam> reportExamList) {
        this.context = context;
        this.reportExamList = reportExamList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_exam, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReportExam reportExam = reportExamList.get(position);
        holder.txt_date.setText(reportExam.getExamDate());
        // Joined as the name, then the subject in brackets, e.g. Unit Test and Maths give "Unit
        // Test (Maths)".
        holder.txt_exam_name.setText(reportExam.getExamName() + " (" + reportExam.getSubjectName() + ")");
        // String concatenation of the two values, e.g. mark 18 and total 25 give "18/25"; whatever
        // the getters return is printed in its string form, and a null shows as the text null.
        holder.txt_marks.setText(reportExam.getMark() + "/" + reportExam.getTotalMark());
    }

    @Override
    public int getItemCount() {
        return reportExamList.size();
    }
}
