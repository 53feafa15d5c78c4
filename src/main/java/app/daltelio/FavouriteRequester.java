package app.daltelio;

import org.json.JSONObject;

/**
 * What a sound row asks of its screen: play or stop a preview, favourite or unfavourite, download.
 * A category's sounds (Sound_Cat_Select, through DalteLioAdapter) do all three; the picker
 * (DalteLio) keeps its favourites through FavouriteAdapter and only takes setFavourite.
 */
public interface FavouriteRequester {
    /**
     * Empty by default, so the picker needs to implement only setFavourite.
     */
    default void playPreview(JSONObject sound, boolean play) {
    }

    /**
     * status is "1" to favourite and "0" to unfavourite, as the rows pass it.
     */
    void setFavourite(String userId, String soundId, String status);

    default void downloadSound(JSONObject sound) {
    }
}
