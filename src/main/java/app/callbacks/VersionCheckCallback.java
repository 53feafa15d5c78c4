/*
 * Checks for an app update. On a successful reply, it compares the first "data" entry's
 * app_version with activity.versionName through isNewer. When the server's version is newer, it
 * builds a centred, dimmed update dialog: the update button opens the store page, and the cancel
 * button saves activity.currentTimeText under "Time" in the "Session" preferences, clears isPaused
 * and closes the dialog. The dialog shows only if at least 718 minutes have elapsed by
 * elapsedHours and elapsedMinutes, or if no "Time" is stored yet.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCheckCallback implements Callback<Object> {

    public final MainActivity activity;

    public VersionCheckCallback(MainActivity activity){
        this.activity= activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            try {
                // Gson turns the untyped body back into JSON text so that org.json can read it.
                JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                Log.e("version", "version" + obj);
                if (obj.getBoolean("success")) {
                    JSONArray versionArray = obj.getJSONArray("data");
                    // An empty "data" array shows nothing.
                    if (versionArray.length() > 0) {
                        // Versions compare part by part as whole numbers, so "1.10" is newer
                        // than "1.9" and "1.0.3" is read too.
                        if (isNewer(versionArray.getJSONObject(0).getString("app_version"), activity.versionName)) {
                            // A new Dialog is built for each qualifying reply, so the isShowing
                            // checks below look only at this new instance.
                            Dialog dialog = new Dialog(activity);
                            dialog.setContentView(R.layout.dialog_appversion);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.CENTER;
                            // FLAG_DIM_BEHIND together with dimAmount 0.8 darkens the screen
                            // behind the dialog.
                            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            wlp.dimAmount = 0.8f;
                            window.setAttributes(wlp);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                            TextView txtdescription = dialog.findViewById(R.id.txtdescription1);
                            TextView txtblock = dialog.findViewById(R.id.txtblock);
                            TextView txtcancel = dialog.findViewById(R.id.txtcancel);
                            txtcancel.setOnClickListener(v -> {
                                // The prefs and editor are kept on the activity. When the elapsed
                                // time is short, the check below reads activity.sessionPrefs, so
                                // that field must already be set when such a reply arrives.
                                activity.sessionPrefs = activity.getSharedPreferences("Session", Context.MODE_PRIVATE);
                                activity.sessionEditor = activity.sessionPrefs.edit();
                                activity.sessionEditor.putString("Time", activity.currentTimeText);
                                // commit writes the edits at once and reports the result; apply
                                // then queues the same edits again.
                                activity.sessionEditor.commit();
                                activity.sessionEditor.apply();
                                activity.isPaused = false;
                                dialog.dismiss();
                            });
                            txtdescription.setText("A new version available for NamasteApp. Please update to version\n" + versionArray.getJSONObject(0).getString("app_version") + " now.");
                            txtblock.setOnClickListener(v -> {
                                // The dialog closes before the store page is opened.
                                dialog.dismiss();
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Ixteria")));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Ixteria")));
                                }
                            });

                            // The elapsed hours and minutes are logged before the check. For
                            // example, 11 h 57 m is 717 minutes, one short of 718, so only the
                            // stored-time branch can show the dialog.
                            Log.e("LL_hour", "" + activity.elapsedHours);
                            Log.e("LL_hour1", "" + activity.elapsedMinutes);

                            // Shown again once 11h58m have passed since the last cancel.
                            if (activity.elapsedHours * 60 + activity.elapsedMinutes >= 11 * 60 + 58) {
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            } else {
                                // Below 718 minutes, the dialog shows only when no time has been
                                // saved yet. For example, 3 h 5 m elapsed with a saved time keeps
                                // it hidden.
                                if (activity.sessionPrefs.getString("Time", "").equals("")) {
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        //nothing to do
    }

    /** Whether dotted version a is newer than b; a missing part counts as 0 ("1.1" equals "1.1.0"). */
    static boolean isNewer(String a, String b) {
        // split takes a regex, so the dot is escaped; "1.2" splits into "1" and "2".
        String[] aParts = a.split("\\."), bParts = b.split("\\.");
        // The loop runs over the longer of the two lists. For "1.2" against "1.2.1", it compares 1
        // with 1, 2 with 2, then 0 with 1, and returns false.
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            // trim allows spaces around a part, but a part that is not a whole number, such as
            // "2-beta", makes parseInt throw NumberFormatException.
            int x = i < aParts.length ? Integer.parseInt(aParts[i].trim()) : 0, y = i < bParts.length ? Integer.parseInt(bParts[i].trim()) : 0;
            if (x != y) return x > y;
        }
        // When all parts are equal the result is not newer, so the same version never shows the
        // dialog.
        return false;
    }
}
