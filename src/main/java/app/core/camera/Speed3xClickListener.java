/*
 * Picks factor 3, saved as turbo and shown as Turbo, through Speed1xClickListener.select, which
 * also closes the speed list.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Speed3xClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Speed3xClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1xClickListener.select(activity, activity.speed3xText, 3F, "turbo", "Turbo");
    }
}
