/*
 * Each tab of the sticker sheet is one of these listeners, bound to its own TextView, the two
 * other tab labels, a category name and a list of drawables. A tap records the category on the
 * activity, colours this tab with the accent colour and the other two grey, and installs a new
 * StickerPickerAdapter over the tab's drawables. The activity is that adapter's listener, so a
 * pick arrives there as an index that is read against activity.stickerCategory.
 */
package app.preview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.ReactVideo.VideoViewPerviewRect;

import java.util.ArrayList;

import app.main.sticker.StickerPickerAdapter;

/** The sticker sheet's tab: marks itself, sets the category that a pick is read from and shows its pictures. */
public class StickersTabListener implements View.OnClickListener {

    public final VideoViewPerviewRect activity;
    public final TextView selected, other1, other2;
    public final RecyclerView recycler;
    public final String category;
    public final ArrayList<Drawable> drawables;

    /**
     * The short constructor is the stickers tab itself; the emoji and GIF subclasses use the long
     * one with their own category and list.
     */
    public StickersTabListener(VideoViewPerviewRect activity, TextView selected, TextView other1, TextView other2, RecyclerView recycler) {
        this(activity, selected, other1, other2, recycler, "stickers", activity.stickerDrawables);
    }

    public StickersTabListener(VideoViewPerviewRect activity, TextView selected, TextView other1, TextView other2, RecyclerView recycler,
                               String category, ArrayList<Drawable> drawables) {
        this.activity = activity;
        this.selected = selected;
        this.other1 = other1;
        this.other2 = other2;
        this.recycler = recycler;
        this.category = category;
        this.drawables = drawables;
    }

    @Override
    public void onClick(View v) {
        // The category is set before the adapter is swapped, so a pick from the new grid is read
        // against this tab's list.
        activity.stickerCategory = category;
        selected.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        other1.setTextColor(ContextCompat.getColor(activity, R.color.tabgray));
        other2.setTextColor(ContextCompat.getColor(activity, R.color.tabgray));
        // A fresh adapter is kept on the activity so the activity knows which grid is current.
        activity.stickerPicker = new StickerPickerAdapter(activity, drawables, activity);
        recycler.setAdapter(activity.stickerPicker);
    }
}
