/*
 * Shows a list of question models as expandable rows in a RecyclerView and sends edit, delete and
 * expand events back to the screen through OnSitaAdminAction. Each row uses one of two layouts. A
 * model that carries nested data gets the layout with an inner list, which is filled by
 * Last5ExamListAdapter. The edit and delete icons are shown only when the adapter was built with
 * isStudent false. Expanding a row whose id is "-1" fires onClick, and update() asks the adapter
 * to rebind the row holding a given model.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.gallanix.model.SitaQuestionModel;
import com.gallanix.progressreport285.R;

import java.util.List;

public class SitaAdminQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<SitaQuestionModel> sitaQuestionModelList;
    private OnSitaAdminAction action;
    private boolean isStudent = false;

    public SitaAdminQuestionAdapter(Context context, List<SitaQuestionModel> sitaQuestionModelList, OnSitaAdminAction action, boolean isStudent) {
        this.context = context;
        this.sitaQuestionModelList = sitaQuestionModelList;
        this.action = action;
        this.isStudent = isStudent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0)
            return new MyViewHolder(inflater.inflate(R.layout.sita_question_item_layout, parent, false));
        else
            return new MyViewHolder(inflater.inflate(R.layout.sita_question_rv_item_layout, parent, false));
    }

    /**
     * Picks the layout for onCreateViewHolder: 1 when the model has nested data, which selects the
     * layout with the inner list, and 0 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        if (sitaQuestionModelList.get(position).getData() != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SitaQuestionModel model = sitaQuestionModelList.get(position);
        MyViewHolder holder = (MyViewHolder) viewHolder;

        holder.tv_question.setText(model.getQuestion());
        // If setting the answer text throws, the error is only logged and binding goes on with the
        // rest of the row.
        try {
            holder.tv_answer.setText(model.getAnswer());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both icons are hidden first and then shown again for non-students, so a recycled holder
        // never keeps the visibility from its previous row.
        holder.iv_fees_action.setVisibility(View.GONE);
        holder.iv_fees_delete.setVisibility(View.GONE);
        if (!isStudent) {
            holder.iv_fees_action.setVisibility(View.VISIBLE);
            holder.iv_fees_delete.setVisibility(View.VISIBLE);
        }

        holder.iv_fees_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.onEdit(model);
            }
        });

        holder.iv_fees_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.onDelete(model);
            }
        });

        // A recycled holder still has the listener from the model it showed before. It is removed
        // before the new one is added, so expanding this row does not also fire a callback for the
        // old model.
        holder.expansionLayout.removeListener(holder.expansionListener);
        holder.expansionListener = (expansionLayout, expanded) -> {
            // Only a model whose id equals "-1" (case ignored) reports the expand to onClick.
            // Expanding any other row does nothing here.
            if (expanded && (model.getId().equalsIgnoreCase("-1"))) {
                action.onClick(model);
            }
        };
        holder.expansionLayout.addListener(holder.expansionListener);
        // Resets a recycled row to collapsed without animation. The animated expand for models
        // marked expanded is posted, so it runs after this bind has finished.
        holder.expansionLayout.collapse(false);

        if (model.isExpanded()) {
            holder.expansionLayout.post(new Runnable() {
                @Override
                public void run() {
                    holder.expansionLayout.expand(true);
                }
            });
        }

        if (model.getData() != null) {
            holder.rvMarkList.setLayoutManager(new LinearLayoutManager(holder.rvMarkList.getContext()));
            holder.rvMarkList.setAdapter(new Last5ExamListAdapter(holder.rvMarkList.getContext(), model.getData()));
        }
    }

    /**
     * Looks up the row with indexOf, so the model passed in must match a list entry under its
     * equals method.
     */
    public void update(SitaQuestionModel model) {
        int index = sitaQuestionModelList.indexOf(model);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return sitaQuestionModelList.size();
    }


    public interface OnSitaAdminAction {
        void onDelete(SitaQuestionModel model);

        void onEdit(SitaQuestionModel model);

        void onClick(SitaQuestionModel model);
    }

    /**
     * Serves both layouts. Only rows with nested data use rvMarkList, so binding reads it only in
     * that case.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView tv_question, tv_answer;
        public ExpansionLayout expansionLayout;
        public ExpansionLayout.Listener expansionListener;
        public RecyclerView rvMarkList;
        public AppCompatImageView iv_fees_action, iv_fees_delete;

        public MyViewHolder(View view) {
            super(view);
            tv_question = view.findViewById(R.id.tv_question);
            tv_answer = view.findViewById(R.id.tv_answers);
            iv_fees_action = view.findViewById(R.id.iv_fees_action);
            iv_fees_delete = view.findViewById(R.id.iv_fees_delete);
            expansionLayout = view.findViewById(R.id.expansionLayout);
            rvMarkList = view.findViewById(R.id.rv_received_student_fees_list);
        }
    }
}
