package com.mediapicker.media;

/** Hears an album chosen in the dropdown: its media are picked, then the dropdown closes. */
public interface AlbumSelectionListener extends MediaSelectionListener {
    /**
     * Called by AlbumAdapter after onMediaSelected; it closes the dropdown.
     */
    void toggleAlbumDropdown();
}
