/*
 * Builds a settings screen whose rows either open another screen or start an account action, all
 * routed through one click handler keyed on the tapped view's id. onCreate reads the stored user
 * details and a Firebase token, loads a banner ad, builds a Google sign-in API client and
 * registers with the network monitor, which onDestroy unregisters. Logout runs only while the
 * network is reported available: it clears files under the app's data directory and cache, then
 * posts the user id and Firebase token as JSON to the logout endpoint and leaves the reply to
 * LogoutSuccessListener. The account row instead shows a confirm dialog whose buttons are handled
 * by separate listener classes.
 */
package com.Ixteria.Settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.Ixteria.Settings.BlockAccounts.BlockListActivity;
import com.Ixteria.Userpages.ChangePassword;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import core.app.settings.DeactivateConfirmListener;
import core.app.settings.CancelListener;
import core.app.settings.LogoutSuccessListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One instance serves as the row click handler, the network change listener and the Google API
 * connection failure listener.
 */
public class SettingsActivitya extends AppCompatActivity implements View.OnClickListener, ConnectionListener, GoogleApiClient.OnConnectionFailedListener  {


    public UserService userService;
    public ImageView backButton;
    public SessionManager sessionManager;
    public NetworkMonitor networkMonitor;
    /**
     * Replaced in onCreate by the session's stored details; this class reads the keys "id",
     * "accessToken" and "logintype".
     */
    public HashMap<String,String> userData = new HashMap<>();
    public JSONObject requestBody =  new JSONObject();
    public SharedPreferences prefs;
    /**
     * Read once in onCreate and sent unchanged with the logout request.
     */
    public String firebaseToken;
    /**
     * Made visible when a logout request is sent; nothing in this class hides it again.
     */
    public RelativeLayout progressBar;
    public GoogleApiClient googleApiClient;
    public LinearLayout notificationLayout,adsLayout,privacyLayout,myAccountLayout,termsLayout,aboutLayout,blockLayout,helpLayout,logoutLayout,privacySafetyLayout,contactLayout,reportLayout;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // OR-ing keeps any flags already set while adding the light status bar flag, so the icons
        // are drawn dark on the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        setContentView(R.layout.activity_settings);

        firebaseToken = FirebaseInstanceId.getInstance().getToken();

        backButton = findViewById(R.id.back);
        adView = findViewById(R.id.adView);
        termsLayout = findViewById(R.id.li_Terms);
        adsLayout = findViewById(R.id.li_ads);
        progressBar = findViewById(R.id.progress_bar);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        sessionManager = new SessionManager(SettingsActivitya.this);
        // Filled before any click can be handled, so logout and the log lines below can read the
        // id, token and login type from it.
        userData = sessionManager.getUserDetails();
        userService = ApiClient.getUserService(SettingsActivitya.this);

        // Sign-in options: the default options with the e-mail scope added
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // Api client bound to this activity, with this activity as connection failure listener
        // (client id 0); onConnectionFailed ignores every failure.
        googleApiClient = new GoogleApiClient.Builder(SettingsActivitya.this)
                .enableAutoManage(this, 0, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        Log.e("hashMapGoogle", "hashMap"+userData.get("logintype"));

        logoutLayout=findViewById(R.id.li_logout);
        contactLayout=findViewById(R.id.li_contact);
        // Each row id in the switch of onClick must be registered with this activity here, or taps
        // on that row never reach the handler.
        logoutLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        notificationLayout=findViewById(R.id.li_pushnotificaiotn);
        reportLayout=findViewById(R.id.li_Reprot);
        privacyLayout=findViewById(R.id.li_privacy);
        myAccountLayout=findViewById(R.id.li_Myaccount);
        helpLayout=findViewById(R.id.li_help);
        privacySafetyLayout = findViewById(R.id.li_privcyandsafety);
        aboutLayout = findViewById(R.id.li_about);
        blockLayout = findViewById(R.id.li_block);



        notificationLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        privacySafetyLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        // The change password row is wired straight by id, with no field kept for it.
        findViewById(R.id.li_changepassword).setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        adsLayout.setOnClickListener(this);

        // Registered here and removed in onDestroy so the shared monitor does not keep calling a
        // destroyed activity.
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);

    }
    // Deletes the path and everything below it; stops with false at the first failed deletion
    public static boolean deleteDirectory(File path) {
        // A null or missing path falls through to the final false. Children are removed
        // depth-first because File.delete only removes empty directories: for a directory a
        // holding file b, b is deleted first, then a.
        if( path != null && path.isDirectory() ) {
            String[] children = path.list();
            for(int i=0; i<children.length; i++) {
                if(!deleteDirectory(new File(path, children[i]))) {
                    return false;
                }
            }
            // Reached only after every child was deleted, so the directory is empty by now.
            return( path.delete() );
        }
        if( path != null && path.isFile() ) {
            return( path.delete() );
        }
        return false;
    }
    // Deletes all files below the given path; directories themselves are kept
    public static boolean deleteContents(File dir) {
        // A non-directory is deleted and its own result returned; a directory visits every child
        // even after a failure and keeps true only if all of them succeeded, so an empty directory
        // gives true. Example: a directory with a deletable file x and an undeletable file y
        // deletes x, fails on y and returns false.
        boolean result;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            result=true;
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteContents(new File(dir, children[i]));
                if (!success) {
                    result=false;
                }
            }
        }
        else
        {
            // For a path that does not exist, isDirectory is false and delete returns false here.
            result = dir.delete();
        }
        return result;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionChanged(boolean connectionStatus) {

        // Only the change to connected calls into ApiClient; losing the connection does nothing in
        // this screen.
        if (connectionStatus == true) {
            ApiClient.onNetworkAvailable();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition after finishing sets the exit animation to the slide pair used
        // by every close path here.
        finish();
        overridePendingTransition(R.anim.slide_enter,R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        // Guards the case where onCreate never reached the listener registration.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes the screen with the same animation as
        // back.
        finish();
        overridePendingTransition(R.anim.slide_enter,R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.li_ads: {

                Intent intent = new Intent(SettingsActivitya.this, AdvertiseWithUs.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            }

            case R.id.li_Terms: {

                Intent intent = new Intent(SettingsActivitya.this, TermsusesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            }

            case R.id.li_help: {

                Intent intent = new Intent(SettingsActivitya.this, PrivacypolicyActivity.class);
                // The help, privacy and about rows all open PrivacypolicyActivity and differ only
                // in these three extras: the row's own key gets its plain name as value, the other
                // two get the name with a 1 appended.
                intent.putExtra("privacy","privacy1");
                intent.putExtra("about","about1");
                intent.putExtra("help","help");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            }

            case R.id.li_contact: {

                Intent intent = new Intent(SettingsActivitya.this, ContactUs.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            }

            case R.id.li_Reprot: {

                Intent intent = new Intent(SettingsActivitya.this, ReportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            }

            case R.id.li_privacy: {

                Intent intent = new Intent(SettingsActivitya.this, PrivacypolicyActivity.class);
                // Privacy row: only the "privacy" extra carries its plain name.
                intent.putExtra("privacy","privacy");
                intent.putExtra("about","about1");
                intent.putExtra("help","help1");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            }

            case R.id.li_pushnotificaiotn: {

                Intent intent = new Intent(SettingsActivitya.this, NotificationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            }

            case R.id.li_about: {

                Intent intent = new Intent(SettingsActivitya.this, PrivacypolicyActivity.class);
                intent.putExtra("privacy","privacy1");
                // About row: only the "about" extra carries its plain name.
                intent.putExtra("about","about");
                intent.putExtra("help","help1");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            }

            case R.id.li_privcyandsafety: {

                Intent intent = new Intent(SettingsActivitya.this, PrivacySaftiyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                break;
            }

            case R.id.li_logout: // Logout

                // Offline, the alert below is shown and nothing is deleted or sent.
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();
                    File cacheDirectory = getCacheDir();
                    // The parent of the cache directory is the app's private data directory; each
                    // entry in it except "lib" is emptied with deleteContents, which keeps the
                    // directories themselves.
                    File applicationDirectory = new File(cacheDirectory.getParent());
                    if (applicationDirectory.exists()) {
                        String[] fileNames = applicationDirectory.list();
                        for (String fileName : fileNames) {
                            if (!fileName.equals("lib")) {
                                deleteContents(new File(applicationDirectory, fileName));
                                Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + fileName + " DELETED *******************");
                            }
                        }
                    }




                try {
                // The cache directory is then removed whole with deleteDirectory, not just
                // emptied.
                File dir = getCacheDir();
                deleteDirectory(dir);


                }catch(Exception e){e.printStackTrace();}

                    try{

                    Log.e("facebook123", "" + userData.get("logintype"));
                    progressBar.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject();
                    // userData was loaded into memory in onCreate, so the file deletions above do
                    // not change the id and access token sent here.
                    jsonObject.put("user_id",userData.get("id"));
                    jsonObject.put("firebase_token",firebaseToken);
                    Log.e("jsonObject", "jsonObject"+jsonObject.toString());

                    String mediaType = "application/json";
                    // Sends a JSON object such as {"user_id":"42","firebase_token":"..."} as the
                    // request body.
                    RequestBody body = RequestBody.create(MediaType.parse(mediaType),  jsonObject.toString());
                    // enqueue returns at once; the response is handled later by
                    // LogoutSuccessListener, which is given this activity.
                    userService.logout(userData.get("accessToken"), body).enqueue(new LogoutSuccessListener(SettingsActivitya.this));





                    } catch (Exception e) {
                        // A failure while building the JSON or the request is only printed, so the
                        // progress overlay stays shown.
                        e.printStackTrace();
                    }
                } else {
                    ApiClient.showAlert(SettingsActivitya.this,
                            "No Internet Connection Available!");
                }
                break;

            case R.id.li_block: { // Blocked Accounts

                Intent intent = new Intent(SettingsActivitya.this, BlockListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            }
            case R.id.li_changepassword: {

                Intent intent = new Intent(SettingsActivitya.this, ChangePassword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            }
            case R.id.li_Myaccount:

                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();

                    // A new dialog is built on each tap of the account row.
                    Dialog d = new Dialog(SettingsActivitya.this);
                    d.setContentView(R.layout.dialog_deactivate);
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    d.getWindow().getAttributes().windowAnimations = R.style.animationName1;
                    Window window = d.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    // Dims the screen behind the dialog to 80 percent so it stands out.
                    wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    wlp.dimAmount = 0.80f;
                    window.setAttributes(wlp);
                    // Set after the attributes so the dialog spans the screen width and wraps its
                    // content height.
                    d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView yesdeactivate = d.findViewById(R.id.txtblock1);
                    TextView cancel = d.findViewById(R.id.txtcancel);

                    // Both listeners get the dialog so they can close it after acting.
                    yesdeactivate.setOnClickListener(new DeactivateConfirmListener(SettingsActivitya.this, d));

                    cancel.setOnClickListener(new CancelListener(SettingsActivitya.this, d));

                    d.show();
                } else {
                    ApiClient.showAlert(SettingsActivitya.this,
                            "No Internet Connection Available!");
                }
                break;

            default:

                break;

        }
    }
}
