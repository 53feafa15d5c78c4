/*
 * Lets the user drag the camera view by its margins, kept inside surfaceRect, and redraws the main
 * layout on every touch event.
 */
package com.app.react;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.Ixteria.ReactVideo.ReactActivity;

/**
 * Drags the camera's picture over the reacted video, kept inside surfaceRect; where it ends is
 * where the preview places the recording (xDelta/yDelta).
 */
public class CameraTouchListener implements View.OnTouchListener {

    public final ReactActivity activity;
    /**
     * The finger's offset from the view's margins, taken at ACTION_DOWN, so the view keeps the
     * point where it was grabbed during the drag.
     */
    public int xDelta, yDelta;

    public CameraTouchListener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int x = (int) event.getRawX(), y = (int) event.getRawY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // For example, a finger at raw x 300 on a view with leftMargin 200 gives xDelta 100.
            xDelta = x - params.leftMargin;
            yDelta = y - params.topMargin;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving the finger to x 500 then gives 400, clamped between 0 and the surface width
            // minus the view width. A view wider than the surface stays at 0.
            params.leftMargin = Math.max(0, Math.min(x - xDelta, activity.surfaceRect.getWidth() - v.getWidth()));
            params.topMargin = Math.max(0, Math.min(y - yDelta, activity.surfaceRect.getHeight() - v.getHeight()));
            v.setLayoutParams(params);
        }
        activity.mainLayout.invalidate();
        // Returning true claims the gesture, so MOVE events keep coming to this listener.
        return true;
    }
}
