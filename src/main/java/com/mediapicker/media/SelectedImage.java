package com.mediapicker.media;

/** A picked image's path. */
public class SelectedImage {
    /**
     * No default, so null until set.
     */
    public String path;
}
