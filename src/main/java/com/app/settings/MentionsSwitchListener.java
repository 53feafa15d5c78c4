package com.app.settings;

import android.widget.CompoundButton;

import com.Ixteria.Settings.NotificationActivity;

/** The mentions switch: keeps its state in the preference sw_me, which leaving the screen sends. */
public class MentionsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public NotificationActivity activity;

    public MentionsSwitchListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // commit() writes at once on the calling thread, so the stored flag is current when the
        // screen is left.
        activity.preferencesEditor.putBoolean("sw_me", isChecked).commit();
    }
}
