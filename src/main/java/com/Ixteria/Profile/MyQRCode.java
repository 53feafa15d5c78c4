/*
 * Shows a QR card for a user: the "_id" from the launching intent is encoded as a black-and-white
 * QR bitmap and shown beside "@" plus the user name and the profile picture. The share and save
 * buttons both call saveQrImage, which turns the card layout into a JPEG and then opens a share
 * chooser or a confirmation dialog. The scan button starts the scanner with request code 101, and
 * onActivityResult sends a decoded id to the own-profile or the other-profile screen. A shared
 * NetworkMonitor calls onConnectionChanged to swap the code card for a network-error layout; the
 * listener is added in onCreate and removed in onDestroy.
 */
package com.Ixteria.Profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.Ixteria.Home.UserProfile;
import com.Ixteria.R;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import common.api.ApiClient;

import com.app.profile.DismissClickListener;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class MyQRCode extends AppCompatActivity implements ConnectionListener {

    public ImageView backButton;
    public LinearLayout imageLayout, shareLayout, saveLayout;
    public ImageView barcodeImage, userImage;
    public Bitmap barcodeBitmap;
    public String userName, profilePicUrl, userId;
    public TextView barcodeName, scanQrText;
    public RelativeLayout codeLayout, networkErrorLayout;
    public NetworkMonitor networkMonitor;
    public ImageView scanImage;
    public SessionManager sessionManager;
    /**
     * Starts empty and is replaced in onCreate by the session's details; saveQrImage and
     * onActivityResult both read its "id" key.
     */
    public HashMap<String, String> userData = new HashMap<>();
    public LinearLayout scanLayout;
    /**
     * These dialog fields stay null until the save branch of saveQrImage fills them.
     */
    public Dialog dialog;
    public TextView messageText, extraText, okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OR-ing the flag keeps the window's other UI flags, and with the white status bar set
        // next the system icons are drawn dark.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_myqrcode);
        ApiClient.getUserService(MyQRCode.this);
        sessionManager = new SessionManager(MyQRCode.this);
        userData = sessionManager.getUserDetails();
        // A missing extra gives null here: userName then shows as "@null", and userId is what gets
        // encoded into the QR code.
        profilePicUrl = getIntent().getStringExtra("profile_pic");
        userName = getIntent().getStringExtra("username");
        userId = getIntent().getStringExtra("_id");

        backButton = findViewById(R.id.back);
        imageLayout = findViewById(R.id.layout_image);
        shareLayout = findViewById(R.id.li_share);
        barcodeImage = findViewById(R.id.imgbarcodepro);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        scanQrText = findViewById(R.id.txtscanqr);
        userImage = findViewById(R.id.image_user);
        barcodeName = findViewById(R.id.barcodename);
        codeLayout = findViewById(R.id.relcode);
        networkErrorLayout = findViewById(R.id.relnetworkerror);
        scanImage = findViewById(R.id.imgscan);
        scanLayout = findViewById(R.id.lnscan);
        saveLayout = findViewById(R.id.Li_savecode);
        networkMonitor = NetworkMonitor.getInstance();
        // Registered here and removed in onDestroy, so the layouts can be toggled while the screen
        // is open.
        networkMonitor.addListener(this);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyQRCode.this, QrCodeActivity.class);
                // The request code 101 is the one onActivityResult checks before reading a scan
                // result.
                startActivityForResult(i, 101);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
        // A WriterException from the encoder is only printed, which leaves the code image empty.
        try {
            barcodeBitmap = generateQrBitmap(userId);
            barcodeImage.setImageBitmap(barcodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        barcodeName.setText("@" + userName);
        Glide.with(this).load(profilePicUrl).placeholder(R.drawable.user).into(userImage);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrImage(MyQRCode.this, "Share");
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveQrImage compares its second argument only with "Share", so this value takes
                // the dialog branch and saves without sharing.
                saveQrImage(MyQRCode.this, "Shave");
            }
        });
    }

    /**
     * Renders the QR card layout to a JPEG under external storage, registers it with the media
     * store, then either opens a share chooser or shows a confirmation dialog. If the picture
     * cannot be written or found, it says so and does neither.
     */
    public static void saveQrImage(MyQRCode myQRCode, String share) {
        // Snapshots the whole card (code, name, picture) through the view's drawing cache, not the
        // raw QR bitmap.
        myQRCode.findViewById(R.id.layout_image).setDrawingCacheEnabled(true);
        myQRCode.findViewById(R.id.layout_image).buildDrawingCache(true);
        // The copy is taken before the cache is turned off, because turning it off discards the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(myQRCode.findViewById(R.id.layout_image).getDrawingCache());
        myQRCode.findViewById(R.id.layout_image).setDrawingCacheEnabled(false);
        // The mkdirs result is not checked; if the folder cannot be made, the write below fails
        // and shows the toast.
        String storageStatePath = Environment.getExternalStorageDirectory().toString();
        File dir = new File(storageStatePath + "/Namaste");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One file per session id; if the session has no "id" entry, string concatenation makes
        // the name "null.jpg".
        String fileName = myQRCode.userData.get("id") + ".jpg";

        File mainFile = new File(dir, fileName);
        // Removes an earlier picture for the same id, so repeated saves keep a single file.
        if (mainFile.exists()) {
            mainFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(mainFile);
            // JPEG at quality 90; any write failure ends the call after the toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(myQRCode, "QR Code could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }


        try {
            // Registers the written file with the media store under its file name as the title.
            MediaStore.Images.Media.insertImage(myQRCode.getContentResolver(), mainFile.getAbsolutePath(), mainFile.getName(), null);
        } catch (FileNotFoundException e) {
            // A missing file at this point ends the call; the broadcast, share and dialog steps
            // below do not run.
            Toast.makeText(myQRCode, "QR Code could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }

        // Asks the media scanner to index the file path as well.
        myQRCode.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mainFile)));


        // Built before the branch; the authority must match a FileProvider declared for the app,
        // or getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(myQRCode, "com.Ixteria.provider", mainFile.getAbsoluteFile());
        if (share.equals("Share")) {
            // Create Share Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // The read grant lets the receiving app open the content URI without storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            myQRCode.startActivity(Intent.createChooser(shareIntent, "Share Video"));
        } else {

            // The dialog and its views are stored on the activity's fields, and the OK button gets
            // a DismissClickListener built with this activity.
            myQRCode.dialog = new Dialog(myQRCode);
            myQRCode.dialog.setContentView(R.layout.dialog_comingsoon);
            myQRCode.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myQRCode.dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
            Window window = myQRCode.dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // keeps only the dim-behind flag
            wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Darkens the screen behind the dialog to 80 percent.
            wlp.dimAmount = 0.8f;
            window.setAttributes(wlp);
            // Full screen width, height sized to the layout's content.
            myQRCode.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            myQRCode.okButton = myQRCode.dialog.findViewById(R.id.ok);
            myQRCode.messageText = myQRCode.dialog.findViewById(R.id.txtlogoutmsg);
            myQRCode.extraText = myQRCode.dialog.findViewById(R.id.txt);
            // Hides the second text so the dialog shows only the success message.
            myQRCode.extraText.setVisibility(View.GONE);
            myQRCode.messageText.setText("downloaded Successfully.");
            myQRCode.okButton.setOnClickListener(new DismissClickListener(myQRCode));
            if (!myQRCode.dialog.isShowing()) {
                myQRCode.dialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("LOGTAG", "" + requestCode);

        //check for validation response
        if (resultCode != RESULT_OK) {
            if (intent == null) {
                return;
            }
            //Getting the passed result
            String result = intent.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if (result != null) {

                AlertDialog errorDialog = new AlertDialog.Builder(MyQRCode.this).create();
                errorDialog.setTitle("Scan Error");
                errorDialog.setMessage("QR Code could not be scanned");
                errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                errorDialog.show();
            }
            return;
        }

        // 101 matches the scan launched from scanLayout; other request codes are ignored.
        if (requestCode == 101) {
            if (intent == null) {
                return;
            }
            //Getting the passed result
            String result = intent.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");

            try {

                // If the session has no "id", this throws and the catch below swallows it, so no
                // screen opens; a scan of one's own id opens UserProfile, any other value
                // OtherProfile.
                if (userData.get("id").equals(result)) {
                    Intent profileIntent = new Intent(MyQRCode.this, UserProfile.class);
                    profileIntent.putExtra("OtherProfile", result);
                    startActivity(profileIntent);
                } else {
                    Intent profileIntent = new Intent(MyQRCode.this, OtherProfile.class);
                    profileIntent.putExtra("OtherProfile", result);
                    startActivity(profileIntent);
                }


                // Applied after startActivity so the transition belongs to the new screen.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public Bitmap generateQrBitmap(String qrCodeData) throws WriterException {


        BitMatrix bitMatrix;
        try {
            // Asks ZXing for a 500 by 500 QR matrix; the hints argument is null, so the encoder's
            // defaults apply.
            bitMatrix = new MultiFormatWriter().encode(
                    qrCodeData,
                    BarcodeFormat.QR_CODE,
                    500, 500, null);
        } catch (IllegalArgumentException e) {

            // An argument the encoder rejects gives null instead of a bitmap, so the image view in
            // onCreate is cleared.
            return null;
        }

        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();


        // One colour per matrix cell in row-major order.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // Set cells become black and clear cells white; for a matrix 500 wide, x = 3 on
                // row y = 2 lands at index 2 * 500 + 3 = 1003.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
            }
        }

        // ARGB_4444 keeps two bytes per pixel, enough for two colours.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // The row stride of 500 matches the width asked of the encoder.
        bitmap.setPixels(pixels, 0, 500, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Connected: tells ApiClient and shows the code card; disconnected: hides the card behind
        // the error layout.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, closes the screen with the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also run by the toolbar back button, so both paths leave with the same slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        // Matches the addListener in onCreate, so the shared monitor stops calling back into this
        // activity after it is destroyed.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }
}
