/*
 * Forwards a view's touch events to a GestureDetector and turns its callbacks into hooks. Down,
 * scroll and fling go to their hooks, a confirmed single tap goes to onPlaybackToggle, and a
 * double tap goes to onTextTap. Up and cancel are reported by onTouch itself, before the detector
 * sees the event. Subclasses must implement every hook except onActionDown and onFling, which do
 * nothing by default.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler of a preview's video: hands each gesture to a hook. A single tap toggles playback,
 * a double tap is the text tap.
 */
public abstract class PreviewGestureListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public PreviewGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                PreviewGestureListener.this.onActionDown();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onPlaybackToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onTextTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                PreviewGestureListener.this.onScroll();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                PreviewGestureListener.this.onFling();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Because this runs before the detector, onActionUp comes before any tap callback that the
        // same up event triggers.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onActionUp();
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            onCancelled();
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void onActionDown() {
    }

    public void onFling() {
    }

    public abstract void onActionUp();

    public abstract void onCancelled();

    public abstract void onPlaybackToggle();

    public abstract void onScroll();

    public abstract void onTextTap();
}
