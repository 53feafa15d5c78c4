/*
 * Shows one row for each image string in coverImages, loaded and centre-cropped by Glide. A tap
 * passes that row's string to PostActivity.showThumbnail. The list is held by reference, so
 * changes to it need an adapter notification before the rows match.
 */
package app.core.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Post.PostActivity;
import com.Ixteria.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** The video's frames to choose a cover from; a tap makes the frame the post's thumbnail. */
public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.ViewHolder> {

    public final Context context;
    public final ArrayList<String> coverImages;
    public final PostActivity activity;

    public CoverAdapter(Context context, ArrayList<String> coverImages, PostActivity activity) {
        this.context = context;
        this.coverImages = coverImages;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cover_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(coverImages.get(position)).centerCrop().into(holder.coverImage);
        // The position is read from the holder when the tap happens, so a recycled or moved row
        // hands over the frame it currently shows.
        holder.itemView.setOnClickListener(v -> activity.showThumbnail(coverImages.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return coverImages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverImage;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_cover);
        }
    }
}
