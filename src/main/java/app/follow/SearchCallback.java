/*
 * Applies the reply to a search request sent by FollowingFragment.loadFollowingSearched. On a
 * successful reply it gives that search's rows straight to the adapter and leaves followingList
 * untouched, so clearing the search box can restore the paged list. A failed call only hides the
 * progress bar.
 */
package app.follow;

import android.view.View;

import com.google.gson.Gson;

import common.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCallback implements Callback<Object> {


    public final FollowingFragment fragment;

    public SearchCallback(FollowingFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (LogHelper.isValidResponse(LogHelper.startMessage("response"), response.body(), "response", response)) {
            try {
                fragment.response = new JSONObject(new Gson().toJson(response.body()));
                if (fragment.response.getBoolean("success")) {
                    fragment.progressBar.setVisibility(View.GONE);
                    JSONArray results = fragment.response.getJSONArray("data");
                    // total_records comes as a string in the first pagination object and is parsed
                    // into the fragment's shared totalRecords, the same field the scroll listener
                    // compares with followingList's length.
                    fragment.totalRecords = Integer.parseInt(fragment.response.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                    // Scroll paging still stays off while searching, because the scroll listener
                    // also checks isSearching.
                    fragment.canLoadMore = true;
                    // An empty result set shows the no-data layout.
                    if (results.length() > 0) {
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        // Only this search's rows are shown; they are not added to followingList.
                        fragment.adapter.setItems(results);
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
    public void onFailure(Call<Object> call, Throwable th) {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
