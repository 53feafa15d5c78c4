/*
 * Shows a three-column grid of video thumbnails with durations and check boxes, backed by a list
 * that can be replaced. A running count of checked videos starts from the constructor's value.
 * Each tap flips the video's flags, adjusts the count, and shows or hides the hosting
 * PickerActivity's Done button. show swaps the list, and refreshes the grid only once onCreateView
 * has built it; before that, the list is simply bound when the grid appears.
 */
package com.mediapicker.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.GallarySelection.PickerActivity;
import com.Ixteria.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import common.api.ApiClient;

/**
 * The picker's VIDEOS page: a grid of videos; a tap checks or unchecks one, and the Done button
 * shows while any is checked.
 */
public class VideosFragment extends Fragment {
    public ArrayList<VideoItem> videos;
    /**
     * Changes only through taps in this grid, and show does not recount. Starting at 0, tapping
     * two videos gives 2, and unchecking one gives 1, so Done stays visible.
     */
    public int selectedCount;
    public RecyclerView grid;

    public VideosFragment(ArrayList<VideoItem> videos, int selectedCount) {
        this.videos = videos;
        this.selectedCount = selectedCount;
    }

    /** Shows these videos instead: the list loaded once storage may be read, or one album's. */
    public void show(ArrayList<VideoItem> videos) {
        this.videos = videos;
        if (grid != null) {
            // The adapter reads the videos field on every bind and count, so a full refresh is
            // enough to show the new list.
            grid.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (RecyclerView) inflater.inflate(R.layout.picker_videos, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.picker_video_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                VideoItem video = videos.get(position);
                View cell = holder.itemView;
                Glide.with(cell).load(video.path).into((ImageView) cell.findViewById(R.id.picker_thumb));
                ((TextView) cell.findViewById(R.id.picker_duration)).setText(video.duration == null ? "" : ApiClient.formatDuration(Long.parseLong(video.duration)));
                ((CheckBox) cell.findViewById(R.id.picker_check)).setChecked(video.checked);
                cell.setOnClickListener(v -> {
                    // Both flags always end up equal after a tap, so one tap either picks or
                    // unpicks the video fully.
                    video.checked = !video.checked;
                    video.selected = video.checked;
                    selectedCount += video.checked ? 1 : -1;
                    ((PickerActivity) getActivity()).doneButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
                    // Redraws only this cell, so its check box shows the new state.
                    notifyItemChanged(holder.getAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                // A null list shows an empty grid instead of failing.
                return videos == null ? 0 : videos.size();
            }
        });
        return grid;
    }
}
