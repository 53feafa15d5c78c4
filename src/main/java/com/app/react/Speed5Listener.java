/*
 * Picks factor 0.5 with the label "Slow" on speed5Text, through Speed1XListener.select.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

public class Speed5Listener implements View.OnClickListener {

    public final ReactActivity activity;

    public Speed5Listener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1XListener.select(activity, activity.speed5Text, 0.5F, "Slow");
    }
}
