package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class SpeedOptionListener4 implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public SpeedOptionListener4(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpeedOptionListener3.select(activity, activity.speedFactor3Text, 3F, "Turbo");
    }
}
