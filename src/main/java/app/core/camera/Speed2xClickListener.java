/*
 * Picks factor 2, saved as fast and shown as Fast, through Speed1xClickListener.select, which also
 * closes the speed list.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Speed2xClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Speed2xClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1xClickListener.select(activity, activity.speed2xText, 2F, "fast", "Fast");
    }
}
