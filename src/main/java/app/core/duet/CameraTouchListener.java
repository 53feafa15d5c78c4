package app.core.duet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

/** A touch on the camera closes the open lists and leaves the touch to the camera. */
public class CameraTouchListener implements View.OnTouchListener {

    public final Context context;
    public final DuetRecordVideo activity;

    public CameraTouchListener(Context context, DuetRecordVideo activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes all three lists on every touch event, not only on taps.
        activity.timerListLayout.setVisibility(View.GONE);
        activity.speedDetailLayout.setVisibility(View.GONE);
        activity.filterRecycler.setVisibility(View.GONE);
        // False leaves the event unconsumed, so the camera view still handles it.
        return false;
    }
}
