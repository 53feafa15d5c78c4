/*
 * Lets the user trim a clip on a K4LVideoTrimmer timeline and hands the trimmed file to
 * VideoViewPerview. onCreate takes the source path from the launching intent, builds a progress
 * dialog the user cannot dismiss and registers this activity as both trimmer listeners. The
 * trimmer then calls onTrimStart, which shows the dialog, and later one of onTrimSuccess,
 * onTrimError or onCancel, each of which closes it. The cache directory holds the inputs and is
 * deleted recursively when the preview returns.
 */
package com.Ixteria.GallarySelection;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.CameraVideo.VideoViewPerview;
import com.Ixteria.R;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

import trim.video.kit.listener.TrimCancelListener;
import trim.video.kit.listener.TrimEventListener;

public class TrimmerActivity extends AppCompatActivity implements TrimCancelListener, TrimEventListener {
    /**
     * Request code used to open the preview; onActivityResult matches on it before clearing the
     * cache.
     */
    public static int trimRequestCode = 1500;
    public ProgressDialog progressDialog;
    public K4LVideoTrimmer videoTrimmer;
    public File outputFile;

    @Override
    public void onCancel() {
        progressDialog.cancel();
        // Cancel the running background work and any pending UI callbacks, then close
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void onTrimError(final String errorMessage) {
        progressDialog.cancel();
        // The dialog is closed first. The toast is posted through runOnUiThread so it can be shown
        // whichever thread delivers the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTrimStart() {
        progressDialog.show();
    }

    @Override
    public void onTrimSuccess(final Uri uri) {
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("u===>ri", " urig" + uri.getPath());
            }
        });
        // The preview is told the clip is trimmed, has no audio id and is not an image, and it
        // gets the trimmed file path from the returned Uri.
        Intent intent = new Intent(TrimmerActivity.this, VideoViewPerview.class);
        intent.putExtra("audioId", "");
        intent.putExtra("Trim", true);
        intent.putExtra("img_flag", false);
        intent.putExtra("videotrim", uri.getPath());
        startActivityForResult(intent, trimRequestCode);
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==trimRequestCode){
            // Deletes the whole cache directory, including the directory itself, so the gallery
            // clip and the SpeedVideo folder go too.
            File dir = new File(getCacheDir().getAbsolutePath());
            deleteRecursive(dir);
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete only removes empty
     * directories. It stops and returns false at the first child that fails, so later siblings are
     * kept. It also returns false for a path that is neither a file nor a directory, such as one
     * that no longer exists. Example: a cache holding a.mp4 and gallery/output.mp4 loses a.mp4,
     * then output.mp4, then gallery, then the cache directory.
     */
    public final boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        }
        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        // The light status bar flag gives dark icons, which stay readable on the white bar set
        // below.
        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_trimmer);
        Intent extraIntent = getIntent();
        // Source clip: the video picked in PickerActivity, else the merged gallery clip at this
        // fixed cache path.
        outputFile = new File(getCacheDir().getAbsolutePath()+"/gallery/output.mp4");
        String path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH") != null ? extraIntent.getStringExtra("EXTRA_VIDEO_PATH") : outputFile.getAbsolutePath();

        progressDialog = new ProgressDialog(this);
        // Back cannot dismiss the dialog; only the trim callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        videoTrimmer = findViewById(R.id.timeLine);
        File speedVideoDir = new File(getCacheDir().getAbsolutePath()+ "/SpeedVideo/");
        if (!speedVideoDir.exists()) {
            speedVideoDir.mkdirs();
        }

        videoTrimmer.setMaxDuration(10);
        // The same object is passed for both listener types, since this activity implements both
        // interfaces.
        videoTrimmer.setOnTrimVideoListener(this);
        videoTrimmer.setOnK4LVideoListener(this);
        videoTrimmer.setVideoURI(Uri.parse(path));
        videoTrimmer.setVideoInformationVisibility(true);
    }

}
