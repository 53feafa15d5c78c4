/*
 * Picks factor 2 with the label "Fast" on speedF2Text, through Speed1XListener.select.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

public class Speed2Listener implements View.OnClickListener {

    public final ReactActivity activity;

    public Speed2Listener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1XListener.select(activity, activity.speedF2Text, 2F, "Fast");
    }
}
