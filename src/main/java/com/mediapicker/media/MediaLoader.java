package com.mediapicker.media;

import java.util.ArrayList;

/** Takes the albums that the picker has grouped. */
public interface MediaLoader {
    /**
     * Called with the full grouped list, which is kept as handed in.
     */
    void setAlbums(ArrayList<Album> albums);
}
