package com.mediapicker.media;

import java.util.ArrayList;
import java.util.List;

/** A folder of the device's media: its name, cover (the newest item) and items. */
public class Album {
    public int coverId;
    public String folderName, coverPath, bucketId;
    /**
     * Starts empty and is never null. The dropdown shows its size as the count.
     */
    public List<MediaItem> items = new ArrayList<>();
}
