package app.daltelio;

import android.view.View;

import com.Ixteria.DalteLio.DalteLio;

/**
 * Pages the picker's favourites: at the end of the list the next page is asked for, once, while
 * the server holds more and no search narrows the list.
 */
public class ScrollListener implements View.OnScrollChangeListener {

    public final DalteLio activity;

    public ScrollListener(DalteLio activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // No paging before the first page has built the layout manager, while a request is out, or
        // during a search, since a filtered list ends early.
        if (activity.layoutManager == null || activity.isLoading || activity.isSearch) {
            return;
        }
        activity.itemCount = activity.layoutManager.getItemCount();
        activity.lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();
        // For example, 10 items loaded of 25: when position 9 shows, the next page is asked for.
        // Once all 25 are loaded, no more requests go out.
        if (activity.lastVisibleItem >= activity.itemCount - 1 && activity.favourites.length() < activity.favouriteTotal) {
            // Set before the call so further scroll events do not send the same request again.
            activity.isLoading = true;
            DalteLio.loadFavouriteSounds(activity, activity.user.get("id"), activity.favouritePage);
        }
    }
}
