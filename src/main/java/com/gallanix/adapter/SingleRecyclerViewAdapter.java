/*
 * Runs a single-choice list of accounts, with each row a radio button labelled by the account's
 * email. A tap stores that row's adapter position in selectedPosition and hands it to the
 * registered listener. Checked state is drawn only from selectedPosition during binding, so the
 * previously checked row clears only after selectedItem triggers a full rebind.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.SwitchUser;
import com.gallanix.progressreport285.R;

import java.util.List;

// The saved accounts of the switch-user dialog; one of them can be picked.
public class SingleRecyclerViewAdapter extends RecyclerView.Adapter<SingleRecyclerViewAdapter.MyViewHolder> {
    private Context context;
    private List<SwitchUser> list;
    private SingleClickListener clickListener;
    /**
     * -1 matches no row position, so every button starts unchecked.
     */
    private int selectedPosition = -1;

    public interface SingleClickListener {
        void onItemClickListener(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RadioButton rb_user;

        public MyViewHolder(View itemView) {
            super(itemView);
            rb_user = itemView.findViewById(R.id.rb_user);
            // The click is taken on the radio button itself, and the button's own toggle only
            // checks it, so unchecking the other rows depends on the rebind.
            rb_user.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            selectedPosition = getAdapterPosition();
            // setOnItemClickListener must be called before any tap, because the listener is used
            // here without a null check.
            clickListener.onItemClickListener(selectedPosition, v);
        }
    }

    public SingleRecyclerViewAdapter(Context context, List<SwitchUser> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(SingleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void selectedItem() {
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_switch_user, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.rb_user.setText(list.get(position).getmEmail());
        holder.rb_user.setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
