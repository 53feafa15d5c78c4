/*
 * Reads the last known location from the GPS and network providers once, at construction, and
 * keeps the newer fix; callers then read the fields or getLocation, and can offer the system
 * location settings when no provider is on.
 */
package com.Ixteria.Post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * The device's last known location, from the GPS or the network provider (callers hold the
 * location permission). canGetLocation tells whether either provider is on.
 */
public class LocationService {

    public final Context context;
    public boolean canGetLocation, locationFound;
    public Location location;

    @SuppressLint("MissingPermission")
    public LocationService(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // canGetLocation becomes true if either provider is enabled, even when neither has a
        // stored fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the later fix by time: GPS at 1000 and network at 2000 leaves the network
                // fix.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        locationFound = location != null;
    }

    /**
     * Null when no enabled provider had a fix, matching locationFound false.
     */
    public Location getLocation() {
        return location;
    }

    /** Offers to open the location settings. */
    public void showSettingsAlert() {
        // The dialog needs a context that can show windows, such as an activity.
        new AlertDialog.Builder(context)
                .setTitle("Location is off")
                .setMessage("Turn on location to add it to your post?")
                .setPositiveButton("Settings", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
