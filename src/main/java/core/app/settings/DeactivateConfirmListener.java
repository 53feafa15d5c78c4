/*
 * Handles the confirm click of the deactivate dialog. It closes the dialog, shows the activity's
 * progress bar, and sends a delete-account request with the session's user id and access token.
 * The reply goes to LogoutSuccessListener, which hides the progress bar again and, on success,
 * signs the user out.
 */
package core.app.settings;

import android.app.Dialog;
import android.view.View;

import com.Ixteria.Settings.SettingsActivitya;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * "Yes" of the deactivate dialog: deletes the account on the server (user/deleteAccount); the
 * reply ends like a logout.
 */
public class DeactivateConfirmListener implements View.OnClickListener {

    public SettingsActivitya activity;
    public Dialog dialog;

    public DeactivateConfirmListener(SettingsActivitya activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the dialog closes even if building the request body fails.
        dialog.dismiss();
        try {
            activity.progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", activity.userData.get("id"));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The call runs asynchronously, and the progress bar shown above stays visible until
            // the callback hides it.
            activity.userService.deleteAccount(activity.userData.get("accessToken"), body).enqueue(new LogoutSuccessListener(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
