/*
 * Runs the entry screen, which offers e-mail sign-up, login, and Facebook or Google sign-in. Both
 * social routes end in postSocialSignIn, which posts the account e-mail, the provider name, the
 * Firebase token read in onCreate and a device tag, then hands the reply to SigninCallback. A
 * Google sign-in returns through onActivityResult with request code 1; any other code is forwarded
 * to the Facebook CallbackManager. The callback registered on that manager fetches the e-mail with
 * a Graph request before posting. onCreate must run first, since it builds the Google client, the
 * callback manager and the token used later.
 */
package com.Ixteria.Userpages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import common.api.ApiClient;

import app.session.SessionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GetStartedActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    public Button emailButton,facebookButton,googleButton;
    public TextView loginText;
    public JSONObject jsonobject=new JSONObject();
    public JSONArray jsonArray=new JSONArray();

    public UserService userService;
    public SessionManager session;
    public HashMap<String,String> userDetails=new HashMap<>();
    public RelativeLayout facebookLayout,googleLayout;

    public CallbackManager callbackManager;
    public LoginButton facebookLoginButton;
    public ProfileTracker profileTracker;
    public AccessTokenTracker accessTokenTracker;
    public SharedPreferences loginPreferences;
    public SharedPreferences.Editor prefsEditor;

    public GoogleApiClient googleApiClient;

    /**
     * Read once in onCreate and sent as firebase_token in every social sign-in body; it holds
     * whatever getToken returned then, which may be null.
     */
    public String firebaseToken;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that this screen draws full screen, without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_getstarted);
        try {
            // Logs, under the tag "KeyHash:", the Base64 SHA-1 digest of each signing certificate.
            // A missing package or digest algorithm is swallowed, and onCreate carries on.
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }


        firebaseToken = FirebaseInstanceId.getInstance().getToken();
        userService= ApiClient.getUserService(this);
        session=new SessionManager(this);
        userDetails=session.getUserDetails();

        // Stores true under "login" in the "login" preferences each time this screen is created;
        // apply writes it in the background.
        loginPreferences =this.getSharedPreferences( "login", MODE_PRIVATE);
        prefsEditor= loginPreferences.edit();
        prefsEditor.putBoolean("login",true);
        prefsEditor.apply();


        emailButton=findViewById(R.id.btn_email);
        loginText=findViewById(R.id.txtlogin);
        facebookLayout=findViewById(R.id.li_facebook);
        facebookLoginButton=findViewById(R.id.btnfb);
        googleLayout=findViewById(R.id.li_google);
        googleButton=findViewById(R.id.googlebutton);
        facebookButton=findViewById(R.id.btn_facebook);
        // A single handler serves all six views, and onClick dispatches on the view id.
        emailButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);

        // Only the e-mail scope is requested, and the e-mail is the field posted after a Google
        // sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // Auto-managed connection bound to this activity, client id 0
        builder.enableAutoManage(this, 0, this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = builder.build();

        // Each setReadPermissions call replaces the previous list, so the button ends up asking
        // for email and public_profile from the list call below.
        facebookLoginButton.setReadPermissions("email");
        facebookLoginButton.setReadPermissions("public_profile");
        // NATIVE_WITH_FALLBACK uses the installed Facebook app when present and otherwise a web
        // login.
        facebookLoginButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        facebookLoginButton.setReadPermissions(Arrays.asList(
                "email", "public_profile"));

        // Must exist before registerCallback below, and before onActivityResult forwards
        // non-Google results to it.
        callbackManager= CallbackManager.Factory.create();


        // Both trackers have empty callbacks, so changes to the profile or token cause no action
        // on this screen.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
            }
        };



        accessTokenTracker=new AccessTokenTracker(){

            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

                if(currentAccessToken==null)
                {
                }
                else
                {

                }
            }
        };

        facebookLoginButton.registerCallback( callbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.e("facebook123", loginResult.toString());
                // The e-mail comes from Facebook's Graph API ("me", fields=email).
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    // A null user object ends the flow without posting. If the user withheld the
                    // email permission, optString returns "" and an empty e-mail is posted.
                    if (object != null) {
                        prepareSocialSignIn(GetStartedActivity.this, loginResult.getAccessToken().getToken(), object.optString("email"), "facebook");
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });


    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.btn_email :
                intent=new Intent(this, SignupActivity.class);
                startActivity(intent);
                break;
            case R.id.txtlogin :
                intent=new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_facebook :
                // Logs any token already stored, then triggers the SDK login button; unlike the
                // li_facebook case, no network check comes first.
                AccessToken accessToken=AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    Log.e("Facebook-->", accessToken.toString());
                }
                facebookLoginButton.performClick();
                break;

            case R.id.li_google :
            case R.id.googlebutton :
                // Request code 1 is the value onActivityResult tests to tell a Google result from
                // a Facebook one.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 1);
                break;
            case R.id.li_facebook :
                if(ApiClient.isNetworkAvailable()) {
                    facebookLoginButton.performClick();
                    //perfor click event on initialized facebook login button
                }else{
                    ApiClient.showAlert(this,getString(R.string.nointernet));
                }

                break;

        }

    }






    /**
     * Needed for the listener passed to enableAutoManage; a failed Google connection is ignored
     * here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed or cancelled Google sign-in does nothing. On success only the e-mail and
            // the fixed provider "google" go to postSocialSignIn.
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                String email = acct.getEmail();
                String provider = "google";

                String idToken =acct.getIdToken();


                postSocialSignIn(email,provider);
            }

        } else {
            Log.e("facebook123", "here");// callbackManager handles FB login response
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Builds {email, signin_type, firebase_token, device:"android"}, logs it and enqueues the
     * sign-in call. SigninCallback receives this activity, the same JSON and the sign-in type. An
     * exception while building is only printed, and then nothing is enqueued.
     */
    public final void postSocialSignIn(String email, String signinType) {
        try {

            Log.e("facebook123", "GoogleSingup  " + email + "   " + signinType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email",email);
            jsonObject.put("signin_type", signinType);

            jsonObject.put("firebase_token", firebaseToken);
            jsonObject.put("device","android");
            Log.e("jsonObject=>","AWS"+jsonObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            userService.signin(body).enqueue(new SigninCallback(GetStartedActivity.this,jsonObject,signinType));



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The access token argument is not used; only the email and sign-in type are sent.
    public static void prepareSocialSignIn(GetStartedActivity activity, String accessToken, String email, String signinType) {
        activity.postSocialSignIn(email, signinType);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the explicit finish only restates the close, and no
        // slide transition is applied.
        super.onBackPressed();
        finish();
    }


    }
