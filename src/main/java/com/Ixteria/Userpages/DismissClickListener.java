package com.Ixteria.Userpages;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** OK on a screen's closing message (password changed, new password sent): closes it and the screen. */
public class DismissClickListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;

    public DismissClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before its activity finishes, so its window is not left on a
        // finished screen.
        dialog.dismiss();
        activity.finish();
    }
}
