package com.app.settings;

import android.view.View;

import com.Ixteria.Settings.PrivacySaftiyActivity;

/** A tap on the private-account row flips its switch. */
public class PrivacyRowListener implements View.OnClickListener {

    public PrivacySaftiyActivity activity;

    public PrivacyRowListener(PrivacySaftiyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // toggle() goes through setChecked, so the switch's change listener sends the new state.
        activity.privacySwitch.toggle();
    }
}
