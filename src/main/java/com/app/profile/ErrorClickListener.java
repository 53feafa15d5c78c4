package com.app.profile;

import android.view.View;

import com.Ixteria.Profile.OtherProfile;

/** The network error picture: tries the profile again. */
public class ErrorClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public ErrorClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // Recreating the activity runs onCreate again, so the screen's setup starts over.
        profile.recreate();
    }
}
