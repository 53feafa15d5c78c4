/*
 * Handles the genres request. Gson turns the Retrofit body back into JSON text for org.json to
 * parse. On a "success" reply, the "data" array is stored on the activity and each entry's "name"
 * fills a new spinner adapter.
 */
package app.core.post;

import android.widget.ArrayAdapter;

import com.Ixteria.Post.PostActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fills the genre spinner with the genres' names, in the order of genresArray. */
public class GenresCallback implements Callback<Object> {

    public final PostActivity activity;

    public GenresCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // An unsuccessful HTTP reply, or a false "success" flag, leaves the spinner and
        // genresArray as they were.
        if (response.isSuccessful()) {
            try {
                JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                if (object.getBoolean("success")) {
                    activity.genresArray = object.getJSONArray("data");
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < activity.genresArray.length(); i++) {
                        names.add(activity.genresArray.getJSONObject(i).getString("name"));
                    }
                    activity.genreAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
                    activity.genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    activity.genreSpinner.setAdapter(activity.genreAdapter);
                }
            } catch (JSONException e) {
                // A missing key or a wrong type stops the fill part way. genresArray may already
                // be replaced while the spinner keeps its old adapter.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // A network failure is only printed, so the spinner stays as it was.
        t.printStackTrace();
    }
}
