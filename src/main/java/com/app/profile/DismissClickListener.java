/*
 * Only dismisses the activity's `dialog`; the QR screen stays open.
 */
package com.app.profile;

import android.view.View;

import com.Ixteria.Profile.MyQRCode;

/** OK on the QR screen's "downloaded" dialog. */
public class DismissClickListener implements View.OnClickListener {
    public final MyQRCode activity;

    public DismissClickListener(MyQRCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
