/*
 * Switches the record screen between the front and back camera. The chosen side is saved under
 * camera, and the flash control is hidden and reset to off when it goes to the front.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

public class CameraSelectClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public CameraSelectClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With nothing saved the camera counts as front, so the first tap switches to back. Any
        // saved value other than front makes the tap go to front.
        boolean toFront = !activity.progressPrefs.getString("camera", "front").equals("front");
        // The new side is saved first, so the saved value and the camera's facing agree after the
        // tap.
        activity.progressEditor.putString("camera", toFront ? "front" : "back").apply();
        activity.camera.setFacing(toFront ? Facing.FRONT : Facing.BACK);
        // The front camera has no torch: its control is hidden and the flash is turned off.
        activity.flashLightLayout.setVisibility(toFront ? View.GONE : View.VISIBLE);
        if (toFront) {
            activity.flashOff = true;
            activity.camera.setFlash(Flash.OFF);
            activity.flashImage.setImageResource(R.drawable.ic_flash);
            activity.txtFlash.setText("OFF");
        }
    }
}
