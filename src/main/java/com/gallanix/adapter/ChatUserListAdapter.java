/*
 * Binds Student rows to item_chat_user and filters them by name. Selection is stored on each
 * Student through setmIsSelected rather than in the adapter, so it survives filtering and holder
 * recycling. setSelectAll and getSelectedUser walk the full studentList, including students the
 * filter hides. filteredList drives the rows and is replaced by publishResults.
 */
package com.gallanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.chat.ChatActivity;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;

import java.util.ArrayList;
import java.util.List;

// Lists students to chat with. Mode 1: a tap opens a one-to-one chat with the student. Mode 0:
// rows are ticked for a group, and getSelectedUser gives the ticked students' user ids.
public class ChatUserListAdapter extends RecyclerView.Adapter<ChatUserListAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<Student> studentList;
    private List<Student> filteredList;
    /**
     * Only the value 1 is tested; any other value gives the checkbox mode.
     */
    private int mode;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_student_name, txt_roll_no;
        public CheckBox check_student;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_student_name = itemView.findViewById(R.id.txt_student_name);
            txt_roll_no = itemView.findViewById(R.id.txt_roll_no);
            check_student = itemView.findViewById(R.id.check_student);
        }
    }

    public ChatUserListAdapter(Context context, List<Student> studentList, int mode) {
        this.context = context;
        this.studentList = studentList;
        this.filteredList = studentList;
        this.mode = mode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_user, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Student student = filteredList.get(position);
        holder.txt_student_name.setText(student.getStudentName());
        holder.txt_roll_no.setText(student.getRollNo());
        if (mode == 1) {
            holder.check_student.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast to Activity below requires the constructor's context to be an
                    // Activity; the list screen finishes right after the chat starts, so it does
                    // not stay in the back stack.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("Student", student);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
        } else {
            holder.check_student.setVisibility(View.VISIBLE);
            // The box reflects the Student's own flag on every bind, so a recycled holder never
            // shows another student's tick.
            holder.check_student.setChecked(student.getmIsSelected());
            holder.check_student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips only the model flag; a CheckBox changes its own checked state when
                    // clicked, so no redraw is needed.
                    student.setmIsSelected(!student.getmIsSelected());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * Marks every student in the full list, including those hidden by the filter, then redraws.
     */
    public void setSelectAll() {
        for (Student student : studentList) {
            student.setmIsSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Walks studentList in order and joins the user ids of ticked students with commas; for
     * example, ticked ids "3" and "8" give "3,8". With nothing ticked, the returned string holds
     * no ids.
     */
    public String getSelectedUser() {
        List<String> ids = new ArrayList<>();
        for (Student student : studentList) {
            if (student.getmIsSelected()) {
                ids.add(student.getUserId());
            }
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Names are matched as case-insensitive substrings of the trimmed text; students
                // with a null name are always left out, and a blank constraint keeps all the
                // others.
                String text = constraint.toString().toLowerCase().trim();
                List<Student> result = new ArrayList<>();
                for (Student student : studentList) {
                    if (student.getStudentName() != null && student.getStudentName().toLowerCase().contains(text)) {
                        result.add(student);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering above always stores an ArrayList of
                // Student.
                filteredList = (List<Student>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
