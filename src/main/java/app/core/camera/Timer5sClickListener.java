/*
 * Picks a 5000 ms countdown shown as 5s through TimerOffClickListener.select, which saves it and
 * closes the timer list.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Timer5sClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Timer5sClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffClickListener.select(activity, activity.timer5sText, 5000, "5s");
    }
}
