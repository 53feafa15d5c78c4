/*
 * Records a reaction clip with the camera while a given post video plays beside it, then joins the
 * clips and opens a preview. onCreate checks permissions and initViews wires the views. A record
 * tap starts the post video and, after 300 ms or a countdown, queues recordTask on a single-thread
 * executor; recordTask starts the camera and counts recordedMs in 50 ms ticks until a stop tap or
 * the time limit. Back on the UI thread, each segment is either kept in segmentPaths and the
 * progress bar or rolled back. Save or the time limit runs saveVideo, and the preview's result
 * restarts the activity. The volatile flags and recordedMs are shared between the UI thread and
 * the executor thread.
 */
package com.Ixteria.ReactVideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.CameraVideo.ProgressView;
import com.Ixteria.R;
import app.core.camera.filter.FilterAdapter;
import app.core.camera.filter.FilterItem;
import com.app.react.BatteryReceiver;
import com.app.react.CameraSelectListener;
import com.app.react.CameraTouchListener;
import com.app.react.ChangeFilterListener;
import app.core.camera.SaveCompleteRunnable;
import com.app.react.Speed1XListener;
import com.app.react.Speed2Listener;
import com.app.react.Speed3Listener;
import com.app.react.Speed5Listener;
import com.app.react.SpeedF3Listener;
import com.app.react.SpeedLayoutListener;
import app.core.camera.DialogClickListener;
import com.app.react.TimeLayoutListener;
import com.app.react.Timer10Listener;
import com.app.react.Timer3Listener;
import com.app.react.Timer5Listener;
import com.app.react.TimerOffListener;
import app.core.duet.VideoPreparedListener;
import app.session.SessionManager;
import com.coremedia.iso.boxes.Container;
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

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click handler for the record, save, cancel, flash and effect views, and as the
 * filter strip's listener.
 */
public class ReactActivity extends AppCompatActivity implements View.OnClickListener  ,FilterAdapter.FilterListener{
    /**
     * Holds every Filters enum value, filled in the constructor; onFilterSelected only logs its
     * length.
     */
    public final Filters[] filterValues;
    /**
     * Contents of the "recat" folder in the cache directory, refreshed in onStart and initViews;
     * it stays null when the folder does not exist.
     */
    public File[] cacheFiles;
    public VideoView videoView;
    public SharedPreferences.Editor loginEditor;
    public SharedPreferences loginPrefs;
    public TextView timeText;
    public ImageView stopImage;
    public ImageView recordImage;
    public ImageView flashImage;
    /**
     * Sent to the preview as the "Speed" extra; it starts at 1f.
     */
    public float recordSpeed = 1f;
    public String outputName;
    public SharedPreferences progressPrefs;
    public TextView flashText;
    public TextView countdownText;
    /**
     * True while the torch is off; the flash branch of onClick flips it together with the camera's
     * flash mode.
     */
    public boolean flashOff = true;
    public Button saveButton;
    public Button cancelButton;

    /**
     * Volatile because the UI thread writes these flags and the executor thread reads them inside
     * the tick loop.
     */
    public volatile boolean stopRequested = false;
    public volatile boolean recordRunning = false;

    /**
     * Value of recordedMs when the current segment began; used to measure the segment's length and
     * to roll it back when it is too short.
     */
    public long segmentStartMs;

    /**
     * Compared with 15 in the flash branch of onClick to decide whether the torch may be switched.
     */
    public int batteryLevel;
    /**
     * Merged file written by saveVideo, taken from AppContext on every call.
     */
    public String outputPath;
    public ExecutorService executor;
    public FileChannel outputChannel;

    public LinearLayout timeLayout;
    public LinearLayout speedLayout;
    public RelativeLayout cameraSelectLayout;
    public LinearLayout effectLayout;
    /**
     * The countdown branch of the record tap runs only while this is false.
     */
    public Boolean countdownEnabled = false;
    /**
     * Countdown length in ms; 0 means the next tap records at once, and the countdown's onFinish
     * sets it back to 0.
     */
    public int countdownMillis;

    public LinearLayout speedDetailLayout;
    public TextView speed1XText;
    public TextView speed5Text;
    public TextView speed3Text;
    public TextView speedF2Text;
    public TextView speedF3Text;
    public TextView speedText;
    public ImageView speedImage;

    public LinearLayout timerListLayout;
    public LinearLayout effectDetailLayout;
    public TextView timerText;
    public TextView timer3Text;
    public TextView timer5Text;
    public TextView timer10Text;
    public TextView timerOffText;
    public float density;
    public ImageView closeImage;
    /**
     * Set on a stop tap; the delayed start runnables check it, so a stop within their 300 ms delay
     * keeps recordTask from being queued.
     */
    public boolean recordStopped;
    public LinearLayout flashLayout;
    /**
     * UI-side toggle for the record button: false means the next tap starts a segment, true means
     * it stops one.
     */
    public Boolean recordingFlag = false;
    /**
     * Total ms across all kept segments, advanced in tickIntervalMs steps by recordTask and rolled
     * back or reduced on the UI thread.
     */
    public volatile long recordedMs = 0;
    public TextView soundNameText;
    public RecyclerView filterRecycler;
    public FilterAdapter filterAdapter;
    public ViewGroup mainLayout;
    /**
     * Holds the Handler made on each record tap; onPause and onActivityResult call
     * removeCallbacks(null) on it.
     */
    public Handler handler;
    public RelativeLayout progressBarLayout;
    public ProgressView progressView;
    public RelativeLayout surfaceRect;
    public RelativeLayout recordBtnLayout;
    public LinearLayout changeFilterLayout;
    public LinearLayout filterMenuLayout;
    /**
     * Request code for the preview activity; any result with this code restarts the activity in
     * onActivityResult.
     */
    public static int RECORD_REQUEST_CODE = 13000;
    public CameraView cameraView;
    /**
     * While true, the tick loop in recordTask keeps looping without sleeping or adding time, so
     * the counter freezes.
     */
    public volatile boolean pausedFlag = false;
    public String currentSegmentPath;
    /**
     * Paths of kept segments in the order they were recorded; saveVideo joins them in this order
     * and a confirmed cancel removes the last one.
     */
    public LinkedList<String> segmentPaths = new LinkedList<>();
    /**
     * Each loop pass sleeps this long and then adds exactly this much to recordedMs, so the
     * counter follows sleep steps and not the clock.
     */
    public long tickIntervalMs = 50;
    /**
     * Set to elapsedRealtime when recordTask returns.
     */
    public long lastTickTime;

    /**
     * Static limit in ms with 15000 as the start value; onStart replaces it with
     * ProgressView.getMaxDuration, and the tick loop, time text and auto-save all read it.
     */
    public static int maxRecordMs = 15000;
    public SessionManager sessionManager;
    /**
     * Empty means no sound is chosen; the record tap only starts recording while it is empty, and
     * onBackPressed deletes the file it names.
     */
    public String audioPath = "";
    /**
     * Request code for a sound pick; a RESULT_OK answer with this code sets audioPath and the
     * sound name.
     */
    public int audioRequestCode = 1;
    public int counter;
    public int clickCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_react);
        ApiClient.getUserService(this);
        sessionManager = new SessionManager(this);
        sessionManager.initialize();
        progressPrefs = getSharedPreferences("SaveProgress", MODE_PRIVATE);
        progressPrefs.edit();
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        loginEditor = loginPrefs.edit();
             getWindowManager().getDefaultDisplay().getWidth();
           getWindowManager().getDefaultDisplay().getHeight();
        // View setup needs all four permissions at once; if any is missing the request goes out
        // and initViews runs later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The executor is made in both branches so it exists before any record tap; initViews
            // assigns a new one again.
            executor = Executors.newSingleThreadExecutor();
            initViews();
        } else {
            executor = Executors.newSingleThreadExecutor();
            // Request code 1 is the value onRequestPermissionsResult checks before calling
            // initViews.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        // The "login" key defaults to true, so the intro dialog shows whenever the key was never
        // written.
        if (loginPrefs.getBoolean("login", true)) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_react_swipe);
            // A ColorDrawable of colour 0 is fully transparent, so only the dialog layout itself
            // is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // ANDing with FLAG_DIM_BEHIND clears every other window flag. That bit must be set
            // for dimAmount to dim the content behind the dialog.
            lp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.8f;
            window.setAttributes(lp);
            // The dialog spans the screen width and takes only the height its content needs.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Button createButton = (Button) dialog.findViewById(R.id.videocreate);
            final ImageView close = (ImageView) dialog.findViewById(R.id.close);
            RelativeLayout introLayout = (RelativeLayout) dialog.findViewById(R.id.relad);
            // A tap on the dialog's root layout is handled by DialogClickListener, which receives
            // this activity and the dialog.
            introLayout.setOnClickListener(new DialogClickListener(this, dialog));
            // Only the create button gets the fade animation.
            createButton.startAnimation(AnimationUtils.loadAnimation(ReactActivity.this, R.anim.animation_fade));
            // The check keeps show() from running on a dialog that is already visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reacted video's duration comes with the intent (durationStr, in ms, read by the share
        // sheet from the downloaded file).
        String filePath = getCacheDir().getAbsolutePath() + "/recat";
        File rootDir = new File(filePath);
        if (rootDir.exists()) {
            // Replaces the listing on every start, so files added to the folder since the last
            // start are included.
            cacheFiles = rootDir.listFiles();
        }
        // Because the field is static, the value loaded here is what the tick loop and the time
        // text use until the next onStart.
        maxRecordMs = ProgressView.getMaxDuration(getApplicationContext());
        Log.e("max_react", String.valueOf(maxRecordMs));
        // Long.parseLong throws NumberFormatException when the extra is missing or not a number,
        // and nothing here catches it.
        long durationMs = Long.parseLong(getIntent().getStringExtra("durationStr"));
        ApiClient.formatDuration(durationMs);
    }
    /**
     * This finds every view and attaches its listener. It also loads the reacted video (the
     * videoreact file) into the video view and registers the battery receiver. It must run only
     * after the camera and storage permissions are granted.
     */
    public final void initViews() {
        // Same folder listing as in onStart, so cacheFiles is set even when initViews runs after a
        // permission grant.
        String filePath = getCacheDir().getAbsolutePath() + "/recat";
        File rootDir = new File(filePath);
        if (rootDir.exists()) {
            cacheFiles = rootDir.listFiles();
        }

        closeImage = (ImageView) findViewById(R.id.img_close);
        effectDetailLayout = (LinearLayout) findViewById(R.id.effectDetail);
        effectDetailLayout.setVisibility(View.GONE);
        countdownText = (TextView) findViewById(R.id.tiText);
        speedText = (TextView) findViewById(R.id.textspeed);
        cameraSelectLayout = (RelativeLayout) findViewById(R.id.rel_cameraselect);
        soundNameText = (TextView) findViewById(R.id.sound_name);
        // The sound name and audioPath come from the intent only when present; otherwise audioPath
        // keeps its "" value and recording is allowed.
        if (getIntent().getStringExtra("audioName") != null) {
            soundNameText.setText(getIntent().getStringExtra("audioName"));
        }
        if (getIntent().getStringExtra("audioPath") != null) {
            audioPath = getIntent().getStringExtra("audioPath");
        }
        // The receiver gets this activity and listens for ACTION_BATTERY_CHANGED; the flash branch
        // of onClick reads batteryLevel.
        BatteryReceiver batteryReceiver = new BatteryReceiver(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        soundNameText = (TextView) findViewById(R.id.sound_name);
        // Closing goes through onBackPressed, so the chosen sound file is deleted on the way out.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        surfaceRect = (RelativeLayout) findViewById(R.id.layout_surface_rect);
        timeText = (TextView) findViewById(R.id.time);
        cameraView = (CameraView) findViewById(R.id.camera);
        // With a lifecycle owner set, CameraView opens and closes the camera by itself as the
        // activity resumes and pauses.
        cameraView.setLifecycleOwner(ReactActivity.this);
        cancelButton = (Button) findViewById(R.id.recorder_cancel);
        saveButton = (Button) findViewById(R.id.recorder_save);
        recordImage = (ImageView) findViewById(R.id.btn_record);
        recordBtnLayout = (RelativeLayout) findViewById(R.id.record_btn_layout);
        progressView = findViewById(R.id.progressView);
        filterRecycler = findViewById(R.id.recyclerfilter);
        // filters is a field initializer and so is already built here; the adapter reports taps to
        // onFilterSelected with a position into that list.
        filterAdapter = new FilterAdapter(this, filters, this);
        filterRecycler.setHasFixedSize(true);
        // Lays the filter thumbnails out as a single horizontal strip.
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        filterRecycler.setAdapter(filterAdapter);

        progressView.setVisibility(View.VISIBLE);

        saveButton = (Button) findViewById(R.id.recorder_save);
        stopImage = (ImageView) findViewById(R.id.btn_stop_record);
        stopImage.setVisibility(View.GONE);
        cancelButton = (Button) findViewById(R.id.recorder_cancel);
        saveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        // These three views route to the onClick switch of this activity.
        recordBtnLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        progressView = findViewById(R.id.progressView);
        flashImage = (ImageView) findViewById(R.id.feb_flash);
        filterMenuLayout = (LinearLayout) findViewById(R.id.filter_menu);
        flashText = (TextView) findViewById(R.id.txtFlash);
        progressBarLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        saveButton = (Button) findViewById(R.id.recorder_save);

        // From here on recordTask is queued on this executor, not on the one made in onCreate.
        executor = Executors.newSingleThreadExecutor();
        saveButton = (Button) findViewById(R.id.recorder_save);
        cancelButton = (Button) findViewById(R.id.recorder_cancel);
        saveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        recordImage = (ImageView) findViewById(R.id.btn_record);
        changeFilterLayout = (LinearLayout) findViewById(R.id.changeFilter);
        speedDetailLayout = (LinearLayout) findViewById(R.id.speedDetail);
        effectLayout = (LinearLayout) findViewById(R.id.Li_effect);
        timerListLayout = (LinearLayout) findViewById(R.id.timerList);
        flashLayout = (LinearLayout) findViewById(R.id.flashLight);
        flashLayout.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        speedDetailLayout = (LinearLayout) findViewById(R.id.speedDetail);
        // The flash control starts hidden.
        flashLayout.setVisibility(View.GONE);
        speedLayout = (LinearLayout) findViewById(R.id.li_Speed);
        speedImage = (ImageView) findViewById(R.id.feb_speed);
        // Camera switching, filter menu and speed panel each use their own listener class, which
        // receives this activity.
        cameraSelectLayout.setOnClickListener(new CameraSelectListener(this));
        changeFilterLayout.setOnClickListener(new ChangeFilterListener(this));
        speedLayout.setOnClickListener(new SpeedLayoutListener(this));
        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        // Passing null means the post video shows no playback controls; the controller built above
        // is not attached.
        videoView.setMediaController(null);
        // The video view plays the downloaded post video. seekTo(1) moves to the first
        // millisecond so a frame shows before playback starts.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoreact")));
        videoView.seekTo(1);
        // VideoPreparedListener receives this activity when the post video is ready.
        videoView.setOnPreparedListener(new VideoPreparedListener(this
        ));
        // Touches on the camera preview are handled by CameraTouchListener, which receives this
        // activity.
        cameraView.setOnTouchListener(new CameraTouchListener(this));
        timeLayout = (LinearLayout) findViewById(R.id.li_time);
        timerText = (TextView) findViewById(R.id.texttimer);
        timer3Text = (TextView) findViewById(R.id.t3s);
        timer5Text = (TextView) findViewById(R.id.t5s);
        timer10Text = (TextView) findViewById(R.id.t10s);
        timerOffText = (TextView) findViewById(R.id.toff);
        // The timer panel and each timer choice use their own listener classes, which receive this
        // activity.
        timeLayout.setOnClickListener(new TimeLayoutListener(this));

        timer3Text.setOnClickListener(new Timer3Listener(this));
        timer5Text.setOnClickListener(new Timer5Listener(this));
        timer10Text.setOnClickListener(new Timer10Listener(this));
        timerOffText.setOnClickListener(new TimerOffListener(this));
        speed3Text = (TextView) findViewById(R.id.speedS3);
        speedText = (TextView) findViewById(R.id.textspeed);
        speed5Text = (TextView) findViewById(R.id.speedS5);
        speed1XText = (TextView) findViewById(R.id.speed1X);
        speedF2Text = (TextView) findViewById(R.id.speedF2);
        speedF3Text = (TextView) findViewById(R.id.speedF3);
        // A view keeps only the last click listener set on it, so the Speed listener classes set
        // below replace these, and this onClick never runs for the speed views.
        speed5Text.setOnClickListener(this);
        speed1XText.setOnClickListener(this);
        speedF2Text.setOnClickListener(this);
        speedF3Text.setOnClickListener(this);
        speed3Text.setOnClickListener(this);
        speed3Text.setOnClickListener(new Speed3Listener(this));
        speed5Text.setOnClickListener(new Speed5Listener(this));
        speed1XText.setOnClickListener(new Speed1XListener(this));
        speedF2Text.setOnClickListener(new Speed2Listener(this));
        speedF3Text.setOnClickListener(new SpeedF3Listener(this));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_btn_layout:
                // recordedMs / 1000 is whole seconds, so under one second (for example 950 ms
                // gives 0) hides the time text.
                if ((recordedMs / 1000) == 0) {
                    Log.e("timeCount1", String.valueOf(recordedMs));
                    timeText.setVisibility(View.GONE);
                } else {
                    // Both branches show the same text; for example recordedMs 7350 and
                    // maxRecordMs 15000 give "7 sec / 15 sec".
                    if ((maxRecordMs - recordedMs) < 1000 ||
                            (recordedMs < 1000)) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText((recordedMs / 1000) + " sec" + " / " + (maxRecordMs / 1000) + " sec");
                    } else {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText((recordedMs / 1000) + " sec" + " / " + (maxRecordMs / 1000) + " sec");
                    }
                }
                BitmapFactory.decodeResource(getResources(), R.drawable.wattermark);
                // Menus and controls are hidden on every record tap, whether it starts or stops a
                // segment.
                filterMenuLayout.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                cameraSelectLayout.setVisibility(View.GONE);
                timerListLayout.setVisibility(View.GONE);
                speedDetailLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                // Recording starts or stops only when no sound path is set; with a sound chosen
                // the tap just hides the controls above.
                if (audioPath.equals("")) {
                    if (!recordingFlag) {
                        // No countdown: the post video starts, the stop icon shows and recordTask
                        // is queued after 300 ms.
                        if (countdownMillis == 0) {
                            if (!videoView.isPlaying()) {
                                videoView.start();
                            }
                            stopImage.setVisibility(View.VISIBLE);
                            recordImage.setVisibility(View.GONE);
                            recordingFlag = true;
                            recordStopped = false;
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The check skips the start when a stop tap came during the
                                    // 300 ms delay or when a task is already running, so
                                    // recordTask is not queued twice.
                                    if (!recordRunning && !recordStopped) {
                                        executor.execute(recordTask);
                                    }
                                }
                            }, 300);
                        } // recording directly without countdown
                        else {
                            // Countdown path: recordingFlag is set now, so a tap during the
                            // countdown takes the stop branch.
                            if (!countdownEnabled) {
                                recordingFlag = true;
                                recordStopped = false;
                                handler = new Handler();
                                // timer
                                CountDownTimer countDownTimer = new CountDownTimer(countdownMillis, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        // Whole seconds left by integer division; for example 2400
                                        // ms left gives 2.
                                        int count = (int) (millisUntilFinished / 1000);
                                        if (count == 0) {
                                            countdownText.setText("Start");
                                        }
                                        recordBtnLayout.setVisibility(View.INVISIBLE);
                                        countdownText.setVisibility(View.VISIBLE);
                                        countdownText.setText(String.valueOf(count));
                                        timeLayout.setVisibility(View.INVISIBLE);
                                    }

                                    public void onFinish() {
                                        // After the countdown the same guarded 300 ms start is
                                        // used, and countdownMillis is set back to 0 so the next
                                        // tap records at once.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!recordRunning && !recordStopped) {
                                                    executor.execute(recordTask);
                                                }
                                            }
                                        }, 300);
                                        recordBtnLayout.setVisibility(View.VISIBLE);
                                        countdownText.setVisibility(View.GONE);
                                        stopImage.setVisibility(View.VISIBLE);
                                        recordImage.setVisibility(View.GONE);
                                        countdownMillis = 0;
                                        if (!videoView.isPlaying()) {
                                            videoView.start();
                                        }
                                    }
                                }.start();
                            }     // recording with timer
                        }
                    } else {
                        // Stop branch: controls come back, the camera recording and the post video
                        // stop, and recordRunning false ends the tick loop so recordTask posts the
                        // segment bookkeeping.
                        filterMenuLayout.setVisibility(View.VISIBLE);
                        stopImage.setVisibility(View.GONE);
                        cameraSelectLayout.setVisibility(View.VISIBLE);
                        recordImage.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        cameraView.stopVideo();
                        videoView.pause();
                        recordRunning = false;
                        recordingFlag = false;
                        // recordStopped true also blocks any delayed start that has not run yet.
                        recordStopped = true;
                        if (handler != null) {
                            handler.removeCallbacks(null);
                        }

                    }
                }
                break;
            case R.id.recorder_cancel:
                // The progress view's segment list decides whether there is anything to undo.
                LinkedList<Integer> segments = progressView.segmentList;
                if (segments != null && segments.size() > 0) {
                    // The dialog appears only when segmentPaths also has entries; the answer
                    // arrives later, after this method has returned.
                    if (segmentPaths.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Delete entry");
                        builder.setMessage("Are you sure you want to delete?");
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // continue with delete
                                recordedMs = progressView.removeLastSegment();
                                timeText.setText((recordedMs / 1000) + " sec" + " / " + (maxRecordMs / 1000) + " sec");
                                segmentPaths.removeLast();
                                // Once the last path is gone the counter is reset and the screen
                                // returns to its idle layout with the timer button shown.
                                if (segmentPaths.size() == 0) {
                                    recordedMs = 0L;
                                    timeText.setVisibility(View.GONE);
                                    saveButton.setVisibility(View.GONE);
                                    cancelButton.setVisibility(View.GONE);
                                    timeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "No" closes the dialog and keeps every segment.
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    if(progressView.segmentList.size() == 0) {
                        recordedMs = 0L;
                        timeText.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    // Nothing is recorded, so the cancel button is simply hidden.
                    cancelButton.setVisibility(View.GONE);
                }
                break;
            case R.id.recorder_save:
                // At least 5000 ms must be recorded; for example 4950 ms shows the "too short"
                // toast and 5000 ms saves.
                if(recordedMs >= 5000) {
                    cameraView.stopVideo();
                    // A local Handler, separate from the handler field, so the
                    // removeCallbacks(null) calls on that field do not touch this post.
                    Handler handler = new Handler();
                    // Merging and starting the preview wait 2000 ms after the call on the camera
                    // view. saveVideo runs on the UI thread inside this runnable, and the preview
                    // opens only when it worked.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (!saveVideo(segmentPaths)) {
                                return;
                            }
                            // The preview gets the speed, name, sound, the camera view's position
                            // inside its parent and both views' sizes in pixels.
                            Intent intent = new Intent(ReactActivity.this, VideoViewPerviewRect.class);
                            intent.putExtra("Speed", recordSpeed);
                            intent.putExtra("name", outputName);
                            intent.putExtra("SoundPath", audioPath);
                            intent.putExtra("audioId", getIntent().getStringExtra("audioId"));
                            intent.putExtra("xDelta", cameraView.getLeft());
                            intent.putExtra("yDelta", cameraView.getTop());
                            intent.putExtra("img_flag", false);
                            intent.putExtra("videoW", videoView.getWidth());
                            intent.putExtra("videoH", videoView.getHeight());
                            intent.putExtra("cameraW", cameraView.getWidth());
                            intent.putExtra("cameraH", cameraView.getHeight());
                            // The result comes back with RECORD_REQUEST_CODE, and onActivityResult
                            // then restarts this activity.
                            startActivityForResult(intent, RECORD_REQUEST_CODE);
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    }, 2000);
                }
                else{
                    // onClick already runs on the UI thread, so runOnUiThread shows the toast at
                    // once.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            Toast.makeText(ReactActivity.this , "Recording time is too short" , Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;

            case R.id.flashLight:
                // The torch can be switched only when batteryLevel is at least 15. flashOff
                // is true while the torch is off, and the next tap turns it on.
                if (batteryLevel >= 15) {
                    if (flashOff) {
                        flashImage.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
                        flashText.setText("ON");
                        flashOff = false;
                        cameraView.setFlash(Flash.TORCH);
                    } else {
                        flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                        flashText.setText("OFF");
                        flashOff = true;
                        cameraView.setFlash(Flash.OFF);
                    }
                } else if (batteryLevel <= 15) {
                    Toasty.warning(this, "Battery to short", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Li_effect:
                // Each tap toggles the effect panel between shown and gone.
                if (effectDetailLayout.getVisibility() == View.GONE) {
                    effectDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    effectDetailLayout.setVisibility(View.GONE);
                    break;
                }
        }

    }

    public ReactActivity() {
        // Filters.values() gives a new array of every enum constant in declaration order.
        filterValues = Filters.values();
        new HashMap<>();
    }

    /**
     * Runs on the executor thread: it records one segment, counts its time and then hands the
     * bookkeeping to the UI thread.
     */
    public Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            // do camera record
            progressView.setCurrentState(ProgressView.State.START);
            // These resets let the loop below run; a stop tap ends it by setting recordRunning to
            // false.
            recordRunning = true;
            stopRequested = false;
            pausedFlag = false;
         // Snapshot of the running total, for example 4000 ms when two segments are already kept.
         segmentStartMs = recordedMs;
            // Each segment gets its own new file in the segment folder, so earlier segments are
            // kept for the merge.
            currentSegmentPath = AppContext.newVideoPath(AppContext.getSegmentDir(ReactActivity.this));
            Log.d("TAG" , "Run started" + currentSegmentPath);
            File outputFile = new File(currentSegmentPath);
            Log.d("TAG" , "Run started" + currentSegmentPath);
           try {
                // maxRecordMs is passed as the camera's own duration limit for this take.
                cameraView.takeVideo(outputFile, maxRecordMs);
                // count recorded time in ticks until the limit is reached or recording stops
                while ( recordedMs<=maxRecordMs &&
                         recordRunning) {
                    if (!stopRequested && !pausedFlag) {
                        Thread.sleep(tickIntervalMs);
                        recordedMs += tickIntervalMs;

                    }
                }
                recordRunning = false;
                   Log.d("TAG" , "Recording Stopped started") ;
                // The bookkeeping touches views and segmentPaths, so it runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        progressView.setCurrentState(ProgressView.State.PAUSE);

                        // add new surfaceSegment if needed
                        if ( recordedMs - segmentStartMs > 500) {
                            if (recordedMs > 0) {
                                // addSegment gets the running total in ms, not the length of this
                                // segment.
                                progressView.addSegment((int) recordedMs);
                            }
                            segmentPaths.add(currentSegmentPath);


                        } else {
                            Log.d("access$600" , "Recording StimeCount" + "  " + recordedMs +"  " + segmentStartMs);
                            // The short segment's path was never added: only its time is undone.
                            recordedMs = segmentStartMs;

                        }
                        // Save and cancel appear as soon as any time is kept.
                        if (recordedMs > 0) {
                            saveButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                        // automatic save
                        if (recordedMs >= maxRecordMs ) {
                            cameraView.stopVideo();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!saveVideo(segmentPaths)) {
                                        return;
                                    }
                                    Intent intent = new Intent(ReactActivity.this, VideoViewPerviewRect.class);
                                    intent.putExtra("Speed", recordSpeed);
                                    intent.putExtra("name", outputName);
                                    intent.putExtra("SoundPath", audioPath);
                                    intent.putExtra("audioId", getIntent().getStringExtra("audioId"));
                                    intent.putExtra("xDelta", cameraView.getLeft());
                                    intent.putExtra("yDelta", cameraView.getTop());
                                    intent.putExtra("img_flag", false);
                                    intent.putExtra("videoW", videoView.getWidth());
                                    intent.putExtra("videoH", videoView.getHeight());
                                    intent.putExtra("cameraW", cameraView.getWidth());
                                    intent.putExtra("cameraH", cameraView.getHeight());
                                    startActivityForResult(intent, RECORD_REQUEST_CODE);
                                    Toast.makeText(ReactActivity.this,"Max Recording time reached", Toast.LENGTH_SHORT).show();
                                }
                            }, 2000);
                        }
                    }
                });
            } catch (Exception e) {
               // An exception from takeVideo or an interrupted sleep is printed, and the UI
               // bookkeeping for this segment is skipped.
               e.printStackTrace();
            }
            // Reached both after a normal end and after an exception.
            lastTickTime = SystemClock.elapsedRealtime();

        }
    };


    @Override
    public void onFilterSelected(int position) {
        Log.d("mn13position1" , "" + filterValues.length);
        // Filters apply only with a GL_SURFACE preview; otherwise a long toast shows and the
        // camera filter stays as it was.
        if (cameraView.getPreview() != Preview.GL_SURFACE) {
            Toast.makeText(this, "Filters are supported only when preview is Preview.GL_SURFACE.", Toast.LENGTH_LONG).show();
            return;
        }
        // The camera gets the colour matrix of the picked item, the one its thumbnail shows.
        FilterItem filterItem = filters.get(position);
        cameraView.setFilter(filterItem.newFilter());
    }

    /**
     * Fourteen colour matrices in the order of the filter strip, each read as a ColorMatrix: four
     * rows for R, G, B and A, each multiplying R, G, B, A plus an added offset. "None" is the
     * identity, and "Mono" copies red into every channel, so (200, 50, 10) becomes (200, 200,
     * 200).
     */
    public List<FilterItem> filters = Arrays.asList(
            new FilterItem(
                    "None",
                    new ColorMatrix(new float[]{
                            1.000f, 0.000f, 0.000f, 0f, 0f,
                            0.000f, 1.000f, 0.000f, 0f, 0f,
                            0.000f, 0.000f, 1.000f, 0f, 0f,
                            0.000f, 0.000f, 0.000f, 1f, 0f
                    })
            ), new FilterItem(
            "Clarendon",
            new ColorMatrix(new float[]{
                    2.000f, -1.000f, 0.000f, 0f, 0f,
                    -1.000f, 2.000f, 0.000f, 0f, 0f,
                    0.000f, -1.000f, 2.000f, 0f, 0f,
                    0.000f, 0.000f, 0.000f, 1f, 0f

            })

    ),
            new FilterItem(
                    "Vintage",
                    new ColorMatrix(new float[]{
                            1.9125277891456083f, -0.8545344976951645f, -0.09155508482755585f, 0f, 11.793603434377337f,
                            -0.3087833385928097f, 1.7658908555458428f, -0.10601743074722245f, 0f, -70.35205161461398f,
                            -0.231103377548616f, -0.7501899197440212f, 1.847597816108189f, 0f, 30.950940869491138f,
                            0f, 0f, 0f, 1f, 0f

                    })

            ),
            new FilterItem(
                    "Ludwig",
                    new ColorMatrix(new float[]{
                            1.000f, 0.000f, 0.000f, 0.200f, 0f,
                            0.000f, 1.000f, 0.000f, 0.000f, 0f,
                            0.000f, 0.000f, 1.000f, 0.200f, 0f,
                            0.000f, 0.000f, 0.000f, 1.000f, 0f

                    })

            ),
            new FilterItem(
                    "Pastel",
                    new ColorMatrix(new float[]{
                            1.000f, 0.000f, 0.000f, 0.000f, 0f,
                            0.000f, 1.250f, 0.000f, 0.000f, 0f,
                            0.000f, 0.000f, 0.000f, 0.500f, 0f,
                            0.000f, 0.000f, 0.000f, 1.000f, 0f

                    })

            ),
            new FilterItem(
                    "Gingham",
                    new ColorMatrix(new float[]{
                            1.0f, 0.000f, 0.000f, 0.000f, 0f,
                            0.000f, 0.500f, 0.000f, 0.000f, 0f,
                            0.000f, 0.000f, 0.000f, 0.500f, 0f,
                            0.000f, 0.000f, 0.000f, 1.000f, 0f

                    })

            ),
            new FilterItem(
                    "Lo-fi",
                    new ColorMatrix(new float[]{
                            1.000f, 0.000f, 0.000f, 0.000f, 0f,
                            0.000f, 0.000f, 0.000f, 0.000f, 0f,
                            0.000f, 0.000f, 1.000f, 1.000f, 0f,
                            0.000f, 0.000f, 0.000f, 1.000f, 0f

                    })

            ),
            new FilterItem(
                    "Aden",
                    new ColorMatrix(new float[]{
                            1.438f, -0.062f, -0.062f, 0.000f, 0f,
                            -0.122f, 1.378f, -0.122f, 0.000f, 0f,
                            -0.016f, -0.016f, 1.483f, 0.000f, 0f,
                            0.000f, 0.000f, 0.000f, 1.000f, 0f

                    })

            ),
            new FilterItem(
                    "Valencia",
                    new ColorMatrix(new float[]{
                            1.1285582396593525f, -0.3967382283601348f, -0.03992559172921793f, 0f, 63.72958762196502f,
                            -0.16404339962244616f, 1.0835251566291304f, -0.05498805115633132f, 0f, 24.732407896706203f,
                            -0.16786010706155763f, -0.5603416277695248f, 1.6014850761964943f, 0f, 35.62982807460946f,
                            0f, 0f, 0f, 1f, 0f

                    })

            ),
            new FilterItem(
                    "Pixelate",
                    new ColorMatrix(new float[]{
                            2.000f, -0.400f, 0.500f, 0.000f, 0f,
                            -0.500f, 2.000f, -0.400f, 0.000f, 0f,
                            -0.400f, -0.500f, 3.000f, 0.000f, 0f,
                            0f, 0f, 0f, 1f, 0f


                    })

            ),
            new FilterItem(
                    "Warm",
                    new ColorMatrix(new float[]{
                            0.6279345635605994f, 0.3202183420819367f, -0.03965408211312453f, 0f, 9.651285835294123f,
                            0.02578397704808868f, 0.6441188644374771f, 0.03259127616149294f, 0f, 7.462829176470591f,
                            0.0466055556782719f, -0.0851232987247891f, 0.5241648018700465f, 0f, 5.159190588235296f,
                            0f, 0f, 0f, 1f, 0f


                    })

            ),
            new FilterItem(
                    "Mono",
                    new ColorMatrix(new float[]{
                            1.000f, 0.000f, 0.000f, 0.000f, 0f,
                            1.000f, 0.000f, 0.000f, 0.000f, 0f,
                            1.000f, 0.000f, 0.000f, 0.000f, 0f,
                            0.000f, 0.000f, 0.000f, 1f, 0f

                    })

            ),
            new FilterItem(
                    "Silvertone",
                    new ColorMatrix(new float[]{
                            0.000f, 1.000f, 0.000f, 0.000f, 0f,
                            0.000f, 1.000f, 0.000f, 0.000f, 0f,
                            0.000f, 1.000f, 0.000f, 0.000f, 0f,
                            0.000f, 0.000f, 0.000f, 1f, 0f

                    })

            ),
            new FilterItem(
                    "Noir",
                    new ColorMatrix(new float[]{
                            0.000f, 0.000f, 1.000f, 0.000f, 0f,
                            0.000f, 0.000f, 1.000f, 0.000f, 0f,
                            0.000f, 0.000f, 1.000f, 0.000f, 0f,
                            0.000f, 0.000f, 0.000f, 1f, 0f

                    })

            )
    );

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A sound pick with RESULT_OK replaces the sound path and name; data is read without a
        // null check in that case.
        if (requestCode == audioRequestCode) {
            if (resultCode == RESULT_OK) {
                audioPath = data.getStringExtra("audioPath");
                soundNameText.setText(data.getStringExtra("audioName"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer from the preview, whatever its result code, restarts this activity and
        // finishes the current one.
        if (requestCode == RECORD_REQUEST_CODE) {
            recordRunning = true;
            recordingFlag = true;
            recordStopped = false;
            if (handler != null) {
                handler.removeCallbacks(null);
            }
            recordImage.setVisibility(View.VISIBLE);
            stopImage.setVisibility(View.GONE);
            // The original extras are copied, so the new instance gets the same video, duration
            // and sound, with empty segmentPaths and recordedMs back to 0.
            startActivity(new Intent(ReactActivity.this, ReactActivity.class).putExtras(getIntent()));
            overridePendingTransition(R.anim.fade_inv, R.anim.fade_outv);
            finish();
            getCacheDir();
        }

    }

    @Override
    public void onBackPressed() {
        // A chosen sound file is deleted before leaving; with audioPath "" nothing is touched.
        if (!"".equals(audioPath)) {
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onBackPressed();
    }

    /**
     * This joins the recorded segment files into one MP4 at outputPath. All audio tracks are
     * appended into one track, and all video tracks into another, in list order. Tracks whose
     * handler is neither "soun" nor "vide" are left out. A track type with no entries adds no
     * track. Any exception is printed and shown as an "Error Saving!" toast instead of being
     * thrown. Returns whether the merged file was written.
     */
    public boolean saveVideo(LinkedList<String> videoFilesList) {
        // The merged path is fetched again on every call and the file there is overwritten.
        outputPath = AppContext.getMergedVideoPath(this);
        Log.e("outputPath" , "outputPath" + outputPath);
        try {
            List<Movie> movieList = new ArrayList<>();
            Log.e("arrayList" , "arrayList" + movieList.size());
            for (String recordPath : videoFilesList) {
                Log.e("arrayList" , "arrayList" + movieList.size());
                // MovieCreator.build parses each segment file; a missing or unreadable file
                // throws, so the method returns false and the caller opens no preview.
                movieList.add(MovieCreator.build(recordPath));
            }

            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();
            for (Movie movie : movieList) {
                for (Track track : movie.getTracks()) {
                    // Tracks are sorted by their MP4 handler type by exact string match.
                    if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                    if (track.getHandler().equals("vide")) {
                        videoTracks.add(track);
                    }
                }
            }

            Movie finalMovie = new Movie();
            if (audioTracks.size() > 0) {
                // AppendTrack joins the tracks' samples end to end, so segments of 3 s, 4 s and 2
                // s become one 9 s track.
                finalMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                finalMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container mp4file = new DefaultMp4Builder().build(finalMovie);
            outputChannel = new FileOutputStream(new File(outputPath)).getChannel();
            mp4file.writeContainer(outputChannel);
            outputChannel.close();
            // saveVideo is called from Handlers made on the UI thread, so runOnUiThread runs
            // SaveCompleteRunnable at once, before true is returned.
            runOnUiThread(new SaveCompleteRunnable(this));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The toast works here because both callers run this method on the UI thread.
            Toast.makeText(this, "Error Saving!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // While a segment is recording and no stop is pending, pausedFlag freezes the tick counter
        // so time spent in the background is not counted.
        if (recordRunning && !stopRequested) {
            pausedFlag = true;
        }
        if (handler != null) {
            handler.removeCallbacks(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Request code 1 is the one sent from onCreate; a denial of any permission, or an empty
        // result, leaves the views unwired.
        if (requestCode == 1 && grantResults.length > 0) {
            for (final int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing pausedFlag lets the tick loop count again when a segment was still recording
        // while the activity was in the background.
        if (recordRunning) {
            if (pausedFlag) {
                pausedFlag = false;
            }
        }
    }
}
