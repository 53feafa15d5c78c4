/*
 * Lets the user send a written report about a post and shows the result in a dialog. onCreate
 * reads the post id from the "other" extra and the user's id and access token from the session,
 * wires the back and send buttons, and registers with the shared network monitor; onDestroy
 * unregisters it. Tapping Send checks connectivity and that the text is not empty, then builds a
 * JSON body with post_id, reportedBy and reason and queues it on the report endpoint. The callback
 * hides the progress bar and passes a success or error message to showReportDialog, chosen by the
 * response's "success" flag.
 */
package com.Ixteria.Profile;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.google.gson.Gson;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import com.app.profile.DialogClickListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings("All")
public class ReportedActivity extends AppCompatActivity implements ConnectionListener {


    public SessionManager sessionManager;
    public RelativeLayout progressBar;
    public ImageView backButton;
    public Button sendButton;
    public EditText descriptionField;
    public TextView titleText;
    public String postId;
    public HashMap<String, String> userData = new HashMap<>();
    public UserService userService;
    public JSONObject responseJson = new JSONObject();
    private JSONArray posts = new JSONArray();
    public NetworkMonitor networkMonitor;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the light-status-bar flag to the UI flags already set rather than replacing them,
        // so the status bar icons turn dark and stay visible on the white status bar colour set
        // next.
        int flags = this.getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        this.getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_reported);
        // The post id comes from the "other" extra; if that extra is absent, postId is null and
        // JSONObject.put then leaves post_id out of the request body.
        postId=getIntent().getStringExtra("other");

        userService = ApiClient.getUserService(this);
        sessionManager = new SessionManager(this);
        // The session map supplies "id", sent as reportedBy, and "accessToken", passed with the
        // report call; both are read when Send is tapped, not copied here.
        userData = sessionManager.getUserDetails();

        progressBar = findViewById(R.id.progress_bar);
        sendButton = findViewById(R.id.send);
        descriptionField = findViewById(R.id.edit_desc);
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.txt_user);

        networkMonitor = NetworkMonitor.getInstance();
        // Registered here and removed again in onDestroy, so the shared monitor keeps no reference
        // to this activity after it is destroyed.
        networkMonitor.addListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the title changes when a "user" extra is present; the request below still sends
        // postId as post_id.
        if (getIntent().getStringExtra("user")!=null){
            titleText.setText("Report User");
        }



        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap; when offline an alert is shown and no
                // request is built or sent.
                if (ApiClient.isNetworkAvailable()){
                    ApiClient.onNetworkAvailable();
                    // Only an empty field is rejected; text made only of spaces passes this check
                    // and is sent as the reason.
                    if (descriptionField.getText().length() == 0){
                        descriptionField.setError("Please Describe your problem.");
                        descriptionField.requestFocus();
                    }else {
                        try {
                            // Shown before the request is queued; each callback path below hides
                            // it again.
                            progressBar.setVisibility(View.VISIBLE);

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("post_id", postId);
                            jsonObject.put("reportedBy",userData.get("id"));
                            jsonObject.put("reason",descriptionField.getText().toString());


                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                            userService.report(userData.get("accessToken"), body).enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                    // A non-successful HTTP status shows the error dialog too.
                                    if (response.isSuccessful()){
                                        progressBar.setVisibility(View.GONE);
                                        try {
                                            // Retrofit delivers the body as a plain Object, so
                                            // Gson turns it back into JSON text that org.json can
                                            // read. A missing "success" key throws JSONException,
                                            // which is only logged, and no dialog is shown.
                                            responseJson = new JSONObject(new Gson().toJson(response.body()));
                                            if (responseJson.getBoolean("success")){
                                                showReportDialog(ReportedActivity.this,"Report Submit Successfully.");
                                            }else {
                                                showReportDialog(ReportedActivity.this,"Report Error. Please check it.");
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        showReportDialog(ReportedActivity.this,"Report Error. Please check it.");
                                    }
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    // A transport failure only hides the progress bar; no dialog
                                    // or message is shown.
                                    progressBar.setVisibility(View.GONE);

                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }else {
                    ApiClient.showAlert(ReportedActivity.this,"No Internet Connection Available!");
                }
            }
        });

    }
    /**
     * Builds a centred dialog from the dialoge_verifyotp layout, puts msg in its message view and
     * gives the OK view a DialogClickListener built from the activity, the message and the dialog.
     * It is static, so the caller passes the activity, which is also the dialog's context.
     */
    public static void showReportDialog(ReportedActivity activity,String msg) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialoge_verifyotp);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation is set on the window's own attributes object, which wlp then refers to, so
        // setAttributes below applies it together with the gravity and dim settings.
        window.getAttributes().windowAnimations = R.style.animationName1;
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        // Width fills the screen and height wraps the dialog's content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        TextView okButton=dialog.findViewById(R.id.ok);
        TextView messageText=dialog.findViewById(R.id.txtlogoutmsg);
        messageText.setText(msg);

        okButton.setOnClickListener(new DialogClickListener(activity,msg,dialog));
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
    @Override
    public void onConnectionChanged(boolean connected) {
        // Only a restored connection is acted on; losing it changes nothing here, because the send
        // handler checks connectivity on each tap.
        if (connected) {
            ApiClient.onNetworkAvailable();

        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition is called right after finishing so the slide animation
        // replaces the default exit transition.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up button, closes the screen with the same slide
        // animation as Back.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }
}
