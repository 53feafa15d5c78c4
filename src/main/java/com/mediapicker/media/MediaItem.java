package com.mediapicker.media;

/** One image or video row of the device's media, as PickerActivity groups them into albums. */
public class MediaItem {
    public String folderName, path, selection, bucketId, dateAdded;
    /**
     * Boxed Integers, so either stays null until set.
     */
    public Integer id, coverId;
}
