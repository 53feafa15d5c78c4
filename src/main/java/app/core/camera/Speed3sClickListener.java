/*
 * Picks factor 0.3, saved as epic and shown as Epic, through Speed1xClickListener.select, which
 * also closes the speed list.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Speed3sClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Speed3sClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1xClickListener.select(activity, activity.speed3sText, 0.3F, "epic", "Epic");
    }
}
