/*
 * Shows a row per student with name, roll number, an editable mark and an SMS checkbox, keeping
 * each edit in SelectedResultShared under the student's exam result id. On bind, an id with no
 * stored value is seeded from the model's mark, and an id stored as "N" shows an empty box. A
 * TextWatcher per holder writes each edit back, storing "N" when the box is cleared. The checkbox
 * flips the SMS flag both in the store and on the model.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.ResultStudent;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.SelectedResultShared;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {

    /**
     * Public so the owner can read the list, including the check flags set from this adapter.
     */
    public List<ResultStudent> resultStudents;
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Store for entered marks and SMS flags, keyed by exam result id; the adapter reads and writes
     * it on every bind and edit.
     */
    private SelectedResultShared resultShared;

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected CheckBox checkBox;
        private TextView tvName, txt_roll_no;
        private EditText edit_result;
        /**
         * Kept on the holder so the watcher from the previous bind can be removed before the field
         * is reused.
         */
        private TextWatcher watcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_student);
            tvName = (TextView) itemView.findViewById(R.id.txt_student_name);
            txt_roll_no = (TextView) itemView.findViewById(R.id.txt_roll_no);
            edit_result = (EditText) itemView.findViewById(R.id.edit_result);
        }
    }

    public ResultAdapter(Context ctx, List<ResultStudent> resultStudents) {
        this.inflater = LayoutInflater.from(ctx);
        this.resultStudents = resultStudents;
        this.ctx = ctx;
        resultShared = new SelectedResultShared(this.ctx);
    }


    @Override
    public ResultAdapter.MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_result, viewGroup, false);
        ResultAdapter.MyViewHolder holder = new ResultAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ResultAdapter.MyViewHolder holder, final int i) {
        final ResultStudent currentObject = resultStudents.get(i);


        //Set Selected Item SMS is Yes or NO
        currentObject.setCheck(resultShared.isResultSms(currentObject.getExamResultId()));

        // The check state has just been loaded from the store, so a recycled checkbox shows this
        // student's SMS flag.
        holder.checkBox.setChecked(currentObject.isCheck());

        holder.tvName.setText(currentObject.getStudentName());
        holder.txt_roll_no.setText(currentObject.getRollNo());
        // The tag carries the exam result id that the watcher uses as its storage key, so edits go
        // to the student currently bound to this field.
        holder.edit_result.setTag("" + currentObject.getExamResultId());


        // An empty stored value means nothing was entered yet, so the model's mark is stored, e.g.
        // "" becomes "72"; "N" marks a deliberately cleared field and is left untouched.
        if (!resultShared.isResult(currentObject.getExamResultId()).equals("N")) {
            if (resultShared.isResult(currentObject.getExamResultId()).equals("")) {
                resultShared.setSelectResult(currentObject.getExamResultId(), currentObject.getMark());
            }

        }

        // Detaching the old watcher first keeps watchers from piling up on a recycled field and
        // keeps the setText below from writing back to the store.
        holder.edit_result.removeTextChangedListener(holder.watcher);
        // "N" is shown as an empty box; any other stored value is shown as is.
        if (resultShared.isResult(currentObject.getExamResultId()).equals("N")) {
            holder.edit_result.setText("");
        } else {
            holder.edit_result.setText(resultShared.isResult(holder.edit_result.getTag().toString()));
        }

        // Writes every change straight to the store: deleting "72" down to nothing stores "N",
        // typing "8" stores "8".
        TextWatcher MyTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.toString().equals("")) {
                    resultShared.setSelectResult(holder.edit_result.getTag().toString(), "N");
                } else {
                    resultShared.setSelectResult(holder.edit_result.getTag().toString(), s.toString());
                }

            }
        };
        holder.edit_result.addTextChangedListener(holder.watcher = MyTextWatcher);

        // Stores the bind position so the click handler reads the row this checkbox currently
        // belongs to.
        holder.checkBox.setTag(i);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Integer pos = (Integer) holder.checkBox.getTag();


                // Flips the SMS flag in both the store and the model, so later binds, which reload
                // it from the store, agree with the model.
                if (resultStudents.get(pos).isCheck()) {
                    resultShared.setSelectResultSms(resultStudents.get(pos).getExamResultId(), false);
                    resultStudents.get(pos).setCheck(false);
                } else {
                    resultShared.setSelectResultSms(resultStudents.get(pos).getExamResultId(), true);
                    resultStudents.get(pos).setCheck(true);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // One row per student in the list.
        return resultStudents.size();
    }
}
