package com.app.settings;

import android.widget.CompoundButton;

import com.Ixteria.Settings.NotificationActivity;

/** The likes switch: keeps its state in the preference sw_li, which leaving the screen sends. */
public class LikeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public NotificationActivity activity;

    public LikeSwitchListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // commit() writes at once on the calling thread, so the stored flag is current when the
        // screen is left.
        activity.preferencesEditor.putBoolean("sw_li", isChecked).commit();
    }
}
