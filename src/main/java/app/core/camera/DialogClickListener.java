package app.core.camera;

import android.app.Dialog;
import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

/** Closes the record screen's intro and marks it seen, so it shows only the first time. */
public class DialogClickListener implements View.OnClickListener {

    public final RecordVideo activity;
    public final Dialog dialog;

    public DialogClickListener(RecordVideo activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.loginEditor.putBoolean("login", false).apply();
        dialog.dismiss();
    }
}
