package app.callbacks;

import com.Ixteria.Activity.MainActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Puts every post of a successful feed response in static lists in MainActivity, in place of what
 * they held.
 */
public class FeedCallback implements Callback<Object> {

    public final MainActivity activity;

    public FeedCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                JSONObject object;
                object = new JSONObject(new Gson().toJson(response.body()));
                if (object.getBoolean("success")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    MainActivity.empty(MainActivity.feedPosts);
                    MainActivity.feedVideoUrls.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Every item goes into feedPosts, but only "feed" posts add their
                        // medium_video to feedVideoUrls.
                        MainActivity.feedPosts.put(jsonArray.get(i));
                        // A post without "post_type" throws and stops the loop, leaving earlier
                        // items already added.
                        if (jsonArray.getJSONObject(i).getString("post_type").equals("feed")) {
                            MainActivity.feedVideoUrls.add(jsonArray.getJSONObject(i).getString("medium_video"));
                        }
                    }
                    activity.feedHost.showFeed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        //nothing to do
    }
}
