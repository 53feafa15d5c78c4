package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class SpeedOptionListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public SpeedOptionListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpeedOptionListener3.select(activity, activity.speed3sText, 0.3F, "Epic");
    }
}
