/*
 * Signs a user in with e-mail and password. The button checks for a network connection and then
 * sends email, password, the Firebase token and a device tag to `signin`. `SigninCallback` handles
 * the reply.
 */
package com.Ixteria.Userpages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import common.api.ApiClient;

/** Log in by e-mail and password (auth/signin); "Forgot password?" opens ForgotPassword. */
public class LoginActivity extends AppCompatActivity {
    public EditText edit_email, edit_password;
    public Button btn_login;
    public TextView txtforgot;
    public UserService userService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userService = ApiClient.getUserService(this);
        edit_email = findViewById(R.id.edit_email);
        edit_password = findViewById(R.id.edit_password);
        btn_login = findViewById(R.id.btn_login);
        txtforgot = findViewById(R.id.txtforgot);
        // The forgot-password screen opens on top of this one, so back returns here.
        txtforgot.setOnClickListener(v -> startActivity(new Intent(this, ForgotPassword.class)));
        btn_login.setOnClickListener(v -> {
            // Without a network the request is not sent and only an alert is shown.
            if (!ApiClient.isNetworkAvailable()) {
                ApiClient.showAlert(this, getString(R.string.nointernet));
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", edit_email.getText().toString().trim());
                // The e-mail is trimmed but the password is sent exactly as typed.
                jsonObject.put("password", edit_password.getText().toString());
                // Sends the device's Firebase token with the login.
                jsonObject.put("firebase_token", FirebaseInstanceId.getInstance().getToken());
                jsonObject.put("device", "android");
                // The request object is handed to the callback only so a failure can be logged.
                // "email" is stored in the session as the sign-in type.
                userService.signin(MainActivity.jsonBody(jsonObject)).enqueue(new SigninCallback(this, jsonObject, "email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
