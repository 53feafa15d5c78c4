/*
 * Retrofit callback for the bookmark call. On a 2xx reply, Gson serialises the body back to JSON
 * text and it is parsed into the activity's favouriteResponse. A non-2xx reply, or a body that is
 * not a JSON object, leaves that field as it was. On a network failure it hides the progress bar
 * and shows the error message.
 */
package app.main.genres;

import android.view.View;
import android.widget.Toast;

import com.Ixteria.TrendingGenres.TrendingGenres;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the genre bookmark (post/hashtagFavourite); the parsed body is stored on the screen.
 */
public class FavouriteCallback implements Callback<Object> {

    public final TrendingGenres activity;

    public FavouriteCallback(TrendingGenres activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                // The round trip through Gson turns the generic Object body into org.json form; if
                // parsing throws JSONException, it is only logged.
                activity.favouriteResponse = new JSONObject(new Gson().toJson(response.body()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // The progress bar is hidden only on this failure path; onResponse never touches it.
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
