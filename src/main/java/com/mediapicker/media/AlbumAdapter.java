/*
 * Binds the picker's albums into dropdown rows and handles a row tap. The tap works on the hosting
 * PickerActivity, so the context passed in must be that activity. It filters the activity's full
 * video list by folder name into a new list for the videos page. It marks every image as picked
 * exactly when it belongs to the chosen album. It then tells the listener that images (type 0)
 * were selected, and toggles the dropdown.
 */
package com.mediapicker.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.GallarySelection.PickerActivity;
import com.Ixteria.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The album dropdown: each album's cover, name and item count. Choosing an album shows its videos,
 * picks its images (they go to the temp folder) and closes the dropdown.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Album> albums;
    public Context context;
    public AlbumSelectionListener listener;

    public AlbumAdapter(ArrayList<Album> albums, Context context, AlbumSelectionListener listener, int currentPage) {
        this.albums = albums;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_album_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Album album = albums.get(position);
        View row = holder.itemView;
        // Glide loads the cover from its file path into the row's image view.
        Glide.with(context).load(album.coverPath).into((ImageView) row.findViewById(R.id.album_cover));
        ((TextView) row.findViewById(R.id.album_name)).setText(album.folderName);
        ((TextView) row.findViewById(R.id.album_count)).setText(String.valueOf(album.items.size()));
        row.setOnClickListener(v -> {
            PickerActivity picker = (PickerActivity) context;
            picker.albumSelectionText.setText(album.folderName);
            ArrayList<VideoItem> albumVideos = new ArrayList<>();
            for (VideoItem video : picker.videos) {
                // Matching is by folder name, not by bucketId, and compares against every video
                // the activity holds.
                if (album.folderName.equals(video.folderName)) {
                    albumVideos.add(video);
                }
            }
            picker.videosFragment.show(albumVideos);
            for (ImageItem image : picker.images) {
                // Sets both flags true for this album's images and false for every other image, so
                // a pick from a previously chosen album is cleared.
                image.selected = image.checked = album.folderName.equals(image.folderName);
            }
            // The position is read at tap time rather than captured at bind time, so it reflects
            // any moves since binding.
            listener.onMediaSelected(holder.getAdapterPosition(), 0);
            listener.toggleAlbumDropdown();
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
