/*
 * Tab for the emoji category: a StickersTabListener with the category "emojis" and the activity's
 * emoji drawables.
 */
package app.preview;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

public class EmojisTabListener extends StickersTabListener {

    public EmojisTabListener(VideoViewPerviewRect activity, TextView selected, TextView other1, TextView other2, RecyclerView recycler) {
        super(activity, selected, other1, other2, recycler, "emojis", activity.emojiDrawableList);
    }
}
