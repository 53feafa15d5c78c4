package com.mediapicker.media;

import com.Ixteria.GallarySelection.PickerActivity;

import java.util.ArrayList;

/** Hands the grouped albums to the picker's album list, which the album dropdown shows. */
public class MediaLoaderImpl implements MediaLoader {
    public PickerActivity picker;

    public MediaLoaderImpl(PickerActivity picker) {
        this.picker = picker;
    }

    @Override
    public void setAlbums(ArrayList<Album> albums) {
        // Keeps the reference, so later changes to this list also show in the picker's album list.
        picker.albumList = albums;
    }
}
