/*
 * Handles the server's reply to a follow or unfollow request sent by
 * FollowAdapter.sendFollowStatus. When the reply's success flag is true, it empties the fragment's
 * followingList and reloads page 1, so the list shows the server's new follow state. A failed call
 * only hides the progress bar.
 */
package app.follow;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import common.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowCallback implements Callback<Object> {


    public final FollowingFragment.FollowAdapter adapter;

    public FollowCallback(FollowingFragment.FollowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (LogHelper.isValidResponse(LogHelper.startMessage("response"), response.body(), "response", response)) {
            try {
                // The body is turned back into JSON text with Gson, parsed, and kept on the
                // adapter's followResponse field.
                adapter.followResponse = new JSONObject(new Gson().toJson(response.body()));
                if (adapter.followResponse.getBoolean("success")) {
                    Log.e("follow", "follow" + adapter.followResponse.getJSONArray("data"));
                    // A fresh array is needed because loadFollowing appends each page to
                    // followingList; without it, page 1 would be added after the old rows.
                    adapter.fragment().followingList = new JSONArray();
                    adapter.fragment().loadFollowing(adapter.fragment().userId, "", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable th) {
        adapter.fragment().progressBar.setVisibility(View.GONE);
    }
}
