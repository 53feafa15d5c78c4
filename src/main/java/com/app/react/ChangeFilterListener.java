/*
 * Toggles the filter list: visible becomes gone, and gone or invisible becomes visible.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.ReactVideo.ReactActivity;

/** Shows or hides the filter list. */
public class ChangeFilterListener implements View.OnClickListener {

    public final ReactActivity activity;

    public ChangeFilterListener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.filterRecycler.setVisibility(activity.filterRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
