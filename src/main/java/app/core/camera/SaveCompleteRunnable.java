package app.core.camera;

import android.content.Context;
import android.widget.Toast;

/** Tells the user that a record screen's segments were joined into one video. */
public class SaveCompleteRunnable implements Runnable {

    public final Context activity;

    public SaveCompleteRunnable(Context activity) {
        this.activity = activity;
    }

    /**
     * Toast needs a thread with a Looper, so this has to run on the main thread.
     */
    @Override
    public void run() {
        Toast.makeText(activity, "Video Saved", Toast.LENGTH_SHORT).show();
    }
}
