/*
 * Handles the reply to a follow or unfollow request sent by the following adapter. When the server
 * reports success, it empties the owning fragment's accumulated list and reloads page 1 of the
 * same user's list with no search keyword, so each row's follow state is fetched from the server
 * again. A failed call only hides the progress bar.
 */
package app.following;

import android.util.Log;
import android.view.View;

import app.following.FollowingFragment.FollowingAdapter;

import com.google.gson.Gson;

import common.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowCallback implements Callback<Object> {
        public final FollowingAdapter adapter;

        public FollowCallback(FollowingAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            if (LogHelper.isValidResponse(LogHelper.startMessage("response"), response.body(), "response", response)) {
                try {
                    adapter.followResponse = new JSONObject(new Gson().toJson(response.body()));
                    if (adapter.followResponse.getBoolean("success")) {
                        Log.e("follow","follow"+adapter.followResponse.getJSONArray("data"));
                        // A fresh array is needed because loadFollowing appends rather than
                        // replaces; a successful reload of page 1 then sets nextPage to 2.
                        adapter.getFragment().dataArray = new JSONArray();
                       adapter.getFragment().loadFollowing( adapter.getFragment().otherUserId,"",1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            adapter.getFragment().progressBar.setVisibility(View.GONE);
        }
    }
