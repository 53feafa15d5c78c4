package com.app.settings;

import android.view.View;

import com.Ixteria.Settings.NotificationActivity;

/** A tap on the video suggestions row flips its switch. */
public class VideoSuggestionRowListener implements View.OnClickListener {

    public NotificationActivity activity;

    public VideoSuggestionRowListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // toggle() goes through setChecked, so any change listener on the switch hears the flip.
        activity.videoSuggestionSwitch.toggle();
    }
}
