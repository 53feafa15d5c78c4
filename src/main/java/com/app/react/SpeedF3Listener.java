/*
 * Picks factor 3 with the label "Turbo" on speedF3Text, through Speed1XListener.select.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

public class SpeedF3Listener implements View.OnClickListener {

    public final ReactActivity activity;

    public SpeedF3Listener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1XListener.select(activity, activity.speedF3Text, 3F, "Turbo");
    }
}
