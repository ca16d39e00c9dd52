/*
 * Feeds a reply's files to a RecyclerView: onCreateViewHolder inflates one item_replay_image row,
 * and onBindViewHolder fills it from the entry at that position. The adapter keeps the caller's
 * list itself rather than a copy, so edits to that list appear only after the caller notifies the
 * adapter.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallanix.api.response.ResponseReplayImageList;
import com.gallanix.progressreport285.R;

import java.util.ArrayList;

/**
 * Lists the files of one reply: each row shows the file's name, with a thumbnail for an image and
 * the PDF icon for a PDF.
 */
public class ReplayImageListAdapter extends RecyclerView.Adapter<ReplayImageListAdapter.MyViewHolder> {

    /**
     * Used only as the Glide load context for thumbnails.
     */
    private Context context;
    private ArrayList<ResponseReplayImageList.ReplayImageList> replayImageList;

    public ReplayImageListAdapter(Context context, ArrayList<ResponseReplayImageList.ReplayImageList> list) {
        this.context = context;
        this.replayImageList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_replay_image, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String fileUrl = replayImageList.get(position).getFile_url();
        holder.txt_file_name.setText(Uri.parse(fileUrl).getLastPathSegment());
        // A case-sensitive substring test on the whole URL picks the row type: any URL containing
        // pdf gets the static icon, and every other one is loaded as an image.
        if (fileUrl.contains("pdf")) {
            holder.iv_replay_image.setImageResource(R.drawable.icon_file_pdf);
        } else {
            Glide.with(context).load(fileUrl).into(holder.iv_replay_image);
        }
    }

    @Override
    public int getItemCount() {
        return replayImageList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_replay_image;
        TextView txt_file_name;

        public MyViewHolder(View view) {
            super(view);
            iv_replay_image = view.findViewById(R.id.iv_replay_image);
            txt_file_name = view.findViewById(R.id.txt_file_name);
        }
    }
}
