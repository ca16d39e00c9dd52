/*
 * Shows students with a checkbox each for choosing SMS recipients. The selection lives in
 * SelectedStudentSmsShared, keyed by student ID, rather than in the adapter. Every bind reads the
 * stored flag to set the checkbox and each click flips that flag, so a tick follows its student
 * across holder recycling, list replacement by setData and paging.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.SelectedStudentSmsShared;
import com.gallanix.util.OnLoadMoreListener;

import java.util.List;

public class StudentSmsAdapter extends RecyclerView.Adapter<StudentSmsAdapter.MyViewHolder> {

    private Context ctx;
    boolean isLoading = false, isMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    private SelectedStudentSmsShared selectedShared;
    private LayoutInflater inflater;
    public List<Student> studentList;

    public StudentSmsAdapter(Context context, List<Student> students) {
        inflater = LayoutInflater.from(context);
        this.studentList = students;
        this.ctx = context;
        selectedShared = new SelectedStudentSmsShared(ctx);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_student_sms, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Requests the next page only when the last row is bound and no request is pending; with
        // 30 students, binding position 29 triggers it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        Student current = studentList.get(position);

        // The checkbox is set from the stored flag on every bind, since a recycled holder would
        // otherwise show the previous student's tick.
        boolean checked = selectedShared.isSelect(current.getStudentId());
        holder.checkBox.setChecked(checked);
        holder.tvName.setText(current.getStudentName());
        holder.txt_roll_no.setText(current.getRollNo());

        // The tag holds this bind's position, and the click handler reads it back to find the
        // student, so the tag must be refreshed on each bind.
        holder.checkBox.setTag(position);

        // A new listener replaces the old one on each bind. It flips the stored flag for the
        // tagged student, turning a selected ID unselected and an unselected one selected, to
        // match the toggle the checkbox itself makes on click.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) holder.checkBox.getTag();
                if (selectedShared.isSelect(studentList.get(pos).getStudentId())) {
                    selectedShared.setSelect(studentList.get(pos).getStudentId(), false);
                } else {
                    selectedShared.setSelect(studentList.get(pos).getStudentId(), true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected CheckBox checkBox;
        private TextView tvName,txt_roll_no;

        public MyViewHolder(View itemView) {
            super(itemView);

            //Initialize items in cardview
            checkBox= (CheckBox) itemView.findViewById(R.id.check_student);
            tvName = (TextView)itemView.findViewById(R.id.txt_student_name);
            txt_roll_no = (TextView)itemView.findViewById(R.id.txt_roll_no);
        }
    }

    /**
     * Swaps in a new list reference and redraws; unlike notifyDataChanged, it leaves isLoading
     * unchanged.
     */
    public void setData(List<Student> infos) {
        this.studentList = infos;
        notifyDataSetChanged();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataChanged - This method is used to notify data changes to the adapter when paging is enable */
    public void notifyDataChanged() {
        // Clears isLoading after the redraw, so the next bind of the last row may call onLoadMore
        // again.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
