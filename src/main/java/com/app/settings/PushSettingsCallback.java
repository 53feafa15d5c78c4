/*
 * Logs the reply body, or the failure message, under the push_settings tag, and changes no views.
 */
package com.app.settings;

import android.util.Log;

import com.Ixteria.Settings.NotificationActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The reply to user/push_notification_settings, which comes after the screen closed: logged only. */
public class PushSettingsCallback implements Callback<Object> {

    public NotificationActivity activity;

    public PushSettingsCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Retrofit gives a null body for responses that are not 2xx, and valueOf logs that as
        // "null".
        Log.e("push_settings", String.valueOf(response.body()));
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.e("push_settings", String.valueOf(t.getMessage()));
    }
}
