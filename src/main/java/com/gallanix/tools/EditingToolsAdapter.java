/*
 * RecyclerView adapter for the editor's tool strip. The constructor copies the given tools, in
 * order, into mToolList. Each row is inflated from row_editing_tools and labelled by getLabel. A
 * tap looks up the tool at the row's current position and passes it to the OnItemSelected
 * listener.
 */
package com.gallanix.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.ReplayImageActivity;
import com.gallanix.progressreport285.R;

import ja.burhanrashid52.photoeditor.PhotoEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Row of editing tools: shows one labelled item per given tool and reports the tapped tool.
public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {

    /**
     * The list is fixed after construction, so row positions index straight into it.
     */
    private final List<ToolType> mToolList = new ArrayList<>();
    private final OnItemSelected mOnItemSelected;

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    // A tool chosen on one page of a reply, with that page's holder and editor.
    public interface OnAdapterItemSelected {
        void onAdapterToolSelected(ToolType toolType, ReplayImageActivity.PicturePickerAdapter.ViewHolder holder, PhotoEditor photoEditor);
    }

    /**
     * Tools appear in the order they are passed, and a tool passed twice shows up twice.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected, ToolType... tools) {
        mOnItemSelected = onItemSelected;
        mToolList.addAll(Arrays.asList(tools));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTool.setText(getLabel(mToolList.get(position)));
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    /**
     * Any ToolType not named in the switch falls to the default label "Save and Download".
     */
    private static String getLabel(ToolType toolType) {
        switch (toolType) {
            case BRUSH:
                return "Brush";
            case TEXT:
                return "Text";
            case ERASER:
                return "Eraser";
            case FILTER:
                return "Filter";
            case EMOJI:
                return "Emoji";
            case STICKER:
                return "Sticker";
            case SAVE:
                return "Save";
            case SAVEANDSEND:
                return "Save and Send";
            default:
                return "Save and Download";
        }
    }

    /**
     * The holder is an inner class, not static, so its click listener can reach mToolList and
     * mOnItemSelected.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTool;

        ViewHolder(View itemView) {
            super(itemView);
            txtTool = itemView.findViewById(R.id.txtTool);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so the tool
                    // matches the row even after the list shifts. NO_POSITION, for example during
                    // a layout pass, is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mOnItemSelected.onToolSelected(mToolList.get(position));
                    }
                }
            });
        }
    }
}
