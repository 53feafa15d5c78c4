package com.mediapicker.media;

import android.view.View;

import com.Ixteria.GallarySelection.PickerActivity;

/** The picker's Done button: the checked videos go on (to the trimmer). */
public class DoneClickListener implements View.OnClickListener {
    public PickerActivity picker;

    public DoneClickListener(PickerActivity picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // mediaType 1 passes on the checked videos, with the current page as the position.
        picker.onMediaSelected(picker.currentPage, 1);
    }
}
