/*
 * Opens the DalteLio screen for a result. The record screen's musicRequestCode goes with it so
 * that onActivityResult can tell that reply apart from others.
 */
package app.core.camera;

import android.content.Intent;
import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.DalteLio.DalteLio;

public class MusicClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public MusicClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The sound picker answers with audioPath, audioId and audioName (onActivityResult).
        activity.startActivityForResult(new Intent(activity, DalteLio.class), activity.musicRequestCode);
    }
}
