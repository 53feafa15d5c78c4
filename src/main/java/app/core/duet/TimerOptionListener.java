/*
 * Each tap toggles the countdown choices between visible and gone. Choosing a countdown or
 * touching the camera also hides them.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

/** Shows or hides the countdown choices. */
public class TimerOptionListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public TimerOptionListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timerListLayout.setVisibility(activity.timerListLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
