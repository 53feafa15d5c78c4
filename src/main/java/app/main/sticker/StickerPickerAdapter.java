/*
 * Shows a list of drawables as a RecyclerView grid and reports taps by position. Each row is
 * inflated from sticker_picker_item and holds one ImageView, which gets the drawable at the row's
 * position. The listener receives only an index, so the caller must look it up in the same list it
 * passed in.
 */
package app.main.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;

import java.util.ArrayList;

/** A grid of pictures; a tap hands the picture's position to the listener. */
public class StickerPickerAdapter extends RecyclerView.Adapter<StickerPickerAdapter.ViewHolder> {

    public interface StickerPickerListener {
        void onStickerSelected(int pos);
    }

    public final Context context;
    public final ArrayList<Drawable> drawables;
    public final StickerPickerListener listener;

    public StickerPickerAdapter(Context context, ArrayList<Drawable> drawables, StickerPickerListener listener) {
        this.context = context;
        this.drawables = drawables;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.stickerImage.setImageDrawable(drawables.get(position));
        // The position is read when the tap happens, not when the row is bound, so a recycled or
        // shifted row reports its current index.
        holder.itemView.setOnClickListener(v -> listener.onStickerSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's size, so a change made to that list shows only after
        // the adapter is notified.
        return drawables.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView stickerImage;

        public ViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.img_sticker);
        }
    }
}
