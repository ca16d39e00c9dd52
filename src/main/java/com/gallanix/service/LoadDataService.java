/*
 * Started service that fires five list requests at once and stops itself after they have answered.
 * Each request is paired through load with a Store lambda that writes the reply's "data" array
 * into DataShared. Each callback then calls done, which counts pending down and calls stopSelf at
 * zero. Both success and failure callbacks call done, so a failed request still counts toward
 * stopping.
 */
package com.gallanix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallanix.api.DataAPI;
import com.gallanix.model.Userdata;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.ServiceGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Loads the institute's standards, streams, boards, mediums and batches into DataShared for the dropdowns.
public class LoadDataService extends Service {
    private DataShared dataShared;
    /**
     * Counts the replies still awaited. It is set to 5 just before the calls, matching the five
     * load calls below.
     */
    private int pending;

    /**
     * Receives where one reply's "data" array is saved, which lets load handle every list in the
     * same way.
     */
    private interface Store {
        void save(JsonArray data);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dataShared = new DataShared(this);
        UserShared userShared = new UserShared(this);
        Userdata userdata = userShared.getUserData().getUserdata();
        JSONObject jsonObject = new JSONObject();
        // The batch list needs two extra fields, an empty search and page 0, so it gets its own
        // request body.
        JSONObject batchObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userdata.getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            batchObject.put("institute_id", userdata.getInstituteId());
            batchObject.put("user_id", userShared.getUid());
            batchObject.put("search", "");
            batchObject.put("page", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataAPI dataAPI = ServiceGenerator.createService(DataAPI.class);
        // The count is set before any request is enqueued, so an early reply cannot bring it to
        // zero too soon.
        pending = 5;
        load(dataAPI.getStandard(jsonObject), data -> dataShared.setStandardList(data));
        load(dataAPI.getStream(jsonObject), data -> dataShared.setStreamList(data));
        load(dataAPI.getBoard(jsonObject), data -> dataShared.setBoardList(data));
        load(dataAPI.getMedium(jsonObject), data -> dataShared.setMediumlist(data));
        load(dataAPI.getBatch(batchObject), data -> dataShared.setBatchList(data));
        // START_NOT_STICKY means the system does not restart the service if it is killed. The
        // lists then load again only on the next explicit start.
        return START_NOT_STICKY;
    }

    private void load(Call<JsonObject> call, final Store store) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 200 reply that has a "data" key is stored. Any other reply leaves the
                // previous list in DataShared unchanged.
                if (response.code() == 200 && response.body().has("data")) {
                    store.save(response.body().get("data").getAsJsonArray());
                }
                done();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                done();
            }
        });
    }

    private void done() {
        // With five replies the count goes 5 to 4, 3, 2, 1, and the fifth reply brings it to 0 and
        // stops the service.
        if (--pending == 0) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service does not support binding. It is used only through
        // startService.
        return null;
    }
}
