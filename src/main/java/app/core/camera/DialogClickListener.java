package app.core.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** Closes a record screen's intro and marks it seen, so it shows only the first time. */
public class DialogClickListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;

    public DialogClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The value false under "login" in the "login" file is what marks the intro as seen.
        activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("login", false).apply();
        dialog.dismiss();
    }
}
