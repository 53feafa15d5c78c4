package app.core.duet;

import android.content.Context;
import android.media.MediaPlayer;

/** The duet's (or react's) video plays on from its start when it ends before the recording does. */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final Context activity;

    public VideoPreparedListener(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set once the player is prepared, so playback repeats until it is stopped.
        mp.setLooping(true);
    }
}
