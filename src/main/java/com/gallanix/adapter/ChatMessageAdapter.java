/*
 * Binds ChatMessage rows by comparing each sender id with the user's id, held as a String, to set
 * alignment and show or hide the sender name. Selection state lives in selectedIds and flgDelete.
 * toggle flips an id, reports it to OnDeleteChatListener and redraws all rows. Once the caller has
 * set flgDelete back to false, notifyDataChanged clears the ticks; nothing in this class sets
 * flgDelete to false.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.model.ChatMessage;
import com.gallanix.progressreport285.R;
import com.gallanix.util.DateTimeUtils;
import com.gallanix.util.OnClickListener;
import com.gallanix.util.OnDeleteChatListener;
import com.gallanix.util.OnLongClickListener;

import java.util.ArrayList;

// Lists a thread's messages, the user's own on the right. A tap asks for the message's read times;
// a long press (when a long-click listener is set) turns on delete mode, in which taps tick
// messages and report each toggled id.
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MyViewHolder> {

    private ArrayList<ChatMessage> messageList;
    /**
     * The int constructor argument is converted once so it can be compared with getSenderId()
     * using equals; for example, 42 becomes "42" and matches only a sender id of "42".
     */
    private String uid;
    /**
     * Ids ticked in delete mode; each id appears at most once because toggle removes an id that is
     * already present instead of adding it again.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private OnClickListener onClickListener;
    private OnDeleteChatListener onDeleteChatListener;
    private OnLongClickListener onLongClickListener;
    /**
     * Public, so the host can leave delete mode by setting it to false and then calling
     * notifyDataChanged.
     */
    public boolean flgDelete = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lin_message;
        public TextView txt_sender_name, txt_message, txt_time;
        public CheckBox check_message;

        public MyViewHolder(View itemView) {
            super(itemView);
            lin_message = itemView.findViewById(R.id.lin_message);
            txt_sender_name = itemView.findViewById(R.id.txt_sender_name);
            txt_message = itemView.findViewById(R.id.txt_message);
            txt_time = itemView.findViewById(R.id.txt_time);
            check_message = itemView.findViewById(R.id.check_message);
        }
    }

    public ChatMessageAdapter(Context context, ArrayList<ChatMessage> messageList, int uid) {
        this.messageList = messageList;
        this.uid = String.valueOf(uid);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDeleteChatListener(OnDeleteChatListener onDeleteChatListener) {
        this.onDeleteChatListener = onDeleteChatListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_message, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ChatMessage message = messageList.get(position);
        // A null or different sender id never equals uid, so that message aligns to START and
        // shows its sender name.
        boolean mine = uid.equals(message.getSenderId());
        holder.lin_message.setGravity(mine ? Gravity.END : Gravity.START);
        holder.txt_sender_name.setText(message.getSenderName());
        holder.txt_sender_name.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.txt_message.setText(message.getmMessageText());
        holder.txt_time.setText(DateTimeUtils.changeDateTimeFormat(message.getCreatedDate(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm"));
        // Visibility and checked state are both set on every bind because holders are recycled;
        // skipping either would leave a tick from a row bound earlier.
        holder.check_message.setVisibility(flgDelete ? View.VISIBLE : View.GONE);
        // setChecked does not fire the OnClickListener set below, so binding a row never toggles
        // its selection.
        holder.check_message.setChecked(selectedIds.contains(message.getMessageId()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flgDelete) {
                    toggle(message.getMessageId());
                } else if (onClickListener != null) {
                    onClickListener.onClick(message.getMessageId(), message.getmMessageText());
                }
            }
        });
        holder.check_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(message.getMessageId());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the press unhandled, so delete mode cannot start without
                // a long-click listener.
                if (onLongClickListener == null) {
                    return false;
                }
                // Only the first long press selects its message; a later long press in delete mode
                // leaves the selection unchanged but still notifies the listener.
                if (!flgDelete) {
                    flgDelete = true;
                    toggle(message.getMessageId());
                }
                onLongClickListener.onLongClick();
                return true;
            }
        });
    }

    /**
     * Toggling "7" twice first adds it and reports "7", then removes it and reports "7" again; the
     * listener is not told which happened.
     */
    private void toggle(String messageId) {
        if (selectedIds.contains(messageId)) {
            selectedIds.remove(messageId);
        } else {
            selectedIds.add(messageId);
        }
        if (onDeleteChatListener != null) {
            onDeleteChatListener.onDeleteChat(messageId);
        }
        // A full redraw shows the new tick and, after the first long press, the checkboxes on
        // every row.
        notifyDataSetChanged();
    }

    /* notifyDataChanged - redraws the rows; leaving delete mode drops the ticks */
    public void notifyDataChanged() {
        if (!flgDelete) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
