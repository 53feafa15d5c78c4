/*
 * Handles the reply to a search request from FollowingFragment.searchFollowingList. On success, it
 * shows the returned rows by giving the adapter the reply's own array. It leaves the fragment's
 * paged dataArray, totalRecords and nextPage untouched, so clearing the search text can restore
 * the paged list. An empty result shows the no-data layout, and a failed call only hides the
 * progress bar.
 */
package app.following;

import android.view.View;

import com.google.gson.Gson;

import common.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingListCallback implements Callback<Object> {
    public final FollowingFragment fragment;

        public FollowingListCallback(FollowingFragment listFragment) {
            this.fragment = listFragment;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            if (LogHelper.isValidResponse(LogHelper.startMessage("response"), response.body(), "response", response)) {
                try {
                    // Written to the same response field the paging callback uses.
                    fragment.response = new JSONObject(new Gson().toJson(response.body()));
                    if (fragment.response.getBoolean("success")) {
                        fragment.progressBar.setVisibility(View.GONE);
                        JSONArray dataArray = fragment.response.getJSONArray("data");
                        // Re-enables paging, though scroll loads stay blocked while isSearching is
                        // true.
                        fragment.canLoadMore = true;
                        // The search total is not the paged list's total, which paging still needs.
                        if (dataArray.length() > 0) {
                            fragment.recyclerView.setVisibility(View.VISIBLE);
                            fragment.adapter.setData(dataArray);
                            fragment.noDataLayout.setVisibility(View.GONE);
                        } else {
                            fragment.recyclerView.setVisibility(View.GONE);
                            fragment.noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
