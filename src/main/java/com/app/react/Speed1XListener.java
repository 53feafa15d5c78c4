/*
 * The "Normal" button sets factor 1. Its static select is also called by the other speed buttons:
 * it writes recordSpeed and the label, highlights one of five texts and closes the speed list.
 */
package com.app.react;

import android.view.View;
import android.widget.TextView;

import com.Ixteria.R;
import com.Ixteria.ReactVideo.ReactActivity;

public class Speed1XListener implements View.OnClickListener {

    public final ReactActivity activity;

    public Speed1XListener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        select(activity, activity.speed1XText, 1F, "Normal");
    }

    /** Sets the speed handed to the preview, shows its label, highlights it and closes the list. */
    public static void select(ReactActivity activity, TextView chosen, float factor, String label) {
        activity.recordSpeed = factor;
        activity.speedText.setText(label);
        // Exactly the text passed in gets the selected background and black text. The other four
        // get background 0, which clears it, and white text.
        for (TextView t : new TextView[]{activity.speed3Text, activity.speed5Text, activity.speed1XText, activity.speedF2Text, activity.speedF3Text}) {
            t.setBackgroundResource(t == chosen ? R.drawable.camera_bg_selected : 0);
            t.setTextColor(activity.getResources().getColor(t == chosen ? R.color.black : R.color.white));
        }
        // Closing the list here means picking a speed needs only one tap.
        activity.speedDetailLayout.setVisibility(View.GONE);
    }
}
