/*
 * Shows ChatThread rows from item_chat_thread and filters them. threadList keeps the full list and
 * filteredList is what the rows read; both start as the same list. publishResults swaps in a new
 * filtered list while threadList stays unchanged. A tap starts ChatActivity with the thread's id,
 * name and last message time as extras.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.chat.ChatActivity;
import com.gallanix.model.ChatThread;
import com.gallanix.progressreport285.R;
import com.gallanix.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

// Lists the user's chat threads; a row opens the thread, the filter keeps threads whose name or
// last message contains the text.
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<ChatThread> threadList;
    /**
     * Positions and the item count come from this list, so after filtering, a position indexes the
     * filtered result, not threadList.
     */
    private List<ChatThread> filteredList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_thread_name, txt_last_message, txt_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_thread_name = itemView.findViewById(R.id.txt_thread_name);
            txt_last_message = itemView.findViewById(R.id.txt_last_message);
            txt_time = itemView.findViewById(R.id.txt_time);
        }
    }

    public ChatListAdapter(Context context, List<ChatThread> threadList, int type) {
        this.context = context;
        this.threadList = threadList;
        this.filteredList = threadList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_thread, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ChatThread thread = filteredList.get(position);
        holder.txt_thread_name.setText(thread.getThreadName());
        holder.txt_last_message.setText(thread.getLastMessage());
        // Converts the stored time from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy HH:mm, moving the day
        // first and dropping the seconds.
        holder.txt_time.setText(DateTimeUtils.changeDateTimeFormat(thread.getLastMessageTime(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("ThreadId", thread.getThreadId());
                intent.putExtra("ThreadName", thread.getThreadName());
                intent.putExtra("LastSeen", thread.getLastMessageTime());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the trimmed text. A blank
                // constraint keeps every thread with a non-null name or last message, and a thread
                // with both null is always dropped.
                String text = constraint.toString().toLowerCase().trim();
                List<ChatThread> result = new ArrayList<>();
                for (ChatThread thread : threadList) {
                    if (contains(thread.getThreadName(), text) || contains(thread.getLastMessage(), text)) {
                        result.add(thread);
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
                // ChatThread.
                filteredList = (List<ChatThread>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only value is lowercased, so text must already be lowercase: "Maths Group" with "group"
     * gives true, with "Group" gives false.
     */
    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text);
    }
}
