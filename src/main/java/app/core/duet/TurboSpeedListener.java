/*
 * Selects 3× speed, labelled "Turbo", through NormalSpeedListener.select, which also restyles the
 * options and closes the speed list.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class TurboSpeedListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public TurboSpeedListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NormalSpeedListener.select(activity, activity.speedFactor3Text, 3F, "Turbo");
    }
}
