/*
 * Each tap moves the text input field's gravity one step through a fixed cycle of three
 * alignments.
 */
package app.preview;

import android.view.Gravity;
import android.view.View;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

/** Cycles the text's alignment: centre, left, right. */
public class AlignClickListener implements View.OnClickListener {

    public static final int[] GRAVITIES = {Gravity.CENTER, Gravity.START | Gravity.CENTER_VERTICAL, Gravity.END | Gravity.CENTER_VERTICAL};
    public final VideoViewPerviewRect activity;
    public int alignIndex;

    public AlignClickListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // alignIndex starts at 0, which is centre, so taps go to start, then end, then back to
        // centre (1, 2, 0).
        alignIndex = (alignIndex + 1) % GRAVITIES.length;
        VideoViewPerviewRect.textInputField.setGravity(GRAVITIES[alignIndex]);
    }
}
