package com.app.profile;

import android.view.View;

import com.Ixteria.Profile.OtherProfile;

/** The block dialog's confirm: blocks the user (the screen reloads on success). */
public class BlockDialogClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public BlockDialogClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // Hides the dialog and blur first, then calls changeBlockStatus with "1", the value this
        // confirm passes to block.
        profile.blockDialogLayout.setVisibility(View.GONE);
        profile.blurView.setVisibility(View.GONE);
        OtherProfile.changeBlockStatus(profile, "1");
    }
}
