package com.app.profile;

import android.view.View;

import com.Ixteria.Profile.OtherProfile;

/** A tap on the blur (or the block dialog's cancel) closes the menu and the block dialog. */
public class BlurClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public BlurClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // Hides all three overlays, whichever of the menu or the dialog was open.
        profile.floatingLayout.setVisibility(View.GONE);
        profile.blockDialogLayout.setVisibility(View.GONE);
        profile.blurView.setVisibility(View.GONE);
    }
}
