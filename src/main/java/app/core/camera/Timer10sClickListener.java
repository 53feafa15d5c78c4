/*
 * Picks a 10000 ms countdown shown as 10s through TimerOffClickListener.select, which saves it and
 * closes the timer list.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Timer10sClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Timer10sClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffClickListener.select(activity, activity.timer10sText, 10000, "10s");
    }
}
