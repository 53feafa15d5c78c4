package app.gallery.merge;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for the next page when the list is scrolled to its end, unless loading or at the last page. */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    public final GridLayoutManager layoutManager;

    public PaginationScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visible = layoutManager.getChildCount();
        int first = layoutManager.findFirstVisibleItemPosition();
        // Example: 6 visible children from item 24 of 30 give 30 >= 30, so it loads. This runs on
        // every scroll event at the end, so isLoading() must turn true before loadMoreItems()
        // returns, or requests repeat.
        if (!isLoading() && !isLastPage() && visible + first >= layoutManager.getItemCount()) {
            loadMoreItems();
        }
    }

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract void loadMoreItems();
}
