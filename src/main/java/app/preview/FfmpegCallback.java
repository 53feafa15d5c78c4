/*
 * Passes each FFmpeg log line to Logcat at debug level, tagged with the activity's local class
 * name.
 */
package app.preview;

import android.util.Log;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

/** Logs what FFmpeg prints while the preview renders. */
public class FfmpegCallback implements LogCallback {

    public final VideoViewPerviewRect activity;

    public FfmpegCallback(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void apply(LogMessage message) {
        // The tag is the activity's class name relative to its package.
        Log.d(activity.getLocalClassName(), message.getText());
    }
}
