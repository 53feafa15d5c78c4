/*
 * Selects 0.5× speed, labelled "Slow", through NormalSpeedListener.select, which also restyles the
 * options and closes the speed list.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class SlowSpeedListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public SlowSpeedListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NormalSpeedListener.select(activity, activity.speed5sText, 0.5F, "Slow");
    }
}
