/*
 * Lists a batch's students with one checkbox each and keeps the ticks in SelectedAttenanceShared,
 * keyed by student id, rather than in the row. Every bind reads the box state from that store. It
 * then installs a listener that writes both the model's check flag and the store, so a recycled
 * row shows the stored state of its new student.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.AttenanceStudent;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.SelectedAttenanceShared;

import java.util.List;

// Rows of a batch's attendance: a ticked student is present, an unticked one absent.
public class StudentAttendanceAdapter extends RecyclerView.Adapter<StudentAttendanceAdapter.MyViewHolder> {
    private List<AttenanceStudent> studentList;
    private SelectedAttenanceShared selectedShared;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox check_student;
        public TextView txt_student_name;

        public MyViewHolder(View view) {
            super(view);
            check_student = view.findViewById(R.id.check_student);
            txt_student_name = view.findViewById(R.id.txt_student_name);
        }
    }

    public StudentAttendanceAdapter(Context context, List<AttenanceStudent> studentList) {
        this.context = context;
        this.studentList = studentList;
        // Built once here and shared by every row's listener.
        selectedShared = new SelectedAttenanceShared(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_attendance, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AttenanceStudent student = studentList.get(position);
        holder.txt_student_name.setText(student.getStudentName());
        // The old listener is removed first because the holder may be recycled: setChecked on a
        // box still wired to the previous student would write this student's stored state onto
        // that earlier student's id.
        holder.check_student.setOnCheckedChangeListener(null);
        holder.check_student.setChecked(selectedShared.isSelect(student.getStudentId()));
        // student is final and captured per bind, so each lambda writes only the id of the row it
        // was bound for.
        holder.check_student.setOnCheckedChangeListener((buttonView, isChecked) -> {
            student.setCheck(isChecked);
            selectedShared.setSelect(student.getStudentId(), isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }
}
