/*
 * A sticker tab fixed to the "gif" category and the activity's gif drawables. All click behaviour
 * comes from StickerTabClickListener.
 */
package app.main.editor;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.CameraVideo.VideoViewPerview;

public class GifTabClickListener extends StickerTabClickListener {

    public GifTabClickListener(VideoViewPerview activity, TextView selected, TextView other1, TextView other2, RecyclerView recycler) {
        super(activity, selected, other1, other2, recycler, "gif", activity.gifDrawables);
    }
}
