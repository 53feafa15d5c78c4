/*
 * On each ACTION_DOWN, calls the activity's static togglePlayPause, and consumes every event.
 */
package app.main.editor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteria.CameraVideo.VideoViewPerview;

/** A touch on the video plays or pauses it. */
public class VideoTouchListener implements View.OnTouchListener {

    public final VideoViewPerview activity;
    public final Context context;

    public VideoTouchListener(VideoViewPerview activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event toggles, so a single tap that produces down and up events plays
            // or pauses exactly once.
            VideoViewPerview.togglePlayPause(activity);
        }
        // Returning true claims the whole gesture, so the view gets no click or long-click
        // handling from it.
        return true;
    }
}
