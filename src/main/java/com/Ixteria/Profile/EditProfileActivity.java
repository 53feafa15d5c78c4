/*
 * Lets the signed-in user edit their profile. The "UserDetail" extra fills eight text fields. Save
 * sends those fields to EditProfile, and a picture chosen from the gallery is uploaded at once
 * through EditUserProfileDP. The `fieldEdits` array is filled in `onCreate` and then read by
 * `onClick`, and the session's id and access token are sent with both requests. Both replies go to
 * `EditCallback`, whose `picture` flag decides whether to show the new picture or to close the
 * screen with RESULT_OK.
 */
package com.Ixteria.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import app.session.SessionManager;
import common.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits the signed-in user's profile, filled from extra "UserDetail" (the user/view data array):
 * Save sends user/edit and closes with RESULT_OK; the picture is picked from the gallery and sent
 * at once with user/editProfileDP.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Keys of the user JSON, in the same order as the view ids in `onCreate`. `onClick` also
     * relies on this order when it passes `parts[0..7]` to EditProfile.
     */
    public static final String[] FIELDS = {"name", "username", "bio", "email", "dial_code", "mobile_no", "dob", "gender"};
    /**
     * Filled in `onCreate`; index i belongs to `FIELDS[i]`.
     */
    public final EditText[] fieldEdits = new EditText[FIELDS.length];
    public ImageView profileImage;
    public View progressBar;
    public UserService userService;
    public HashMap<String, String> userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        userService = ApiClient.getUserService(this);
        userData = new SessionManager(this).getUserDetails();
        // Must line up one-to-one with `FIELDS`: `ids[i]` is the view for `FIELDS[i]`.
        int[] ids = {R.id.edit_name, R.id.edit_username, R.id.edit_bio, R.id.edit_email, R.id.edit_dialcode, R.id.edit_mobile, R.id.edit_dob, R.id.edit_gender};
        profileImage = findViewById(R.id.feb_add);
        progressBar = findViewById(R.id.progress_bar);
        try {
            // The extra is a JSON array, and only its first object is read.
            JSONObject user = new JSONArray(getIntent().getStringExtra("UserDetail")).getJSONObject(0);
            for (int i = 0; i < FIELDS.length; i++) {
                fieldEdits[i] = findViewById(ids[i]);
                // `optString` gives "" for a missing key, so an absent field shows as empty rather
                // than throwing.
                fieldEdits[i].setText(user.optString(FIELDS[i]));
            }
            Glide.with(this).load(user.optString("profile_pic")).placeholder(R.drawable.user).into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.txtchangephoto).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.txtchangephoto) {
            // Request code 1 is the code `onActivityResult` checks for.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        } else {
            RequestBody[] parts = new RequestBody[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                // Every field is trimmed, so a blank field is sent as "".
                parts[i] = text(fieldEdits[i].getText().toString().trim());
            }
            progressBar.setVisibility(View.VISIBLE);
            // The arguments follow the service's parameter order: name, username, bio and email,
            // then an empty text part, then dial code, mobile, date of birth and gender
            // (`parts[4..7]`).
            userService.EditProfile(userData.get("accessToken"), text(userData.get("id")), parts[0], parts[1], parts[2], parts[3], text(""),
                    parts[4], parts[5], parts[6], parts[7]).enqueue(new EditCallback(false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a missing result.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The try-with-resources closes the stream, and any read error falls through to the toast
        // below.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the whole picture into memory, 8 KB at a time, until `read` stops returning
            // bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Sent as form field "dp" with the fixed file name "profile.jpg", whatever the picked
            // format.
            MultipartBody.Part dp = MultipartBody.Part.createFormData("dp", "profile.jpg",
                    RequestBody.create(MediaType.parse("image/*"), bytes.toByteArray()));
            progressBar.setVisibility(View.VISIBLE);
            userService.EditUserProfileDP(userData.get("accessToken"), text(userData.get("id")), text("image"), dp).enqueue(new EditCallback(true));
        } catch (Exception e) {
            Toast.makeText(this, "The picture could not be read", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps a string as a text/plain multipart body, the form every text field of both requests
     * uses.
     */
    public static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Both replies carry the saved user: a new picture is shown, saved details close the screen. */
    public class EditCallback implements Callback<Object> {
        /**
         * True for the picture upload and false for the details save.
         */
        public final boolean picture;

        public EditCallback(boolean picture) {
            this.picture = picture;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            progressBar.setVisibility(View.GONE);
            try {
                // The body arrives as a generic Object. Gson turns it back into JSON text so that
                // org.json can read it.
                JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                // The server's message is shown before the check, so both success and refusal show
                // it.
                Toast.makeText(EditProfileActivity.this, reply.getString("message"), Toast.LENGTH_SHORT).show();
                if (!reply.getBoolean("success")) {
                    return;
                }
                if (picture) {
                    // The reply's first data object holds the URL of the stored picture.
                    String url = reply.getJSONArray("data").getJSONObject(0).getString("profile_pic");
                    Glide.with(EditProfileActivity.this).load(url).placeholder(R.drawable.user).into(profileImage);
                } else {
                    // RESULT_OK tells the caller the profile changed.
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            // A network failure only hides the spinner and shows the error text; the screen stays
            // open.
            Toast.makeText(EditProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
