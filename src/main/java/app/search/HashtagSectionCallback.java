/*
 * Handles the hashtag sections reply for SearchFragment and switches between the hashtag list, the
 * no-data message and the spinner. On success with sections, it stores them on the fragment and
 * installs a new HashtagSectionAdapter on hashRecycler. Replies that are empty, have success
 * false, or carry an HTTP error show the no-data view.
 */
package app.search;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HashtagSectionCallback implements Callback<Object> {

    public final SearchFragment fragment;

    public HashtagSectionCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // An HTTP error code reaches onResponse, not onFailure, so this check separates it from a
        // parsed reply.
        if (response.isSuccessful()) {
            try {
                fragment.hashtagsResponse = new JSONObject(new Gson().toJson(response.body()));
                Log.e("tempdata1","objhash"+fragment.hashtagsResponse);
                if (fragment.hashtagsResponse.getBoolean("success")) {
                    // The path is read once "success" is true: a failed response carries no data.
                    fragment.hashtags = fragment.hashtagsResponse.getJSONArray("data")
                            .getJSONObject(0)
                            .getJSONArray("section_data");
                    // An empty section_data array hides the hash layout as well as the spinner, so
                    // only the no-data message remains.
                    if (fragment.hashtags.length() > 0) {
                        fragment.hashLayout.setVisibility(View.VISIBLE);
                        fragment.noDataLayout.setVisibility(View.GONE);
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.hashRecycler.setItemViewCacheSize(fragment.hashtags.length());
                        fragment.hashAdapter = new HashtagSectionAdapter(fragment.getActivity(), fragment.hashtags);
                        fragment.hashRecycler.setAdapter(fragment.hashAdapter);
                    } else {
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.noDataLayout.setVisibility(View.VISIBLE);
                        fragment.hashLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Unlike the empty case, success false leaves hashLayout's visibility as it
                    // was.
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.noDataLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // An empty or malformed data path also lands here: for example, an empty data
                // array fails at index 0, and the view states are left unchanged.
                e.printStackTrace();
            }
        } else {
            // An HTTP error shows the empty message, as a response with success false does.
            fragment.progressBar.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Only the spinner is cleared on a network failure; no message is shown.
        fragment.progressBar.setVisibility(View.GONE);
    }
}
