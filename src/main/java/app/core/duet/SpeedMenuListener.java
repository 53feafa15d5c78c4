/*
 * Each tap toggles the speed choices between visible and gone. Picking a speed or touching the
 * camera also hides them.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

/** Shows or hides the speed choices. */
public class SpeedMenuListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public SpeedMenuListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.speedDetailLayout.setVisibility(activity.speedDetailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
