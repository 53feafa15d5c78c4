package app.search;

import android.view.View;

import com.Ixteria.R;
import com.Ixteria.Search.HashActivity;

/**
 * Switches the hashtag bookmark icon and sends "1" to save it or "0" to remove it.
 */
public class BookmarkClickListener implements View.OnClickListener {

    public final HashActivity activity;

    public BookmarkClickListener(HashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String favouriteStatus;
        // A true canFavourite means the tag is not yet saved; the flag is flipped before the
        // status is sent.
        if (activity.canFavourite) {
            activity.favouriteButton.setImageDrawable(activity.getDrawable(R.drawable.bookmark_selected_white));
            activity.canFavourite = false;
            favouriteStatus = "1";
        } else {
            activity.favouriteButton.setImageDrawable(activity.getDrawable(R.drawable.bookmark_unselected_white));
            activity.canFavourite = true;
            favouriteStatus = "0";
        }
        HashActivity.setHashtagFavourite(activity, favouriteStatus);
    }
}
