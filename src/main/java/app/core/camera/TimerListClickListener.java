/*
 * Shows the record screen's timer list if it is hidden and hides it if it is visible. INVISIBLE
 * counts as hidden, so a tap then shows it.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class TimerListClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public TimerListClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timerListLayout.setVisibility(activity.timerListLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
