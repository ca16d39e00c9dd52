/*
 * Retrofit declarations of the login and logout POSTs; each sends a JSONObject as the single form
 * field webdata and returns the reply as a Gson JsonObject.
 */
package com.gallanix.api;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Auth {

    @FormUrlEncoded
    @POST("auth/login")
    Call<JsonObject> login(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("auth/logout")
    Call<JsonObject> logout(@Field("webdata") JSONObject jObj);
}
