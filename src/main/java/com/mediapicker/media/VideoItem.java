package com.mediapicker.media;

/** A video of the device's MediaStore; selected and checked mark it as picked. */
public class VideoItem {
    /**
     * All strings. duration holds milliseconds as text, parsed by VideosFragment.
     */
    public String id, path, dateAdded, dateModified, displayName, height, mimeType, size, title, width,
            album, artist, bookmark, bucketName, bucketId, category, dateTaken, description, duration,
            isPrivate, language, latitude, longitude, miniThumbMagic, resolution, tags, folderName;
    /**
     * VideosFragment sets both to the same value on every tap.
     */
    public boolean selected, checked;
}
