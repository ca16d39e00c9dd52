/*
 * Binds the read receipts of one message from a ChatMessageReadTime list to item_chat_read_time
 * rows; each row shows a name and the read time reformatted from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy
 * HH:mm.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.api.response.ResponseChatThreadReadTime;
import com.gallanix.progressreport285.R;
import com.gallanix.util.DateTimeUtils;

import java.util.ArrayList;

// Lists who read a message and when; the user's own row is named "You".
public class ChatReadTimeAdapter extends RecyclerView.Adapter<ChatReadTimeAdapter.MyViewHolder> {

    private ArrayList<ResponseChatThreadReadTime.ChatMessageReadTime> readTimeList;
    /**
     * The int user id kept as a String so it can be compared with getUser_id() using equals; for
     * example, 42 becomes "42".
     */
    private String uid;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_user_name, txt_read_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_user_name = itemView.findViewById(R.id.txt_user_name);
            txt_read_time = itemView.findViewById(R.id.txt_read_time);
        }
    }

    public ChatReadTimeAdapter(Context context, ArrayList<ResponseChatThreadReadTime.ChatMessageReadTime> readTimeList, int uid) {
        this.readTimeList = readTimeList;
        this.uid = String.valueOf(uid);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_read_time, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ResponseChatThreadReadTime.ChatMessageReadTime readTime = readTimeList.get(position);
        // A row whose user id equals uid shows the fixed label "You" instead of the name from the
        // response; a null user id never matches, so that row shows getUser_name().
        holder.txt_user_name.setText(uid.equals(readTime.getUser_id()) ? "You" : readTime.getUser_name());
        holder.txt_read_time.setText(DateTimeUtils.changeDateTimeFormat(readTime.getRead_time(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm"));
    }

    @Override
    public int getItemCount() {
        return readTimeList.size();
    }
}
