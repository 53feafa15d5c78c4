package com.app.settings;

import android.view.View;

import com.Ixteria.Settings.NotificationActivity;

/** A tap on the new followers row flips its switch. */
public class NewFollowerRowListener implements View.OnClickListener {

    public NotificationActivity activity;

    public NewFollowerRowListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // toggle() goes through setChecked, so any change listener on the switch hears the flip.
        activity.newFollowerSwitch.toggle();
    }
}
