/*
 * Turns each battery broadcast into a whole percentage, stored on the react screen.
 */
package com.app.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.Ixteria.ReactVideo.ReactActivity;

/** Keeps the react screen's batteryLevel (percent) current; the torch needs 15 or more. */
public class BatteryReceiver extends BroadcastReceiver {

    public final ReactActivity activity;

    public BatteryReceiver(ReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no scale, 100 is used, so a plain level is taken as a percent.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps integer precision: level 45 on scale 50 gives
        // 45*100/50 = 90. A missing level reads as 0.
        activity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }
}
