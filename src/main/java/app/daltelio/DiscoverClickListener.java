/*
 * Switches the picker to its Discover tab. It stops any favourite preview first, marks the
 * Discover label as selected and greys the Favourites label. It then hides the favourites list,
 * the search bar and the empty message, and shows the category section.
 */
package app.daltelio;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.Ixteria.DalteLio.DalteLio;
import com.Ixteria.R;

/**
 * The picker's Discover tab: the category grid and its search.
 */
public class DiscoverClickListener implements View.OnClickListener {

    public final DalteLio activity;

    public DiscoverClickListener(DalteLio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.favadapter != null) {
            // Stopping here keeps a preview from playing on while its list is hidden.
            activity.favadapter.release();
        }
        activity.btndiscover.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        activity.btnfavourites.setTextColor(ContextCompat.getColor(activity, R.color.tabgray));
        activity.favrecy.setVisibility(View.GONE);
        activity.Rlsearch.setVisibility(View.GONE);
        activity.lnnodata.setVisibility(View.GONE);
        activity.lndis.setVisibility(View.VISIBLE);
    }
}
