/*
 * Picks a 3000 ms countdown shown as 3s through TimerOffClickListener.select, which saves it and
 * closes the timer list.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Timer3sClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Timer3sClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffClickListener.select(activity, activity.timer3sText, 3000, "3s");
    }
}
