/*
 * Handles one page of the genre reply. It hides the progress bar, ignores non-2xx replies, parses
 * the body into responseJson, and stops unless "success" is true. From data[1].section_data, it
 * takes the section named like genreName and appends its posts to the accumulated responsePosts.
 * It then updates the total, page number and load flag, refreshes the adapter and labels, and
 * broadcasts the list. Last, it switches between the list and the empty-state views.
 */
package app.main.genres;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Ixteria.TrendingGenres.TrendingGenres;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of the genre screen from trendingHashtag: the genre sections are data[1].section_data,
 * and the one named like the screen's genre gives the page's posts and the genre's total_posts.
 */
public class TrendingCallback implements Callback<Object> {

    public final TrendingGenres activity;
    public final int page;

    public TrendingCallback(TrendingGenres activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        activity.progressBar.setVisibility(View.GONE);
        if (!response.isSuccessful()) {
            return;
        }
        try {
            // responseJson is replaced by every reply, so it always holds the latest page's raw
            // response.
            activity.responseJson = new JSONObject(new Gson().toJson(response.body()));
            if (!activity.responseJson.getBoolean("success")) {
                return;
            }
            // Index 1 is fixed. A data array with fewer than two entries throws JSONException,
            // which skips every step below, including setting canLoad.
            JSONArray sections = activity.responseJson.getJSONArray("data").getJSONObject(1).getJSONArray("section_data");
            String total = "0";
            // The loop does not break, so when several sections share the name, the last one wins.
            // When none matches, total stays "0".
            for (int i = 0; i < sections.length(); i++) {
                if (sections.getJSONObject(i).getString("name").equals(activity.genreName)) {
                    activity.pagePosts = sections.getJSONObject(i).getJSONArray("posts");
                    total = sections.getJSONObject(i).getString("total_posts");
                }
            }
            // Posts are appended, not replaced, so responsePosts grows page by page: two pages of
            // 12 give 24.
            for (int i = 0; i < activity.pagePosts.length(); i++) {
                activity.responsePosts.put(activity.pagePosts.get(i));
            }
            // parseInt throws NumberFormatException for a non-numeric total_posts, and only
            // JSONException is caught here.
            activity.totalPosts = Integer.parseInt(total);
            // The next request will ask for page + 1; canLoad = true lets the screen ask for it.
            activity.pageNo = page + 1;
            activity.canLoad = true;
            activity.hashtagAdapter.setPosts(activity.responsePosts);
            activity.nameText.setText(activity.genreName);
            // The count label is hidden when the total is "0"; otherwise it shows, for example,
            // "37 Videos".
            activity.videoCountText.setVisibility(total.equals("0") ? View.GONE : View.VISIBLE);
            activity.videoCountText.setText(total + " Videos");
            Intent intent = new Intent("responsce");
            intent.putExtra("response", activity.responsePosts.toString());
            // The local broadcast, with action "responsce", carries every post loaded so far, not
            // just this page.
            activity.localBroadcastManager.sendBroadcast(intent);
            // An empty accumulated list shows the no-data layout and toolbar instead of the grid.
            boolean any = activity.responsePosts.length() > 0;
            activity.recyclerView.setVisibility(any ? View.VISIBLE : View.GONE);
            activity.noDataLayout.setVisibility(any ? View.GONE : View.VISIBLE);
            activity.toolBarLayout.setVisibility(any ? View.GONE : View.VISIBLE);
            activity.messageText.setText("You Don't have data in this section..");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
