/*
 * Opens one video post in the video pager. It sends the "post_id" extra to `ShowPost` and hands
 * the reply's data array to the inherited `parseVideoPosts`. A refusal shows the server's message
 * in a Toasty error, and a network failure shows the error text.
 */
package com.Ixteria.ShowmoreActivity;

import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The video pager opened from a notification: it shows the post of the "post_id" extra, fetched
 * from post/detail, with the controls of the other pagers.
 */
public class ShowMoreNotificationVideo extends ShoMoreVideoActivitySound {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the parent's setup first, since `userService` and `parseVideoPosts` come from it.
        super.onCreate(savedInstanceState);
        userService.ShowPost(getIntent().getStringExtra("post_id")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx reply is dropped without any message.
                if (!response.isSuccessful()) return;
                try {
                    JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                    if (reply.getBoolean("success")) {
                        // Passes the data array as JSON text, the form `parseVideoPosts` takes.
                        parseVideoPosts(reply.getJSONArray("data").toString());
                    } else {
                        Toasty.error(ShowMoreNotificationVideo.this, reply.getString("message"), Toast.LENGTH_LONG, true).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(ShowMoreNotificationVideo.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
