/*
 * A battery broadcast receiver that writes the charge, as a whole percentage, into the record
 * screen's batteryLevel on each broadcast.
 */
package app.core.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.Ixteria.CameraVideo.RecordVideo;

/** Keeps the record screen's batteryLevel (percent) current; the torch needs 15 or more. */
public class BatteryReceiver extends BroadcastReceiver {

    public final RecordVideo activity;

    public BatteryReceiver(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 150 with scale 200 gives 15000 / 200 = 75. Integer division drops any fraction. A
        // missing scale counts as 100 and a missing level as 0.
        activity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }
}
