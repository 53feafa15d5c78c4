/*
 * Sets a 5000 ms countdown, labelled "5s", through TimerOffListener.select, which also restyles
 * the options and closes the timer list.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class FiveSecondListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public FiveSecondListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffListener.select(activity, activity.text5sView, 5000, "5s");
    }
}
