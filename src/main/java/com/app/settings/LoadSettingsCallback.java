/*
 * Reads the saved push flags from the server. On success each flag is stored under its sw_
 * preference and then set on its switch. A reply with success false, or one that fails to parse,
 * leaves the preferences and switches untouched, and a network failure is only logged.
 */
package com.app.settings;

import android.util.Log;

import com.Ixteria.Settings.NotificationActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply to user/get_push_notification_settings: the saved flags go into the preferences that
 * leaving the screen sends, and into the switches.
 */
public class LoadSettingsCallback implements Callback<Object> {

    public NotificationActivity activity;

    public LoadSettingsCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        try {
            // The parsed reply is kept on the activity as responseSettings.
            activity.responseSettings = new JSONObject(new Gson().toJson(response.body()));
            if (activity.responseSettings.getBoolean("success")) {
                JSONObject data = activity.responseSettings.getJSONObject("data");
                // A switch that already shows the value calls no listener, so the preferences are
                // written here as well.
                activity.preferencesEditor.putBoolean("sw_li", data.getBoolean("likes"))
                        .putBoolean("sw_co", data.getBoolean("comments"))
                        .putBoolean("sw_nw", data.getBoolean("new_followers"))
                        .putBoolean("sw_me", data.getBoolean("mentions"))
                        .putBoolean("sw_vs", data.getBoolean("video_suggestions")).commit();
                // setChecked fires a switch's listener only when the value changes, and that
                // listener writes the same key again with the same value.
                activity.likeSwitch.setChecked(data.getBoolean("likes"));
                activity.commentSwitch.setChecked(data.getBoolean("comments"));
                activity.newFollowerSwitch.setChecked(data.getBoolean("new_followers"));
                activity.mentionsSwitch.setChecked(data.getBoolean("mentions"));
                activity.videoSuggestionSwitch.setChecked(data.getBoolean("video_suggestions"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // valueOf prints "null" when the throwable has no message.
        Log.e("push_settings", String.valueOf(t.getMessage()));
    }
}
