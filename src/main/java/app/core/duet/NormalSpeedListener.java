/*
 * Chooses normal 1× speed. It also holds the select helper that every speed option of the duet
 * screen calls, so the speed, its label and the highlight always change together.
 */
package app.core.duet;

import android.view.View;
import android.widget.TextView;

import com.Ixteria.DuateVideo.DuetRecordVideo;
import com.Ixteria.R;

public class NormalSpeedListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public NormalSpeedListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        select(activity, activity.speed1xText, 1F, "Normal");
    }

    /** Sets the speed handed to the preview, shows its label, highlights it and closes the list. */
    public static void select(DuetRecordVideo activity, TextView chosen, float factor, String label) {
        activity.playbackSpeed = factor;
        activity.speedText.setText(label);
        // All five options are restyled on each pick. The chosen one gets the selected background
        // and black text, the others no background and white text.
        for (TextView t : new TextView[]{activity.speed3sText, activity.speed5sText, activity.speed1xText, activity.speedFactor2Text, activity.speedFactor3Text}) {
            t.setBackgroundResource(t == chosen ? R.drawable.camera_bg_selected : 0);
            t.setTextColor(activity.getResources().getColor(t == chosen ? R.color.black : R.color.white));
        }
        activity.speedDetailLayout.setVisibility(View.GONE);
    }
}
