/*
 * Lets the user choose where a cut of at most 59 seconds starts in a video, then re-encodes that
 * part with FFmpeg on a background thread and returns the new file. The seek bar's progress is the
 * start second: its range comes from the clip's duration, and showRange, the preview seek and trim
 * all read it.
 */
package com.Ixteria.Multiple_Gallery;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.R;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import common.api.ApiClient;

/**
 * Cuts a picked video (extra "filename") to a part of under a minute that starts where the bar
 * says, and answers with its path (extra "trimfile") and the original's ("filename").
 */
public class trimmer extends AppCompatActivity {

    /**
     * Length of the cut in seconds, used both for the bar's range and as FFmpeg's -t.
     */
    public static final int MAX_SECONDS = 59;

    public String path;
    public VideoView videoView;
    public TextView rangeText;
    public SeekBar startBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_trimmer);
        path = getIntent().getStringExtra("filename");
        videoView = findViewById(R.id.trim_video);
        rangeText = findViewById(R.id.trim_range);
        startBar = findViewById(R.id.trim_start);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // Duration metadata is in milliseconds; integer division drops the part-second, so 90500
        // ms becomes 90.
        int seconds = (int) (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
        // The last start that still leaves a full cut: a 90 s clip gives a max of 31, cutting 31
        // to 90; a clip of 59 s or less gives 0, so the cut starts at 0 and ends with the clip.
        startBar.setMax(Math.max(0, seconds - MAX_SECONDS));
        startBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showRange();
                // Progress is in seconds and seekTo takes milliseconds.
                videoView.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showRange();
        videoView.setVideoPath(path);
        videoView.start();
        findViewById(R.id.trim_done).setOnClickListener(v -> trim());
    }

    public void showRange() {
        int start = startBar.getProgress();
        // formatDuration is given milliseconds, so start 31 shows the times for 31000 and 90000.
        rangeText.setText(ApiClient.formatDuration(start * 1000L) + " - " + ApiClient.formatDuration((start + MAX_SECONDS) * 1000L));
    }

    public void trim() {
        videoView.pause();
        File dir = new File(getCacheDir(), "trim");
        dir.mkdirs();
        String out = new File(dir, "trim_" + System.currentTimeMillis() + ".mp4").getPath();
        // -ss before -i seeks the input before decoding, -y overwrites an existing file, and video
        // and audio are re-encoded to H.264 and AAC.
        String[] command = {"-y", "-ss", String.valueOf(startBar.getProgress()), "-i", path, "-t", String.valueOf(MAX_SECONDS),
                "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", out};
        new Thread(() -> {
            // FFmpeg.execute blocks until the encode ends, which is why it runs off the main
            // thread.
            int rc = FFmpeg.execute(command);
            // The toast and finish must run on the UI thread; on failure the screen stays open for
            // another try.
            runOnUiThread(() -> {
                if (rc != Config.RETURN_CODE_SUCCESS) {
                    Toast.makeText(this, "Could not trim the video", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("trimfile", out).putExtra("filename", path));
                finish();
            });
        }).start();
    }
}
