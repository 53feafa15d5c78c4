/*
 * Pay and enroll run as a chain: pay posts user, plan id and price to generateCheckSum, isSuccess
 * parses each reply into the shared result field, and only a success true reply calls enroll,
 * whose success toast reads the message isSuccess just stored. The banner is picked under request
 * code 0x66 and cropped into a temp file under 0x65; imagePath names that crop output, survives
 * recreation through onSaveInstanceState and is the file enroll uploads. The recompressed copy
 * written while handling 0x65 goes to a separate folder and is not the uploaded file. A shared
 * NetworkMonitor swaps the form for the no-network layout.
 */
package com.Ixteria.Settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import common.api.ApiClient;
import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for enrolling an ad plan. It shows the plan passed in the Details extra, lets the user pick
 * a banner, crops it square and saves a JPEG copy. Pay is a purchase: only a paid billing answer
 * (user/generateCheckSum) lets the plan be enrolled with the banner (user/enrollAds).
 */
public class EnrollAds extends AppCompatActivity implements ConnectionListener {
    public TextView descriptionText, priceText, planText;
    public ImageView backButton, pictureImage, crossButton, bannerImage;
    public Button payButton;
    public String imagePath;
    public Uri imageUri;
    public File imageFolder;
    public AdView adView;
    /**
     * Request body for pay; kept as a field, so each tap overwrites the same three keys.
     */
    JSONObject myrequest = new JSONObject();
    /**
     * Last reply parsed by isSuccess; enroll reads its message only after isSuccess returns true.
     */
    JSONObject result = new JSONObject();
    public HashMap<String, String> userData = new HashMap<>();
    /**
     * Empty until the Details extra parses; pay needs its _id and price.
     */
    public JSONObject planDetails = new JSONObject();
    public SessionManager sessionManager;
    public RelativeLayout noNetworkLayout, enrollLayout;
    public NetworkMonitor networkMonitor;
    public UserService userService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_enroll_ads);
        sessionManager = new SessionManager(this);
        userData = sessionManager.getUserDetails();
        userService = ApiClient.getUserService(this);
        adView = findViewById(R.id.adView);
        bannerImage = findViewById(R.id.adbanner);
        crossButton = findViewById(R.id.cross);
        descriptionText = findViewById(R.id.edit_desc);
        pictureImage = findViewById(R.id.img_pic);
        priceText = findViewById(R.id.rs123);
        planText = findViewById(R.id.plan);
        payButton = findViewById(R.id.pay);
        backButton = findViewById(R.id.back);
        noNetworkLayout = findViewById(R.id.relnetworkerror);
        enrollLayout = findViewById(R.id.relenroll);
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        // A crop still open when the screen is recreated (a rotation) answers into the file named
        // before, kept by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("imagePath") != null) {
            imagePath = savedInstanceState.getString("imagePath");
            imageUri = Uri.fromFile(new File(imagePath));
        }


        // Without the extra, planDetails stays empty and the labels keep their layout text; pay
        // then throws on the missing _id and sends nothing.
        if (getIntent().getStringExtra("Details") != null) {
            try {
                planDetails = new JSONObject(getIntent().getStringExtra("Details"));
                planText.setText(planDetails.getString("name"));
                // Example: a price of "499" is shown as "₹ 499".
                priceText.setText("₹ "+planDetails.getString("price"));
                planDetails.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show an alert; no billing request is made.
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();
                    pay();
                } else {
                    ApiClient.showAlert(EnrollAds.this, "No Internet Connection Available!");
                }
            }
        });
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setType("image/*");
                // The chooser wraps the gallery pick; the answer returns to onActivityResult under
                // 0x66.
                startActivityForResult(Intent.createChooser(intent1, "Select File"), 0x66);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null when no crop has started; onCreate checks for that before restoring.
        outState.putString("imagePath", imagePath);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Coming back online calls ApiClient.onNetworkAvailable and shows the form again; offline
        // hides it behind the no-network layout.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            noNetworkLayout.setVisibility(View.GONE);
            enrollLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            enrollLayout.setVisibility(View.GONE);
        }
    }

    // 0x66: image picked from the gallery, 0x65: cropped image ready
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent selectImageAvailable) {
        super.onActivityResult(requestCode, resultCode, selectImageAvailable);
        // A cancelled pick or crop returns another result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x66:
                    try {
                        String state = Environment.getExternalStorageState();
                        // The crop output goes to shared external storage, so a missing or
                        // read-only volume ends with the toast below instead of a crop.
                        if (state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                            imageFolder = new File(Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".MyImages" + File.separator + "picture").getPath());
                            if (!imageFolder.exists()) {
                                imageFolder.mkdirs();
                            }
                            // createTempFile adds a unique part between the prefix and the .jpg
                            // suffix, so each pick gets a new file and earlier crops are not
                            // overwritten.
                            imagePath = File.createTempFile("myImages", ".jpg", imageFolder).toString();
                            imageUri = Uri.fromFile(new File(imagePath));
                            // The crop asks for a 900 by 900 square with a 1:1 aspect and writes
                            // its result to imageUri through EXTRA_OUTPUT instead of returning it
                            // in the reply.
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(selectImageAvailable.getData(), "image/*");
                            intent.putExtra("outputX", 900);
                            intent.putExtra("outputY", 900);
                            intent.putExtra("aspectX", 1);
                            intent.putExtra("aspectY", 1);
                            intent.putExtra("scale", true);
                            intent.putExtra("noFaceDetection", true);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // imagePath and imageUri are set before this starts, since the 0x65
                            // branch reads imageUri rather than the reply data.
                            startActivityForResult(intent, 0x65);
                            return;
                        }
                        Toast.makeText(this, "Please insert memory card to take pictures and make sure it is writeable", Toast.LENGTH_LONG).show();
                        return;
                    } catch (Exception e) {
                        // Any exception here, such as createTempFile failing, leaves the form
                        // unchanged.
                        e.printStackTrace();
                        return;
                    }
                case 0x65:
                    if (Uri.parse("file://" + imageUri) != null) {
                        try {
                            // Reads the crop output back from imageUri and recompresses it as JPEG
                            // at quality 90 in memory.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                            File dir = new File(Environment.getExternalStorageDirectory() + "/Namaste");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            try {
                                // Named by the current time in milliseconds so each save gets its
                                // own file in the Namaste folder.
                                File file = new File(dir, Calendar.getInstance().getTimeInMillis() + ".jpg");
                                file.createNewFile();
                                file.getAbsolutePath();
                                Log.e("selectedfile", file + "");
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                                // The media scanner is told about the new file so gallery apps can
                                // list it.
                                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e){
                            e.printStackTrace();
                        }
                        // The label is built from the session username, so "user1" gives
                        // "@user1_Banner.jpg"; it is set whether or not the save above succeeded,
                        // since those exceptions are caught there.
                        String userName = userData.get("username");
                        descriptionText.setText("@" + userName + "_Banner.jpg");
                        bannerImage.setVisibility(View.GONE);
                        crossButton.setVisibility(View.VISIBLE);
                        // The cross hides the preview and the label and brings back the pick
                        // button.
                        crossButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                crossButton.setVisibility(View.GONE);
                                bannerImage.setVisibility(View.VISIBLE);
                                pictureImage.setVisibility(View.GONE);
                                descriptionText.setText("");
                            }
                        });
                        pictureImage.setImageURI(Uri.parse("file://" + imageUri));
                        pictureImage.setVisibility(View.VISIBLE);
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /** Asks the billing answer for this plan; an unpaid answer is shown and nothing is enrolled. */
    public void pay() {
        try {
            myrequest.put("user_id", userData.get("id"));
            myrequest.put("ads_id", planDetails.getString("_id"));
            // amount is the plan's price string as given in Details, sent unchanged.
            myrequest.put("amount", planDetails.getString("price"));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), myrequest.toString());
            userService.generateCheckSum(userData.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // isSuccess already shows the server's message on a refusal, so only the
                    // success path is handled here.
                    if (isSuccess(response)) {
                        enroll();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // String.valueOf turns a null failure message into the text "null" instead of
                    // throwing.
                    Toasty.error(EnrollAds.this, String.valueOf(t.getMessage()), Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sends the paid plan with the cropped banner, then shows the user's plans. */
    public void enroll() {
        MultipartBody.Part image = null;
        // With no banner chosen the image part stays null and is passed to enrollAds as null.
        if (imagePath != null) {
            File file = new File(imagePath);
            image = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        // The user id and plan id go as text/plain parts; optString does not throw when _id is
        // missing.
        userService.enrollAds(userData.get("accessToken"), RequestBody.create(MediaType.parse("text/plain"), userData.get("id")),
                RequestBody.create(MediaType.parse("text/plain"), planDetails.optString("_id")), image).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (isSuccess(response)) {
                    // result was just filled by isSuccess from this reply, so the toast shows the
                    // enrollment message.
                    Toasty.normal(EnrollAds.this, result.optString("message"), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(EnrollAds.this, MyAdsPlan.class));
                    // finish removes the form so back from the plan list does not return to it.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toasty.error(EnrollAds.this, String.valueOf(t.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Reads the reply into result; a refusal shows its message. */
    public boolean isSuccess(Response<Object> response) {
        try {
            // Gson writes the generic body back to JSON text for org.json. A missing body, a reply
            // without success, or a refusal without message ends in the catch and returns false
            // with no toast.
            result = new JSONObject(new Gson().toJson(response.body()));
            if (result.getBoolean("success")) {
                return true;
            }
            Toasty.error(EnrollAds.this, result.getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the form with the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Removing the listener keeps the shared monitor from calling into a destroyed form.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishes and swaps in the slide animation pair for the
        // exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }
}
