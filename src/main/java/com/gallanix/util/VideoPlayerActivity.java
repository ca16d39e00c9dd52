/*
 * Plays a video passed in the launching intent, using the embedded YouTube player when a YouTube
 * link is present and the ExoPlayer-based view otherwise. onCreate reads the extras, shows one of
 * the two player views, hides the other and starts playback. When an institute id arrives, it also
 * posts a view-count request through the Retrofit DataAPI. Errors from that request only raise a
 * long toast and never affect playback. onDestroy releases the YouTube player view.
 */
package com.gallanix.util;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.potyvideo.library.AndExoPlayerView;
import com.gallanix.api.DataAPI;
import com.gallanix.progressreport285.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayerActivity extends AppCompatActivity {


    /**
     * Each field stays null when its matching extra is absent.
     */
    public String VideoUrl,YoutubeURL,InstituteId,MaterialId;

    public AndExoPlayerView andExoPlayerView;
    public YouTubePlayerView youTubePlayerView;
    private DataAPI dataAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // MaterialId is read only inside this check, so the two ids are expected to arrive
        // together.
        if (getIntent().hasExtra("InstituteId")){
            InstituteId=getIntent().getStringExtra("InstituteId");
            MaterialId=getIntent().getStringExtra("MaterialId");
        }

        if (getIntent().hasExtra("VideoUrl")) {
            VideoUrl = getIntent().getStringExtra("VideoUrl");
        }

        if (getIntent().hasExtra("YoutubeVideoUrl")) {
            YoutubeURL = getIntent().getStringExtra("YoutubeVideoUrl");
        }
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        andExoPlayerView = findViewById(R.id.andExoPlayerView);

        // A YouTube link takes priority over VideoUrl when both extras are supplied.
        if (Validate.isNotNull(YoutubeURL)) {
            andExoPlayerView.setVisibility(View.GONE);
            youTubePlayerView.setVisibility(View.VISIBLE);

            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    Uri uri = Uri.parse( YoutubeURL );

                    uri.getQueryParameterNames();
                    String videoId = uri.getQueryParameter( "v" );

                    // Short links carry the id as the last path segment
                    if (Validate.isNull( videoId ))
                        videoId =  YoutubeURL.substring(YoutubeURL.lastIndexOf("/") + 1);


                    if (Validate.isNotNull( videoId )) {
                        Log.d("ID", videoId);
                        // Playback of the extracted id starts at second 0.
                        youTubePlayer.loadVideo(videoId, 0);
                    }
                    else{
                        MessageUtils.showAlert(VideoPlayerActivity.this,"Please check or update Youtube url");
                    }
                }
            });
        }else{
            andExoPlayerView.setVisibility(View.VISIBLE);
            youTubePlayerView.setVisibility(View.GONE);

            andExoPlayerView.setSource(VideoUrl);
        }

        // The count request runs after player setup, whichever of the two players was chosen.
        if (InstituteId != null) downloadItem(InstituteId, MaterialId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This release runs even when the ExoPlayer view was the one shown.
        youTubePlayerView.release();
    }

    /**
     * Sends the material id, institute id and a fixed device type to addMaterialVideoCount, and
     * ignores a 200 response.
     */
    private void downloadItem(String instituteId,String materialId)  {

        dataAPI = ServiceGenerator.createService(DataAPI.class);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("material_id", materialId);
            jsonObject.put("institute_id", instituteId);
            jsonObject.put("device_type","Android");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // enqueue runs the request asynchronously, and Retrofit delivers the callbacks on the
        // Android main thread, so the toast can be shown directly from them.
        Call<JsonObject> addCountCall = dataAPI.addMaterialVideoCount(jsonObject);

        addCountCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any code other than 200 counts as a failure. The error body is parsed as
                    // JSON, and its "message" key, when present, becomes the toast text.
                    if (response.code() != 200) {
                        JSONObject jObj = new JSONObject(response.errorBody().string());
                        if (jObj.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObj.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }

                } catch (Exception e) {
                    // An error body that cannot be read or parsed falls back to the generic
                    // message.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Network errors and unparseable responses arrive here and get the same generic
                // message.
                showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));

            }
        });


    }

    private void showErrorDialog(String title, String message) {
        // Title and message are joined as "title, message" in one long toast rather than shown in
        // a dialog.
        Toast.makeText(VideoPlayerActivity.this, title + ", " + message, Toast.LENGTH_LONG).show();
    }
}
