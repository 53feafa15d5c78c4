/*
 * Sets a 10000 ms countdown with the label "10s" on timer10Text, through TimerOffListener.select.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

public class Timer10Listener implements View.OnClickListener {

    public final ReactActivity activity;

    public Timer10Listener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffListener.select(activity, activity.timer10Text, 10000, "10s");
    }
}
