/*
 * Callback shared by logout and account deletion. Every path hides the activity's progress bar
 * first. A reply whose success flag is true leads to signOut. Any other readable reply shows the
 * server's message. An unreadable body shows a fallback text, and a network failure shows the
 * error's text.
 */
package core.app.settings;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Ixteria.Settings.SettingsActivitya;
import com.Ixteria.Userpages.GetStartedActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply to user/logout (and to user/deleteAccount): on success the session is cleared, the
 * Google or Facebook sign-in is signed out, and the get-started screen opens as a new task.
 */
public class LogoutSuccessListener implements Callback<Object> {

    public SettingsActivitya activity;

    public LogoutSuccessListener(SettingsActivitya activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        activity.progressBar.setVisibility(View.GONE);
        // Shown when the body cannot be read as JSON, for example a null body or one missing
        // "success".
        String message = "Please try again.";
        try {
            JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
            if (reply.getBoolean("success")) {
                signOut();
                // Returning here skips the error toast, because the screen is about to close.
                return;
            }
            message = reply.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toasty.error(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toasty.error(activity, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
    }

    public void signOut() {
        activity.sessionManager.logoutUser();
        // Any login type other than google or facebook, such as "email", only clears the session
        // before the screen change below.
        String loginType = activity.userData.get("logintype");
        // Play services sign out only through a connected client.
        if ("google".equals(loginType) && activity.googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(activity.googleApiClient);
        } else if ("facebook".equals(loginType)) {
            LoginManager.getInstance().logOut();
        }
        Intent intent = new Intent(activity, GetStartedActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to a
        // signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
