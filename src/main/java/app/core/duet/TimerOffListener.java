/*
 * Turns the countdown off (0 ms, label "off"). It also holds the select helper that every
 * countdown option of the duet screen calls, keeping countdownMillis, the label and the highlight
 * in step.
 */
package app.core.duet;

import android.view.View;
import android.widget.TextView;

import com.Ixteria.DuateVideo.DuetRecordVideo;
import com.Ixteria.R;

public class TimerOffListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public TimerOffListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        select(activity, activity.timerOffText, 0, "off");
    }

    /** Sets the countdown before the next clip (ms), shows its label, highlights it and closes the list. */
    public static void select(DuetRecordVideo activity, TextView chosen, int millis, String label) {
        activity.countdownMillis = millis;
        activity.timerText.setText(label);
        // All four countdown options are restyled on each pick. The chosen one gets the selected
        // background and black text, the others no background and white text.
        for (TextView t : new TextView[]{activity.text3sView, activity.text5sView, activity.text10sView, activity.timerOffText}) {
            t.setBackgroundResource(t == chosen ? R.drawable.camera_bg_selected : 0);
            t.setTextColor(activity.getResources().getColor(t == chosen ? R.color.black : R.color.white));
        }
        activity.timerListLayout.setVisibility(View.GONE);
    }
}
