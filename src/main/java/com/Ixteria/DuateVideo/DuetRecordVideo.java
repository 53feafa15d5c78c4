/*
 * Records the user's half of a duet: the camera records clips while the partner video from the
 * cache "duet" folder plays beside it, and the clips are then joined into one MP4 and handed to a
 * preview screen. A press on the record layout starts or stops a take, after an optional
 * countdown. Each take runs recordTask on a single worker thread, which counts elapsed time in 50
 * ms steps into recordedDuration until the user stops it or maxDuration is reached. The task then
 * keeps or drops the clip on the UI thread. Kept clip paths build up in clipPaths. Saving, or
 * hitting the limit, stops the camera, waits 2000 ms, merges the clips on a new thread with
 * mp4parser, and only on success opens VideoViewPerviewDuet. Returning from that screen restarts
 * this activity with the same extras.
 */
package com.Ixteria.DuateVideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.CameraVideo.ProgressView;
import com.Ixteria.R;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.filter.Filters;

import common.api.ApiClient;
import app.util.AppContext;

import app.session.SessionManager;
import app.core.camera.filter.FilterAdapter;
import app.core.camera.filter.FilterItem;
import app.core.duet.TenSecondListener;
import app.core.duet.EpicSpeedListener;
import app.core.duet.SlowSpeedListener;
import app.core.duet.NormalSpeedListener;
import app.core.duet.TurboSpeedListener;
import app.core.camera.SaveCompleteRunnable;
import app.core.duet.BatteryReceiver;
import app.core.duet.CameraSelectListener;
import app.core.duet.FilterMenuListener;
import app.core.duet.SpeedMenuListener;
import app.core.duet.CameraTouchListener;
import app.core.duet.VideoPreparedListener;
import app.core.duet.TimerOptionListener;
import app.core.duet.ThreeSecondListener;
import app.core.duet.FiveSecondListener;
import app.core.duet.TimerOffListener;
import app.core.duet.SpeedFactor2Listener;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for the record, save, cancel and flash controls, and as the filter
 * strip's listener; most other controls get listener objects that are handed this activity.
 */
@SuppressLint("WrongConstant")
public class DuetRecordVideo extends AppCompatActivity implements View.OnClickListener,
        FilterAdapter.FilterListener {
    /**
     * Checked by the flash toggle, which refuses to turn the torch on below 15; the battery
     * receiver registered in initViews is given this activity.
     */
    public int batteryLevel;
    public CameraView cameraView;
    public Button cancelButton;
    public TextView countdownText;
    public TextView flashText;
    public RelativeLayout effectDetailLayout;
    public LinearLayout flashLightButton;
    public LinearLayout changeFilterButton;
    public LinearLayout filterMenu;
    public TextView speedFactor3Text;
    /**
     * Set to elapsedRealtime each time a recordTask run finishes.
     */
    public long recordStartTime;
    /**
     * Starts empty and is replaced by the "audioPath" extra; onBackPressed deletes the file it
     * names when it is non-empty and exists.
     */
    public String audioPath = "";
    public String audioId;
    public int spareInt;
    public float spareFloat;
    public ImageView closeButton;
    public RelativeLayout surfaceLayout2;
    /**
     * Output file of the take now being written; it joins clipPaths only if recordTask keeps the
     * clip.
     */
    public String currentClipPath;
    /**
     * Destination of the merged video, taken from AppContext at each merge.
     */
    public String outputPath;
    /**
     * Entries of the cache "duet" folder in listFiles order; the first one is played in
     * previewVideo and sent to the preview as "fVideo".
     */
    public File[] duetFiles;
    /**
     * recordedDuration at the moment the current take began, so the take's length is
     * recordedDuration minus this, and a dropped take can be rolled back to it.
     */
    public long clipStartTime;
    public RelativeLayout progressBarLayout;
    public TextView timeText;
    /**
     * Request code for the preview screen; onActivityResult matches it to restart this activity.
     */
    public static int REQUEST_CODE = 20000;
    /**
     * Total recording limit in milliseconds from ProgressView, shared by the camera's own limit
     * and the counting loop in recordTask.
     */
    public static int maxDuration;
    /**
     * Paths of kept clips in recording order, which is also the merge and playback order; cancel
     * removes the newest one.
     */
    public LinkedList<String> clipPaths = new LinkedList<>();
    public RelativeLayout recordButtonLayout;
    /**
     * Total milliseconds of kept recording across all clips; the worker thread adds to it and the
     * UI thread rolls it back or resets it, hence volatile.
     */
    public volatile long recordedDuration = 0L;
    /**
     * Step size of the counting loop: each step sleeps this long and then adds it, so time is
     * measured in multiples of 50 ms.
     */
    public long sampleIntervalMs = 50;
    /**
     * While this or pausedByLifecycle is set, the counting loop keeps checking but adds no time.
     */
    public volatile boolean paused = false;
    /**
     * True while recordTask's counting loop runs; clearing it from the UI thread ends the loop and
     * finishes the take.
     */
    public volatile boolean isRecording = false;
    /**
     * Single thread, so recordTask runs are queued one after another and never overlap.
     */
    public ExecutorService executor;
    public FilterAdapter filterAdapter;
    /**
     * Each item pairs a name with a 4x5 Android ColorMatrix in row-major order; list positions
     * match the adapter positions passed to onFilterSelected. The "None" entry is the identity
     * matrix.
     */
    public List<FilterItem> filterList = Arrays.asList(new FilterItem[]{
            new FilterItem("None",
                    new ColorMatrix(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                            1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Clarendon",
                    new ColorMatrix(new float[]{2.0F, -1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F,
                            2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Vintage",
                    new ColorMatrix(new float[]{1.9125278F, -0.8545345F, -0.09155508F, 0.0F, 11.793604F, -0.30878335F,
                            1.7658908F, -0.10601743F, 0.0F, -70.35205F, -0.23110338F, -0.7501899F, 1.8475978F, 0.0F, 30.950941F,
                            0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Ludwig",
                    new ColorMatrix(new float[]{1.0F, 0.0F, 0.0F, 0.2F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                            1.0F, 0.2F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Pastel",
                    new ColorMatrix(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.25F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Gingham",
                    new ColorMatrix(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Lo-fi",
                    new ColorMatrix(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                            1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Aden",
                    new ColorMatrix(new float[]{1.438F, -0.062F, -0.062F, 0.0F, 0.0F, -0.122F, 1.378F, -0.122F, 0.0F, 0.0F,
                            -0.016F, -0.016F, 1.483F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Valencia",
                    new ColorMatrix(new float[]{1.1285583F, -0.39673823F, -0.03992559F, 0.0F, 63.729588F, -0.1640434F,
                            1.0835252F, -0.054988053F, 0.0F, 24.732409F, -0.1678601F, -0.56034166F, 1.6014851F, 0.0F, 35.62983F,
                            0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Pixelate",
                    new ColorMatrix(new float[]{2.0F, -0.4F, 0.5F, 0.0F, 0.0F, -0.5F, 2.0F, -0.4F, 0.0F, 0.0F, -0.4F, -0.5F,
                            3.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Warm",
                    new ColorMatrix(new float[]{0.6279346F, 0.32021835F, -0.039654084F, 0.0F, 9.651286F, 0.025783977F,
                            0.64411885F, 0.032591276F, 0.0F, 7.462829F, 0.046605557F, -0.0851233F, 0.5241648F, 0.0F, 5.1591907F,
                            0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Mono",
                    new ColorMatrix(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Silvertone",
                    new ColorMatrix(new float[]{0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F,
                            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
            new FilterItem("Noir",
                    new ColorMatrix(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                            1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F}))});
    /**
     * Set by onPause during a take and cleared by onResume, so time spent in the background is not
     * counted.
     */
    public volatile boolean pausedByLifecycle = false;
    /**
     * State of the record button toggle as the user sees it, set at once on a press; isRecording
     * instead follows the worker loop.
     */
    public Boolean recording = false;
    /**
     * Sent to the preview as the "Speed" extra.
     */
    public float playbackSpeed = 1.0f;
    /**
     * Channel the merged container is written through; it is opened and closed inside
     * mergeAndSave.
     */
    public FileChannel outputChannel;
    public ImageView recordButton;
    public VideoView previewVideo;
    public RelativeLayout surfaceLayout;
    public ImageView speedButton;
    public ImageView flashButton;
    public Button saveButton;
    public LinearLayout timeOptionsLayout;
    public TextView timerText;
    public TextView text3sView, text5sView, text10sView;
    public TextView timerOffText;
    public ProgressView progressView;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public LinearLayout speedDetailLayout;
    public LinearLayout timerListLayout;
    public RelativeLayout cameraSelectLayout;
    public LinearLayout speedOptionLayout;
    public TextView speedText;
    public TextView speed3sText, speed5sText, speed1xText;
    public TextView speedFactor2Text;
    public SessionManager sessionManager;
    /**
     * True while the torch is off; each accepted flash press flips it together with the icon, the
     * label and the camera flash mode.
     */
    public boolean torchOff = true;
    /**
     * Every CameraView filter constant; onFilterSelected only logs its length.
     */
    public final Filters[]
            filters = Filters.values();

    @SuppressLint("WrongConstant")
    public final void initViews() {
        // duetFiles is filled only when the cache "duet" folder exists; the video view setup
        // further down reads its first entry.
        File file = new File(getCacheDir().getAbsolutePath() + "/" + "duet");
        if (file.exists()) {
            duetFiles = file.listFiles();
        }
        // Loaded before any take, because both the camera limit and the counting loop read it.
        maxDuration = ProgressView.getMaxDuration(getApplicationContext());

        Log.e("max_Duet", String.valueOf(maxDuration));

        new File(getCacheDir().getAbsolutePath() + "/" + "audio");
        // Both values come from the launching intent; onActivityResult passes the same extras on
        // when it restarts the activity.
        audioPath = getIntent().getStringExtra("audioPath");
        audioId = getIntent().getStringExtra("audioID");
        closeButton = findViewById(R.id.img_close);
        countdownText = findViewById(R.id.tiText);
        speedText = findViewById(R.id.textspeed);
        cameraSelectLayout = findViewById(R.id.rel_cameraselect);
        effectDetailLayout = findViewById(R.id.effectDetail1);
        maskRecycler = findViewById(R.id.recyclermask);
        effectDetailLayout.setVisibility(View.GONE);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering, not only after the next change.
        BroadcastReceiver broadcastReceiver = new BatteryReceiver(this);

        this.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        timeText = findViewById(R.id.time);
        cameraView = findViewById(R.id.camera);
        // Lets CameraView open and close the camera with this activity's lifecycle.
        cameraView.setLifecycleOwner(this);

        cancelButton = findViewById(R.id.recorder_cancel);
        saveButton = findViewById(R.id.recorder_save);

        recordButton = findViewById(R.id.btn_record);
        recordButtonLayout = findViewById(R.id.record_btn_layout);

        progressView = findViewById(R.id.progressView);
        filterRecycler = findViewById(R.id.recyclerfilter);


        progressView.setVisibility(View.VISIBLE);
        saveButton = findViewById(R.id.recorder_save);


        stopButton = findViewById(R.id.btn_stop_record);
        // The stop icon stays hidden until a take starts; the record icon and the stop icon swap
        // visibility at each start and stop.
        stopButton.setVisibility(View.GONE);

        cancelButton = findViewById(R.id.recorder_cancel);

        // Save and cancel stay hidden until a kept clip exists; recordTask shows them once
        // recordedDuration is above zero.
        saveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        recordButtonLayout = findViewById(R.id.record_btn_layout);
        // Routes presses to the record_btn_layout case of onClick, which both starts and stops
        // takes.
        recordButtonLayout.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        progressView = findViewById(R.id.progressView);
        flashButton = findViewById(R.id.feb_flash);
        filterMenu = findViewById(R.id.filter_menu);
        flashText = findViewById(R.id.txtFlash);
        progressBarLayout = findViewById(R.id.progress_bar);

        saveButton = findViewById(R.id.recorder_save);

        executor = Executors.newSingleThreadExecutor();


        saveButton = findViewById(R.id.recorder_save);
        cancelButton = findViewById(R.id.recorder_cancel);

        saveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        recordButton = findViewById(R.id.btn_record);
        changeFilterButton = findViewById(R.id.changeFilter);
        speedDetailLayout = findViewById(R.id.speedDetail);
        timerListLayout = findViewById(R.id.timerList);

        flashLightButton = findViewById(R.id.flashLight);
        flashLightButton.setOnClickListener(this);
        speedDetailLayout = findViewById(R.id.speedDetail);

        // The flash control starts hidden; its press is handled by the flashLight case of onClick.
        flashLightButton.setVisibility(View.GONE);
        speedOptionLayout = findViewById(R.id.li_Speed);
        speedButton = findViewById(R.id.feb_speed);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        surfaceLayout2 = findViewById(R.id.layout_surface_view1);

        previewVideo = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(previewVideo);
        mediaController.setMediaPlayer(previewVideo);
        // No playback controls are shown; the partner video is started by the record button and
        // paused by the stop press.
        previewVideo.setMediaController(null);
        previewVideo.setVideoURI(Uri.parse(duetFiles[0].getAbsolutePath()));
        // Seeking to 1 ms displays the first frame instead of a blank view before playback begins.
        previewVideo.seekTo(1);
        previewVideo.setOnPreparedListener(new VideoPreparedListener(this));

        // These listener classes receive this activity and work on its public fields.
        cameraSelectLayout.setOnClickListener(new CameraSelectListener(this));
        changeFilterButton.setOnClickListener(new FilterMenuListener(this));
        speedOptionLayout.setOnClickListener(new SpeedMenuListener(DuetRecordVideo.this));
        cameraView.setOnTouchListener(new CameraTouchListener(this, this));

        timeOptionsLayout = findViewById(R.id.li_time);
        timerText = findViewById(R.id.texttimer);
        text3sView = findViewById(R.id.t3s);
        text5sView = findViewById(R.id.t5s);
        text10sView = findViewById(R.id.t10s);
        timerOffText = findViewById(R.id.toff);
        timeOptionsLayout.setOnClickListener(new TimerOptionListener(DuetRecordVideo.this));
        text3sView.setOnClickListener(new ThreeSecondListener(DuetRecordVideo.this));
        text5sView.setOnClickListener(new FiveSecondListener(DuetRecordVideo.this));
        text10sView.setOnClickListener(new TenSecondListener(DuetRecordVideo.this));

        timerOffText.setOnClickListener(new TimerOffListener(DuetRecordVideo.this));
        speed3sText = findViewById(R.id.speedS3);
        speedText = findViewById(R.id.textspeed);
        speed5sText = findViewById(R.id.speedS5);
        speed1xText = findViewById(R.id.speed1X);
        speedFactor2Text = findViewById(R.id.speedF2);
        speedFactor3Text = findViewById(R.id.speedF3);
        // A view keeps only its last click listener, so these five registrations are replaced a
        // few lines below by the dedicated speed listeners, and onClick never receives these ids.
        speed5sText.setOnClickListener(this);
        speed1xText.setOnClickListener(this);
        speedFactor2Text.setOnClickListener(this);
        speedFactor3Text.setOnClickListener(this);
        speed3sText.setOnClickListener(this);

        speed3sText.setOnClickListener(new EpicSpeedListener(DuetRecordVideo.this));
        speed5sText.setOnClickListener(new SlowSpeedListener(DuetRecordVideo.this));
        speed1xText.setOnClickListener(new NormalSpeedListener(DuetRecordVideo.this));
        speedFactor2Text.setOnClickListener(new SpeedFactor2Listener(DuetRecordVideo.this));
        speedFactor3Text.setOnClickListener(new TurboSpeedListener(DuetRecordVideo.this));
        // Horizontal strip of filter thumbnails; the adapter reports a pick back through
        // onFilterSelected, since this activity is passed as its listener.
        filterAdapter = new FilterAdapter(this, filterList, this);
        filterRecycler.setHasFixedSize(true);
        filterRecycler.setLayoutManager(new LinearLayoutManager(DuetRecordVideo.this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Countdown before a take, in milliseconds; 0 starts at once. It is reset to 0 when a
     * countdown finishes, so a timer applies to one start only.
     */
    public int countdownMillis = 0;
    public RecyclerView maskRecycler;

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {

        // Every case works on the UI thread, since these are view clicks.
        switch (view.getId()) {
            case R.id.flashLight:


                // Below 15 the torch is refused and the flash state is left as it was.
                if (batteryLevel < 15) {
                    Toasty.warning(this, "Battery to short", Toast.LENGTH_SHORT).show();



                } else if (torchOff) {
                    flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
                    flashText.setText("ON");
                    torchOff = false;

                    cameraView.setFlash(Flash.TORCH);
                } else {
                    flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                    flashText.setText("OFF");
                    torchOff = true;

                    cameraView.setFlash(Flash.OFF);
                }


                break;

            case R.id.recorder_save:
                // At least 5000 ms must be kept to save; for example a total of 4950 ms only shows
                // the toast.
                if (recordedDuration < 5000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DuetRecordVideo.this, "Recording time is too short", Toast.LENGTH_SHORT).show();

                        }
                    });
                } else {
                    // The camera is stopped before the merge so the last clip is being finished
                    // while the delay below runs.
                    cameraView.stopVideo();

                    // Waits 2000 ms after stopping the camera before merging, the same delay used
                    // when the limit is reached. The merge runs on a worker thread; the preview
                    // opens on the UI thread, only when the merge worked.
                    final Runnable openPreview = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(DuetRecordVideo.this, VideoViewPerviewDuet.class);
                            intent.putExtra("Speed", playbackSpeed);
                            intent.putExtra("SoundPath", "");
                            intent.putExtra("audioId", audioId);
                            intent.putExtra("fVideo", duetFiles[0].getAbsolutePath());
                            intent.putExtra("img_flag", false);
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    };
                    // This Handler uses the UI thread's looper because it is created inside a
                    // click, so the delayed runnable also starts on the UI thread; mergeThenOpen
                    // then moves the work off it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mergeThenOpen(openPreview);
                        }
                    }, 2000);
                }
                break;
            case R.id.recorder_cancel:
                // Cancel deletes only the newest clip, and only after the user confirms in the
                // dialog.
                if (progressView.segmentList != null && progressView.segmentList.size() > 0) {
                    if (clipPaths.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Delete entry").
                                setMessage("Are you sure you want to delete?").
                                setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // removeLastSegment's return value becomes the new total;
                                        // with 7350 ms left and a 15000 ms limit the label reads
                                        // "7 sec / 15 sec", because integer division drops the
                                        // remainder.
                                        recordedDuration = progressView.removeLastSegment();
                                        timeText.setText(recordedDuration / 1000 + " sec / " + maxDuration / 1000 + " sec");
                                        clipPaths.removeLast();
                                        // Removing the last clip returns the screen to its
                                        // pre-recording state, including the timer options.
                                        if (clipPaths.size() == 0) {
                                            recordedDuration = 0l;
                                            timeText.setVisibility(View.GONE);
                                            saveButton.setVisibility(View.GONE);
                                            cancelButton.setVisibility(View.GONE);
                                            timeOptionsLayout.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });
                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    if (progressView.segmentList.size() == 0) {
                        recordedDuration = 0l;
                        timeText.setVisibility(View.GONE);
                        timeOptionsLayout.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                    }
                } else {
                    // With no segments there is nothing to delete, so the cancel button is just
                    // hidden.
                    cancelButton.setVisibility(View.GONE);
                }
                break;
            case R.id.record_btn_layout:
                // Integer division makes anything under 1000 ms count as zero, so the time label
                // stays hidden until a full second is kept.
                if ((recordedDuration / 1000) == 0) {
                    Log.e("timeCount1", String.valueOf(recordedDuration));
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(recordedDuration / 1000 + " sec / " + maxDuration / 1000 + " sec");
                }
                BitmapFactory.decodeResource(getResources(), R.drawable.wattermark);
                // Menus and option panels are hidden on every press, both when starting and when
                // stopping.
                filterMenu.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                cameraSelectLayout.setVisibility(View.GONE);
                timerListLayout.setVisibility(View.GONE);
                speedDetailLayout.setVisibility(View.GONE);
                timeOptionsLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                // A press while recording stops the take: the camera and the partner video halt,
                // and clearing isRecording ends recordTask's loop so it can keep or drop the clip.
                if (recording) {
                    filterMenu.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    cameraSelectLayout.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);

                    cameraView.stopVideo();
                    cancelButton.setVisibility(View.VISIBLE);
                    previewVideo.pause();

                    isRecording = false;


                    recording = false;
                    // stopped stops a start that is still waiting in its 300 ms delay from
                    // submitting recordTask after this stop.
                    stopped = true;
                    if (handler != null) {
                        handler.removeCallbacks(null);
                    }
                } else if (countdownMillis == 0) {
                    if (!previewVideo.isPlaying()) {
                        previewVideo.start();
                    }
                    stopButton.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);
                    recording = true;
                    stopped = false;
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRecording && !stopped) {
                                executor.execute(recordTask);
                            }
                        }
                    }, 300);

                } else {
                    // A new countdown is not started while countdownRunning is set.
                    if (!countdownRunning) {



                        recording = true;
                        stopped = false;


                        handler = new Handler();

                        // Shows the countdown before recording starts
                        new CountDownTimer(countdownMillis, 1000) {
                            public void onTick(long millisUntilFinished) {
                                long seconds = millisUntilFinished / 1000;
                                if (seconds == 0) {
                                    countdownText.setText("Start");
                                }

                                recordButtonLayout.setVisibility(View.INVISIBLE);
                                countdownText.setVisibility(View.VISIBLE);
                                countdownText.setText(String.valueOf(seconds));
                                timeOptionsLayout.setVisibility(View.INVISIBLE);
                            }

                            // When the countdown ends it starts the take the same way as the
                            // direct path: recordTask after 300 ms, the partner video if idle, and
                            // the stop icon in place of the record icon.
                            public void onFinish() {
                                handler.postDelayed(new Runnable() {
                                    @SuppressLint("WrongConstant")
                                    @Override
                                    public void run() {
                                        if (!isRecording && !stopped) {
                                            executor.execute(recordTask);
                                        }
                                    }
                                }, 300);
                                recordButtonLayout.setVisibility(View.VISIBLE);
                                countdownText.setVisibility(View.GONE);
                                stopButton.setVisibility(View.VISIBLE);
                                recordButton.setVisibility(View.GONE);
                                countdownMillis = 0;
                                if (!previewVideo.isPlaying()) {
                                    previewVideo.start();
                                }
                            }
                        }.start();
                    }
                }
                break;

            default:
                break;
        }

    }







    /**
     * Created anew at each start; its delayed runnable submits recordTask.
     */
    public Handler handler;
    /**
     * Set on a stop press and cleared on a start; the delayed start checks it before submitting
     * recordTask.
     */
    public boolean stopped;
    public Boolean countdownRunning = false;


    @Override
    public void onFilterSelected(int position) {

        Log.d("mn13position1", "" + filters.length);
        // CameraView filters need the GL_SURFACE preview; with any other preview the pick is
        // ignored after a toast.
        if (cameraView.getPreview() != Preview.GL_SURFACE) {
            Toast.makeText(this, "Filters are supported only when preview is Preview.GL_SURFACE.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The camera gets the colour matrix of the picked item, the one its thumbnail shows.
        FilterItem filterItem = filterList.get(position);
        cameraView.setFilter(filterItem.newFilter());

    }

    public ImageView stopButton;


    /**
     * Runs on the executor: it starts a take, counts elapsed time until it is stopped or the limit
     * is reached, and then moves to the UI thread to keep or drop the clip and, at the limit,
     * merge and open the preview.
     */
    public Runnable recordTask = new Runnable() {
        @Override
        public void run() {

            // Marks the progress bar as recording for the duration of the take.
            progressView.setCurrentState(ProgressView.State.START);
            isRecording = true;
            paused = false;
            pausedByLifecycle = false;
            // Records where this take starts in the running total so its own length can be
            // measured afterwards.
            clipStartTime = recordedDuration;
            // Each run writes to a fresh path in the segment folder, so earlier clips in clipPaths
            // are not overwritten.
            currentClipPath = AppContext.newVideoPath(AppContext.getSegmentDir(DuetRecordVideo.this));

            Log.d("TAG", "Run started" + currentClipPath);

            File outputFile = new File(currentClipPath);
            Log.d("TAG", "Run started" + currentClipPath);
            try {

                // The camera is given maxDuration as its own limit; elapsed time is measured by
                // the loop below, not read from the camera.
                cameraView.takeVideo(outputFile, maxDuration);


                // Counts the recorded time until the limit is reached or recording is stopped
                while (recordedDuration <= maxDuration && isRecording) {
                    if (!paused && !pausedByLifecycle) {
                        Thread.sleep(sampleIntervalMs);
                        recordedDuration += sampleIntervalMs;
                    }
                }
                // Cleared here too, so a take that ended by reaching the limit is not treated as
                // still running.
                isRecording = false;
                Log.d("TAG", "Recording Stopped started");
                runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void run() {
                        // Marks the progress bar as paused between takes.
                        progressView.setCurrentState(ProgressView.State.PAUSE);
                        // Clips of half a second or less are discarded
                        if (recordedDuration - clipStartTime > 500) {
                            if (recordedDuration > 0)
                                progressView.addSegment((int) recordedDuration);
                            clipPaths.add(currentClipPath);
                        } else {
                            Log.d("access$600", "Recording StimeCount " + " " + recordedDuration + "  " + clipStartTime);
                            // Restoring clipStartTime undoes the time counted for the discarded
                            // clip; its path was never added, so the kept clips stay as they are.
                            recordedDuration = clipStartTime;
                        }
                        // Save and cancel appear once any recording has been kept.
                        if (recordedDuration > 0) {
                            saveButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                        // At the limit no further take is possible, so this path saves without
                        // waiting for the save button.
                        if (recordedDuration >= maxDuration) {

                            cameraView.stopVideo();
                            // The 2000 ms delay gives the camera time after the stop call before
                            // the clip files are read for merging. As with the save button, the
                            // merge runs on a worker thread and the preview opens only after it.
                            final Runnable openPreview = new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(DuetRecordVideo.this, VideoViewPerviewDuet.class);
                                    intent.putExtra("Speed", playbackSpeed);
                                    intent.putExtra("SoundPath", "");
                                    intent.putExtra("audioId", audioId);
                                    intent.putExtra("fVideo", duetFiles[0].getAbsolutePath());
                                    intent.putExtra("img_flag", false);
                                    startActivityForResult(intent, REQUEST_CODE);
                                    Toast.makeText(DuetRecordVideo.this, "Max Recording time reached", Toast.LENGTH_SHORT).show();


                                }
                            };
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mergeThenOpen(openPreview);
                                }
                            }, 2000);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the take on the worker thread, also after an exception.
            recordStartTime = android.os.SystemClock.elapsedRealtime();

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            isRecording = true;
            recording = true;

            stopped = false;


            if (handler != null) {
                handler.removeCallbacks(null);
            }

            recordButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            // Copying the current intent's extras keeps audioPath and audioID for the new
            // instance.
            startActivity(new Intent(DuetRecordVideo.this, DuetRecordVideo.class).putExtras(getIntent()));
            overridePendingTransition(R.anim.fade_inv, R.anim.fade_outv);
            finish();
        }
    }


    /**
     * Merges the clips on a worker thread, then runs openPreview on the UI thread, only when the
     * merge worked (the save button and the limit both end this way).
     */
    public void mergeThenOpen(final Runnable openPreview) {
        // The merge runs on its own new thread, not on the executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On failure mergeAndSave has already shown the error toast, so the preview is
                // simply not opened.
                if (mergeAndSave(clipPaths)) {
                    runOnUiThread(openPreview);
                }
            }
        }).start();
    }

    /**
     * Joins all recorded clips in order into the merged video file: audio tracks are appended
     * into one track and video tracks into another, so clip order in recordedPaths is the playback
     * order. It runs on a worker thread and returns whether the merged file was written.
     */
    public boolean mergeAndSave(final LinkedList<String> recordedPaths) {
        // The output path is fetched on every merge rather than kept from an earlier one.
        outputPath = AppContext.getMergedVideoPath(this);
        Log.e("outputPath", "outputPath" + outputPath);
        try {

            ArrayList<Movie> movies = new ArrayList<>();
            Log.e("arrayList", "arrayList" + movies.size());
            for (String file :
                    recordedPaths) {
                Log.e("arrayList", "arrayList" + movies.size());
                // Any clip that MovieCreator cannot parse throws and sends the whole merge to the
                // catch, so no merged file is reported.
                movies.add(MovieCreator.build(file));
            }
            LinkedList<Track> videoTracks = new LinkedList<>();
            LinkedList<Track> audioTracks = new LinkedList<>();
            for (Movie m : movies) {
                for (Track t : m.getTracks()) {
                    // "soun" and "vide" are the standard MP4 handler types for audio and video;
                    // tracks of any other type are left out of the merge.
                    if (t.getHandler().equals("soun")) {
                        audioTracks.add(t);
                    }
                    if (t.getHandler().equals("vide")) {
                        videoTracks.add(t);
                    }

                }
            }


            Movie result = new Movie();

            // Each AppendTrack joins the samples of its tracks end to end, so three clips each
            // with audio and video give one three-part audio track and one three-part video track.
            // A type absent from every clip is left out.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            // DefaultMp4Builder lays the merged movie out as a complete MP4 container in memory
            // before it is written.
            BasicContainer out = (BasicContainer) new DefaultMp4Builder().build(result);

            // The file is created or overwritten at outputPath and closed once the container has
            // been written.
            outputChannel = new FileOutputStream(new File(outputPath)).getChannel();
            out.writeContainer(outputChannel);
            outputChannel.close();
            // Posted before this method returns, so on the UI thread it runs before the
            // openPreview that mergeThenOpen posts after the true result.
            runOnUiThread(new SaveCompleteRunnable(this));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DuetRecordVideo.this,
                            "Error Saving!", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (!"".equals(audioPath) && new File(audioPath).exists()) {
            new File(audioPath).delete();
        }
        super.onBackPressed();
    }

    public RecyclerView filterRecycler;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_duet_video);
        // Private preferences file whose "15second" key onStart fills with a default.
        prefs = getSharedPreferences("SaveProgress", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        ApiClient.getUserService(this);
        sessionManager = new SessionManager(this);
        sessionManager.initialize();

        // All four permissions must already be held to build the screen now; otherwise initViews
        // waits for onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

            executor = Executors.newSingleThreadExecutor();
            initViews();

        } else {

            executor = Executors.newSingleThreadExecutor();
            // Request code 1 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                }
                initViews();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRecording) {


            if (pausedByLifecycle) {
                pausedByLifecycle = false;
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if (isRecording && !paused) {
            pausedByLifecycle = true;
        }
        if (handler != null) {
            handler.removeCallbacks(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (prefs.getInt("15second", 0) == 0) {
            prefsEditor.putInt("15second", 15000);
            prefsEditor.apply();
        }
    }

}
