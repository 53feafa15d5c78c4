package app.main.genres;

import android.view.View;

import com.Ixteria.R;
import com.Ixteria.TrendingGenres.TrendingGenres;

/**
 * Switches the genre bookmark icon and sends "1" to save it or "0" to remove it; the screen keeps
 * no favourite flag, so the listener remembers the state.
 */
public class FavouriteClickListener implements View.OnClickListener {

    public final TrendingGenres activity;
    /**
     * Starts false, so the first tap always saves, whatever the server holds.
     */
    public boolean saved;

    public FavouriteClickListener(TrendingGenres activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Flipped before the request, so the icon changes without waiting for the reply.
        saved = !saved;
        activity.favButton.setImageDrawable(activity.getDrawable(saved ? R.drawable.bookmark_selected_white : R.drawable.bookmark_unselected_white));
        TrendingGenres.updateFavourite(activity, saved ? "1" : "0");
    }
}
