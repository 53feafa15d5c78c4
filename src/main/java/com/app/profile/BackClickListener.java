package com.app.profile;

import android.view.View;

import com.Ixteria.Profile.OtherProfile;

/** The profile's back arrow. */
public class BackClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public BackClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        profile.onBackPressed();
    }
}
