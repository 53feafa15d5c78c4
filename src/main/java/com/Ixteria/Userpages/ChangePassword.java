/*
 * Lets a signed-in user change their password. The Save button first checks for a network, then
 * requires the old and new fields to be filled and the new and confirm fields to match. It then
 * posts the stored user id and both passwords, authorised by the session's access token. The
 * Retrofit reply is read back as JSON through Gson: a true "success" flag opens a dimmed, centred
 * dialog with the server's message, and a false flag or an HTTP error shows an error toast. The
 * activity subscribes to the shared network monitor in onCreate, and onDestroy unsubscribes it and
 * cancels any request still in flight.
 */
package com.Ixteria.Userpages;

import android.app.Dialog;
import android.content.SharedPreferences;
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
import app.session.SessionManager;

import java.util.HashMap;
import java.util.Objects;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity implements ConnectionListener {
    public ImageView img_backbutton;
    public EditText edit_old,edit_new,edit_confrim;
    public Button btn_Save;
    /**
     * Holds the last parsed server reply; each successful HTTP response replaces it, and only the
     * callback reads it.
     */
    public JSONObject response = new JSONObject();

    public UserService userService;
    /**
     * Filled once in onCreate from the session; the "id" and "accessToken" entries feed every
     * request, and HashMap.get gives null for a key the session lacks.
     */
    public HashMap<String, String> userDetails = new HashMap<>();
    public SessionManager userSession;
    public RelativeLayout progressBar;
    public SharedPreferences preferences;
    public NetworkMonitor networkMonitor;
    /**
     * The change-password request on its way; cancelled when the screen is destroyed, so that its
     * answer opens no dialog on a gone screen.
     */
    public Call<Object> passwordCall;

    /**
     * Builds the dialog on the verify-otp layout with a transparent window background, centred,
     * full width and content height, and dims the screen behind it to 0.8. The message goes into
     * txtlogoutmsg, and the ok view's click is handed to DismissClickListener with this activity
     * and the dialog. requireNonNull throws if the dialog has no window, and the later getWindow
     * calls rely on that check. A dialog built here is never already showing, so show always runs.
     */
    public static void showSuccessDialog(ChangePassword context, String msg) {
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
        dismissBtn.setOnClickListener(new DismissClickListener(context, dialog));
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ORs the light-status-bar flag into the existing decor flags instead of replacing them,
        // so the status icons draw dark on the white bar set next.
        int flags = this.getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        this.getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_change_password);
        userService= ApiClient.getUserService(this);
        userSession=new SessionManager(this);
        userDetails=userSession.getUserDetails();
        preferences = this.getSharedPreferences(
                "MyPrefsFile", MODE_PRIVATE);        img_backbutton=findViewById(R.id.image_back);
        progressBar=findViewById(R.id.progress_bar);
        img_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so that the back arrow gets the same slide
                // transition as the system back key.
                onBackPressed();
            }
        });
        edit_old=findViewById(R.id.edit_old);
        edit_new=findViewById(R.id.edit_new);
        edit_confrim=findViewById(R.id.edit_confrim);
        btn_Save=findViewById(R.id.btn_Save);
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is tested before validation, so with no network the alert appears
                // even when every field is empty.
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();
                    // Validation stops at the first failing rule: empty old, then empty new, then
                    // new differing from confirm. Example: old "a", new "b", confirm "c" puts the
                    // error and focus on the confirm field only.
                    if (edit_old.getText().toString().isEmpty()) {
                        edit_old.setError("Enter Old Password");
                        edit_old.requestFocus();
                    } else if (edit_new.getText().toString().isEmpty()) {
                        edit_new.setError("Enter new Password");
                        edit_new.requestFocus();
                    } else if (!edit_new.getText().toString().equals(edit_confrim.getText().toString())) {
                        edit_confrim.setError("Confrim Password Not Match");
                        edit_confrim.requestFocus();
                    } else {
                        // This is tested again just before sending; a negative result here shows
                        // the string-resource alert rather than the fixed text used below.
                        if (ApiClient.isNetworkAvailable()) {

                            try {
                                // The overlay shown here is hidden again in onFailure, in the
                                // HTTP-error branch and in both success-flag branches.
                                progressBar.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("user_id", userDetails.get("id"));
                                jsonObject.put("old_password", edit_old.getText().toString());
                                // The confirm text is sent as the new password; the match check
                                // above guarantees it equals the new field.
                                jsonObject.put("new_password", edit_confrim.getText().toString());
                                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                                // Kept in a field so that onDestroy can cancel it. A second tap
                                // replaces the reference, so only the newest call is cancelled.
                                passwordCall = userService.change_password(userDetails.get("accessToken"), body);
                                passwordCall.enqueue(new Callback<Object>() {
                                    @Override
                                    public void onResponse(Call<Object> call, Response<Object> response1) {
                                        if (response1.isSuccessful()) {
                                            try {
                                                // Retrofit returns the body as an untyped Object;
                                                // Gson turns it into text so that org.json can read
                                                // "success" and "message". A missing key throws
                                                // JSONException, which is only printed.
                                                response = new JSONObject((new Gson()).toJson(response1.body()));
                                                if (response.getBoolean("success")) {
                                                    progressBar.setVisibility(View.GONE);
                                                    showSuccessDialog(ChangePassword.this, response.getString("message"));
                                                } else {
                                                    progressBar.setVisibility(View.GONE);
                                                    Toasty.error(ChangePassword.this, response.getString("message"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            Toasty.error(ChangePassword.this, "Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Object> call, Throwable t) {
                                        // Reached on a transport error or on the cancel from
                                        // onDestroy; it hides the overlay and shows no message.
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            ApiClient.showAlert(ChangePassword.this,getString(R.string.nointernet));
                        }
                    }
                }else{
                    ApiClient.showAlert(ChangePassword.this,"No Internet Connection Available!");
                }


            }
        });
    }
    /**
     * The monitor calls this for each connectivity change; only a change to connected is passed on
     * to ApiClient, and a disconnect is ignored.
     */
    @Override
    public void onConnectionChanged(boolean isConnected)
    {
        if (isConnected)
        {
            ApiClient.onNetworkAvailable();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // overridePendingTransition must come right after finish to swap the default exit
        // animation for the slide pair.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }
    @Override
    public void onDestroy() {
        // Unregisters before super so that the singleton monitor keeps no reference to this
        // destroyed screen; the null check covers a destroy before the monitor was assigned.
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
        // Any menu item, including the toolbar home arrow, closes the screen with the slide
        // animation before the default handling runs.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }
}
