package com.Ixteria.CameraVideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.GallarySelection.PickerActivity;
import com.Ixteria.Multiple_Gallery.Image_video;
import com.Ixteria.R;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.filter.Filters;

import app.core.camera.BatteryReceiver;
import app.core.camera.CameraSelectClickListener;
import app.core.camera.CameraTouchListener;
import app.core.camera.ChangeFilterClickListener;
import app.core.camera.DialogClickListener;
import app.core.camera.Duration15ClickListener;
import app.core.camera.Duration30ClickListener;
import app.core.camera.Duration60ClickListener;
import app.core.camera.MusicClickListener;
import app.core.camera.SaveCompleteRunnable;
import app.core.camera.Speed1xClickListener;
import app.core.camera.Speed2xClickListener;
import app.core.camera.Speed3sClickListener;
import app.core.camera.Speed3xClickListener;
import app.core.camera.Speed5sClickListener;
import app.core.camera.SpeedClickListener;
import app.core.camera.Timer10sClickListener;
import app.core.camera.Timer3sClickListener;
import app.core.camera.Timer5sClickListener;
import app.core.camera.TimerListClickListener;
import app.core.camera.TimerOffClickListener;
import app.core.camera.filter.FilterAdapter;
import app.core.camera.filter.FilterItem;
import app.session.SessionManager;
import app.util.AppContext;
import common.api.ApiClient;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements View.OnClickListener for the record, save, cancel, flash and effect views registered
 * with this, and FilterAdapter.FilterListener so the filter strip can report a picked index. Its
 * state is held in public, mostly mutable fields, and the listener objects from app.core.camera
 * are each built with a reference to this activity.
 */
@SuppressLint("WrongConstant")
public class RecordVideo extends AppCompatActivity implements View.OnClickListener, FilterAdapter.FilterListener {
    /**
     * The request code of the preview; onActivityResult restarts this screen when the preview
     * returns with it.
     */
    public static int previewRequestCode = 1100;
    /**
     * Recording limit in milliseconds. It is static, so it is shared by every instance, and the
     * instance started from onActivityResult sees the last value until its own initViews
     * overwrites it from ProgressView.getMaxDuration. recordTask's loop and the camera's takeVideo
     * both receive it, and the time label shows it in whole seconds, e.g. 30000 as "30 sec".
     */
    public static int maxDuration = 15000;
    public ImageView stopRecordImage;
    public TextView speed3sText;
    public TextView speedText;
    public TextView timer10sText;
    public TextView text60secText;
    public TextView timer3sText;
    public TextView text15secText;
    public TextView timer5sText;
    public TextView text30secText;
    public TextView timerOffText;
    public LinearLayout filterMenu;
    public TextView timerText;
    public LinearLayout bottomView;
    public TextView countdownText;
    public TextView txtFlash;
    public ImageView recordImage;
    public ImageView closeImage;
    public String videoName;
    /**
     * Player for the chosen background sound, built with MediaPlayer.create, which yields null
     * when the player can't be prepared; every use below checks for null. The record button starts
     * or pauses it only in its non-empty soundPath branch.
     */
    public MediaPlayer soundPlayer;
    public File cameraDir;
    /**
     * Single-thread executor that runs recordTask off the UI thread, since the task sleeps in a
     * loop for the whole segment. With one thread, a second submitted run queues behind the first
     * instead of overlapping it.
     */
    public ExecutorService executor;
    public RelativeLayout effectDetailLayout;
    /**
     * Handler holding the pending 300 ms start of recordTask. Stop taps, onPause and the preview's
     * return call removeCallbacksAndMessages(null) on it to drop a start that has not fired yet.
     * The handler that recordTask creates for the limit case is a separate object and is not
     * affected.
     */
    public Handler handler;
    public RecyclerView maskRecycler;
    /**
     * Set true by a stop tap and false by a start tap. The posted start checks it, so a stop that
     * comes in before the 300 ms delay or the countdown ends keeps recordTask from being
     * submitted.
     */
    public boolean stoppedByUser;
    public RecyclerView filterRecycler;
    /**
     * Value of elapsedMillis when the current segment began. The difference to the value at the
     * end of the run is the segment's length, which decides the 500 ms keep-or-drop test.
     */
    public long recordStartTime;
    public FilterAdapter filterAdapter;
    public FileChannel outputChannel;
    public RelativeLayout recordBtnLayout;
    public long runStartTime;
    /**
     * Path of the merged mp4, fetched again from AppContext.getMergedVideoPath on every save.
     */
    public String outputPath;
    public ProgressView progressView;
    public TextView timeText;
    /**
     * Segment file that the running recordTask writes. It goes into segmentPaths only if the
     * segment is kept.
     */
    public String currentFilePath;
    /**
     * Its existence in the cache directory decides, in initViews, whether the sound path and name
     * saved in the preferences are restored when no sound came with the intent.
     */
    public File cacheSoundFile;
    public SessionManager sessionManager;
    public TextView soundNameText;
    public TextView soundLabel;
    public ImageView speedImage;
    public LinearLayout galleryLayout;
    public TextView galleryText;
    public TextView galleryDot;
    public int picCount;
    public TextView videoText;
    public LinearLayout bottomView1;
    public TextView videoDot;
    /**
     * The flash toggle refuses to switch, with a warning, while this is below 15. As an int field
     * it starts at 0.
     */
    public int batteryLevel;
    public ImageView flashImage;
    public RelativeLayout musicLayout;
    public LinearLayout changeFilterLayout;
    public RelativeLayout cameraSelectLayout;
    public LinearLayout flashLightLayout;
    public SharedPreferences loginPrefs;
    public LinearLayout timerLayout;
    public SharedPreferences.Editor loginEditor;
    public LinearLayout timerListLayout;
    public SharedPreferences progressPrefs;
    public LinearLayout speedLayout;
    public SharedPreferences.Editor progressEditor;
    public LinearLayout speedDetailLayout;
    public RelativeLayout progressBarLayout;
    public LinearLayout effectLayout;
    public TextView speed3xText;
    public CameraView camera;
    public TextView speed2xText;
    public Button cancelButton;
    public TextView speed1xText;
    public Button saveButton;
    public TextView speed5sText;
    /**
     * The camera's own filters (only logged). The order of filterItems defines the index stored
     * under the "filter" preference, so reordering it changes which filter a saved index restores.
     */
    public final Filters[] filterTypes;
    /**
     * True from a start tap until the next stop tap, covering the countdown, the 300 ms delay and
     * the run itself. The record button's case in onClick reads it to decide between starting and
     * stopping.
     */
    public Boolean recordToggled;
    /**
     * Playback speed chosen with the speed chips, sent to the preview as the "Speed" extra.
     * initViews sets audioSpeed, sent as "Audio", to the same value in every branch.
     */
    public float speedFactor;
    public float audioSpeed;
    /**
     * Set by onPause while a run is active and cleared by onResume or the next run's start. While
     * it is true the worker's loop stops adding time, so time spent in the background is not
     * counted.
     */
    public volatile boolean pausedInBackground;
    /**
     * Files of the kept segments in the order they were recorded. saveMergedVideo appends them in
     * this order, and the cancel dialog removes the newest one.
     */
    public LinkedList<String> segmentPaths;
    /**
     * Total recorded time of all kept segments plus the running one, in milliseconds. The worker
     * adds stepMillis to it; the UI thread rolls it back for a dropped segment, resets it to 0
     * when every segment is deleted, and reads it for the label, the 5000 ms save minimum and the
     * limit check. It is volatile so each thread sees the other's latest write.
     */
    public volatile long elapsedMillis;
    /**
     * Size of one counting step, which sets the resolution of elapsedMillis. A run can end up to
     * one step past the limit, e.g. at 15050 with a 15000 limit.
     */
    public long stepMillis;
    public volatile boolean isPaused;
    /**
     * True while a run is counting. The worker's loop checks it on every step, so the UI thread
     * ends a run by setting it false; the posted starts also skip submitting recordTask while it
     * is true.
     */
    public volatile boolean isRecording;
    /**
     * Path or URI string of the background sound. The empty string means no sound and selects the
     * record button's branch that never touches soundPlayer. It is sent to the preview as
     * "SoundPath".
     */
    public String soundPath;
    public String audioId;
    /**
     * Request code whose RESULT_OK reply, in onActivityResult, carries "audioPath", "audioId" and
     * "audioName" for a new sound.
     */
    public int musicRequestCode;
    /**
     * True while the torch is off. The flash case of onClick flips it together with the camera's
     * Flash mode, the icon, the label and the "Flash" preference.
     */
    public boolean flashOff;
    public Boolean countdownActive;
    /**
     * Countdown before the next start: 0 for none, or 3000, 5000 or 10000 as restored from
     * "timmer". The countdown's onFinish sets it back to 0, so later segments on the same screen
     * start without a countdown, while the stored preference keeps its value.
     */
    public int timerMillis;
    public Runnable recordTask;
    public List<FilterItem> filterItems;

    /**
     * Sets the defaults before onCreate runs: 1x speed, no sound, flash off, no countdown and a 50
     * ms counting step. It also builds recordTask and the filter list. No view is bound yet, so
     * recordTask must not be submitted before initViews has run.
     */
    public RecordVideo() {
        new HashMap<>();
        filterTypes = Filters.values();
        recordToggled = Boolean.FALSE;
        speedFactor = 1.0F;
        audioSpeed = 1.0F;
        pausedInBackground = false;
        segmentPaths = new LinkedList<>();
        elapsedMillis = 0L;
        stepMillis = 50L;
        isPaused = false;
        isRecording = false;
        soundPath = "";
        audioId = "";
        musicRequestCode = 1;
        flashOff = true;
        countdownActive = Boolean.FALSE;
        timerMillis = 0;
        // One recording run, executed on the executor thread. It records a single segment into a
        // new file, counts time until stopped or until the limit is reached, then hands the result
        // to the UI thread.
        recordTask = new Runnable() {
            @Override
            public void run() {
                progressView.setCurrentState(ProgressView.State.START);
                // Marks a run as active and clears both pause flags, so the counting loop below
                // advances from its first step.
                isRecording = true;
                isPaused = false;
                pausedInBackground = false;
                // Remembers where this segment starts. E.g. with 4200 ms already kept, a run that
                // ends at 7200 is 3000 ms long.
                recordStartTime = elapsedMillis;
                // Each run writes its own new file in the segment directory, so earlier segments
                // are never overwritten.
                currentFilePath = AppContext.newVideoPath(AppContext.getSegmentDir(RecordVideo.this));
                File output = new File(currentFilePath);
                Log.d("TAG", "Run started" + currentFilePath);
                try {
                    // Starts the camera writing to the segment file. The loop below measures the
                    // segment by elapsed wall-clock steps, not by reading the file.
                    camera.takeVideo(output, maxDuration);
                    // count the recorded time in steps until the limit is reached or recording stops
                    while (elapsedMillis <= maxDuration && isRecording) {
                        // Time advances only when neither pause flag is set. While either is set,
                        // the loop keeps checking the flags without sleeping or counting.
                        if (!isPaused && !pausedInBackground) {
                            Thread.sleep(stepMillis);
                            // E.g. from 0 with a 15000 limit, the loop exits after the step that
                            // takes the count to 15050, because 15000 itself still passes the <=
                            // test.
                            elapsedMillis += stepMillis;
                        }
                    }
                    // Cleared whether the loop ended on the limit or because a stop tap already
                    // cleared it.
                    isRecording = false;

                    Log.d("TAG", "Recording Stopped started");
                    // The result goes to the UI thread because it changes views and calls the
                    // camera.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void run() {
                            progressView.setCurrentState(ProgressView.State.PAUSE);
                            // Segments of 500 ms or less are dropped. E.g. a start at 4000 and an
                            // end at 4450 give 450 ms, so elapsedMillis goes back to 4000 and
                            // progressView gets no new mark.
                            if (elapsedMillis - recordStartTime > 500) {
                                if (elapsedMillis > 0) {
                                    // progressView receives the running total, not the segment's
                                    // own length: two kept segments of 4000 and 3200 ms are added
                                    // as 4000 and then 7200.
                                    progressView.addSegment((int) elapsedMillis);
                                }
                                segmentPaths.add(currentFilePath);
                            } else {
                                Log.d("access$600", "Recording StimeCount  " + elapsedMillis + "  " + recordStartTime);
                                elapsedMillis = recordStartTime;
                                // The short segment's path was never added: only its time is undone.
                            }
                            // Once anything has been recorded, save and cancel appear and the
                            // duration chips are hidden, so the limit can't change midway.
                            if (elapsedMillis > 0) {
                                saveButton.setVisibility(View.VISIBLE);
                                cancelButton.setVisibility(View.VISIBLE);
                                text60secText.setVisibility(View.GONE);
                                text15secText.setVisibility(View.GONE);
                                bottomView1.setVisibility(View.INVISIBLE);
                            }
                            // True only when the loop ran to the limit, since a stop tap ends it
                            // below the limit. The camera is stopped, and after 2000 ms the
                            // segments are merged and the preview opens with the same extras as
                            // the save button.
                            if (elapsedMillis >= maxDuration) {
                                camera.stopVideo();
                                // This handler is created while running on the UI thread and is
                                // not stored in the handler field, so removing that field's
                                // callbacks does not cancel this delayed save.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The preview opens only on a merged video.
                                        if (!saveMergedVideo(segmentPaths)) {
                                            return;
                                        }

                                        Intent i = new Intent(RecordVideo.this, VideoViewPerview.class);
                                        i.putExtra("Speed", speedFactor);
                                        i.putExtra("name", videoName);
                                        i.putExtra("Audio", audioSpeed);
                                        i.putExtra("SoundPath", soundPath);
                                        i.putExtra("audioId", audioId);
                                        i.putExtra("img_flag", false);
                                        startActivityForResult(i, previewRequestCode);
                                        Toast.makeText(RecordVideo.this, "Max Recording time reached", Toast.LENGTH_SHORT).show();
                                    }
                                }, 2000);

                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure in takeVideo or in the sleep is only printed, and no UI update is
                    // posted for this run.
                    e.printStackTrace();
                }
                runStartTime = SystemClock.elapsedRealtime();
            }
        };

        // Thirteen items, so a valid saved "filter" index is 0 to 12. Each ColorMatrix takes 20
        // floats as a 4x5 row-major matrix with rows for red, green, blue and alpha, whose fifth
        // column is added as an offset. "None" is the identity matrix at index 0, which initViews
        // treats as no filter.
        filterItems = Arrays.asList(new FilterItem[]{
                new FilterItem("None", new ColorMatrix(new float[]{
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Clarendon", new ColorMatrix(new float[]{
                        2.0F, -1.0F, 0.0F, 0.0F, 0.0F,
                        -1.0F, 2.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, -1.0F, 2.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Vintage", new ColorMatrix(new float[]{
                        1.9125278F, -0.8545345F, -0.09155508F, 0.0F, 11.793604F,
                        -0.30878335F, 1.7658908F, -0.10601743F, 0.0F, -70.35205F,
                        -0.23110338F, -0.7501899F, 1.8475978F, 0.0F, 30.950941F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Ludwig", new ColorMatrix(new float[]{
                        1.0F, 0.0F, 0.0F, 0.2F, 0.0F,
                        0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 1.0F, 0.2F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Pastel", new ColorMatrix(new float[]{
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 1.25F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 0.5F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Gingham", new ColorMatrix(new float[]{
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.5F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 0.5F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Lo-fi", new ColorMatrix(new float[]{
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 1.0F, 1.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Aden", new ColorMatrix(new float[]{
                        1.438F, -0.062F, -0.062F, 0.0F, 0.0F,
                        -0.122F, 1.378F, -0.122F, 0.0F, 0.0F,
                        -0.016F, -0.016F, 1.483F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Valencia", new ColorMatrix(new float[]{
                        1.1285583F, -0.39673823F, -0.03992559F, 0.0F, 63.729588F,
                        -0.1640434F, 1.0835252F, -0.054988053F, 0.0F, 24.732409F,
                        -0.1678601F, -0.56034166F, 1.6014851F, 0.0F, 35.62983F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F})),
                new FilterItem("Pixelate", new ColorMatrix(new float[]{
                        2.0f, -0.4f, 0.5f, 0.0f, 0.0f,
                        -0.5f, 2.0f, -0.4f, 0.0f, 0.0f,
                        -0.4f, -0.5f, 3.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.0F, 0.0f
                })),
                new FilterItem("Warm", new ColorMatrix(new float[]{
                        0.6279346F, 0.32021835F, -0.039654084F, 0.0F, 9.651286F,
                        0.025783977F, 0.64411885F, 0.032591276F, 0.0F, 7.462829F,
                        0.046605557F, -0.0851233F, 0.5241648F, 0.0F, 5.1591907F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                })),
                new FilterItem("Mono", new ColorMatrix(new float[]{
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
                })),
                new FilterItem("Silvertone", new ColorMatrix(new float[]{
                        0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                }))
        });
    }


    /**
     * Binds the layout and preferences, shows the intro dialog while the "login" flag is set, then
     * either sets up the views at once or asks for the four permissions first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_video);
        // Hides the status bar for the whole camera screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The "login" flag defaults to true, so a device that has never stored it gets the intro
        // dialog.
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        loginEditor = loginPrefs.edit();

        // "SaveProgress" holds the choices that initViews restores: "15second", "camera", "Flash",
        // "timmer", "speed", "filter", "soundpath" and "soundname". It must be bound here, before
        // onStart reads it.
        progressPrefs = getSharedPreferences("SaveProgress", MODE_PRIVATE);
        progressEditor = progressPrefs.edit();

        Log.e("login::::::::::::", String.valueOf(loginPrefs.getBoolean("login", true)));

        if (loginPrefs.getBoolean("login", true)) {
            final Dialog dialog = new Dialog(this);

            dialog.setContentView(R.layout.dialog_swipe);

            Window dialogWindow = dialog.getWindow();
            // A ColorDrawable with colour 0 is fully transparent, so only the dialog layout's own
            // background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
            final Window window = dialog.getWindow();

            WindowManager.LayoutParams params = window.getAttributes();

            params.gravity = Gravity.CENTER;
            // Dims what is behind the dialog by 0.80.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.80f;
            window.setAttributes(params);

            dialog.show();


            // The dialog spans the screen's width and wraps its content's height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Button createButton = dialog.findViewById(R.id.videocreate);
            ImageView closeIcon = dialog.findViewById(R.id.close);

            RelativeLayout introLayout = dialog.findViewById(R.id.relad);


            Animation fadeAnimation;
            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_fade);
            createButton.startAnimation(fadeAnimation);

            // A tap on the dialog's root layout is handled by DialogClickListener, which is given
            // the dialog.
            introLayout.setOnClickListener(new DialogClickListener(this, dialog));
            if (!dialog.isShowing())
                dialog.show();


        }
        ApiClient.getUserService(this);


        sessionManager = new SessionManager(this);
        sessionManager.initialize();


        // With all four permissions already granted, the views are set up now. Otherwise they are
        // requested with code 1 and onRequestPermissionsResult calls initViews only if every one
        // is granted. The executor is created in both branches, so it exists before any run can be
        // submitted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            executor = Executors.newSingleThreadExecutor();
            initViews();
        } else {
            executor = Executors.newSingleThreadExecutor();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Binds every view, registers the listeners and restores the saved limit chip, camera side,
     * flash, countdown, speed, sound and filter. It is called once, from onCreate or from the
     * permission callback, and is the only place the view fields are set, so nothing that uses a
     * view may run before it.
     */
    public final void initViews() {

        cameraDir = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera") + "");
        sessionManager = new SessionManager(this);
        sessionManager.initialize();
        if (cameraDir.exists()) {
            cameraDir.listFiles();
        }
        closeImage = (ImageView) findViewById(R.id.img_close);
        effectDetailLayout = findViewById(R.id.effectDetail1);
        maskRecycler = findViewById(R.id.recyclermask);

        // The effect panel must start INVISIBLE rather than GONE, because the effect toggle in
        // onClick opens the panel only when it is exactly INVISIBLE.
        effectDetailLayout.setVisibility(View.INVISIBLE);
        countdownText = (TextView) findViewById(R.id.tiText);
        speedText = (TextView) findViewById(R.id.textspeed);
        galleryLayout = (LinearLayout) findViewById(R.id.lngallery);
        galleryText = (TextView) findViewById(R.id.gallery);
        videoDot = (TextView) findViewById(R.id.dotvideo);
        galleryDot = (TextView) findViewById(R.id.dotgallery);
        videoText = (TextView) findViewById(R.id.video);
        soundNameText = (TextView) findViewById(R.id.sound_name);
        timeText = (TextView) findViewById(R.id.time);
        cancelButton = (Button) findViewById(R.id.recorder_cancel);
        saveButton = (Button) findViewById(R.id.recorder_save);
        recordImage = (ImageView) findViewById(R.id.btn_record);
        recordBtnLayout = (RelativeLayout) findViewById(R.id.record_btn_layout);
        musicLayout = (RelativeLayout) findViewById(R.id.rel_music);
        cameraSelectLayout = (RelativeLayout) findViewById(R.id.rel_cameraselect);
        progressView = (ProgressView) findViewById(R.id.progressView);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerfilter);
        progressView.setVisibility(View.VISIBLE);

        stopRecordImage = (ImageView) findViewById(R.id.btn_stop_record);
        // The stop image, save and cancel stay hidden until a run starts or a segment is kept.
        stopRecordImage.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        recordBtnLayout = (RelativeLayout) findViewById(R.id.record_btn_layout);
        // The record button, save and cancel are routed to onClick, which picks the action by view
        // id.
        recordBtnLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        camera = (CameraView) findViewById(R.id.camera);
        // Ties the camera to this activity's lifecycle, so CameraView opens and closes the camera
        // as the activity resumes and pauses.
        camera.setLifecycleOwner(this);
        progressView = (ProgressView) findViewById(R.id.progressView);
        flashImage = (ImageView) findViewById(R.id.feb_flash);
        filterMenu = (LinearLayout) findViewById(R.id.filter_menu);
        txtFlash = (TextView) findViewById(R.id.txtFlash);
        bottomView = (LinearLayout) findViewById(R.id.bottom_view);
        bottomView1 = (LinearLayout) findViewById(R.id.bottom_view1);
        progressBarLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        text15secText = (TextView) findViewById(R.id.txt15sec);
        text30secText = (TextView) findViewById(R.id.txt30sec);
        text60secText = (TextView) findViewById(R.id.txt60sec);
        soundLabel = findViewById(R.id.sound_name);
        recordImage = findViewById(R.id.btn_record);
        recordBtnLayout = findViewById(R.id.record_btn_layout);
        recordBtnLayout.setOnClickListener(this);
        changeFilterLayout = findViewById(R.id.changeFilter);
        speedDetailLayout = findViewById(R.id.speedDetail);
        effectLayout = findViewById(R.id.Li_effect);
        timerListLayout = findViewById(R.id.timerList);
        flashLightLayout = findViewById(R.id.flashLight);
        // The flash control is hidden at first and shown below only when the back camera is
        // restored.
        flashLightLayout.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        speedDetailLayout = findViewById(R.id.speedDetail);
        flashLightLayout.setVisibility(View.GONE);

        speedLayout = (LinearLayout) findViewById(R.id.li_Speed);
        speedImage = (ImageView) findViewById(R.id.feb_speed);

        camera.setOnTouchListener(new CameraTouchListener(this, this));

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered.
        BatteryReceiver batteryReceiver = new BatteryReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);

        // The "15second" preference holds the chosen limit. 15000 selects the 15 s chip. Any
        // stored value other than 15000 and 30000 highlights the 60 s chip, and exactly 30000
        // highlights the 30 s chip. A missing key is treated as 15000 here, and onStart stores
        // 15000 when it reads 0. The limit itself is loaded from the same preference.
        maxDuration = ProgressView.getMaxDuration(this);
        if (progressPrefs.getInt("15second", 15000) == 15000) {
            // The facing and flash logic is the same in all three limit branches; only the chip
            // highlight differs. The front camera, the default when "camera" is missing, hides the
            // flash control and forces the flash off. The back camera shows it and restores the
            // torch from "Flash".
            if (progressPrefs.getString("camera", "front").equals("front")) {
                camera.setFacing(Facing.FRONT);
                flashLightLayout.setVisibility(View.GONE);
                flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                txtFlash.setText("OFF");
                flashOff = true;
                camera.setFlash(Flash.OFF);
            } else {
                flashLightLayout.setVisibility(View.VISIBLE);
                camera.setFacing(Facing.BACK);
                if (progressPrefs.getBoolean("Flash", false)) {
                    flashImage.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
                    txtFlash.setText("ON");
                    flashOff = false;
                    camera.setFlash(Flash.TORCH);
                } else {
                    flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                    txtFlash.setText("OFF");
                    flashOff = true;
                    camera.setFlash(Flash.OFF);
                }
            }
            text15secText.setTextColor(getResources().getColor(R.color.black));
            text15secText.setBackground(getResources().getDrawable(R.drawable.camera_bg_selected));
            text30secText.setBackground(getResources().getDrawable(R.drawable.transparent_view));
            text60secText.setBackground(getResources().getDrawable(R.drawable.transparent_view));
            text30secText.setTextColor(getResources().getColor(R.color.white));
            text60secText.setTextColor(getResources().getColor(R.color.white));
        } else if (progressPrefs.getInt("15second", 30_000) != 30_000) {
            if (progressPrefs.getString("camera", "front").equals("front")) {
                camera.setFacing(Facing.FRONT);
                flashLightLayout.setVisibility(View.GONE);
                flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                txtFlash.setText("OFF");
                flashOff = true;
                camera.setFlash(Flash.OFF);
            } else {
                camera.setFacing(Facing.BACK);

                flashLightLayout.setVisibility(View.VISIBLE);
                if (progressPrefs.getBoolean("Flash", false)) {
                    flashImage.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
                    txtFlash.setText("ON");
                    flashOff = false;
                    camera.setFlash(Flash.TORCH);
                } else {
                    flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                    txtFlash.setText("OFF");
                    flashOff = true;
                    camera.setFlash(Flash.OFF);
                }

            }
            text15secText.setTextColor(getResources().getColor(R.color.white));
            text15secText.setBackground(getResources().getDrawable(R.drawable.transparent_view));
            text30secText.setBackground(getResources().getDrawable(R.drawable.transparent_view));
            text60secText.setBackground(getResources().getDrawable(R.drawable.camera_bg_selected));
            text30secText.setTextColor(getResources().getColor(R.color.white));
            text60secText.setTextColor(getResources().getColor(R.color.black));
        } else {
            if (progressPrefs.getString("camera", "front").equals("front")) {
                camera.setFacing(Facing.FRONT);
                flashLightLayout.setVisibility(View.GONE);
                flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                txtFlash.setText("OFF");
                flashOff = true;
                camera.setFlash(Flash.OFF);
            } else {
                camera.setFacing(Facing.BACK);
                flashLightLayout.setVisibility(View.VISIBLE);
                if (progressPrefs.getBoolean("Flash", false)) {
                    flashImage.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
                    txtFlash.setText("ON");
                    flashOff = false;
                    camera.setFlash(Flash.TORCH);
                } else {
                    flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                    txtFlash.setText("OFF");
                    flashOff = true;
                    camera.setFlash(Flash.OFF);

                }
            }
            text15secText.setTextColor(getResources().getColor(R.color.white));

            text15secText.setBackground(getResources().getDrawable(R.drawable.transparent_view));
            text30secText.setBackground(getResources().getDrawable(R.drawable.camera_bg_selected));
            text60secText.setBackground(getResources().getDrawable(R.drawable.transparent_view));
            text30secText.setTextColor(getResources().getColor(R.color.black));
            text60secText.setTextColor(getResources().getColor(R.color.white));
        }
        // Each duration chip gets its own listener object built with this activity.
        text60secText.setOnClickListener(new Duration60ClickListener(this));
        text15secText.setOnClickListener(new Duration15ClickListener(this));
        text30secText.setOnClickListener(new Duration30ClickListener(this));
        cameraSelectLayout.setOnClickListener(new CameraSelectClickListener(this));
        changeFilterLayout.setOnClickListener(new ChangeFilterClickListener(this));
        speedLayout.setOnClickListener(new SpeedClickListener(this));
        musicLayout.setOnClickListener(new MusicClickListener(this));
        timerLayout = findViewById(R.id.li_time);
        timerText = (TextView) findViewById(R.id.texttimer);
        timer3sText = (TextView) findViewById(R.id.t3s);
        timer5sText = (TextView) findViewById(R.id.t5s);
        timer10sText = (TextView) findViewById(R.id.t10s);
        timerOffText = (TextView) findViewById(R.id.toff);
        // Only 3000, 5000 and 10000 restore a countdown. Any other stored value, or a missing key,
        // selects "off" and leaves timerMillis at 0.
        if (progressPrefs.getInt("timmer", 0) == 3000) {
            timerMillis = 3000;
            timerText.setText("3s");
            timerListLayout.setVisibility(View.GONE);
            timer3sText.setBackgroundResource(R.drawable.camera_bg_selected);
            timer3sText.setTextColor(getResources().getColor(R.color.black));
            timerListLayout.setVisibility(View.GONE);
            // Resource id 0 removes the background, clearing the highlight from the chips that are
            // not selected.
            timer5sText.setBackgroundResource(0);
            timer5sText.setTextColor(getResources().getColor(R.color.white));
            timer10sText.setBackgroundResource(0);
            timer10sText.setTextColor(getResources().getColor(R.color.white));
            timerOffText.setBackgroundResource(0);
            timerOffText.setTextColor(getResources().getColor(R.color.white));

        } else if (progressPrefs.getInt("timmer", 0) == 5000) {
            timerMillis = 5000;
            timerListLayout.setVisibility(View.GONE);
            timerText.setText("5s");
            timerListLayout.setVisibility(View.GONE);
            timer5sText.setBackgroundResource(R.drawable.camera_bg_selected);
            timer5sText.setTextColor(getResources().getColor(R.color.black));

            timer3sText.setBackgroundResource(0);
            timer3sText.setTextColor(getResources().getColor(R.color.white));

            timer10sText.setBackgroundResource(0);
            timer10sText.setTextColor(getResources().getColor(R.color.white));

            timerOffText.setBackgroundResource(0);
            timerOffText.setTextColor(getResources().getColor(R.color.white));
        } else if (progressPrefs.getInt("timmer", 0) == 10000) {
            timerMillis = 10000;
            timerText.setText("10s");
            timerListLayout.setVisibility(View.GONE);
            timerListLayout.setVisibility(View.GONE);

            timer10sText.setBackgroundResource(R.drawable.camera_bg_selected);
            timer10sText.setTextColor(getResources().getColor(R.color.black));

            timer3sText.setBackgroundResource(0);
            timer3sText.setTextColor(getResources().getColor(R.color.white));


            timer5sText.setBackgroundResource(0);
            timer5sText.setTextColor(getResources().getColor(R.color.white));



            timerOffText.setBackgroundResource(0);
            timerOffText.setTextColor(getResources().getColor(R.color.white));

        } else {
            timerMillis = 0;
            timerText.setText("off");
            timerListLayout.setVisibility(View.GONE);
            timerListLayout.setVisibility(View.GONE);
            timerOffText.setBackgroundResource(R.drawable.camera_bg_selected);
            timerOffText.setTextColor(getResources().getColor(R.color.black));

            timer3sText.setBackgroundResource(0);
            timer3sText.setTextColor(getResources().getColor(R.color.white));


            timer5sText.setBackgroundResource(0);
            timer5sText.setTextColor(getResources().getColor(R.color.white));



            timer10sText.setBackgroundResource(0);
            timer10sText.setTextColor(getResources().getColor(R.color.white));

        }

        timerLayout.setOnClickListener(new TimerListClickListener(this));
        timer3sText.setOnClickListener(new Timer3sClickListener(this));
        timer5sText.setOnClickListener(new Timer5sClickListener(this));
        timer10sText.setOnClickListener(new Timer10sClickListener(this));
        timerOffText.setOnClickListener(new TimerOffClickListener(this));


        speed3sText = (TextView) findViewById(R.id.speedS3);
        speedText = (TextView) findViewById(R.id.textspeed);
        speed5sText = (TextView) findViewById(R.id.speedS5);
        speed1xText = (TextView) findViewById(R.id.speed1X);
        speed2xText = (TextView) findViewById(R.id.speedF2);
        speed3xText = (TextView) findViewById(R.id.speedF3);
        // A view keeps only its last click listener, so these are replaced by the
        // Speed*ClickListener objects set further down, and onClick's switch is not reached from
        // these chips.
        speed5sText.setOnClickListener(this);
        speed1xText.setOnClickListener(this);
        speed2xText.setOnClickListener(this);
        speed3xText.setOnClickListener(this);
        speed3sText.setOnClickListener(this);
        speedDetailLayout.setVisibility(View.VISIBLE);


        // The "speed" preference sets speedFactor and audioSpeed to the same value: turbo 3, fast
        // 2, slow 0.5, epic 0.3. Any other string, including "normal" written on back press, gives
        // 1.
        if (progressPrefs.getString("speed", "Normal").equals("turbo")) {

            // Turbo highlights the speedF3 chip, fast speedF2, slow speedS5, epic speedS3 and
            // everything else speed1X. The detail panel is hidden in every branch.
            speedDetailLayout.setVisibility(View.GONE);
            speed3xText.setBackgroundResource(R.drawable.camera_bg_selected);
            speed3xText.setTextColor(getResources().getColor(R.color.black));

            speedFactor = audioSpeed = 3;
            speed3sText.setBackgroundResource(0);
            speed3sText.setTextColor(getResources().getColor(R.color.white));

            speed5sText.setBackgroundResource(0);
            speed5sText.setTextColor(getResources().getColor(R.color.white));

            speed1xText.setBackgroundResource(0);
            speed1xText.setTextColor(getResources().getColor(R.color.white));

            speed2xText.setBackgroundResource(0);
            speed2xText.setTextColor(getResources().getColor(R.color.white));

            speedText.setText("Turbo");

            speedImage.setImageResource(R.drawable.ic_speed);
        } else if (progressPrefs.getString("speed", "Normal").equals("fast")) {
            speedDetailLayout.setVisibility(View.GONE);

            speed2xText.setBackgroundResource(R.drawable.camera_bg_selected);
            speed2xText.setTextColor(getResources().getColor(R.color.black));

            speedFactor = audioSpeed = 2;
            speed3sText.setBackgroundResource(0);
            speed3sText.setTextColor(getResources().getColor(R.color.white));

            speed5sText.setBackgroundResource(0);
            speed5sText.setTextColor(getResources().getColor(R.color.white));

            speed1xText.setBackgroundResource(0);
            speed1xText.setTextColor(getResources().getColor(R.color.white));

            speed3xText.setBackgroundResource(0);
            speed3xText.setTextColor(getResources().getColor(R.color.white));

            speedText.setText("Fast");
            speedImage.setImageResource(R.drawable.ic_speed);
        } else if (progressPrefs.getString("speed", "Normal").equals("slow")) {
            speedDetailLayout.setVisibility(View.GONE);
            speed5sText.setBackgroundResource(R.drawable.camera_bg_selected);
            speed5sText.setTextColor(getResources().getColor(R.color.black));

            audioSpeed = 0.5F;
            speedFactor = 0.5F;
            speed3sText.setBackgroundResource(0);
            speed3sText.setTextColor(getResources().getColor(R.color.white));

            speed1xText.setBackgroundResource(0);
            speed1xText.setTextColor(getResources().getColor(R.color.white));

            speed2xText.setBackgroundResource(0);
            speed2xText.setTextColor(getResources().getColor(R.color.white));

            speed3xText.setBackgroundResource(0);
            speed3xText.setTextColor(getResources().getColor(R.color.white));

            speedText.setText("Slow");
            speedImage.setImageResource(R.drawable.ic_speed);
        } else if (progressPrefs.getString("speed", "Normal").equals("epic")) {
            speedDetailLayout.setVisibility(View.GONE);
            speedText.setText("Epic");
            speedImage.setImageResource(R.drawable.ic_speed);



            speed3sText.setBackgroundResource(R.drawable.camera_bg_selected);
            speed3sText.setTextColor(getResources().getColor(R.color.black));

            audioSpeed = 0.3F;
            speedFactor = 0.3F;
            speed5sText.setBackgroundResource(0);
            speed5sText.setTextColor(getResources().getColor(R.color.white));

            speed1xText.setBackgroundResource(0);
            speed1xText.setTextColor(getResources().getColor(R.color.white));

            speed2xText.setBackgroundResource(0);
            speed2xText.setTextColor(getResources().getColor(R.color.white));

            speed3xText.setBackgroundResource(0);
            speed3xText.setTextColor(getResources().getColor(R.color.white));

        } else {
            speedDetailLayout.setVisibility(View.GONE);
            speed1xText.setBackgroundResource(R.drawable.camera_bg_selected);
            speed1xText.setTextColor(getResources().getColor(R.color.black));

            speedFactor = audioSpeed = 1;
            speed3sText.setBackgroundResource(0);
            speed3sText.setTextColor(getResources().getColor(R.color.white));

            speed5sText.setBackgroundResource(0);
            speed5sText.setTextColor(getResources().getColor(R.color.white));

            speed2xText.setBackgroundResource(0);
            speed2xText.setTextColor(getResources().getColor(R.color.white));

            speed3xText.setBackgroundResource(0);
            speed3xText.setTextColor(getResources().getColor(R.color.white));

            speedText.setText("Normal");
            speedImage.setImageResource(R.drawable.ic_speed);
        }
        speed3sText.setOnClickListener(new Speed3sClickListener(this));
        speed5sText.setOnClickListener(new Speed5sClickListener(this));
        speed1xText.setOnClickListener(new Speed1xClickListener(this));
        speed2xText.setOnClickListener(new Speed2xClickListener(this));
        speed3xText.setOnClickListener(new Speed3xClickListener(this));

        // The saved sound is restored only while this cache file exists.
        cacheSoundFile = new File(getCacheDir() + "/admin_sound.mp3");

        // Switches the tab styling to the gallery and opens Image_video with request code 1000.
        // onActivityResult restores the video tab styling for code 1000 whatever the result code.
        galleryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                progressBarLayout.setVisibility(View.VISIBLE);
                galleryText.setTextColor(getResources().getColor(R.color.white));
                galleryDot.setVisibility(View.VISIBLE);
                videoDot.setVisibility(View.GONE);
                videoText.setTextColor(getResources().getColor(R.color.tabgray));
                progressBarLayout.setVisibility(View.GONE);
                Intent intent = new Intent(RecordVideo.this, Image_video.class);
                startActivityForResult(intent, 1000);

            }

        });
        // A long press opens the album picker instead, whose picked video goes through the trimmer
        // to the editor.
        galleryLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startActivityForResult(new Intent(RecordVideo.this, PickerActivity.class), 1000);
                return true;
            }
        });
        Log.e("intialize", "intialize");
        // Extras from the starting intent take priority over saved values: "audioPath" first, then
        // the empty string when the cache file is missing, and only otherwise the stored
        // "soundpath".
        if (getIntent().getStringExtra("audioId") != null) {
            audioId = getIntent().getStringExtra("audioId");
        }
        if (getIntent().getStringExtra("audioPath") != null) {

            Log.e("audio123", getIntent().getStringExtra("audioPath"));

            soundPath = getIntent().getStringExtra("audioPath");
        } else if (!cacheSoundFile.exists()) {
            soundPath = "";
        } else {
            soundPath = progressPrefs.getString("soundpath", "");
        }
        if (getIntent().getStringExtra("audioName") != null) {
            soundNameText.setText(getIntent().getStringExtra("audioName"));
            Log.e("soundname", "soundanme" + soundLabel.getText());

            Log.e("soundname", "soundanme" + soundPath);
            // soundPlayer is created only when a sound name came with the intent or the cache file
            // exists. Otherwise it stays null and the record button starts no music.
            soundPlayer = MediaPlayer.create(this, Uri.parse(soundPath));
            Log.e("mediaPlayer", "mediaPlayer" + soundPlayer);
        } else if (!cacheSoundFile.exists()) {
            soundNameText.setText("Playing Sound");
        } else {

            soundNameText.setText(progressPrefs.getString("soundname", "").toString());
            soundPlayer = MediaPlayer.create(this, Uri.parse(soundPath));
            Log.e("mediaPlayer", "mediaPlayer" + soundPlayer);
        }


        // The adapter gets this activity as its listener, so a tap in the filter strip calls
        // onFilterSelected with the item's index.
        filterAdapter = new FilterAdapter(this, filterItems, this);

        filterRecycler.setHasFixedSize(true);
        // The filters scroll horizontally, in the order of filterItems.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(filterAdapter);
        // A saved filter index of 0 means no filter, and the filter list stays hidden. A non-zero
        // index is a position in filterItems and in the adapter.
        if(progressPrefs.getInt("filter", 0) != 0)
        {
            // The stored index must be below filterItems.size(), which is 13. The camera gets the
            // item's filter and the strip stays open to show the choice.
            final FilterItem filterItem = filterItems.get(progressPrefs.getInt("filter", 0));

            camera.setFilter(filterItem.newFilter());
            filterRecycler.setVisibility(View.VISIBLE);
            // selectedPosition tells the adapter which item to highlight, and notifyDataSetChanged
            // rebinds the rows so the highlight is drawn.
            filterAdapter.selectedPosition = progressPrefs.getInt("filter", 0);
            filterAdapter.notifyDataSetChanged();

        }else {
            filterRecycler.setVisibility(View.GONE);
        }
        BatteryReceiver secondBatteryReceiver = new BatteryReceiver(this);
        IntentFilter secondFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(secondBatteryReceiver, secondFilter);
        // The close icon behaves like the back key, so it also resets the stored speed, timer,
        // filter and flash.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    //save the merged segments
    public boolean saveMergedVideo(LinkedList<String> segmentsList) {
        // Parses each segment with MovieCreator, collects their sound and video tracks, appends
        // each kind into one track and writes the result to outputPath. It returns true after
        // posting SaveCompleteRunnable, or false after an "Error Saving!" toast on any exception.
        // Both callers run it on the UI thread, which the toast needs.
        outputPath = AppContext.getMergedVideoPath(this);
        Log.e("outputPath", "outputPath" + outputPath);

        try {
            ArrayList movies = new ArrayList<>();
            Log.e("arrayList", "arrayList" + movies.size());
            Iterator<String> it = segmentsList.iterator();
            while (it.hasNext()) {
                Log.e("arrayList", "arrayList" + movies.size());
                // A segment file that can't be parsed throws, which ends the whole merge with
                // false.
                movies.add(MovieCreator.build(it.next()));
            }
            LinkedList<Track> videoTracks = new LinkedList<>();
            LinkedList<Track> audioTracks = new LinkedList<>();
            Iterator it2 = movies.iterator();
            while (it2.hasNext()) {
                // split the tracks of every segment into sound and video tracks
                for (Track track : ((Movie) it2.next()).getTracks()) {
                    // "soun" and "vide" are the ISO base media handler types for audio and video
                    // tracks; tracks of any other type are left out of the merged file.
                    if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                    if (track.getHandler().equals("vide")) {
                        videoTracks.add(track);
                    }
                }
            }
            Movie movie = new Movie();
            if (audioTracks.size() > 0) {
                // AppendTrack plays the given tracks one after another, so segment order in
                // segmentPaths becomes playback order. E.g. segments of 4000 and 3200 ms give
                // about 7200 ms of video.
                movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container container = new DefaultMp4Builder().build(movie);
            // FileOutputStream creates or truncates the file, so a previous merged video at the
            // same path is replaced.
            FileChannel channel = new FileOutputStream(new File(this.outputPath)).getChannel();
            this.outputChannel = channel;
            container.writeContainer(channel);
            this.outputChannel.close();
            // Called on the UI thread, runOnUiThread runs the runnable at once, before true is
            // returned.
            runOnUiThread(new SaveCompleteRunnable(this));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error Saving!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Handles three replies: the gallery pickers (1000), the sound picker (musicRequestCode) and
     * the preview (previewRequestCode).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            galleryText.setTextColor(getResources().getColor(R.color.tabgray));
            galleryDot.setVisibility(View.GONE);
            videoDot.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
            videoText.setTextColor(getResources().getColor(R.color.white));
        }
        // With RESULT_OK the reply is expected to carry the new sound's path, id and name. The new
        // player replaces the old one in soundPlayer.
        if (requestCode == musicRequestCode && resultCode == Activity.RESULT_OK) {
            Log.e("record", data.getStringExtra("audioPath") + " " + data.getStringExtra("audioName"));
            soundPath = data.getStringExtra("audioPath");
            audioId = data.getStringExtra("audioId");
            soundNameText.setText(data.getStringExtra("audioName"));
            soundPlayer = MediaPlayer.create(this, Uri.parse(soundPath));
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the preview, including a cancel, restarts the screen: a new instance is
        // started and this one finishes, so the segment list and counters start empty while the
        // stored choices are restored again.
        if (requestCode == previewRequestCode) {
            isRecording = true;
            recordToggled = true;
            stoppedByUser = false;
            if (handler != null) {
                // removeCallbacksAndMessages(null) removes every pending callback posted to this handler.
                handler.removeCallbacksAndMessages(null);
            }
            recordImage.setVisibility(View.VISIBLE);
            stopRecordImage.setVisibility(View.GONE);

            bottomView1.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            text15secText.setVisibility(View.VISIBLE);
            text30secText.setVisibility(View.VISIBLE);
            text60secText.setVisibility(View.VISIBLE);


            startActivity(new Intent(this, RecordVideo.class));

            // Replaces the default transition with a fade for the restart.
            overridePendingTransition(R.anim.fade_inv, R.anim.fade_outv);


            finish();
            // finish() only schedules the teardown, so the cleanup below still runs during this
            // call. It deletes the files directly inside the cache's SpeedVideo directory.
            File directory = new File(getCacheDir() + "/SpeedVideo");
            if (directory.exists()) {
                for (File file : directory.listFiles()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * Handles the views registered with this: cancel, save, flash, record and the effect toggle.
     * Other ids fall through to the default case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recorder_cancel:
                // The delete dialog appears only when both the progress bar and segmentPaths hold
                // at least one segment.
                if (progressView.segmentList != null && progressView.segmentList.size() > 0) {
                    if (segmentPaths.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Delete entry");
                        builder.setMessage("Are you sure you want to delete?");
                        builder.setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Deletes the newest segment's path; the progress bar then
                                        // drops its last mark and returns the new total.
                                        segmentPaths.removeLast();

                                        elapsedMillis = progressView.removeLastSegment();
                                        // Integer division gives whole seconds, e.g. 7200 of 15000
                                        // shows "7 sec / 15 sec".
                                        timeText.setText((elapsedMillis / 1000) + " sec / " + maxDuration / 1000 + " sec");
                                        // Once no segment is left, the total returns to 0 and the
                                        // screen goes back to its idle layout with the duration
                                        // chips shown again.
                                        if (segmentPaths.size() == 0) {
                                            elapsedMillis = 0;
                                            timeText.setVisibility(View.GONE);
                                            saveButton.setVisibility(View.GONE);
                                            cancelButton.setVisibility(View.GONE);
                                            text60secText.setVisibility(View.VISIBLE);
                                            text15secText.setVisibility(View.VISIBLE);
                                            text30secText.setVisibility(View.VISIBLE);
                                            timerLayout.setVisibility(View.VISIBLE);
                                            speedLayout.setVisibility(View.VISIBLE);
                                            bottomView1.setVisibility(View.VISIBLE);
                                            musicLayout.setVisibility(View.VISIBLE);
                                            soundNameText.setVisibility(View.VISIBLE);
                                            galleryLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                        builder.setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();

                                    }
                                });

                        builder.show();
                    }
                    if (progressView.segmentList.size() == 0) {
                        elapsedMillis = 0;
                        timeText.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        text60secText.setVisibility(View.VISIBLE);
                        text15secText.setVisibility(View.VISIBLE);
                        text30secText.setVisibility(View.VISIBLE);
                        timerLayout.setVisibility(View.VISIBLE);
                        speedLayout.setVisibility(View.VISIBLE);
                        bottomView1.setVisibility(View.VISIBLE);
                        musicLayout.setVisibility(View.VISIBLE);
                        soundNameText.setVisibility(View.VISIBLE);
                        galleryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    cancelButton.setVisibility(View.GONE);
                }

                break;
            case R.id.recorder_save:
                // Saving needs at least 5000 ms in total across the kept segments; e.g. 4950 ms
                // only shows "Recording time is too short".
                if (elapsedMillis >= 5000) {
                    // Paused here, so that the music can play on if the merge fails and the user
                    // records again; it is stopped when the preview opens.
                    if (soundPlayer != null && soundPlayer.isPlaying()) {
                        soundPlayer.pause();
                    }
                    camera.stopVideo();
                    // The merge runs on the UI thread before the delayed preview. The preview
                    // opens 2000 ms after the tap, with request code 1100, and only when the
                    // merge worked.
                    if (!saveMergedVideo(segmentPaths)) {
                        break;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // stop() ends the current playback here, so the next start after the
                            // preview is not a resume.
                            if (soundPlayer != null) {
                                soundPlayer.stop();

                            }
                            Intent i = new Intent(RecordVideo.this, VideoViewPerview.class);
                            i.putExtra("Speed", speedFactor);
                            i.putExtra("name", videoName);
                            i.putExtra("SoundPath", soundPath);
                            i.putExtra("Audio", audioSpeed);
                            i.putExtra("audioId", audioId);
                            i.putExtra("img_flag", false);
                            startActivityForResult(i, previewRequestCode);
                        }
                    }, 2000);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordVideo.this, "Recording time is too short", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                break;

            case R.id.flashLight:
                // Checked before any change, so with the level below 15 neither the torch nor the
                // stored "Flash" value changes.
                if (batteryLevel < 15) {
                    Toasty.warning(this, "Battery is very Low.", Toast.LENGTH_LONG).show();
                } else {
                    if (flashOff) {
                        flashImage.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
                        txtFlash.setText("ON");
                        flashOff = false;
                        camera.setFlash(Flash.TORCH);
                        progressEditor.putBoolean("Flash", true);

                    } else {
                        flashImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash));
                        txtFlash.setText("OFF");
                        flashOff = true;
                        camera.setFlash(Flash.OFF);
                        progressEditor.putBoolean("Flash", false);
                    }
                    // Persisting "Flash" lets initViews restore the torch the next time the back
                    // camera is chosen.
                    progressEditor.apply();
                }
                break;
            // One button starts and stops. Its two halves differ only in the music: the
            // empty-soundPath half never touches soundPlayer, while the other pauses it on stop
            // and starts it looping on start. In each half, recordToggled true means the tap
            // stops; otherwise a timerMillis of 0 starts after 300 ms, and any other value first
            // runs a countdown.
            case R.id.record_btn_layout:

                // Below 1000 ms the label stays hidden. Otherwise it shows, e.g., 7200 ms of a
                // 15000 limit as "7 sec / 15 sec".
                if (elapsedMillis / 1000 == 0) {
                    Log.e("timeCount1", String.valueOf(elapsedMillis));
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText((elapsedMillis / 1000) + " sec / " + maxDuration / 1000 + " sec");
                }
                BitmapFactory.decodeResource(getResources(), R.drawable.wattermark);

                // Hides the controls that must not change during a run; the stop branches below
                // show the needed ones again.
                bottomView1.setVisibility(View.INVISIBLE);
                filterMenu.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                cameraSelectLayout.setVisibility(View.GONE);
                timerListLayout.setVisibility(View.GONE);
                speedDetailLayout.setVisibility(View.GONE);
                musicLayout.setVisibility(View.GONE);
                soundLabel.setVisibility(View.GONE);
                timerLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                text30secText.setVisibility(View.GONE);
                text15secText.setVisibility(View.GONE);
                text60secText.setVisibility(View.GONE);
                effectDetailLayout.setVisibility(View.INVISIBLE);
                if (this.soundPath.equals("")) {
                    if (this.recordToggled.booleanValue()) {
                        bottomView1.setVisibility(View.VISIBLE);
                        filterMenu.setVisibility(View.VISIBLE);

                        this.stopRecordImage.setVisibility(View.GONE);
                        cameraSelectLayout.setVisibility(View.VISIBLE);

                        recordImage.setVisibility(View.VISIBLE);
                        closeImage.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        // Stops the camera file and clears isRecording, which ends the worker's
                        // loop on its next check. stoppedByUser and the removed callbacks keep a
                        // start that is still pending from firing. A countdown that is still
                        // running is not cancelled, but its start is skipped because stoppedByUser
                        // is true.
                        camera.stopVideo();
                        isRecording = false;
                        this.recordToggled = Boolean.valueOf(false);
                        this.stoppedByUser = true;
                        Handler handler1 = this.handler;
                        if (handler1 != null) {

                            handler1.removeCallbacksAndMessages(null);
                        }
                    } else if (this.timerMillis == 0) {
                        this.stopRecordImage.setVisibility(View.VISIBLE);
                        recordImage.setVisibility(View.GONE);
                        this.recordToggled = Boolean.valueOf(true);
                        this.stoppedByUser = false;
                        Handler handler = new Handler();
                        this.handler = handler;
                        // The start is skipped if a run is still counting or the user has stopped
                        // in the meantime, so two taps can't submit two runs from one start.
                        this.handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!RecordVideo.this.isRecording && !RecordVideo.this.stoppedByUser) {
                                    executor.execute(recordTask);
                                }
                            }
                        }, 300);
                    } else if (!this.countdownActive.booleanValue()) {
                        this.recordToggled = Boolean.valueOf(true);
                        this.stoppedByUser = false;
                        this.handler = new Handler();
                        // The countdown ticks every 1000 ms. Ticks show the whole seconds left, so
                        // with 3000 ms the first tick near 2999 shows 2.
                        new CountDownTimer((long) this.timerMillis, 1000) {
                            public void onFinish() {
                                RecordVideo.this.handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!RecordVideo.this.isRecording && !RecordVideo.this.stoppedByUser) {
                                            executor.execute(recordTask);
                                        }
                                    }
                                }, 300);
                                recordBtnLayout.setVisibility(View.VISIBLE);
                                countdownText.setVisibility(View.GONE);
                                stopRecordImage.setVisibility(View.VISIBLE);
                                recordImage.setVisibility(View.GONE);
                                // Clearing timerMillis makes the next segment on this screen start
                                // without a countdown; the "timmer" preference keeps its value.
                                timerMillis = 0;


                            }

                            public void onTick(long millisUntilFinished) {
                                int seconds = (int) (millisUntilFinished / 1000);
                                if (seconds == 0) {
                                    countdownText.setText("Start");
                                }
                                // The record button is hidden while counting down, so it can't be
                                // tapped again until onFinish shows it.
                                recordBtnLayout.setVisibility(View.INVISIBLE);
                                countdownText.setVisibility(View.VISIBLE);
                                countdownText.setText(String.valueOf(seconds));

                                text15secText.setVisibility(View.GONE);
                                text60secText.setVisibility(View.GONE);
                                text30secText.setVisibility(View.GONE);
                                musicLayout.setVisibility(View.INVISIBLE);
                                soundLabel.setVisibility(View.INVISIBLE);
                                timerLayout.setVisibility(View.INVISIBLE);
                                speedLayout.setVisibility(View.INVISIBLE);

                            }
                        }.start();
                    }
                } else if (this.recordToggled.booleanValue()) {
                    MediaPlayer mediaPlayer = this.soundPlayer;
                    if (mediaPlayer != null) {
                        // pause() keeps the playback position, so the next segment's start()
                        // resumes the music where it stopped.
                        mediaPlayer.pause();
                    }
                    bottomView1.setVisibility(View.VISIBLE);
                    filterMenu.setVisibility(View.VISIBLE);

                    this.stopRecordImage.setVisibility(View.GONE);
                    cameraSelectLayout.setVisibility(View.VISIBLE);

                    recordImage.setVisibility(View.VISIBLE);
                    closeImage.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    camera.stopVideo();
                    isRecording = false;
                    this.recordToggled = Boolean.valueOf(false);
                    this.stoppedByUser = true;
                    Handler handler2 = this.handler;
                    if (handler2 != null) {

                        handler2.removeCallbacksAndMessages(null);
                    }
                } else if (this.timerMillis == 0) {
                    MediaPlayer mediaPlayer2 = this.soundPlayer;
                    if (mediaPlayer2 != null) {
                        // Looping keeps the music going when the recording lasts longer than the
                        // sound.
                        mediaPlayer2.setLooping(true);

                        this.soundPlayer.start();
                    }
                    stopRecordImage.setVisibility(View.VISIBLE);
                    recordImage.setVisibility(View.GONE);
                    recordToggled = Boolean.valueOf(true);
                    this.stoppedByUser = false;
                    Handler handler3 = new Handler();
                    this.handler = handler3;
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            if (!RecordVideo.this.isRecording && !RecordVideo.this.stoppedByUser) {
                                executor.execute(recordTask);
                            }
                        }
                    }, 300);
                } else if (!this.countdownActive.booleanValue()) {
                    recordToggled = Boolean.valueOf(true);
                    this.stoppedByUser = false;
                    this.handler = new Handler();
                    new CountDownTimer((long) this.timerMillis, 1000) {
                        public void onFinish() {
                            recordBtnLayout.setVisibility(View.VISIBLE);
                            // The music starts only here, when the countdown ends, at the same
                            // moment the 300 ms start is posted.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (!isRecording && !stoppedByUser) {
                                        executor.execute(recordTask);
                                    }
                                }
                            }, 300);
                            countdownText.setVisibility(View.GONE);
                            stopRecordImage.setVisibility(View.VISIBLE);
                            recordImage.setVisibility(View.GONE);
                            timerMillis = 0;

                            if (soundPlayer != null) {
                                soundPlayer.setLooping(true);

                                soundPlayer.start();
                            }
                        }

                        public void onTick(long millisUntilFinished) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            if (seconds == 0) {
                                countdownText.setText("Start");
                            }
                            recordBtnLayout.setVisibility(View.INVISIBLE);
                            countdownText.setVisibility(View.VISIBLE);
                            countdownText.setText(String.valueOf(seconds));

                            text15secText.setVisibility(View.GONE);
                            text60secText.setVisibility(View.GONE);
                            text30secText.setVisibility(View.GONE);
                            musicLayout.setVisibility(View.INVISIBLE);
                            soundLabel.setVisibility(View.INVISIBLE);
                            timerLayout.setVisibility(View.INVISIBLE);
                            speedLayout.setVisibility(View.INVISIBLE);

                        }
                    }.start();
                }
                break;

            case R.id.Li_effect:
                // The effect panel toggles between visible and INVISIBLE, and opening or closing
                // it always hides the timer, speed and filter panels.
                if (effectDetailLayout.getVisibility() == View.INVISIBLE) {
                    effectDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    effectDetailLayout.setVisibility(View.INVISIBLE);
                }
                if (timerListLayout.getVisibility() == View.VISIBLE) {
                    timerListLayout.setVisibility(View.GONE);
                }
                if (speedDetailLayout.getVisibility() == View.VISIBLE) {
                    speedDetailLayout.setVisibility(View.GONE);
                }
                if (filterRecycler.getVisibility() == View.VISIBLE) {
                    filterRecycler.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * onStart runs after onCreate, so on a first launch initViews has already used its 15000
     * default; this write stores 15000 so that later reads of "15second" find the same value.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("start", "start");

        if (progressPrefs.getInt("15second", 0) == 0) {
            Log.e("if", "yess");
            progressEditor.putInt("15second", 15000);
            progressEditor.apply();

        }
    }

    /**
     * Clears the background flag so a run that was held during onPause resumes counting from where
     * it stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.isRecording && this.pausedInBackground) {
            this.pausedInBackground = false;
        }
    }

    /**
     * Pauses the sound, holds the count of a running run and drops a pending delayed start. The
     * camera itself follows the lifecycle through setLifecycleOwner.
     */
    @Override
    public void onPause() {
        super.onPause();

        MediaPlayer mediaPlayer = this.soundPlayer;
        // The player is paused, so the next recording can play it on.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.soundPlayer.pause();
        }
        // The flag is set only during a run, so onResume has nothing to clear after an idle pause.
        if (this.isRecording && !this.isPaused) {
            this.pausedInBackground = true;
        }
        Handler handler2 = this.handler;
        if (handler2 != null) {

            handler2.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are checked in order, and the method returns at the first one that is not
        // PERMISSION_GRANTED (0). The views are set up once all are granted.
        if (requestCode == 1 && grantResults.length > 0) {
            int length = grantResults.length;
            int index = 0;
            while (index < length) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    index++;
                } else {
                    return;
                }
            }
            // Reached only when every requested permission is granted. If any is denied, initViews
            // does not run and the views get no listeners.
            initViews();
        }
    }

    /**
     * Resets the stored speed, countdown, filter and flash before leaving. The limit, camera side
     * and sound entries are kept for the next visit.
     */
    @Override
    public void onBackPressed() {
        progressEditor.putString("speed", "normal");
        progressEditor.apply();
        progressEditor.putInt("timmer", 0);
        progressEditor.apply();
        progressEditor.putInt("filter", 0);
        progressEditor.apply();
        progressEditor.putBoolean("Flash", false);
        progressEditor.apply();
        super.onBackPressed();
    }

    /**
     * Applies the filter at filterIndex, which must be below 13, and stores the index under
     * "filter" for initViews to restore.
     */
    @Override
    public void onFilterSelected(int filterIndex) {
        Log.e("position in record", String.valueOf(filterIndex));
        Log.d("mn13position1", "" + filterTypes.length);

        // When the preview is not GL_SURFACE the method returns before storing anything, so the
        // choice is neither shown nor saved.
        if(camera.getPreview() != Preview.GL_SURFACE) {
            Toast.makeText(this, "Filters are supported only when preview is Preview.GL_SURFACE.", Toast.LENGTH_LONG).show();
            return;
        }

        // The camera gets the colour matrix of the picked item, the one its thumbnail shows.
        final FilterItem filterItem = filterItems.get(filterIndex);
        camera.setFilter(filterItem.newFilter());
        // The index is stored in filterItems order, which is why that list's order must not
        // change.
        progressEditor.putInt("filter", filterIndex);
        progressEditor.apply();
    }
}
