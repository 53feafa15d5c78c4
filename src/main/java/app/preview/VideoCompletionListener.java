package app.preview;

import android.media.MediaPlayer;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

/** Plays the video and the picked sound again from the start when the video ends. */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoViewPerviewRect activity;

    public VideoCompletionListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Starting a player that has completed plays it again from the start.
        mp.start();
        // With no picked sound, only the video restarts; otherwise the sound is rewound so both
        // begin together.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(0);
            activity.mediaPlayer.start();
        }
    }
}
