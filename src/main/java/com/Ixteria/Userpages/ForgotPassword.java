/*
 * Sends a password-reset request for an e-mail address. When the network is up, the Submit button
 * rejects an empty or badly formed address and then posts {"email": ...} with no session token.
 * Gson turns the reply into JSON, and its success flag chooses between a success dialog with the
 * server's message and an error toast. The activity subscribes to the shared network monitor on
 * create; on destroy it unsubscribes and cancels the call still in flight.
 */
package com.Ixteria.Userpages;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.gson.Gson;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;

import java.util.Objects;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity implements ConnectionListener {
    public ImageView back;
    public EditText edit_email;
    public Button btn_submit;
    public UserService userService;
    public NetworkMonitor networkMonitor;
    /**
     * The forgot-password request on its way; cancelled when the screen is destroyed, so that its
     * answer opens no dialog on a gone screen.
     */
    public Call<Object> passwordCall;
    public  String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Z0-9a-z.-]+\\.[A-Za-z]{2,4}";
    public RelativeLayout progressBar;
    public JSONObject response = new JSONObject();


    /**
     * Builds the same dialog setup as the change-password screen: transparent background, centred,
     * full width, 0.8 dim and the server message in txtlogoutmsg. The ok view's click goes to
     * DismissClickListener with this activity and the dialog.
     */
    public static void showSuccessDialog(ForgotPassword context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialoge_verifyotp);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.8F;
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView dismissBtn = dialog.findViewById(R.id.ok);
        TextView text = dialog.findViewById(R.id.txtlogoutmsg);
        text.setText(msg);
        dismissBtn.setOnClickListener(new DismissClickListener(context,dialog));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The light-status-bar flag keeps the status icons dark over the primary-dark bar colour
        // set below.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        userService= ApiClient.getUserService(this);
        back=findViewById(R.id.back);
        progressBar=findViewById(R.id.progress_bar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        edit_email=findViewById(R.id.edit_email);
        btn_submit=findViewById(R.id.btn_submit);
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Network is tested first; with no connection only the alert appears and no field
                // is validated.
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();
                   String sEmail = edit_email.getText().toString();
                   if(sEmail.equals("")){
                       edit_email.setError("Please enter E-mail Address");
                       edit_email.requestFocus();
                   }else if(!edit_email.getText().toString().trim().matches(emailPattern))
                   {
                       edit_email.setError("Invalid format of E-mail Address");
                       edit_email.requestFocus();
                   }else{
                       try{
                           progressBar.setVisibility(View.VISIBLE);

                           JSONObject jsonObject=new JSONObject();
                           // The untrimmed text is sent, so any surrounding spaces that passed the
                           // trimmed pattern check reach the server.
                           jsonObject.put("email",edit_email.getText().toString());
                           RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                           // Takes no access token, since the user is not signed in on this
                           // screen; the call is kept so onDestroy can cancel it.
                           passwordCall = userService.forgot_password(body);
                           passwordCall.enqueue(new Callback<Object>() {
                               @Override
                               public void onResponse(Call<Object> call, Response<Object> response1) {
                                   if(response1.isSuccessful())
                                   {
                                       // Any 2xx reply hides the overlay before parsing, so it is
                                       // hidden even if parsing throws; the later hide in the
                                       // success branch changes nothing.
                                       progressBar.setVisibility(View.GONE);
                                       try{
                                           response=new JSONObject((new Gson()).toJson(response1.body()));
                                           if(response.getBoolean("success"))
                                           {
                                               progressBar.setVisibility(View.GONE);
                                               showSuccessDialog(ForgotPassword.this,response.getString("message"));
                                           }
                                           else{
                                               // A success flag of false shows the server's message
                                               // as an error toast.
                                               Toasty.error(ForgotPassword.this,response.getString("message"),Toast.LENGTH_LONG).show();
                                           }
                                       }catch (JSONException e)
                                       {
                                           e.printStackTrace();
                                       }

                                   }
                                   else {
                                       progressBar.setVisibility(View.GONE);
                                       Toasty.error(ForgotPassword.this, "Please try again.", Toast.LENGTH_LONG).show();
                                   }
                               }

                               @Override
                               public void onFailure(Call<Object> call, Throwable t) {
                                   // A transport error, or the cancel issued in onDestroy, only
                                   // hides the overlay and shows no message.
                                   progressBar.setVisibility(View.GONE);
                               }
                           });
                       }catch (Exception e)
                       {
                           return;
                       }
                   }

                }else {
                    ApiClient.showAlert(ForgotPassword.this,"No Internet Connection Available!");
                }
            }
        });
    }
    @Override
    public void onConnectionChanged(boolean isConnected)
    {
        // Only a change to connected is forwarded to ApiClient; a lost connection causes no
        // action.
        if (isConnected)
        {
            ApiClient.onNetworkAvailable();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }
    @Override
    public void onDestroy() {
        // Leaves the singleton monitor and cancels the pending call before super, so no callback
        // touches a destroyed screen.
        if(networkMonitor!=null)
        {
            networkMonitor.removeListener(this);
        }
        if (passwordCall != null) {
            passwordCall.cancel();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen with the slide transition, then the default handling
        // runs.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }
}
