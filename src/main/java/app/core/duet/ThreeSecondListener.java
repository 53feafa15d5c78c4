/*
 * Sets a 3000 ms countdown, labelled "3s", through TimerOffListener.select, which also restyles
 * the options and closes the timer list.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class ThreeSecondListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public ThreeSecondListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffListener.select(activity, activity.text3sView, 3000, "3s");
    }
}
