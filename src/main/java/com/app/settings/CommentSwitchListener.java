package com.app.settings;

import android.widget.CompoundButton;

import com.Ixteria.Settings.NotificationActivity;

/** The comments switch: keeps its state in the preference sw_co, which leaving the screen sends. */
public class CommentSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public NotificationActivity activity;

    public CommentSwitchListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // commit() writes synchronously, so the value is stored before leaving the screen sends
        // it.
        activity.preferencesEditor.putBoolean("sw_co", isChecked).commit();
    }
}
