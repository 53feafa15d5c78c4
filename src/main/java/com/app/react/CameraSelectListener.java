/*
 * Each click flips the camera between back and front. Moving to the front also hides the flash
 * controls and resets flash to off.
 */
package com.app.react;

import android.view.View;

import com.Ixteria.R;
import com.Ixteria.ReactVideo.ReactActivity;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

/** Switches between the front and the back camera; only the back one shows the torch. */
public class CameraSelectListener implements View.OnClickListener {

    public final ReactActivity activity;

    public CameraSelectListener(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // toFront is true only when the back camera is active, so any other facing switches to the
        // back.
        boolean toFront = activity.cameraView.getFacing() == Facing.BACK;
        activity.cameraView.setFacing(toFront ? Facing.FRONT : Facing.BACK);
        activity.flashLayout.setVisibility(toFront ? View.GONE : View.VISIBLE);
        // Only the move to the front resets flash: the flag, the camera's mode, the icon and the
        // label are changed together so they stay in step; moving back to the rear camera leaves
        // them at off.
        if (toFront) {
            activity.flashOff = true;
            activity.cameraView.setFlash(Flash.OFF);
            activity.flashImage.setImageResource(R.drawable.ic_flash);
            activity.flashText.setText("OFF");
        }
    }
}
