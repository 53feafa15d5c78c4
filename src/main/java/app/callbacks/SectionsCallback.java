package app.callbacks;

import android.util.Log;

import com.Ixteria.Activity.MainActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parses the sections response into MainActivity's static arrays and lists, keyed by each
 * section's name.
 */
public class SectionsCallback implements Callback<Object> {

    public final MainActivity activity;

    public SectionsCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                // Index 0 of "data" holds hashtags and index 1 banners; fewer than two entries
                // throws JSONException before the success check runs.
                activity.pendingJson = new JSONObject(new Gson().toJson(response.body()));
                MainActivity.hashtagArray = activity.pendingJson.getJSONArray("data").getJSONObject(0).getJSONArray("section_data");
                MainActivity.bannerArray = activity.pendingJson.getJSONArray("data").getJSONObject(1).getJSONArray("section_data");


                Log.e("tempdata1", "objhash" + activity.pendingJson);

                // Success is checked only after both arrays are assigned, so a failed response
                // with data still overwrites them.
                if (activity.pendingJson.getBoolean("success")) {
                    MainActivity.empty(MainActivity.userPostList, MainActivity.trendingPostList, MainActivity.searchResultList,
                            MainActivity.chatList, MainActivity.followerList);
                    if (MainActivity.bannerArray.length() > 0) {
                        for (int i = 0; i < MainActivity.bannerArray.length(); i++) {
                            if (MainActivity.bannerArray.getJSONObject(i).getString("name").equals("Dance")) {
                                // Each matched section's "total_posts" string goes into a static
                                // field; unmatched names are skipped.
                                MainActivity.savedToken = MainActivity.bannerArray.getJSONObject(i).getString("total_posts");
                                for (int j = 0; j < MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").length(); j++) {
                                    MainActivity.userPostList.put(MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").get(j));
                                }
                                Log.e("onresponse", MainActivity.userPostList.toString());

                            } else if (MainActivity.bannerArray.getJSONObject(i).getString("name").equals("Music")) {
                                MainActivity.savedUserName = MainActivity.bannerArray.getJSONObject(i).getString("total_posts");
                                for (int k = 0; k < MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").length(); k++) {
                                    MainActivity.trendingPostList.put(MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").get(k));
                                }
                                Log.e("onresponse", MainActivity.trendingPostList.toString());

                            } else if (MainActivity.bannerArray.getJSONObject(i).getString("name").equals("Fitness")) {
                                MainActivity.savedUserEmail = MainActivity.bannerArray.getJSONObject(i).getString("total_posts");
                                for (int l = 0; l < MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").length(); l++) {
                                    MainActivity.searchResultList.put(MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").get(l));
                                }
                                Log.e("onresponse", MainActivity.searchResultList.toString());

                            } else if (MainActivity.bannerArray.getJSONObject(i).getString("name").equals("Comedy")) {
                                MainActivity.savedUserImage = MainActivity.bannerArray.getJSONObject(i).getString("total_posts");
                                for (int m = 0; m < MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").length(); m++) {
                                    MainActivity.chatList.put(MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").get(m));
                                }
                                Log.e("onresponse", MainActivity.chatList.toString());

                            } else if (MainActivity.bannerArray.getJSONObject(i).getString("name").equals("Food")) {
                                MainActivity.savedUserBio = MainActivity.bannerArray.getJSONObject(i).getString("total_posts");
                                for (int n = 0; n < MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").length(); n++) {
                                    MainActivity.followerList.put(MainActivity.bannerArray.getJSONObject(i).getJSONArray("posts").get(n));
                                }
                                Log.e("onresponse", MainActivity.followerList.toString());

                            }
                        }
                    }
                    // Logs only the hashtag count; it is reached only when success is true.
                    Log.e("Response_success", String.valueOf(MainActivity.hashtagArray.length()));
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
