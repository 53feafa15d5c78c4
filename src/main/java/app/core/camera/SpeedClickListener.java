/*
 * Shows the record screen's speed list if it is hidden and hides it if it is visible. INVISIBLE
 * counts as hidden, so a tap then shows it.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class SpeedClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public SpeedClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.speedDetailLayout.setVisibility(activity.speedDetailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
