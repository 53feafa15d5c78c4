package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

public class SpeedOptionListener2 implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public SpeedOptionListener2(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpeedOptionListener3.select(activity, activity.speed5sText, 0.5F, "Slow");
    }
}
