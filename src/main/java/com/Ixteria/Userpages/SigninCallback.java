/*
 * Handles sign-in and OTP replies. On success it stores `_id`, accessToken and username with the
 * sign-in type in `SessionManager`, then starts `MainActivity` as a fresh task and finishes the
 * calling screen. It ignores non-2xx replies and only logs network failures.
 */
package com.Ixteria.Userpages;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.Ixteria.Activity.MainActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionManager;
import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of auth/signin (and of auth/verifyOtp, which answers the same signed-in user): saves
 * the session and opens the main screen; a refusal shows the server's message.
 */
public class SigninCallback implements Callback<Object> {

    public final Activity activity;
    /**
     * Kept only for the failure log.
     */
    public final JSONObject request;
    /**
     * Stored in the session with the user, for example "email".
     */
    public final String signinType;

    public SigninCallback(Activity activity, JSONObject request, String signinType) {
        this.activity = activity;
        this.request = request;
        this.signinType = signinType;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // A non-2xx reply gets no message.
        if (response.isSuccessful()) {
            try {
                JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                if (obj.getBoolean("success")) {
                    JSONObject user = obj.getJSONObject("data");
                    // `getString` throws if any of the three keys is missing, and the catch below
                    // skips the navigation.
                    new SessionManager(activity).createLoginSession(user.getString("_id"),
                            user.getString("accessToken"), user.getString("username"), signinType);
                    Intent intent = new Intent(activity, MainActivity.class);
                    // Clearing the task removes the login and signup screens, so back from the
                    // main screen does not return to them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Toasty.error(activity, obj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // No toast is shown: the failure and the request JSON go to the log only.
        Log.e("signin", "" + request, t);
    }
}
