/*
 * Shows one row per exam question with the question, the correct answer, the user's answer and the
 * marks, and works out a colored status label by comparing the two answers. The caller passes in
 * the list when it builds the adapter. RecyclerView then inflates rows in onCreateViewHolder and
 * fills them by position in onBindViewHolder. getItemCount sets how many positions there are.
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

import com.gallanix.api.DataAPI;
import com.gallanix.model.QuestionList;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;

import java.util.List;

public class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.MyViewHolder> {

    Context context;
    private ProgressDialog progressdialog;
    private DataAPI dataAPI;
    private UserShared userShared;

    /**
     * The adapter keeps the caller's list by reference, so RecyclerView only shows a change the
     * caller makes after the caller notifies the adapter.
     */
    private List<QuestionList> examResultList;

    /**
     * Holds the five text views found once per inflated row, so binding a recycled row does not
     * search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView tvQuestion, tvCorrectAnswer, tvYourAnswer, tvMarks, tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvQuestion = itemView.findViewById(R.id.txt_question);
            tvCorrectAnswer = itemView.findViewById(R.id.txt_correct_answer);
            tvYourAnswer = itemView.findViewById(R.id.txt_your_answer);
            tvMarks = itemView.findViewById(R.id.txt_marks);
            tvStatus = itemView.findViewById(R.id.txt_status);
        }
    }

    public ExamResultAdapter(Context context, List<QuestionList> examResultList) {
        this.context = context;
        this.examResultList = examResultList;
        userShared = new UserShared(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_answer, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position comes from RecyclerView and is always below getItemCount, so get never goes
        // past the end of the list.
        final QuestionList examResult = examResultList.get(position);
        holder.tvQuestion.setText(examResult.getmQueTitle());
        holder.tvCorrectAnswer.setText(examResult.getmCorrectAns());
        holder.tvYourAnswer.setText(examResult.getmYourAns());
        holder.tvMarks.setText(examResult.getmAnsMark());

        // Checks run in order. An answer of "-" counts as skipped and is tested first, so it wins
        // even if the correct answer is also "-". Next, a case-insensitive match counts as
        // correct, for example "b" against "B". Anything else counts as wrong. getmYourAns must
        // not be null, because equalsIgnoreCase is called on it.
        if (examResult.getmYourAns().equalsIgnoreCase("-")) {
            holder.tvStatus.setText(context.getString(R.string.status_skip));
            holder.tvStatus.setTextColor(Color.parseColor("#100746"));
        } else if (examResult.getmYourAns().equalsIgnoreCase(examResult.getmCorrectAns())) {
            holder.tvStatus.setText(context.getString(R.string.status_correct));
            holder.tvStatus.setTextColor(Color.parseColor("#3ABB94"));
        } else {
            holder.tvStatus.setText(context.getString(R.string.status_wrong));
            holder.tvStatus.setTextColor(Color.parseColor("#EF4023"));
        }

    }

    @Override
    public int getItemCount() {
        return examResultList.size();
    }

}
