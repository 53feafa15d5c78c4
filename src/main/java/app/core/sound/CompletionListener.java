package app.core.sound;

import android.media.MediaPlayer;

import com.Ixteria.Sound.SongActivity;

/**
 * The sound page's player has played to its end: it is released and the play button shows again.
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {

    public final SongActivity activity;

    public CompletionListener(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Runs only when the player reaches its end by itself, not on a stop by the user.
        SongActivity.stopPlayback(activity);
    }
}
