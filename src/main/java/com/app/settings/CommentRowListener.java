package com.app.settings;

import android.view.View;

import com.Ixteria.Settings.NotificationActivity;

/** A tap on the comments row flips its switch. */
public class CommentRowListener implements View.OnClickListener {

    public NotificationActivity activity;

    public CommentRowListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Toggling changes the checked state, which fires the switch's change listener just as
        // tapping the switch would.
        activity.commentSwitch.toggle();
    }
}
