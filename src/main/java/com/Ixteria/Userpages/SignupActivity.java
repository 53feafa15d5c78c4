/*
 * Creates an account in two steps. Sign-up sends name, username, email, password, the Firebase
 * token and a device tag to `signup`. On success, a dialog shows the server's message and takes
 * the OTP, and `verifyOtp` with that e-mail and code is answered by `SigninCallback`, which signs
 * the user in.
 */
package com.Ixteria.Userpages;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import common.api.ApiClient;
import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Sign-up by e-mail (auth/signup), then the OTP the server sends is entered in the dialog (auth/verifyOtp). */
public class SignupActivity extends AppCompatActivity {
    public EditText edit_name, edit_username, edit_email, edit_password;
    public Button btn_signup;
    public UserService userService;
    /**
     * Read once in `onCreate` and reused by every sign-up attempt.
     */
    public String firebaseToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        userService = ApiClient.getUserService(this);
        firebaseToken = FirebaseInstanceId.getInstance().getToken();
        edit_name = findViewById(R.id.edit_name);
        edit_username = findViewById(R.id.edit_username);
        edit_email = findViewById(R.id.edit_email);
        edit_password = findViewById(R.id.edit_password);
        btn_signup = findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(v -> {
            // Without a network the request is not sent and only an alert is shown.
            if (!ApiClient.isNetworkAvailable()) {
                ApiClient.showAlert(this, getString(R.string.nointernet));
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // Name and username are sent untrimmed, while the e-mail is trimmed.
                jsonObject.put("name", edit_name.getText().toString());
                jsonObject.put("username", edit_username.getText().toString());
                jsonObject.put("email", edit_email.getText().toString().trim());
                jsonObject.put("password", edit_password.getText().toString());
                jsonObject.put("firebase_token", firebaseToken);
                jsonObject.put("device", "android");
                userService.signup(MainActivity.jsonBody(jsonObject)).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response1) {
                        try {
                            // The body comes back as a generic Object, so Gson re-serializes it
                            // for org.json. A null body gives "null", which fails to parse and is
                            // caught below.
                            JSONObject response = new JSONObject(new Gson().toJson(response1.body()));
                            if (response.getBoolean("success")) {
                                // The e-mail for the OTP check comes from the server's reply data,
                                // not from the typed field.
                                showOtpDialog(response.getString("message"), response.getJSONObject("data").getString("email"));
                            } else {
                                Toasty.error(SignupActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure is silently ignored.
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /** The dialog with the server's message and the OTP field; OK verifies the code and signs in. */
    public void showOtpDialog(String msg, String email) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialoge_verifyotp);
        // A transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.txtlogoutmsg)).setText(msg);
        EditText editOtp = dialog.findViewById(R.id.edit_otp);
        // The OTP field is made visible here because it belongs to this dialog layout.
        editOtp.setVisibility(View.VISIBLE);
        // Each OK press sends a fresh `verifyOtp`. The dialog stays open, and on success
        // `SigninCallback` finishes this screen.
        dialog.findViewById(R.id.ok).setOnClickListener(v -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", email);
                jsonObject.put("otp", editOtp.getText().toString());
                // `this` here is the activity, which `SigninCallback` finishes after a successful
                // sign-in.
                userService.verifyOtp(MainActivity.jsonBody(jsonObject)).enqueue(new SigninCallback(this, jsonObject, "email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        dialog.show();
    }
}
