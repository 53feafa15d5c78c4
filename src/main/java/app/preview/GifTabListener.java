/*
 * Tab for the GIF category: a StickersTabListener with the category "gif" and the activity's GIF
 * drawables.
 */
package app.preview;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

public class GifTabListener extends StickersTabListener {

    public GifTabListener(VideoViewPerviewRect activity, TextView selected, TextView other1, TextView other2, RecyclerView recycler) {
        super(activity, selected, other1, other2, recycler, "gif", activity.gifDrawableList);
    }
}
