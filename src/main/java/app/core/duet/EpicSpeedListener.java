/*
 * Selects 0.3× speed, labelled "Epic", through NormalSpeedListener.select, which also restyles the
 * options and closes the speed list.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class EpicSpeedListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public EpicSpeedListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NormalSpeedListener.select(activity, activity.speed3sText, 0.3F, "Epic");
    }
}
