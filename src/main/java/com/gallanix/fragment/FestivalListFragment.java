/*
 * Shows every festival in a two-column grid and, when a festival icon is tapped, swaps in the
 * image list for that festival. onCreateView builds the dialog, toolbar, adapter and API service,
 * then getAllPictures fetches all festivals with no request body. On a 200 reply, the data array
 * is stored through DataShared and read back into festivalList, which the adapter holds by
 * reference, and the grid is redrawn. A tap on an icon passes the festival's id to callFragment,
 * which replaces the content of frame_container with a FestivalImagesFragment built for that id.
 */
package com.gallanix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Festivals;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FestivalListFragment extends Fragment {
    public final static String Tag = "FestivalListFragment";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinerLayoutManager;
    Context mcontext;
    private UserShared userShared;
    private DataShared dataShared;
    private DataAPI dataAPI;
    private ProgressDialog progressdialog;
    FestivalAdapter festivalAdapter;
    /**
     * The adapter shares this exact list, so it is only cleared and refilled, never reassigned.
     */
    private List<Festivals> festivalList = new ArrayList<>();
    private Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for onOptionsItemSelected, which casts it to AppCompatActivity.
        this.mcontext = context;
    }


    /**
     * Takes no arguments, since this screen lists every festival.
     */
    public static Fragment getInstance() {
        Fragment fragment = new FestivalListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_festivals, container, false);

        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please wait..");
        // Not cancelable, so the dialog stays until a callback dismisses it.
        progressdialog.setCancelable(false);

        mRecyclerView = view.findViewById(R.id.mRecyclerView);

        toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.setSupportActionBar(toolbar);

        festivalAdapter = new FestivalAdapter(getActivity(), festivalList);
        // A span count of 2 puts positions 0 and 1 on the first row, 2 and 3 on the second, and so
        // on.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(festivalAdapter);

        dataAPI = ServiceGenerator.createService(DataAPI.class);

        // Runs after the adapter and service exist, because the callback uses both.
        getAllPictures();
        return view;
    }

    public void getAllPictures() {
        progressdialog.show();

        Call<JsonObject> festivalsCall = dataAPI.getAllImages();

        festivalsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Drops the reply if the fragment has left its activity, since getString and the
                // views need it attached.
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                try {
                    // Only code 200 takes the success path; other codes read the error body below.
                    if (response.code() == 200) {

                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        Log.d(Tag, "onResponse: ");
                        // Here "data" is itself the array, unlike the images call, where the array
                        // sits one level deeper under festival_images.
                        JsonArray festivalsArray = response.body().get("data").getAsJsonArray();
                        dataShared.setFestivalList(festivalsArray);
                        festivalList.clear();
                        // Filled from DataShared's converted list after the raw array is stored
                        // there.
                        festivalList.addAll(dataShared.getFestivalList());

                        int count = dataShared.getFestivalList().size();

                        festivalAdapter.notifyDataChanged();
                    } else {
                        // An error body that is not JSON throws, and the catch turns it into a
                        // toast.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.d(Tag, "onerror call : " + jObjError);
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }

                } catch (Exception e) {
                    // Any exception above, including a missing "data" key, ends as a toast, and
                    // the grid keeps its old rows.
                    showErrorDialog(getString(R.string.oops), "Error " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure, only the dialog is dismissed; no message is shown, and the grid
                // stays as it was (empty on the first load).
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home (up) item calls the hosting activity's back press.
        if (item.getItemId() == android.R.id.home) {
            ((AppCompatActivity) mcontext).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showErrorDialog(String title, String message) {
        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();
    }


    /**
     * An inner class, so row taps can call the fragment's callFragment directly.
     */
    public class FestivalAdapter extends RecyclerView.Adapter<FestivalAdapter.MyViewHolder> {
        Context context;
        private List<Festivals> festivals;
        private UserShared userShared;
        private DataAPI dataAPI;
        private ProgressDialog progressdialog;

        public FestivalAdapter(Context context, List<Festivals> festivals) {
            this.context = context;
            this.festivals = festivals;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView txtvw_name;
            public ImageView img_gallery;
            public RelativeLayout relative_delete_exam;

            public MyViewHolder(View view) {
                super(view);
                img_gallery = view.findViewById(R.id.img_gallery);
                txtvw_name = view.findViewById(R.id.name);
                relative_delete_exam = view.findViewById(R.id.relative_delete_exam);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_festival, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final Festivals festival = festivals.get(position);
            // A null name leaves the text view as it is instead of setting empty text.
            if (festival.getFestival_name() != null) {
                holder.txtvw_name.setText(festival.getFestival_name());
            }
            // Glide loads the icon asynchronously into the row's ImageView.
            Glide.with(context).load(festival.getFestival_icon()).into(holder.img_gallery);

            holder.img_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The festival's id is what FestivalImagesFragment sends as f_id to fetch that
                    // festival's images.
                    callFragment(festival.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return festivals.size();
        }

        /**
         * Redraws the whole grid after festivalList is refilled.
         */
        public void notifyDataChanged() {
            notifyDataSetChanged();
        }

        private void showErrorDialog(String title, String message) {
            if (progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
            Toast.makeText(context, title + ", " + message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces, rather than adds over, whatever is in frame_container, tagging the new fragment
     * "MaterialFragment"; since it is not put on the back stack, back does not pop to this list
     * through the fragment manager.
     */
    private void callFragment(String id) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, FestivalImagesFragment.getInstance(id), "MaterialFragment").commit();
    }
}
