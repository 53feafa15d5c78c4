/*
 * Shows the floating menu and the blur behind it; `BlurClickListener` hides both again.
 */
package com.app.profile;

import android.view.View;

import com.Ixteria.Profile.OtherProfile;

/** Opens the floating menu (report, block) over a blur. */
public class MenuClickListener implements View.OnClickListener {
    public final OtherProfile profile;

    public MenuClickListener(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        profile.floatingLayout.setVisibility(View.VISIBLE);
        profile.blurView.setVisibility(View.VISIBLE);
    }
}
