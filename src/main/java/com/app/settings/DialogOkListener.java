package com.app.settings;

import android.app.Dialog;
import android.view.View;

import com.Ixteria.R;
import com.Ixteria.Settings.ReportActivity;

/** OK of the report dialog: closes it, and after a sent report the report screen too. */
public class DialogOkListener implements View.OnClickListener {

    public ReportActivity activity;
    public String message;
    public Dialog dialog;

    public DialogOkListener(ReportActivity activity, String message, Dialog dialog) {
        this.activity = activity;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Only this exact message also closes the report screen, with the slide animation; any
        // other message only closes the dialog.
        if (message.equals("Report Submit Successfully.")) {
            activity.finish();
            // Called right after finish so the exit uses these animations.
            activity.overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        }
    }
}
