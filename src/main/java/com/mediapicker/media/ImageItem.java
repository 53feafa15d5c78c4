package com.mediapicker.media;

/** An image of the device's MediaStore; selected and checked mark it as picked. */
public class ImageItem {
    public String id, path, dateAdded, dateModified, displayName, height, mimeType, size, title, width,
            bucketName, bucketId, dateTaken, description, isPrivate, latitude, longitude, miniThumbMagic,
            orientation, picasaId, folderName;
    /**
     * AlbumAdapter always sets both to the same value.
     */
    public boolean selected, checked;
}
