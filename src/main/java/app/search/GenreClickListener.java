/*
 * Opens the TrendingGenres screen for one row of SearchFragment's genre strip, passing that
 * genre's "name" as the "Genres" extra and playing a slide transition.
 */
package app.search;

import android.content.Intent;
import android.view.View;

import app.search.SearchFragment.GenreAdapter;
import com.Ixteria.R;
import com.Ixteria.TrendingGenres.TrendingGenres;

public class GenreClickListener implements View.OnClickListener {
    public final GenreAdapter adapter;
    /**
     * Adapter position captured at bind time; a click reads the genre at this index of the
     * adapter's current genres array.
     */
    public final int position;

    public GenreClickListener(GenreAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(this.adapter.searchFragment.getActivity(), TrendingGenres.class);
            intent.putExtra("Genres", this.adapter.genres.getJSONObject(this.position).getString("name"));
            this.adapter.searchFragment.startActivity(intent);
            this.adapter.searchFragment.getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
