/*
 * Binds online exam entries into rows with exam name, standard, batch, medium, subject, date,
 * time, total marks, duration, question count and student count. The stored start timestamp is
 * reformatted into a separate date and time. Two flags on each entry decide whether a start-exam
 * button or a view-result button is shown. Either button opens its activity with the exam id as
 * the "examid" extra. Binding the last row calls the load-more listener until notifyDataChanged
 * resets isLoading.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.api.DataAPI;
import com.gallanix.model.OnlineExamList;
import com.gallanix.onlineexam.ExamAttendActivity;
import com.gallanix.onlineexam.ViewResultActivity;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DateTimeUtils;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.OnReplayListener;

import java.util.List;

public class OnlineExamAdapter extends RecyclerView.Adapter<OnlineExamAdapter.MyViewHolder> {


    /**
     * Caller's list, used by reference; paging appends to it on the caller's side and then calls
     * notifyDataChanged.
     */
    private List<OnlineExamList> onlineExamLists;
    Context context;
    /**
     * isLoading holds off repeat load-more calls while a page is pending; isMoreDataAvailable is
     * switched off by the caller when paging ends.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    OnReplayListener replyListener;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    private UserShared userShared;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView tvExamName,tvStandard,tvBatch,tvMedium,tvSubject,tvDate,tvTime,tvTotalMarks,tvDuration,tvNoOfQuestion,tvNoOfStudents;
        public AppCompatButton btnStartExam,btnViewResult;


        public MyViewHolder(View view) {
            super(view);

            tvExamName = view.findViewById(R.id.txt_exam_name);
            tvStandard = view.findViewById(R.id.txt_standard);
            tvBatch = view.findViewById(R.id.txt_batch);
            tvMedium = view.findViewById(R.id.txt_medium);
            tvSubject = view.findViewById(R.id.txt_subject);
            tvDate = view.findViewById(R.id.txt_date);
            tvTime = view.findViewById(R.id.txt_time);
            tvTotalMarks = view.findViewById(R.id.txt_total_marks);
            tvDuration = view.findViewById(R.id.txt_duration);
            tvNoOfQuestion = view.findViewById(R.id.txt_no_of_question);
            tvNoOfStudents = view.findViewById(R.id.txt_no_of_student);

            btnStartExam = view.findViewById(R.id.btn_start_exam);
            btnViewResult = view.findViewById(R.id.btn_view_result);



        }
    }

    /**
     * Keeps the context to launch the exam and result activities from row buttons.
     */
    public OnlineExamAdapter(Context context, List<OnlineExamList> onlineExamLists) {
        this.context = context;
        this.onlineExamLists = onlineExamLists;
        userShared = new UserShared(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_online_exam, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final OnlineExamList onlineExamList = onlineExamLists.get(position);

        // Fires when the last position is bound, e.g. position 4 in a list of 5; setting isLoading
        // first keeps re-binds of that row from requesting the same page twice.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {

            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();


            }

        }

        holder.tvExamName.setText(onlineExamList.getmExamName());
        holder.tvStandard.setText(onlineExamList.getmStandardName());
        holder.tvBatch.setText(onlineExamList.getmBatchName());
        holder.tvMedium.setText(onlineExamList.getmMediumName());
        holder.tvSubject.setText(onlineExamList.getmSubjectName());
        // The start timestamp is expected as "yyyy-MM-dd HH:mm:ss"; "2021-03-05 14:30:00" would
        // show as 05/03/2021 here and 14:30 on the next line.
        holder.tvDate.setText(DateTimeUtils.changeDateTimeFormat(onlineExamList.getmExamStartAt(),"yyyy-MM-dd HH:mm:ss","dd/MM/yyyy"));
        holder.tvTime.setText(DateTimeUtils.changeDateTimeFormat(onlineExamList.getmExamStartAt(),"yyyy-MM-dd HH:mm:ss","HH:mm"));
        holder.tvTotalMarks.setText(onlineExamList.getmTotalMark());
        holder.tvDuration.setText(onlineExamList.getmExamDuration());
        holder.tvNoOfQuestion.setText(onlineExamList.getmTotalQuestions());
        holder.tvNoOfStudents.setText(onlineExamList.getmTotalStudents());

        // Each branch sets visibility explicitly because holders are recycled and keep the
        // previous row's button states.
        if(onlineExamList.getmStartExam()){
            holder.btnStartExam.setVisibility(View.VISIBLE);
            holder.btnViewResult.setVisibility(View.GONE);
        }else{
            holder.btnStartExam.setVisibility(View.GONE);
        }

        // Runs after the start check, so when both flags are true the result button wins and start
        // is hidden; when both are false neither button shows.
        if(onlineExamList.getmViewResult()){
            holder.btnStartExam.setVisibility(View.GONE);
            holder.btnViewResult.setVisibility(View.VISIBLE);
        }else{
            holder.btnViewResult.setVisibility(View.GONE);
        }

        // Listeners are re-set on every bind so a recycled holder opens the exam of its current
        // row.
        holder.btnStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mExamIntent = new Intent(context, ExamAttendActivity.class);
                // The receiving activities read the exam id from the "examid" extra.
                mExamIntent.putExtra("examid",onlineExamList.getmExamId());
                context.startActivity(mExamIntent);
            }
        });

        holder.btnViewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mExamIntent = new Intent(context, ViewResultActivity.class);
                mExamIntent.putExtra("examid",onlineExamList.getmExamId());
                context.startActivity(mExamIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Also the bound used by the load-more check in onBindViewHolder.
        return onlineExamLists.size();
    }

    /**
     * Passing false stops further load-more calls from onBindViewHolder.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // Clears isLoading after the refresh so the next page can be requested.
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Invoked from onBindViewHolder when the last row is bound, unless isLoading is set or more
     * data is marked unavailable.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setReplayListerner(OnReplayListener replayListerner) {
        this.replyListener = replayListerner;
    }

}
