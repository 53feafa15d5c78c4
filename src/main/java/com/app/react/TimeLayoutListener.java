/*
 * Toggles the countdown list: visible becomes gone, and gone or invisible becomes visible, the
 * same list that select closes.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

/** Shows or hides the countdown choices. */
public class TimeLayoutListener implements View.OnClickListener {

    public final ReactActivity activity;

    public TimeLayoutListener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timerListLayout.setVisibility(activity.timerListLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
