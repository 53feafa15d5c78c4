/*
 * Shares "@name on " plus the app_name string as plain text, through whichever app the user picks.
 */
package com.app.profile;

import android.content.Intent;
import android.view.View;

import com.Ixteria.Profile.OtherProfile;
import com.Ixteria.R;

/** Shares the profile as text through the system chooser. */
public class ShareClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public ShareClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // For example, userName "ana" gives "@ana on " followed by the app_name resource.
        share.putExtra(Intent.EXTRA_TEXT, "@" + profile.userName + " on " + profile.getString(R.string.app_name));
        // createChooser shows the picker each time, even when a default app is set for sending
        // text.
        profile.startActivity(Intent.createChooser(share, "Share Profile"));
    }
}
