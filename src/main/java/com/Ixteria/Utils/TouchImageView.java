/*
 * Zooms an image with a pinch. The `ScaleGestureDetector` listener multiplies a matrix copied from
 * the current fitted image, keeping the total scale in `zoom` between 1 and 4. `onTouchEvent`
 * feeds every event to the detector and resets to FIT_CENTER on a second finger lift within 300
 * ms.
 */
package com.Ixteria.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that zooms with a pinch (1x to 4x, about the fingers) and fits again on a double tap. */
public class TouchImageView extends AppCompatImageView {
    /**
     * The total scale relative to the fitted image; 1 means unzoomed.
     */
    public float zoom = 1f;
    public final Matrix zoomMatrix = new Matrix();
    public long lastTap;
    public final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // On the first pinch from 1x, copies the fitted matrix and switches to MATRIX so
                // later scaling starts from the picture as shown.
                if (zoom == 1f) {
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the new total to 1..4 and turns it back into a step. For example, at zoom
                // 3 with a 1.5 pinch, 4.5 clamps to 4 and the factor is 4/3.
                float factor = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scales about the focus point between the fingers.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Two finger lifts less than 300 ms apart reset the zoom. FIT_CENTER then lays the
            // image out again without the matrix.
            if (event.getEventTime() - lastTap < 300) {
                zoom = 1f;
                setScaleType(ScaleType.FIT_CENTER);
            }
            // Every lift updates the time, so the next lift within 300 ms counts as a double tap.
            lastTap = event.getEventTime();
        }
        // Consumes every event so the gesture keeps reaching this view.
        return true;
    }
}
