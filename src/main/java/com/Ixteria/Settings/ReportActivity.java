/*
 * Lets the user send a free-text problem report to the server and tells them the outcome in a
 * dialog. The send button checks connectivity through ApiClient and rejects an empty message. It
 * then shows a progress overlay and posts the user id and message to report_problem, keeping the
 * call in reportCall. The response is turned into JSON, and its success flag chooses between a
 * success and an error dialog from showMessageDialog. onDestroy removes the NetworkMonitor
 * listener and cancels the last report call.
 */
package com.Ixteria.Settings;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import com.app.settings.DialogOkListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.shared.ui.helpers.DialogHelper;

import common.api.ApiClient;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends AppCompatActivity implements ConnectionListener {
    public UserService userService;
    public ImageView backButton;
    public Button sendButton;
    public EditText messageEdit;
    public RelativeLayout progressLayout;
    public NetworkMonitor networkMonitor;
    private JSONArray jsonArray = new JSONArray();
    public AdView mAdView;
    public SessionManager userSession;
    public HashMap<String, String> userData = new HashMap<>();
    /**
     * Holds the parsed body of the last report answer. The click handler declares a local of the
     * same name, so the callback reaches this field through ReportActivity.this.
     */
    public JSONObject jsonObject = new JSONObject();
    /**
     * The report request on its way; cancelled when the screen is destroyed, so that its
     * answer opens no dialog on a gone screen.
     */
    public Call<Object> reportCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_report);

        userService = ApiClient.getUserService(ReportActivity.this);
        userSession = new SessionManager(ReportActivity.this);
        userData = userSession.getUserDetails();

        mAdView = findViewById(R.id.adView);
        backButton = findViewById(R.id.back);
        progressLayout = findViewById(R.id.progress_bar);
        sendButton = findViewById(R.id.send);
        messageEdit = findViewById(R.id.edit_desc);

        //  check network connection is availble or not
        networkMonitor = NetworkMonitor.getInstance();
        // The monitor is shared through getInstance; onDestroy removes this listener again.
        networkMonitor.addListener(this);

        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so a tap while offline only shows an alert and
                // neither validates nor sends.
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();
                    // Only an empty field is rejected; a message of only spaces passes and is
                    // sent.
                    if (messageEdit.getText().length() == 0) {
                        messageEdit.setError("Please Describe your problem.");
                        messageEdit.requestFocus();
                    } else {
                        try {
                            // The progress overlay is hidden on every answer, whatever its
                            // status, and on a failure.
                            progressLayout.setVisibility(View.VISIBLE);
                            // This local shadows the jsonObject field and holds only the request
                            // body.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("user_id", userData.get("id"));
                            jsonObject.put("message", messageEdit.getText().toString());
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                            // Each send that passes the checks replaces reportCall, so onDestroy
                            // cancels only the most recent request.
                            reportCall = userService.report_problem(userData.get("accessToken"), requestBody);
                            reportCall.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {

                                    if (response.isSuccessful()) {
                                        progressLayout.setVisibility(View.GONE);
                                        try {
                                            // Gson turns the untyped body back into JSON text for
                                            // org.json. A null body becomes the text null, which
                                            // the JSONObject constructor rejects, landing in the
                                            // catch with no dialog shown.
                                            ReportActivity.this.jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                            // getBoolean throws when success is missing or is
                                            // neither a boolean nor the text true or false; that
                                            // also ends in the catch without a dialog.
                                            if (ReportActivity.this.jsonObject.getBoolean("success")) {
                                                showMessageDialog(ReportActivity.this, "Report Submit Successfully.");
                                            } else {
                                                showMessageDialog(ReportActivity.this, "Report Error. Please check it.");
                                                progressLayout.setVisibility(View.GONE);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Any status outside 200 to 299 shows the error dialog
                                        // without reading the body.
                                        progressLayout.setVisibility(View.GONE);
                                        showMessageDialog(ReportActivity.this, "Report Error. Please check it.");
                                    }
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    // A network failure only hides the overlay, and the user sees
                                    // no dialog.
                                    progressLayout.setVisibility(View.GONE);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ApiClient.showAlert(ReportActivity.this, "No Internet Connection Available!");
                }
            }
        });
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // No layouts change on connectivity here; the send button makes its own check before each
        // request.
        if (isConnected)
            ApiClient.onNetworkAvailable();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        // Unregister receiver
        if (networkMonitor != null)
            networkMonitor.removeListener(this);
        if (reportCall != null)
            reportCall.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen with the slide transition.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows a centered, dimmed message dialog over the given activity. The text goes
     * into txtlogoutmsg, and the OK button is wired to DialogOkListener, which gets the activity,
     * the message and the dialog.
     */
    public static void showMessageDialog(ReportActivity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialoge_verifyotp);
        // prepareAttributes receives a transparent color with the window and the dialog, and
        // animationName1 is set as the window animations on the attributes it returns.
        DialogHelper.prepareAttributes(Color.TRANSPARENT, dialog.getWindow(), dialog).windowAnimations = R.style.animationName1;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.8 on a scale from 0 to 1, where 1 fully darkens what lies behind the dialog.
        wlp.dimAmount = 0.8f;
        // The adjusted attributes are passed with full width and content height.
        DialogHelper.applyLayout(window, wlp, dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView btn_ok = dialog.findViewById(R.id.ok);
        TextView txt_msg = dialog.findViewById(R.id.txtlogoutmsg);
        txt_msg.setText(message);
        btn_ok.setOnClickListener(new DialogOkListener(activity, message, dialog));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
