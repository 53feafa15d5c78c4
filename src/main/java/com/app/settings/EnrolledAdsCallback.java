/*
 * Handles the reply listing enrolled ads. The spinner is hidden on every outcome. On success the
 * shared list is replaced with each entry of data, stored as a JSON string, and the adapter is
 * told to redraw.
 */
package com.app.settings;

import android.view.View;

import com.Ixteria.Settings.MyAdsPlan;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The reply to user/getEnrolledAds: the user's plans fill the list of the my-ads-plan screen. */
public class EnrolledAdsCallback implements Callback<Object> {

    public MyAdsPlan activity;

    public EnrolledAdsCallback(MyAdsPlan activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Hidden first, so the spinner also goes away when parsing fails or success is false.
        activity.progressBar.setVisibility(View.GONE);
        try {
            // Gson writes the body back as JSON text for org.json. A null body becomes "null",
            // which JSONObject rejects, so the exception is logged and the list is left as it was.
            JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
            if (reply.getBoolean("success")) {
                JSONArray data = reply.getJSONArray("data");
                // Clearing first replaces the old list instead of adding to it; an empty data
                // array leaves the list empty.
                activity.items.clear();
                for (int i = 0; i < data.length(); i++) {
                    // Each plan is kept as text, which AdPlanAdapter parses again when a row is
                    // bound.
                    activity.items.add(data.getJSONObject(i).toString());
                }
                activity.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
