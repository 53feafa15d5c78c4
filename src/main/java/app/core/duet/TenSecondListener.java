/*
 * Sets a 10000 ms countdown, labelled "10s", through TimerOffListener.select, which also restyles
 * the options and closes the timer list.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class TenSecondListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public TenSecondListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffListener.select(activity, activity.text10sView, 10000, "10s");
    }
}
