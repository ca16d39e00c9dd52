/*
 * Shows an attendance report as a list, with one inflated item_report_attendance row for each
 * ReportAttendance entry and both texts copied as the model returns them. Each bind and each count
 * reads the list given to the constructor, so the caller owns that list and must notify the
 * adapter after changing it.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.ReportAttendance;
import com.gallanix.progressreport285.R;

import java.util.List;

// Rows of a student's attendance report: date and attendance taken that day.
public class ReportAttendanceAdapter extends RecyclerView.Adapter<ReportAttendanceAdapter.MyViewHolder> {
    private List<ReportAttendance> reportAttendanceList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding a recycled row only sets text.
         */
        public TextView txt_date, txt_attendance;

        public MyViewHolder(View view) {
            super(view);
            txt_date = view.findViewById(R.id.txt_date);
            txt_attendance = view.findViewById(R.id.txt_attendance);
        }
    }

    public ReportAttendanceAdapter(Context context, List<ReportAttendance> reportAttendanceList) {
        this.context = context;
        this.reportAttendanceList = reportAttendanceList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_attendance, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView passes only positions below getItemCount, which is the list size.
        ReportAttendance reportAttendance = reportAttendanceList.get(position);
        holder.txt_date.setText(reportAttendance.getDate());
        holder.txt_attendance.setText(reportAttendance.getAttandance());
    }

    @Override
    public int getItemCount() {
        return reportAttendanceList.size();
    }
}
