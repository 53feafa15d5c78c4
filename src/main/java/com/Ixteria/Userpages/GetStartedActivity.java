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
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginBehavior;
import com.facebook.login.v_2;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import common.utils.ApiClient;

import h.app.listeners.SigninCallback;
import h.app.session.SessionManager;
import h.k.f_2;
import h.k.g0;
import h.k.g_2;
import h.k.k_2;
import h.k.m_2;
import h.m.b.e.b.a.d.d.h_2;
import h.m.b.e.e.n.e_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import r.z;

public class GetStartedActivity extends AppCompatActivity implements View.OnClickListener, e_2.c_2 {
    public Button emailButton,facebookButton,googleButton;
    public TextView loginText;
    public JSONObject jsonobject=new JSONObject();
    public JSONArray jsonArray=new JSONArray();

    public UserService userService;
    public SessionManager session;
    public HashMap<String,String> hashMap=new HashMap<>();
    public RelativeLayout facebookLayout,googleLayout;

    public g_2 callbackManager;
    public LoginButton facebookLoginButton;
    public f_2 profileTracker;
    public g0 accessTokenTracker;
    public SharedPreferences loginPreferences;
    public SharedPreferences.Editor prefsEditor;

    public e_2 googleApiClient;

    public String firebaseToken;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_getstarted);
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }


        firebaseToken = FirebaseInstanceId.getInstance().i();
        userService= ApiClient.getUserService(this);
        session=new SessionManager(this);
        hashMap=session.getUserDetails();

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
        emailButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        e_2.a builder = new e_2.a(this);
        // Auto-managed connection bound to this activity, client id 0
        h.m.b.e.e.n.n.h_2 lifecycleActivity = new h.m.b.e.e.n.n.h_2(this);
        h.m.b.a.j.u.b.k(true, "clientId must be non-negative");
        builder.i = 0;
        builder.j = this;
        builder.h_4 = lifecycleActivity;
        builder.a(h.m.b.e.b.a.a.e, gso);
        googleApiClient = builder.b();

        facebookLoginButton.setReadPermissions("email");
        facebookLoginButton.setReadPermissions("public_profile");
        facebookLoginButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        facebookLoginButton.setReadPermissions(Arrays.asList(
                "email", "public_profile"));

        callbackManager= new CallbackManagerImpl();


        profileTracker = new f_2() {
            @Override
            public void a(h.k.a oldProfile, h.k.a newProfile) {
            }
        };



        accessTokenTracker=new g0(){

            @Override
            protected void d(h.k.a oldAccessToken, h.k.a currentAccessToken) {

                if(currentAccessToken==null)
                {
                }
                else
                {

                }
            }
        };

        facebookLoginButton.registerCallback( callbackManager,new k_2<v_2>() {
            @Override
            public void onSuccess(final v_2 loginResult) {
                Log.e("facebook123", loginResult.toString());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(m_2 error) {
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
                h.k.a accessToken=h.k.a.b();
                if (accessToken != null) {
                    Log.e("Facebook-->", accessToken.toString());
                }
                facebookLoginButton.performClick();
                break;

            case R.id.googlebutton :
                startActivityForResult(h_2.b(googleApiClient.i(), googleApiClient.h(h.m.b.e.b.a.a.b_3).E), 1);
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






    @Override
    public void E0(h.m.b.e.e.b connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            h.m.b.e.b.a.d.c_2 result = h_2.a(data);
            if (result.a.f()) {
                GoogleSignInAccount acct = result.b;

                String email = acct.m;
                String provider = "google";

                String AccessToken =acct.l;


                postSocialSignIn(AccessToken,provider);
            }

        } else {
            Log.e("facebook123", "here");// callbackManager handles FB login response
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    public final void postSocialSignIn(String socket, String signinType) {
        try {

            Log.e("facebook123", "GoogleSingup  " + socket + "   " + signinType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email",socket);
            jsonObject.put("signin_type", signinType);

            jsonObject.put("firebase_token", firebaseToken);
            jsonObject.put("device","android");
            Log.e("jsonObject=>","AWS"+jsonObject);
            r.g0 body = r.g0.d(z.c("application/json"), jsonObject.toString());

            userService.signin(body).H(new SigninCallback(GetStartedActivity.this,jsonObject,signinType));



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
        super.onBackPressed();
        finish();
    }


    }
