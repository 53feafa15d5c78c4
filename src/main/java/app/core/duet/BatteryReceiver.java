/*
 * Turns each battery broadcast into a percentage and stores it in the duet screen's batteryLevel
 * field.
 */
package app.core.duet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.Ixteria.DuateVideo.DuetRecordVideo;

/** Keeps the duet screen's batteryLevel (percent) current; the torch needs 15 or more. */
public class BatteryReceiver extends BroadcastReceiver {

    public final DuetRecordVideo activity;

    public BatteryReceiver(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps the integer division from dropping to 0, e.g. level
        // 150 of scale 200 gives 150*100/200 = 75; a missing level counts as 0 of 100.
        activity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }
}
