package com.app.settings;

import android.widget.CompoundButton;

import com.Ixteria.Settings.NotificationActivity;

/** The video suggestions switch: keeps its state in the preference sw_vs, which leaving the screen sends. */
public class VideoSuggestionSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public NotificationActivity activity;

    public VideoSuggestionSwitchListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // commit() writes at once on the calling thread, so the stored flag is current when the
        // screen is left.
        activity.preferencesEditor.putBoolean("sw_vs", isChecked).commit();
    }
}
