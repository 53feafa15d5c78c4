/*
 * Switches the picker to its Favourites tab. It marks the Favourites label as selected, hides the
 * category section and shows the favourites search bar. It then reloads the favourites from page
 * 1, which replaces any earlier list.
 */
package app.daltelio;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.Ixteria.DalteLio.DalteLio;
import com.Ixteria.R;

/**
 * The picker's Favourites tab: the user's favourite sounds, loaded again from the first page.
 */
public class FavouritesClickListener implements View.OnClickListener {

    public final DalteLio activity;

    public FavouritesClickListener(DalteLio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.btnfavourites.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        activity.btndiscover.setTextColor(ContextCompat.getColor(activity, R.color.tabgray));
        activity.lndis.setVisibility(View.GONE);
        activity.Rlsearch.setVisibility(View.VISIBLE);
        // Set before the request so scroll paging stays quiet until the reply clears the flag.
        activity.isLoading = true;
        DalteLio.loadFavouriteSounds(activity, activity.user.get("id"), 1);
    }
}
