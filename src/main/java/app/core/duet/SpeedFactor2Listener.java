/*
 * Selects 2× speed, labelled "Fast", through NormalSpeedListener.select, which also restyles the
 * options and closes the speed list.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class SpeedFactor2Listener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public SpeedFactor2Listener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NormalSpeedListener.select(activity, activity.speedFactor2Text, 2F, "Fast");
    }
}
