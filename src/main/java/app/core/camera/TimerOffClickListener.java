/*
 * Turns the countdown off, with 0 ms shown as off. Its static select method is the common path for
 * all four timer choices.
 */
package app.core.camera;

import android.view.View;
import android.widget.TextView;

import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;

public class TimerOffClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public TimerOffClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        select(activity, activity.timerOffText, 0, "off");
    }

    /** Sets the countdown, keeps it under "timmer", shows its label and closes the list. */
    public static void select(RecordVideo activity, TextView chosen, int millis, String label) {
        // Zero stands for no countdown. The same millisecond value goes both to the field and to
        // the saved preference.
        activity.timerMillis = millis;
        activity.progressEditor.putInt("timmer", millis).apply();
        activity.timerText.setText(label);
        // All four chips are reset each time. Only the chosen one gets the selected background and
        // black text; the others get background resource 0 (none) and white text.
        for (TextView t : new TextView[]{activity.timer3sText, activity.timer5sText, activity.timer10sText, activity.timerOffText}) {
            t.setBackgroundResource(t == chosen ? R.drawable.camera_bg_selected : 0);
            t.setTextColor(activity.getResources().getColor(t == chosen ? R.color.black : R.color.white));
        }
        activity.timerListLayout.setVisibility(View.GONE);
    }
}
