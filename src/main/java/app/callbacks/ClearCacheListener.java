/*
 * Click handler for a dialog button that clears the cache through CacheHelper, deletes the
 * activity's cache directory, opens the record screen and then dismisses the dialog.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.Ixteria.Activity.MainActivity;

import app.core.helpers.CacheHelper;

public class ClearCacheListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public ClearCacheListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CacheHelper.clearCache(activity);
        CacheHelper.deleteDir(activity.getCacheDir());
        MainActivity.openRecordScreen(activity);
        dialog.dismiss();
    }
}
