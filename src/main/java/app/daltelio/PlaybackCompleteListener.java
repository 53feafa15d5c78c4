package app.daltelio;

import android.media.MediaPlayer;

import com.Ixteria.DalteLio.DalteLio;

/**
 * A favourite's preview has played to its end: its row shows the play icon again.
 */
public class PlaybackCompleteListener implements MediaPlayer.OnCompletionListener {

    public final DalteLio activity;

    public PlaybackCompleteListener(DalteLio activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The adapter may not exist yet. release asks the picker to stop the preview and puts the
        // play icon back on the row.
        if (activity.favadapter != null) {
            activity.favadapter.release();
        }
    }
}
