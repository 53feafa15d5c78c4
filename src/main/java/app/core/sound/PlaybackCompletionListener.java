package app.core.sound;

import android.media.MediaPlayer;

import com.Ixteria.DalteLio.Sound_Cat_Select;

/**
 * A category's preview has played to its end: the rows show the play state again.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final Sound_Cat_Select activity;

    public PlaybackCompletionListener(Sound_Cat_Select activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only the adapter's row state is reset here; the player is not released.
        activity.adapter.stopPlayback();
    }
}
