package com.gallanix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.gallanix.adapter.GalleryAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.GalleryImage;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// The institute's gallery: loads its images and shows them with GalleryAdapter, whose rows delete them.
public class GalleryActivity extends AppCompatActivity {
    private RecyclerView rv_gallery;
    private GalleryAdapter galleryAdapter;
    private List<GalleryImage> galleryImageList = new ArrayList<>();
    private ProgressDialog progressdialog;
    private DataShared dataShared;
    private UserShared userShared;
    private DataAPI dataAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dataShared = new DataShared(this);
        userShared = new UserShared(this);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.setCancelable(false);

        rv_gallery = findViewById(R.id.rv_gallery);
        rv_gallery.setLayoutManager(new GridLayoutManager(this, 2));
        galleryAdapter = new GalleryAdapter(this, galleryImageList);
        rv_gallery.setAdapter(galleryAdapter);

        getGallery();
    }

    private void getGallery() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = dataAPI.getGallery(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                try {
                    if (response.code() == 200) {
                        dataShared.setGalleryList(response.body().get("data").getAsJsonArray());
                        galleryImageList.clear();
                        galleryImageList.addAll(dataShared.getGalleryList());
                        galleryAdapter.notifyDataSetChanged();
                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showErrorDialog(String title, String message) {
        Toast.makeText(this, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
