/*
 * Click handler that clears the cache through CacheHelper and dismisses the dialog; unlike
 * ClearCacheListener, it neither deletes the cache directory nor opens another screen.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.Ixteria.Activity.MainActivity;

import app.core.helpers.CacheHelper;

public class DismissClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public DismissClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CacheHelper.clearCache(activity);
        dialog.dismiss();
    }
}
