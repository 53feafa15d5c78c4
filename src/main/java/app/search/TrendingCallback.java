/*
 * Loads the trending genres into SearchFragment's row through the fragment's inner GenreAdapter.
 * With a successful reply that has entries, it stores the list, installs the adapter and shows the
 * trend layout; an empty list hides the layout.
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

public class TrendingCallback implements Callback<Object> {

    public final SearchFragment fragment;

    public TrendingCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                fragment.genresResponse = new JSONObject(new Gson().toJson(response.body()));
                Log.e("trnd","trend2222"+fragment.genresResponse);
                // A reply with success false leaves the trend layout as it was.
                if (fragment.genresResponse.getBoolean("success")) {
                    fragment.genreList = fragment.genresResponse.getJSONArray("data");
                    Log.e("trnd","trend"+fragment.genreList);
                    if (fragment.genreList.length() > 0) {
                        // GenreAdapter is an inner class of the fragment, so it is created through
                        // that fragment instance.
                        fragment.genreAdapter = fragment.new GenreAdapter(fragment.getActivity(), fragment.genreList);
                        fragment.genresRecycler.setItemViewCacheSize(fragment.genreList.length());
                        fragment.genresRecycler.setAdapter(fragment.genreAdapter);
                        fragment.trendLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Hidden rather than left empty, so no blank trending header is shown.
                        fragment.trendLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network failures leave the trend layout in whatever state it already had.
     */
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // No action on failure
    }
}
