/*
 * Dismisses the given dialog on click, sending nothing to the server and leaving the settings
 * screen open.
 */
package core.app.settings;

import android.app.Dialog;
import android.view.View;

import com.Ixteria.Settings.SettingsActivitya;

/** "Cancel" of the deactivate dialog: closes it. */
public class CancelListener implements View.OnClickListener {

    public SettingsActivitya activity;
    public Dialog dialog;

    public CancelListener(SettingsActivitya activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
