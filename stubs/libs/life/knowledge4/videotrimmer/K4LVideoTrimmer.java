// Stand-in for K4LVideoTrimmer (life.knowledge4:k4l-video-trimmer), which no registry here serves: a
// view over a video with a start/end range (at most the maximum duration) and Save/Cancel buttons;
// Save cuts the range out of the file for real with ffmpeg (through the mobile-ffmpeg stand-in) into
// the cache dir and reports the new file's uri on the main thread.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.Locale;

import trim.video.kit.listener.TrimCancelListener;
import trim.video.kit.listener.TrimEventListener;

public class K4LVideoTrimmer extends LinearLayout {
    public VideoView videoView;
    public TextView infoText;
    /** Start and end of the range, in milliseconds. */
    public SeekBar startBar, endBar;
    public Button saveButton, cancelButton;
    public Uri source;
    public int maxDuration;
    public TrimEventListener trimListener;
    public TrimCancelListener cancelListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean destroyed;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        infoText = new TextView(context);
        addView(infoText);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        addView(startBar);
        addView(endBar);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        saveButton = new Button(context);
        saveButton.setText("Save");
        buttons.addView(cancelButton);
        buttons.addView(saveButton);
        addView(buttons);
        SeekBar.OnSeekBarChangeListener range = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Keep start before end and the range within the maximum duration.
                if (bar == startBar) {
                    endBar.setProgress(Math.max(endBar.getProgress(), progress));
                    endBar.setProgress(Math.min(endBar.getProgress(), progress + maxDuration * 1000));
                } else {
                    startBar.setProgress(Math.min(startBar.getProgress(), progress));
                    startBar.setProgress(Math.max(startBar.getProgress(), progress - maxDuration * 1000));
                }
                videoView.seekTo(startBar.getProgress());
                showInfo();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(range);
        endBar.setOnSeekBarChangeListener(range);
        cancelButton.setOnClickListener(v -> {
            videoView.stopPlayback();
            cancelListener.onCancel();
        });
        saveButton.setOnClickListener(v -> save());
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnTrimVideoListener(TrimEventListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(TrimCancelListener listener) {
        cancelListener = listener;
    }

    /** Loads the video; the range starts as its first maxDuration seconds. */
    public void setVideoURI(Uri uri) {
        source = uri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(uri.getPath());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int length = duration != null ? Integer.parseInt(duration) : maxDuration * 1000;
        startBar.setMax(length);
        endBar.setMax(length);
        endBar.setProgress(Math.min(length, maxDuration * 1000));
        videoView.setVideoURI(uri);
        videoView.start();
        showInfo();
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showInfo() {
        infoText.setText(String.format(Locale.US, "%.1f s - %.1f s", startBar.getProgress() / 1000f, endBar.getProgress() / 1000f));
    }

    /** Stops delivering results of a trim still running. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void save() {
        videoView.pause();
        trimListener.onTrimStart();
        File out = new File(getContext().getCacheDir(), "trim_" + System.currentTimeMillis() + ".mp4");
        String[] command = {"-y", "-ss", String.valueOf(startBar.getProgress() / 1000f), "-i", source.getPath(),
                "-t", String.valueOf((endBar.getProgress() - startBar.getProgress()) / 1000f), out.getPath()};
        new Thread(() -> {
            int rc = FFmpeg.execute(command);
            handler.post(() -> {
                if (destroyed) {
                    return;
                }
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    trimListener.onTrimSuccess(Uri.fromFile(out));
                } else {
                    trimListener.onTrimError("Could not trim the video");
                }
            });
        }).start();
    }
}
