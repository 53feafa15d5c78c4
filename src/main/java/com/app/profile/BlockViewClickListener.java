/*
 * The menu's block row: hides the floating menu and shows the block dialog, leaving the blur in
 * place.
 */
package com.app.profile;

import android.view.View;

import com.Ixteria.Profile.OtherProfile;

/** The menu's block row: asks in the block dialog. */
public class BlockViewClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public BlockViewClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // The menu is hidden first so only the dialog shows over the blur.
        profile.floatingLayout.setVisibility(View.GONE);
        profile.blockDialogLayout.setVisibility(View.VISIBLE);
    }
}
