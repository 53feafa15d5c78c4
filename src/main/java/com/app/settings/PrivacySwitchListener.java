/*
 * Runs on each change of the private-account switch. It first saves the new state in sw_pv, then
 * posts user_id and private_account to the server. Only a reply with success false, or a network
 * failure, shows an error toast; success gives no feedback. Neither outcome moves the switch back,
 * so the preference keeps whatever the user chose.
 */
package com.app.settings;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.Ixteria.Settings.PrivacySaftiyActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The private-account switch: keeps its state in the preference sw_pv and sets the account type
 * on the server (user/account_type_setting); a refusal is shown.
 */
public class PrivacySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public PrivacySaftiyActivity activity;

    public PrivacySwitchListener(PrivacySaftiyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Written before the request, so the preference follows the switch whatever the server
        // answers.
        activity.preferencesEditor.putBoolean("sw_pv", isChecked).commit();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", activity.userData.get("id"));
            // Sent as a JSON boolean, e.g. {"user_id": ..., "private_account": true}.
            jsonObject.put("private_account", isChecked);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // enqueue returns at once; Retrofit on Android runs the callbacks on the main thread,
            // so they can show toasts.
            activity.userService.account_type_setting(activity.userData.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    try {
                        // The reply is kept on the activity as settingsJson.
                        activity.settingsJson = new JSONObject(new Gson().toJson(response.body()));
                        // The server's message is shown only on refusal, and the switch keeps the
                        // new state.
                        if (!activity.settingsJson.getBoolean("success")) {
                            Toasty.error(activity, activity.settingsJson.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // valueOf shows "null" when the failure carries no message.
                    Toasty.error(activity, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
