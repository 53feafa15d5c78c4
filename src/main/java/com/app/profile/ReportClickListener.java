/*
 * Opens the report screen for the profile being viewed, after closing the floating menu and the
 * blur behind it.
 */
package com.app.profile;

import android.content.Intent;
import android.view.View;

import com.Ixteria.Profile.OtherProfile;
import com.Ixteria.Profile.ReportedActivity;

/** The menu's report row: the report screen for this user. */
public class ReportClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public ReportClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // The menu and its blur are both hidden so neither is still showing when the user comes
        // back from the report screen.
        profile.floatingLayout.setVisibility(View.GONE);
        profile.blurView.setVisibility(View.GONE);
        Intent intent = new Intent(profile, ReportedActivity.class);
        // The report screen receives the profile's id under "other" and its name under "user".
        intent.putExtra("other", profile.profileUserId);
        intent.putExtra("user", profile.userName);
        profile.startActivity(intent);
    }
}
