/*
 * Passes each touch through one GestureDetector, whose callbacks call the subclass's openItem and
 * deleteItem. Subclasses must also supply open, resume and pause hooks, while the stop and destroy
 * hooks do nothing unless overridden.
 */
package app.core.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler of a list item: a tap opens the item, a long press deletes it.
 */
public abstract class SwipeMenuItem implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public SwipeMenuItem(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouch consume the down event. The view then keeps
                // receiving the rest of the gesture, which the detector needs in order to report
                // taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                openItem();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                deleteItem();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void openItem();

    public abstract void deleteItem();

    public abstract void onOpen();

    public abstract void onResume();

    public abstract void onPause();

    public void onStop() {
    }

    public void onDestroyItem() {
    }
}
