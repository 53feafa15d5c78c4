package com.mediapicker.media;

/** Hears that media were picked: mediaType 0 for images, 1 for videos. */
public interface MediaSelectionListener {
    /**
     * position is the album row for images and the current page for videos.
     */
    void onMediaSelected(int position, int mediaType);
}
