package com.app.profile;

import android.app.Dialog;
import android.view.View;

import com.Ixteria.Profile.ReportedActivity;

/** OK on the report result dialog: after a sent report the screen closes too. */
public class DialogClickListener implements View.OnClickListener {
    public final ReportedActivity activity;
    public final String message;
    public final Dialog dialog;

    public DialogClickListener(ReportedActivity activity, String message, Dialog dialog) {
        this.activity = activity;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Only this exact message counts as a sent report; any other message only closes the
        // dialog.
        if (message.equals("Report Submit Successfully.")) {
            activity.finish();
        }
    }
}
