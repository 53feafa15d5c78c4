package app.core.camera;

import android.widget.Toast;

import com.Ixteria.CameraVideo.RecordVideo;

/** Tells the user that the segments were joined into one video. */
public class SaveCompleteRunnable implements Runnable {

    public final RecordVideo activity;

    public SaveCompleteRunnable(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "Video Saved", Toast.LENGTH_SHORT).show();
    }
}
