/*
 * Toggles the speed list: visible becomes gone, and gone or invisible becomes visible, the same
 * list that select closes.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

/** Shows or hides the speed choices. */
public class SpeedLayoutListener implements View.OnClickListener {

    public final ReactActivity activity;

    public SpeedLayoutListener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.speedDetailLayout.setVisibility(activity.speedDetailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
