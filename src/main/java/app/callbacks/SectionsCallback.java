/*
 * Handles the sections reply. It keeps the whole reply on the activity and sets the static
 * hashtagArray and genreSections from the first two "data" entries. When "success" is true, it
 * refills five static genre post lists and sets their total_posts counts. Genre entries are
 * matched by exact name (Dance, Music, Fitness, Comedy or Food), and any other name is skipped. A
 * JSONException stops the work and is printed, and a failed call changes nothing.
 */
package app.callbacks;

import android.util.Log;

import com.Ixteria.Activity.MainActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SectionsCallback implements Callback<Object> {

    public final MainActivity activity;

    public SectionsCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                // Index 0 of "data" holds hashtags and index 1 genre sections; fewer than two entries
                // throws JSONException before the success check runs.
                activity.sectionsReply = new JSONObject(new Gson().toJson(response.body()));
                MainActivity.hashtagArray = activity.sectionsReply.getJSONArray("data").getJSONObject(0).getJSONArray("section_data");
                MainActivity.genreSections = activity.sectionsReply.getJSONArray("data").getJSONObject(1).getJSONArray("section_data");


                Log.e("tempdata1", "objhash" + activity.sectionsReply);

                // hashtagArray and genreSections are already replaced before this check, so they
                // reflect the reply even when "success" is false; only the post lists and counts
                // wait for success.
                if (activity.sectionsReply.getBoolean("success")) {
                    // All five lists are emptied together. A genre missing from this reply
                    // therefore ends up with an empty list while its count keeps the previous
                    // value.
                    MainActivity.empty(MainActivity.dancePosts, MainActivity.musicPosts, MainActivity.fitnessPosts,
                            MainActivity.comedyPosts, MainActivity.foodPosts);
                    if (MainActivity.genreSections.length() > 0) {
                        for (int i = 0; i < MainActivity.genreSections.length(); i++) {
                            // Names compare case-sensitively, so an entry named "dance" matches no
                            // branch and is skipped.
                            if (MainActivity.genreSections.getJSONObject(i).getString("name").equals("Dance")) {
                                // The count is kept as the server's string and is not checked
                                // against the number of posts copied below.
                                MainActivity.danceCount = MainActivity.genreSections.getJSONObject(i).getString("total_posts");
                                // Posts are appended in server order. The lists are emptied only
                                // once, so if a genre appeared twice in genreSections its posts
                                // would be added twice.
                                for (int j = 0; j < MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").length(); j++) {
                                    MainActivity.dancePosts.put(MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").get(j));
                                }
                                Log.e("onresponse", MainActivity.dancePosts.toString());

                            } else if (MainActivity.genreSections.getJSONObject(i).getString("name").equals("Music")) {
                                MainActivity.musicCount = MainActivity.genreSections.getJSONObject(i).getString("total_posts");
                                for (int k = 0; k < MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").length(); k++) {
                                    MainActivity.musicPosts.put(MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").get(k));
                                }
                                Log.e("onresponse", MainActivity.musicPosts.toString());

                            } else if (MainActivity.genreSections.getJSONObject(i).getString("name").equals("Fitness")) {
                                MainActivity.fitnessCount = MainActivity.genreSections.getJSONObject(i).getString("total_posts");
                                for (int l = 0; l < MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").length(); l++) {
                                    MainActivity.fitnessPosts.put(MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").get(l));
                                }
                                Log.e("onresponse", MainActivity.fitnessPosts.toString());

                            } else if (MainActivity.genreSections.getJSONObject(i).getString("name").equals("Comedy")) {
                                MainActivity.comedyCount = MainActivity.genreSections.getJSONObject(i).getString("total_posts");
                                for (int m = 0; m < MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").length(); m++) {
                                    MainActivity.comedyPosts.put(MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").get(m));
                                }
                                Log.e("onresponse", MainActivity.comedyPosts.toString());

                            } else if (MainActivity.genreSections.getJSONObject(i).getString("name").equals("Food")) {
                                MainActivity.foodCount = MainActivity.genreSections.getJSONObject(i).getString("total_posts");
                                for (int n = 0; n < MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").length(); n++) {
                                    MainActivity.foodPosts.put(MainActivity.genreSections.getJSONObject(i).getJSONArray("posts").get(n));
                                }
                                Log.e("onresponse", MainActivity.foodPosts.toString());

                            }
                        }
                    }
                    Log.e("Response_success", String.valueOf(MainActivity.hashtagArray.length()));
                }
            } catch (JSONException e) {
                // A bad entry midway leaves the genres already handled filled and the later lists
                // still empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        //nothing to do
    }
}
