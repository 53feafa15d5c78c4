/*
 * Each click steps alignIndex through three gravities and applies the new one to the caption
 * field, which is static on the editor activity.
 */
package app.main.editor;

import android.view.Gravity;
import android.view.View;

import com.Ixteria.CameraVideo.VideoViewPerview;

/** Cycles the caption's alignment: centre, left, right. */
public class AlignClickListener implements View.OnClickListener {

    public static final int[] GRAVITIES = {Gravity.CENTER, Gravity.START | Gravity.CENTER_VERTICAL, Gravity.END | Gravity.CENTER_VERTICAL};
    public final VideoViewPerview activity;
    public int alignIndex;

    public AlignClickListener(VideoViewPerview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // alignIndex starts at 0 (centre), so the first click already moves to left: 0→1→2→0.
        alignIndex = (alignIndex + 1) % GRAVITIES.length;
        VideoViewPerview.captionEditText.setGravity(GRAVITIES[alignIndex]);
    }
}
