/*
 * Sets a 3000 ms countdown with the label "3s" on timer3Text, through TimerOffListener.select.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

public class Timer3Listener implements View.OnClickListener {

    public final ReactActivity activity;

    public Timer3Listener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffListener.select(activity, activity.timer3Text, 3000, "3s");
    }
}
