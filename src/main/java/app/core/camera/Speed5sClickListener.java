/*
 * Picks factor 0.5, saved as slow and shown as Slow, through Speed1xClickListener.select, which
 * also closes the speed list.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Speed5sClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Speed5sClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1xClickListener.select(activity, activity.speed5sText, 0.5F, "slow", "Slow");
    }
}
