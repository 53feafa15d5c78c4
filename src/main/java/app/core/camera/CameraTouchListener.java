package app.core.camera;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

/** A touch on the camera closes the open lists and panels and leaves the touch to the camera. */
public class CameraTouchListener implements View.OnTouchListener {

    public final Context context;
    public final RecordVideo activity;

    public CameraTouchListener(Context context, RecordVideo activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.timerListLayout.setVisibility(View.GONE);
        activity.speedDetailLayout.setVisibility(View.GONE);
        activity.filterRecycler.setVisibility(View.GONE);
        // The effect panel becomes INVISIBLE, not GONE, so it keeps its space in the layout.
        activity.effectDetailLayout.setVisibility(View.INVISIBLE);
        // Returning false is what passes the touch on. Returning true would block the camera's own
        // handling.
        return false;
    }
}
