/*
 * A Glide listener that hides a chat message holder's progress bar when its image request ends,
 * whether the load worked or failed.
 */
package app.chat;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hides a bubble's progress bar once its image or video thumbnail has loaded or failed.
 */
public class ImageLoadListener implements RequestListener<Drawable> {
    public final ChatMessageAdapter adapter;
    public final ChatMessageAdapter.MessageViewHolder holder;

    public ImageLoadListener(ChatMessageAdapter adapter, ChatMessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide carry on with its normal failure handling, so any error
        // drawable is still set.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide still put the loaded drawable into the target.
        return false;
    }
}
