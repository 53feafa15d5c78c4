/*
 * Sets a 60000 ms recording limit through Duration15ClickListener.select, which saves it and
 * highlights the last chip.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class Duration60ClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Duration60ClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Duration15ClickListener.select(activity, 60000);
    }
}
