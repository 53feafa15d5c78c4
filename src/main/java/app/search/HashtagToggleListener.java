/*
 * Opens or closes one section's post row when its card is tapped. Closing only hides the row.
 * Opening records the new position and asks the adapter to rebind the previously open row, which
 * then hides itself because its position no longer matches.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;

public class HashtagToggleListener implements View.OnClickListener {

    public final HashtagSectionAdapter adapter;
    public final HashtagSectionAdapter.HashtagSectionHolder holder;

    public HashtagToggleListener(HashtagSectionAdapter adapter, HashtagSectionAdapter.HashtagSectionHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int visibility;
        ViewGroup recycler = holder.postsRecycler;
        // The current visibility decides the action, so a second tap on the open row closes it.
        if (recycler.getVisibility() == View.VISIBLE) {
            visibility = View.GONE;
        } else {
            if (adapter.expandedPosition >= 0) {
                // The rebind is queued and runs later, after expandedPosition has been changed
                // below, so the old row binds as closed.
                adapter.notifyItemChanged(adapter.expandedPosition);
            }
            // The position is read at tap time, so it stays correct after rows move.
            this.adapter.expandedPosition = this.holder.getAdapterPosition();
            visibility = View.VISIBLE;
        }
        recycler.setVisibility(visibility);
    }
}
