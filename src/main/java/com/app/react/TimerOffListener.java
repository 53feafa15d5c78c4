/*
 * The off button sets a countdown of 0. Its static select is also called by the other timer
 * buttons: it writes countdownMillis and the label, highlights one of four texts and closes the
 * countdown list.
 */
package com.app.react;

import android.view.View;
import android.widget.TextView;

import com.Ixteria.R;
import com.Ixteria.ReactVideo.ReactActivity;

public class TimerOffListener implements View.OnClickListener {

    public final ReactActivity activity;

    public TimerOffListener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 0 ms with the label "off".
        select(activity, activity.timerOffText, 0, "off");
    }

    /** Sets the countdown before the next segment (ms), shows its label, highlights it and closes the list. */
    public static void select(ReactActivity activity, TextView chosen, int millis, String label) {
        activity.countdownMillis = millis;
        activity.timerText.setText(label);
        for (TextView t : new TextView[]{activity.timer3Text, activity.timer5Text, activity.timer10Text, activity.timerOffText}) {
            // Only the chosen text gets the selected background and black text. Background 0
            // clears the others, which also get white text.
            t.setBackgroundResource(t == chosen ? R.drawable.camera_bg_selected : 0);
            t.setTextColor(activity.getResources().getColor(t == chosen ? R.color.black : R.color.white));
        }
        activity.timerListLayout.setVisibility(View.GONE);
    }
}
