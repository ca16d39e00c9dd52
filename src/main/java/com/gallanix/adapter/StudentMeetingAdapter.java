/*
 * Binds a list of StudentMeetings into rows that show the duration, start time, topic, a text line
 * of meeting days and seven day checkboxes, and asks a listener for the next page when the last
 * row is bound. Paging uses two flags: isLoading is set when onLoadMore fires and is cleared only
 * by notifyDataChanged, while the caller switches isMoreDataAvailable off through
 * setMoreDataAvailable. The adapter keeps the list reference passed to its constructor and sizes
 * itself from it, so new rows appear only if that same list grows before notifyDataChanged is
 * called.
 */
package com.gallanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.api.DataAPI;
import com.gallanix.model.StudentMeetings;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.gallanix.util.OnLoadMoreListener;
import com.gallanix.util.OnReplayListener;

import java.util.List;

public class StudentMeetingAdapter extends RecyclerView.Adapter<StudentMeetingAdapter.MyViewHolder> {

    Context context;
    private List<StudentMeetings> meetingList;
    private DataAPI dataAPI;
    OnLoadMoreListener loadMoreListener;
    OnReplayListener replyListener;
    /**
     * isLoading blocks repeat onLoadMore calls while a page is pending; isMoreDataAvailable stops
     * them once the caller reports that no more pages exist.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    private ProgressDialog progressdialog;
    private UserShared userShared;

    public StudentMeetingAdapter(Context context, List<StudentMeetings> meetingList) {
        this.context = context;
        this.meetingList = meetingList;
        userShared = new UserShared(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_meetings, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        StudentMeetings meetings = meetingList.get(position);
        // Fires only at the last position: with 20 meetings, binding position 19 satisfies 19 >=
        // 19. isLoading then stays true until notifyDataChanged, so scrolling the last row out and
        // back in does not request the same page twice.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Shows the raw duration followed by " Minutes", so a duration of 45 gives "45 Minutes".
        holder.txtDuration.setText(meetings.getDuration() + " Minutes");

        holder.txtStartTime.setText(meetings.getStartTime().toString());

        holder.txtTopic.setText(meetings.getTopic().toString());
        // Builds the day summary by appending " Xxx||" for each day whose flag contains the
        // lowercase text "yes", in Monday-to-Sunday order. With Mon and Fri set the result is "
        // Mon|| Fri||", and with no day set the view shows an empty string.
        String resultDays = "";
        if (meetings.getMon().contains("yes"))
            resultDays = resultDays + " Mon||";

        if (meetings.getTue().contains("yes"))
            resultDays = resultDays + " Tue||";

        if (meetings.getWed().contains("yes"))
            resultDays = resultDays + " Wed||";

        if (meetings.getThu().contains("yes"))
            resultDays = resultDays + " Thu||";

        if (meetings.getFri().contains("yes"))
            resultDays = resultDays + " Fri||";

        if (meetings.getSat().contains("yes"))
            resultDays = resultDays + " Sat||";

        if (meetings.getSun().contains("yes"))
            resultDays = resultDays + " Sun||";

        holder.txtStudentDays.setText(resultDays);
        Log.d("TAG", "check value: " + meetings.getThu());
        // Each checkbox is set in both branches because holders are recycled; setting only the
        // true case would leave a previous row's ticks on this one.
        if (meetings.getMon().contains("yes"))
            holder.chkMon.setChecked(true);
        else
            holder.chkMon.setChecked(false);

        if (meetings.getTue().contains("yes"))
            holder.chkTue.setChecked(true);
        else
            holder.chkTue.setChecked(false);

        if (meetings.getWed().contains("yes"))
            holder.chkWed.setChecked(true);
        else
            holder.chkWed.setChecked(false);

        if (meetings.getThu().contains("yes")) {
            Log.d("TAG", "yes call: ");
            holder.chkThu.setChecked(true);
        } else {
            Log.d("TAG", "false call: ");
            holder.chkThu.setChecked(false);
        }
        if (meetings.getFri().contains("yes"))
            holder.chkFri.setChecked(true);
        else
            holder.chkFri.setChecked(false);

        if (meetings.getSat().contains("yes"))
            holder.chkSat.setChecked(true);
        else
            holder.chkSat.setChecked(false);

        if (meetings.getSun().contains("yes"))
            holder.chkSun.setChecked(true);
        else
            holder.chkSun.setChecked(false);

    }


    @Override
    public int getItemCount() {
        // The row count comes straight from the list held since construction.
        return meetingList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataChanged - This method is used to notify data changes to the adapter when paging is enable */
    public void notifyDataChanged() {
        // Redraws every row and then clears isLoading, so the next bind of the last row may
        // request another page.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setReplayListerner(OnReplayListener replayListerner) {
        this.replyListener = replayListerner;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtDuration, txtStartTime, txtTopic, txtStudentDays;
        public CheckBox chkMon, chkTue, chkWed, chkThu, chkFri, chkSat, chkSun;
        public Button btnJoinLecture;

        public MyViewHolder(View view) {
            super(view);
            txtDuration = view.findViewById(R.id.txtDuration);
            txtStartTime = view.findViewById(R.id.txtStartTime);
            txtTopic = view.findViewById(R.id.txtTopic);
            chkMon = view.findViewById(R.id.chkMon);
            chkTue = view.findViewById(R.id.chkTue);
            chkWed = view.findViewById(R.id.chkWed);
            chkThu = view.findViewById(R.id.chkThu);
            chkFri = view.findViewById(R.id.chkFri);
            chkSat = view.findViewById(R.id.chkSat);
            chkSun = view.findViewById(R.id.chkSun);
            txtStudentDays = view.findViewById(R.id.txtStudentDays);
            btnJoinLecture = view.findViewById(R.id.btnJoinLecture);
        }
    }

    private void showErrorDialog(String errorCode, String errorMessage) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(context, errorCode + ", " + errorMessage, Toast.LENGTH_LONG).show();
    }

}
