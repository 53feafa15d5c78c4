/*
 * Picks factor 0.3 with the label "Epic" on speed3Text, through Speed1XListener.select.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

public class Speed3Listener implements View.OnClickListener {

    public final ReactActivity activity;

    public Speed3Listener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Speed1XListener.select(activity, activity.speed3Text, 0.3F, "Epic");
    }
}
