/*
 * Each tap flips the duet camera between back and front, and shows the torch button only while the
 * back camera is in use.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;
import com.Ixteria.R;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

/** Switches between the front and the back camera; only the back one shows the torch. */
public class CameraSelectListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public CameraSelectListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // toFront is true when the camera currently faces back.
        boolean toFront = activity.cameraView.getFacing() == Facing.BACK;
        activity.cameraView.setFacing(toFront ? Facing.FRONT : Facing.BACK);
        activity.flashLightButton.setVisibility(toFront ? View.GONE : View.VISIBLE);
        // Moving to the front also turns the flash off and resets its flag, icon and "OFF" label,
        // so the torch is still off when the back camera returns.
        if (toFront) {
            activity.torchOff = true;
            activity.cameraView.setFlash(Flash.OFF);
            activity.flashButton.setImageResource(R.drawable.ic_flash);
            activity.flashText.setText("OFF");
        }
    }
}
