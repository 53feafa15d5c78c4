/*
 * Sets a 5000 ms countdown with the label "5s" on timer5Text, through TimerOffListener.select.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

public class Timer5Listener implements View.OnClickListener {

    public final ReactActivity activity;

    public Timer5Listener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerOffListener.select(activity, activity.timer5Text, 5000, "5s");
    }
}
