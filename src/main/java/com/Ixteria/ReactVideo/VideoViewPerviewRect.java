/*
 * Previews a recorded clip, lets the user lay stickers, GIFs, emojis and text over it and pick a
 * sound, then renders the result with FFmpeg and hands off to PostActivity. onCreate reads the
 * intent extras, decodes the asset drawables and, when a recording exists, writes the clip to
 * cache/gallery/output.mp4 (re-timed by FfmpegTask when speed is not 1.0) before playVideo shows
 * it. The sticker callbacks keep stickerNames, stickerItems and stickerKeys index-aligned, and
 * buildStickerVideo turns those three lists into one FFmpeg filter graph written to
 * SpeedVideo.mp4. Many public fields are shared with listener classes that are constructed with
 * this activity, and a static queue of callables is drained on the main handler every 250 ms while
 * the activity lives.
 */
package com.Ixteria.ReactVideo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Post.PostActivity;
import com.Ixteria.R;
import com.Ixteria.DalteLio.DalteLio;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import app.main.editor.ColorPickerAdapter;
import app.main.editor.KeyboardWatcher;
import app.gesture.PreviewGestureListener;
import app.preview.AlignClickListener;
import app.search.BackClickListener;
import app.preview.CloseClickListener;
import app.preview.DoneClickListener;
import app.preview.EmojisTabListener;
import app.preview.FfmpegCallback;
import app.preview.FontClickListener;
import app.preview.GifTabListener;
import app.preview.KeyboardListener;
import app.preview.PleaseWaitRunnable;
import app.preview.StickersTabListener;
import app.main.editor.TextFrameTouchListener;
import app.preview.TextPanelClickListener;
import app.preview.VideoCompletionListener;
import app.session.SessionManager;
import app.main.sticker.StickerPickerAdapter;
import common.api.ApiClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Activity that also serves as the sticker picker's listener (onStickerSelected) and the color
 * picker's listener (onColorSelected), so both adapters report picks straight into this activity's
 * state.
 */
public class VideoViewPerviewRect extends AppCompatActivity implements StickerPickerAdapter.StickerPickerListener, ColorPickerAdapter.ColorPickerListener {
    public static int unusedStaticCounter;
    /**
     * Static, so it refers to the last created instance's field; onCreate assigns it, and
     * onResume, onColorSelected and the text-tap handler restyle, recolor and clear it.
     */
    public static EditText textInputField;
    /**
     * Starts empty, is replaced from the intent in onCreate (null when the extra is absent) and
     * again by a sound pick, and is forwarded to PostActivity as "audioId".
     */
    public String audioId = "";

    public VideoView videoView;
    public MediaPlayer mediaPlayer;
    /**
     * audioFilePath stays "" until a sound is picked; the sound button deletes the file at this
     * path before opening the picker again, and onActivityResult builds mediaPlayer from it.
     */
    public String soundPath, audioFilePath = "";
    /**
     * Request code for the sound picker; onActivityResult acts only when the returned code equals
     * it.
     */
    public int soundRequestCode = 1;

    public RelativeLayout bottomView, baseLayout;
    public ImageView playPauseButton;
    public TextView postButton;
    public File speedVideoDir;
    /**
     * Read from the intent with a default of 10 when the extra is missing, like the size fields
     * below.
     */
    public int xDelta;
    public int yDelta;
    public int videoWidth;
    public int videoHeight;
    /**
     * playVideo writes the fitted size into this one LayoutParams object and sets it on both
     * videoView and stickerView, so the two views always share the same size and sticker
     * coordinates line up with video pixels.
     */
    public ViewGroup.LayoutParams videoLayoutParams;
    public StickerView stickerView;

    public File watermarkFile;
    /**
     * Files in the hidden DCIM/.videonew folder; element 0 is the input of the speed conversion,
     * and a non-null array is what allows re-rendering after a sound pick.
     */
    public File[] recordedVideos;
    /**
     * Contents of cache/recat; only its being non-null is checked, as the gate for building the
     * preview in onCreate.
     */
    public File[] recatFiles;

    public Bitmap stickerBitmap;
    public Bitmap watermarkBitmap;
    public String[] stickerArray, gifNameArray, emojiNameArray;

    public int cameraWidth;
    public int cameraHeight;
    public int watermarkWidth;
    public int watermarkHeight;
    /**
     * Bound of the last dragged sticker, taken once at drag end before any correction is applied.
     */
    public RectF stickerRect;
    public File[] stickerDirFiles;
    public File galleryDir;
    /**
     * These hold the sticker view's size rounded down to even numbers, set at the start of each
     * render.
     */
    public Float stickerViewHeight;
    public Float stickerViewWidth;
    /**
     * Top-left of the sticker currently being added to the filter graph; these and the two scale
     * fields are overwritten on every loop iteration.
     */
    public Float stickerLeft;
    public Float stickerTop;
    public Float stickerScaleHeight;
    public Float stickerScaleWidth;
    public File stickerDir;

    /**
     * Index i of each drawable list holds the drawable decoded from name i of stickerArray,
     * gifNameArray or emojiNameArray, and onStickerSelected pairs them by that shared position.
     */
    public ArrayList<Drawable> stickerDrawables = new ArrayList<>();
    public ArrayList<Drawable> gifDrawableList = new ArrayList<>();
    public ArrayList<Drawable> emojiDrawableList = new ArrayList<>();
    /**
     * Collects every sticker file written or matched for a render.
     */
    public List<File> stickerFileList = new ArrayList<>();
    /**
     * Parallel to stickerNames and stickerKeys: index i in all three lists is the same on-screen
     * sticker.
     */
    public List<Sticker> stickerItems = new ArrayList<>();
    public List<String> stickerNames = new ArrayList<>();
    public List<String> stickerKeys = new ArrayList<>();
    /**
     * Holds the sticker render's arguments joined by "|", later split back into an argument array.
     */
    public StringBuilder commandBuilder = new StringBuilder();
    /**
     * Static and concurrent, so any thread may add a callable; queueDrainer runs them on
     * mainHandler's thread.
     */
    public static final Queue<Callable> pendingCallables = new ConcurrentLinkedQueue<>();
    /**
     * Created when the class is initialized and bound to that thread's looper; shared by every
     * instance.
     */
    public static final Handler mainHandler = new Handler();

    // Drains the queued callables, then posts itself again after 250 ms.
    public static final Runnable queueDrainer = new Runnable() {
        // Polls until the queue returns null, so callables added during the drain also run in the
        // same pass; an exception from one callable is discarded and the rest still run.
        @Override
        public void run() {
            Callable pendingCallable;
            do {
                pendingCallable = pendingCallables.poll();
                if (pendingCallable != null) {
                    try {
                        pendingCallable.call();
                    } catch (Exception e) {
                    }
                }
            } while (pendingCallable != null);
            // Reposting itself turns this into a repeating timer that only onDestroy stops via
            // removeCallbacks.
            mainHandler.postDelayed(this, 250);
        }
    };
    /**
     * Path of cache/gallery/output.mp4: the speed-adjusted clip that the preview plays and
     * buildStickerVideo reads as input 0.
     */
    public String outputPath;
    /**
     * cache/SpeedVideo/SpeedVideo.mp4, the final render; each render overwrites it.
     */
    public String speedOutputPath;
    public File outputFile;
    public TextView doneText;
    public FrameLayout frameEditImage;
    public ImageView backButton;
    public LinearLayout textLayout, soundLayout;
    public Integer selectedColorId;
    public TextView fontText;
    public FrameLayout textFrame;
    public FrameLayout addFrame;
    public RecyclerView recyclerViewColor;
    public LinearLayout imgStickerAdd;
    public ColorPickerAdapter colorAdapter;
    public ImageView gradientButton, closeButton, alignButton, editButton;
    public BottomSheetDialog stickerSheet;
    public StickerPickerAdapter stickerPicker;
    public String stickerCategory;
    /**
     * Return code of the FfmpegTask run; onPostExecute treats 0 as success.
     */
    public int ffmpegResult;

    /**
     * Set only by RecyclerScrollLogger: true when the color list comes to rest, false while
     * dragging or on any movement.
     */
    public boolean scrollIdle;
    /**
     * Text style: 0 plain colored text, 1 block tinted with the chosen color and black text, 2
     * translucent white block with white text.
     */
    public int textStyleValue = 0;
    public int unusedFlag = 0;
    /**
     * Session details; only "username" is used here, as the prefix of the audio cache file name.
     */
    public HashMap<String, String> userInfo = new HashMap<>();
    public ProgressDialog dialog;
    /**
     * Created in onCreate and shown around both worker-thread renders; FfmpegTask also dismisses
     * it.
     */
    public AlertDialog alertDialog;
    public ArrayList<Integer> colorIds = new ArrayList<>();
    public List<Integer> fontIds = new ArrayList<>();
    public int unusedCounter = 0;
    public boolean textMode;
    public SessionManager sessionManager;
    /**
     * Playback rate from the intent; the default 1.0f selects the path without re-timing.
     */
    public float speed;

    /**
     * Static helper that replaces the dialog field with a new non-cancelable dialog, so the user
     * cannot dismiss it while FFmpeg runs; FfmpegTask.onPostExecute dismisses it on both success
     * and failure.
     */
    public static void showProgress(VideoViewPerviewRect videoViewPerviewRect, String message) {
        videoViewPerviewRect.dialog = new ProgressDialog(new ContextThemeWrapper(videoViewPerviewRect, R.style.AlertDialogCustom));
        videoViewPerviewRect.dialog.setMessage(message);
        videoViewPerviewRect.dialog.setCancelable(false);
        videoViewPerviewRect.dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view_perview);
        ApiClient.getUserService(this);
        sessionManager = new SessionManager(this);
        userInfo = sessionManager.getUserDetails();

        speed = getIntent().getFloatExtra("Speed", 1.0f);
        Log.e("speedDuration", speed + "");
        // soundPath is never null after this: a missing extra becomes "".
        if (getIntent().getStringExtra("SoundPath") != null) {
            soundPath = getIntent().getStringExtra("SoundPath");
        } else {
            soundPath = "";
        }
        audioId = getIntent().getStringExtra("audioId");
        this.yDelta = getIntent().getIntExtra("yDelta", 10);
        this.xDelta = getIntent().getIntExtra("xDelta", 10);
        this.videoWidth = getIntent().getIntExtra("videoW", 10);
        this.videoHeight = getIntent().getIntExtra("videoH", 10);
        this.cameraWidth = getIntent().getIntExtra("cameraW", 10);
        this.cameraHeight = getIntent().getIntExtra("cameraH", 10);
        Log.e("xDelta", this.xDelta + "");
        Log.e("xDelta", "yDelta " + this.yDelta);
        Log.e("soundPath=>", "soundPath::" + soundPath + "audioId=>" + audioId + "speedDuration=>" + speed);
        // Starts the 250 ms drain loop; onDestroy removes it from the shared handler.
        mainHandler.postDelayed(queueDrainer, 250);
        // Created but not shown here; it is shown by the post button and after a sound pick.
        alertDialog = ApiClient.createProgressDialog(this, "Please Wait");
        postButton = findViewById(R.id.btnPost);
        timestampName();

        // Each name begins with the "dd_HH_mm_ss" stamp, for example
        // "05_14_03_09_intermediate.mp4" for the 5th at 14:03:09.
        String newName = timestampName() + "_intermediate.mp4";
        String newNameVoice = timestampName() + "_audio.mp4";

        getCacheDir();
        File audioDir = new File(getCacheDir().getAbsolutePath() + "/AudioFile");

        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        // nextInt(61) gives 0 to 60, so the suffix is 20 to 80; a user named "u" gets, say,
        // "u_audiofile47.mp3", and a missing username is concatenated as the text "null".
        int randomSuffix = new Random().nextInt(61) + 20;
        String audioFileName = new File(audioDir, userInfo.get("username") + "_audiofile" + randomSuffix + ".mp3").getAbsolutePath();
        File intermediateFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), newName);
        File audioFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), newNameVoice);
        this.bottomView = findViewById(R.id.bottom_view);
        this.doneText = findViewById(R.id.done_text);
        this.baseLayout = findViewById(R.id.layout_surface_view);
        this.playPauseButton = findViewById(R.id.playPause);
        this.videoView = findViewById(R.id.video);
        this.soundLayout = findViewById(R.id.li_sound);
        // Hidden at start; its click handler below is still registered and works once the view is
        // shown.
        this.soundLayout.setVisibility(View.GONE);
        this.textLayout = findViewById(R.id.li_text);
        this.stickerView = findViewById(R.id.sticker_view);
        this.imgStickerAdd = findViewById(R.id.img_stikeradd);
        this.gradientButton = findViewById(R.id.imggradint);
        this.alignButton = findViewById(R.id.imgalin);
        this.editButton = findViewById(R.id.imgedit);
        this.fontText = findViewById(R.id.txtfont);
        this.frameEditImage = findViewById(R.id.frameeditimage);
        this.textFrame = findViewById(R.id.frmtext);
        this.addFrame = findViewById(R.id.frameadd);
        this.recyclerViewColor = findViewById(R.id.recyclecolor);
        this.closeButton = findViewById(R.id.imgclose);
        this.backButton = findViewById(R.id.imgback);
        textInputField = findViewById(R.id.edttext);

        // Each of these listeners is constructed with this activity and so can reach its public
        // fields.
        this.textLayout.setOnClickListener(new TextPanelClickListener(this));
        this.doneText.setOnClickListener(new DoneClickListener(this));
        // Default color until the first pick, so style 1 in onResume has a non-null color to
        // unbox.
        this.selectedColorId = R.color.white;
        // Twenty-two swatches, shown by the color adapter in this order.
        this.colorIds.add(R.color.color1);
        this.colorIds.add(R.color.color2);
        this.colorIds.add(R.color.color3);
        this.colorIds.add(R.color.color4);
        this.colorIds.add(R.color.color5);
        this.colorIds.add(R.color.color6);
        this.colorIds.add(R.color.color7);
        this.colorIds.add(R.color.color8);
        this.colorIds.add(R.color.color9);
        this.colorIds.add(R.color.color10);
        this.colorIds.add(R.color.color11);
        this.colorIds.add(R.color.color12);
        this.colorIds.add(R.color.color13);
        this.colorIds.add(R.color.color14);
        this.colorIds.add(R.color.color15);
        this.colorIds.add(R.color.color16);
        this.colorIds.add(R.color.color17);
        this.colorIds.add(R.color.color18);
        this.colorIds.add(R.color.color19);
        this.colorIds.add(R.color.color20);
        this.colorIds.add(R.color.color21);
        this.colorIds.add(R.color.color22);

        this.colorAdapter = new ColorPickerAdapter(this, this.colorIds, this);
        this.recyclerViewColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.recyclerViewColor.setAdapter(this.colorAdapter);
        // Keeps scrollIdle in step with the color list's scroll state.
        this.recyclerViewColor.addOnScrollListener(new RecyclerScrollLogger());
        // Five fonts; index 0, "Classic", is applied below as the starting font.
        this.fontIds.add(R.font.classic);
        this.fontIds.add(R.font.modern);
        this.fontIds.add(R.font.neon);
        this.fontIds.add(R.font.type_writer);
        this.fontIds.add(R.font.solid);

        // Resources.getFont(int) exists only from API 26, so older devices keep the default
        // typeface and the layout's own text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Typeface font = getResources().getFont(this.fontIds.get(0));
            this.fontText.setTypeface(font);
            textInputField.setTypeface(font);
            this.fontText.setText("Classic");
        }
        // Clips drawing to each view's outline, so content stays inside the background's shape.
        this.gradientButton.setClipToOutline(true);
        this.addFrame.setClipToOutline(true);
        this.textFrame.setOnTouchListener(new TextFrameTouchListener(this));
        this.fontText.setOnClickListener(new FontClickListener(this));
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.alignButton.setOnClickListener(new AlignClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        KeyboardWatcher.setEventListener(this, new KeyboardListener(this));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.soundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pauses the picked sound before the picker opens, so it does not keep playing
                // over it.
                if (mediaPlayer != null)
                    mediaPlayer.pause();
                // A previous pick's file is deleted first; if deletion fails the picker is not
                // opened at all. Both paths open DalteLio for a result that arrives in
                // onActivityResult.
                if (!"".equals(audioFilePath) && new File(audioFilePath).exists()) {
                    if (!new File(audioFilePath).delete()) {
                        return;
                    }
                    Intent intent = new Intent(VideoViewPerviewRect.this, DalteLio.class);
                    startActivityForResult(intent, soundRequestCode);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    return;
                }
                Intent intent = new Intent(VideoViewPerviewRect.this, DalteLio.class);
                startActivityForResult(intent, soundRequestCode);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        try {
            // The try wraps the whole loop, so an exception ends loading for that folder and keeps
            // only the drawables decoded before it.
            stickerArray = getAssets().list("stickers"); //stickers is directory name
            for (String name : stickerArray) {
                String assetPath = "stickers" + "/" + name;
                Log.e("love", String.valueOf(assetPath));
                Drawable drawable = Drawable.createFromStream(getAssets().open(assetPath), null);
                this.stickerDrawables.add(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gifNameArray = getAssets().list("gif"); //gif is directory name
            for (String name : gifNameArray) {
                String assetPath = "gif" + "/" + name;
                Log.e("gif", String.valueOf(assetPath));
                Drawable drawable = Drawable.createFromStream(getAssets().open(assetPath), null);
                this.gifDrawableList.add(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            emojiNameArray = getAssets().list("emojis"); //emojis is directory name
            for (String name : emojiNameArray) {
                String assetPath = "emojis" + "/" + name;
                Log.e("emoji", String.valueOf(assetPath));
                Drawable drawable = Drawable.createFromStream(getAssets().open(assetPath), null);
                this.emojiDrawableList.add(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without extras nothing is built and nothing plays.
        if (getIntent().getExtras() != null) {
            File recatDir = new File(getCacheDir().getAbsolutePath() + "/recat");
            if (recatDir.exists()) {
                this.recatFiles = recatDir.listFiles();
            }
            // The gallery output path, which the preview plays and the render reads, is set
            // before the branch below writes it.
            this.galleryDir = new File(getCacheDir() + "/gallery");
            if (!this.galleryDir.exists()) {
                this.galleryDir.mkdirs();
            }
            this.outputFile = new File(this.galleryDir, "output.mp4");
            this.outputPath = this.outputFile.getPath();
            // listFiles returns null when cache/recat is missing or cannot be listed, which ends
            // in the "not found" toast below.
            if (this.recatFiles != null) {

                // Public DCIM with a dot-prefixed folder name, which media scanners treat as
                // hidden.
                File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File videoNewDir = new File(dcimDir + "/." + "videonew");
                if (videoNewDir.exists()) {
                    this.recordedVideos = videoNewDir.listFiles();
                }

                // Without a recording there is nothing to build the preview from. Otherwise this
                // compares exact float equality with the default 1.0f passed in from
                // getFloatExtra.
                if (this.recordedVideos == null || this.recordedVideos.length == 0) {
                    Toast.makeText(this, "Please Try Again Video not Found", Toast.LENGTH_SHORT).show();
                } else if (speed == 1.0f) {
                    Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new PleaseWaitRunnable(this), 2000);
                } else {
                    // For a speed change, setpts divides timestamps by speed, so 2.0 ("Fast")
                    // plays twice as fast and 0.5 ("Slow") half as fast, and the audio tempo is
                    // speed, so sound and picture keep the same length. atempo takes 0.5 to 100
                    // per stage, so the tempo is split over two stages (0.3 gives 0.55 twice). The
                    // output is the gallery file that the preview plays, overwritten ("-y") when
                    // the screen is opened again.
                    String[] command = {"-y", "-i", this.recordedVideos[0].getAbsolutePath(), "-filter_complex", "[0:v]setpts=" + (1 / speed) + "*PTS[v];[0:a]atempo=" + Math.sqrt(speed) + ",atempo=" + Math.sqrt(speed) + "[a]", "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", outputPath};
                    // FfmpegTask shows a progress dialog, runs the command off the UI thread and
                    // plays outputFile when the return code is 0.
                    new FfmpegTask().execute(command);
                }
                this.alertDialog.dismiss();
            } else {
                Toast.makeText(this, "Please Try Again Video not Found", Toast.LENGTH_SHORT).show();
            }
        }
        // Post renders on a worker thread because buildStickerVideo blocks until FFmpeg returns.
        this.postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }

                alertDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // runFfmpeg only logs a failing return code, so PostActivity is started
                        // whether or not the render succeeded; startActivity and finish are called
                        // from this worker thread.
                        buildStickerVideo();
                        Intent nextIntent = new Intent(VideoViewPerviewRect.this, PostActivity.class);
                        nextIntent.putExtra("audioId", audioId);
                        startActivity(nextIntent);
                        finish();
                    }
                }).start();
            }
        });
        // Sticker callbacks: a drag's end keeps a moved sticker inside the view, an added sticker is
        // recorded, and a deleted one is removed from the parallel lists.
        this.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDragFinished(Sticker stickerItem) {
                // Clamps the sticker back inside the view. All four checks use the bound taken
                // before any translation, e.g. left -30 in a 720-wide view shifts it right by 30;
                // a sticker wider than the view gets both the left and right shifts.
                VideoViewPerviewRect videoViewPerviewRect = VideoViewPerviewRect.this;
                videoViewPerviewRect.stickerRect = stickerItem.getMappedBound();
                float f = VideoViewPerviewRect.this.stickerRect.left;
                if (f < 0.0f) {
                    stickerItem.getMatrix().postTranslate(Math.round(0.0f - f), 0.0f);
                }
                float f2 = VideoViewPerviewRect.this.stickerRect.top;
                if (f2 < 0.0f) {
                    stickerItem.getMatrix().postTranslate(0.0f, 0.0f - f2);
                }
                if (VideoViewPerviewRect.this.stickerRect.right > VideoViewPerviewRect.this.stickerView.getWidth()) {
                    VideoViewPerviewRect videoViewPerviewRect2 = VideoViewPerviewRect.this;
                    stickerItem.getMatrix().postTranslate(-(videoViewPerviewRect2.stickerRect.right - ((float) videoViewPerviewRect2.stickerView.getWidth())), 0.0f);
                }
                if (VideoViewPerviewRect.this.stickerRect.bottom > VideoViewPerviewRect.this.stickerView.getHeight()) {
                    VideoViewPerviewRect videoViewPerviewRect3 = VideoViewPerviewRect.this;
                    stickerItem.getMatrix().postTranslate(0.0f, -(videoViewPerviewRect3.stickerRect.bottom - ((float) videoViewPerviewRect3.stickerView.getHeight())));
                }
            }

            @Override
            public void onStickerClicked(Sticker stickerItem) {
            }

            @Override
            public void onStickerTouchedDown(Sticker stickerItem) {
            }

            @Override
            public void onStickerAdded(Sticker stickerItem) {
                Sticker stickerItem2 = stickerItem;
                // The key is the sticker's string form; onStickerDeleted searches stickerKeys for
                // it.
                String key = String.valueOf(stickerItem2);
                // The item and its string key are appended only once, and the same index keeps
                // stickerItems and stickerKeys aligned with stickerNames.
                if (!VideoViewPerviewRect.this.stickerItems.contains(stickerItem2)) {
                    VideoViewPerviewRect videoViewPerviewRect = VideoViewPerviewRect.this;
                    videoViewPerviewRect.stickerKeys.add(key);
                    VideoViewPerviewRect.this.stickerItems.add(stickerItem2);
                }
            }

            @Override
            public void onStickerDeleted(Sticker stickerItem) {
                int i = 0;
                // Finds the first key that contains the deleted sticker's string, removes that
                // index from all three lists and returns, so only one entry is removed per
                // deletion.
                String key = String.valueOf(stickerItem);
                if (VideoViewPerviewRect.this.stickerKeys.size() != 0) {
                    int keyIndex = 0;
                    while (true) {
                        if (keyIndex >= VideoViewPerviewRect.this.stickerKeys.size()) {
                            break;
                        } else if (VideoViewPerviewRect.this.stickerKeys.get(keyIndex).contains(key)) {
                            // Only names whose text before the first "@" is "Text" have a file in
                            // cache/sticker to delete; other entries are dropped from the lists
                            // only.
                            if (VideoViewPerviewRect.this.stickerNames.get(keyIndex).split("\\@")[0].equals("Text")) {
                                Log.e("sticker_name", VideoViewPerviewRect.this.stickerNames.get(keyIndex));
                                VideoViewPerviewRect.this.stickerDir = new File(VideoViewPerviewRect.this.getCacheDir() + "/sticker");
                                if (!VideoViewPerviewRect.this.stickerDir.exists()) {
                                    VideoViewPerviewRect.this.stickerDir.mkdirs();
                                }
                                VideoViewPerviewRect videoViewPerviewRect = VideoViewPerviewRect.this;
                                videoViewPerviewRect.stickerDirFiles = videoViewPerviewRect.stickerDir.listFiles();
                                Log.e("sticker_list", String.valueOf(VideoViewPerviewRect.this.stickerDirFiles.length));
                                while (true) {
                                    VideoViewPerviewRect videoViewPerviewRect2 = VideoViewPerviewRect.this;
                                    if (i >= videoViewPerviewRect2.stickerDirFiles.length) {
                                        break;
                                    }
                                    // The last "/"-separated segment is the file name, which must
                                    // equal the whole stored name to be deleted.
                                    String[] split = videoViewPerviewRect2.stickerDirFiles[i].getAbsolutePath().split("\\/");
                                    Log.e("sticker_list_name", VideoViewPerviewRect.this.stickerDirFiles[i].getAbsolutePath());
                                    if (split[split.length - 1].equals(VideoViewPerviewRect.this.stickerNames.get(keyIndex))) {
                                        VideoViewPerviewRect.this.stickerDirFiles[i].delete();
                                    }
                                    i++;
                                }
                            }
                            VideoViewPerviewRect.this.stickerItems.remove(keyIndex);
                            VideoViewPerviewRect.this.stickerNames.remove(keyIndex);
                            VideoViewPerviewRect.this.stickerKeys.remove(keyIndex);
                            return;
                        } else {
                            keyIndex++;
                        }
                    }
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker stickerItem) {
            }

            @Override
            public void onStickerFlipped(Sticker stickerItem) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker stickerItem) {
            }
        });
        // Gestures on the video are forwarded to this listener; only the playback toggle and text
        // tap do anything beyond the base class.
        this.videoView.setOnTouchListener(new PreviewGestureListener(this) {

            @Override
            public void onActionDown() {
                super.onActionDown();
            }

            @Override
            public void onActionUp() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFling() {
                super.onFling();
            }

            @Override
            public void onPlaybackToggle() {
                VideoViewPerviewRect.togglePlayback(VideoViewPerviewRect.this);
            }

            @Override
            public void onScroll() {
            }

            // Toggles playback, then switches to text entry: hides the controls and Post, shows
            // the text frame and Done, clears the field and forces the soft keyboard up.
            @Override
            public void onTextTap() {
                if (!videoView.isPlaying()) {
                    videoView.start();
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // This parameter hides the mediaPlayer field: it restarts the
                            // VideoView's own player, looping the video, not the picked sound.
                            mediaPlayer.start();
                        }
                    });
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    videoView.pause();
                }
                playPauseButton.setVisibility(View.GONE);
                textInputField.getText().clear();
                textInputField.setHint("Tap To Type");
                bottomView.setVisibility(View.GONE);
                postButton.setVisibility(View.GONE);
                textFrame.setVisibility(View.VISIBLE);
                doneText.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, and
                // requestFocus sends typing into the field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                textInputField.requestFocus();
            }
        });
    }

    /**
     * Takes a View, the signature used for layout onClick handlers; each call inflates a fresh
     * sheet and replaces stickerSheet, which onStickerSelected dismisses.
     */
    public void clickviewstiker(View view) {
        View bottomSheet = getLayoutInflater().inflate(R.layout.stickersviewdailog, null);
        this.stickerSheet = new BottomSheetDialog(this, R.style.SheetDialog);
        this.stickerSheet.setContentView(bottomSheet);
        setupStickerTabs(this.stickerSheet);
        // The behavior hangs on the parent's CoordinatorLayout params, which only exist after
        // setContentView has placed the sheet in the dialog.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) bottomSheet.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View view, int newState) {
                    // STATE_HIDDEN is the sheet's hidden state. Dismissing here means a
                    // swiped-away sheet also closes the dialog.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        VideoViewPerviewRect.this.stickerSheet.dismiss();
                    }
                }

                @Override
                public void onSlide(View view, float slideOffset) {
                }
            });
        }
        this.stickerSheet.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mobile-ffmpeg's log callback is global, so each resume points FFmpeg logs at a callback
        // built on this activity.
        Config.enableLogCallback(new FfmpegCallback(this));

        // Re-applies the current text style; a value other than 0, 1 or 2 leaves the field as it
        // is.
        int style = this.textStyleValue;
        if (style == 0) {
            textInputField.setBackground(null);
            textInputField.setBackgroundTintList(null);
            textInputField.setTextColor(getResources().getColor(R.color.white));
        } else if (style == 1) {
            textInputField.setBackground(getResources().getDrawable(R.drawable.block_dialog));
            // Unboxes selectedColorId, so it must not be null here.
            textInputField.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(this.selectedColorId.intValue())));
            textInputField.setTextColor(getResources().getColor(R.color.black));
        } else if (style == 2) {
            textInputField.setBackground(getResources().getDrawable(R.drawable.block_dialog));
            textInputField.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.whitetransfrant)));
            textInputField.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * This runs FFmpeg on the calling thread, a worker thread. Preview starts on the UI thread only
     * when the return code is 0; other codes and exceptions are only logged.
     */
    public final void runFfmpeg(String[] command, final String videoPath) {
        try {
            int returnCode = FFmpeg.execute(command);
            if (returnCode == 0) {
                Log.e("Generating", "Generating" + returnCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a sound pick or Post, this replaces the preview with the rendered
                        // SpeedVideo.mp4.
                        playVideo(videoPath);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the edited video to speedOutputPath from outputPath. It runs FFmpeg synchronously,
     * so it is called from a worker thread by the post button and by onActivityResult. Either
     * way, that thread waits until encoding returns. Input 0 is always the source video and the
     * last input is always the watermark PNG; sticker inputs sit between them.
     */
    public void buildStickerVideo() {
        // The watermark PNG is written at 200x200 and FFmpeg scales it again to these 250x70
        // pixels at offset 40:100.
        this.watermarkWidth = 250;
        this.watermarkHeight = 70;
        // floorMod by 2 rounds each side down to even, e.g. 721 becomes 720, which libx264's 4:2:0
        // output requires.
        this.stickerViewHeight = (float) (this.stickerView.getHeight() - Math.floorMod(this.stickerView.getHeight(), 2));
        this.stickerViewWidth = (float) (this.stickerView.getWidth() - Math.floorMod(this.stickerView.getWidth(), 2));
        this.watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wattermark);
        Bitmap scaledWatermark = Bitmap.createScaledBitmap(this.watermarkBitmap, 200, 200, false);
        File watermarkDir = new File(getCacheDir().getAbsolutePath(), "/wattermark");
        if (!watermarkDir.exists()) {
            watermarkDir.mkdir();
        }
        String file = watermarkDir.getAbsolutePath();
        this.watermarkFile = new File(file, "wattermark" + ".png");
        // Deleting first means each render writes a fresh PNG rather than keeping an older one.
        if (this.watermarkFile.exists()) {
            this.watermarkFile.delete();
        }
        try {
            FileOutputStream watermarkOut = new FileOutputStream(this.watermarkFile);
            scaledWatermark.compress(Bitmap.CompressFormat.PNG, 100, watermarkOut);
            watermarkOut.flush();
            watermarkOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.speedVideoDir = new File(getCacheDir().getAbsolutePath() + "/SpeedVideo");
        if (!this.speedVideoDir.exists()) {
            this.speedVideoDir.mkdirs();
        }
        this.speedOutputPath = new File(this.speedVideoDir, "SpeedVideo.mp4").getAbsolutePath();

        if (this.stickerView.getStickerCount() != 0) {
            // commandBuilder is a field, emptied for each render, so a second call in the same
            // activity (after a sound pick, then Post) builds one command again.
            this.commandBuilder.setLength(0);
            // "|" separates arguments for the later split, so no path or filter text may contain a
            // pipe.
            this.commandBuilder.append("-y|" + "-i|" + this.outputPath + "|");

            // stickerNames, stickerItems and stickerKeys are parallel lists. Index i in each
            // refers to the same sticker, and FFmpeg input number i+1 is built from entry i. Each
            // branch below must add exactly one "-i" so that the input numbers stay aligned with
            // the filter graph.
            for (int i = 0; i < this.stickerNames.size(); i++) {
                // The last "."-separated part is the extension, e.g. "star.png" gives "png";
                // "Text" names are checked before it, and anything not png is treated as a GIF
                // asset.
                String[] split = this.stickerNames.get(i).split("\\.");
                String[] prefixParts = this.stickerNames.get(i).split("\\@");
                if (prefixParts[0].equals("Text")) {
                    File cacheDir = getCacheDir();
                    this.stickerDir = new File(cacheDir + "/sticker");
                    this.stickerDirFiles = this.stickerDir.listFiles();
                    Log.e("sticker_list", String.valueOf(this.stickerDirFiles.length));
                    for (int j = 0; j < this.stickerDirFiles.length; j++) {
                        String[] pathParts = this.stickerDirFiles[j].getAbsolutePath().split("\\/");
                        Log.e("sticker_list_name", this.stickerDirFiles[j].getAbsolutePath() + " " + prefixParts.length);
                        if (pathParts[pathParts.length - 1].equals(this.stickerNames.get(i))) {
                            this.stickerFileList.add(this.stickerDirFiles[j]);
                            this.commandBuilder.append("-i|" + this.stickerDirFiles[j].getAbsolutePath() + "|");
                        }
                    }
                } else if (split[split.length - 1].equals("png")) {
                    String stickerName = this.stickerNames.get(i);
                    try {
                        InputStream ims = getResources().getAssets().open("stickers/" + stickerName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Takes the bitmap from the sticker's current drawable, which must be a
                    // BitmapDrawable, and writes it to cache/sticker/i.png, e.g. entry 2 becomes
                    // 2.png, overwriting any file of that index.
                    this.stickerBitmap = ((BitmapDrawable) this.stickerItems.get(i).getDrawable()).getBitmap();
                    File root = getCacheDir();
                    this.stickerDir = new File(root + "/sticker");
                    if (!this.stickerDir.exists()) {
                        this.stickerDir.mkdirs();

                    }
                    try {
                        File file2 = new File(this.stickerDir, i + ".png");
                        OutputStream out = new FileOutputStream(file2);
                        this.stickerBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();

                    } catch (Exception e) {
                        Log.e(VideoViewPerviewRect.class.getSimpleName(), "Error writing bitmap", e);
                    }
                    this.stickerFileList.add(new File(this.stickerDir, i + ".png"));
                    this.commandBuilder.append("-i|" + new File(this.stickerDir, i + ".png").getAbsolutePath() + "|");
                } else {
                    String stickerName = this.stickerNames.get(i);
                    try {
                        File cacheDir = getCacheDir();

                        this.stickerDir = new File(cacheDir.getAbsolutePath() + "/sticker");
                        if (!this.stickerDir.exists()) {
                            this.stickerDir.mkdirs();
                        }
                        // GIF stickers are copied byte for byte from the gif asset folder to
                        // cache/sticker/i.gif, so FFmpeg decodes the original animation.
                        InputStream assetLoad = getResources().getAssets().open("gif/" + stickerName);
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(assetLoad);
                        // Reads the whole asset byte by byte into a buffer that doubles when full.
                        byte[] byteArray = new byte[50];
                        int b;
                        byte data;
                        int len = 0;
                        while ((b = bufferedInputStream.read()) != -1) {
                            data = (byte) b;
                            int newLen = len + 1;
                            if (newLen > byteArray.length) {
                                // Capacity doubles or grows to the needed length, e.g. a 120-byte
                                // asset grows the buffer 50, 100, 200 and ends with len 120.
                                int newCapacity = Math.max(byteArray.length << 1, newLen);
                                byte[] newBuffer = new byte[newCapacity];
                                System.arraycopy(byteArray, 0, newBuffer, 0, len);
                                byteArray = newBuffer;
                            }

                            byteArray[len] = data;
                            len = newLen;
                        }

                        FileOutputStream out = new FileOutputStream(new File(this.stickerDir, String.valueOf(i) + ".gif"));
                        // Copies exactly len bytes, so the spare capacity is not written; an empty
                        // asset writes an empty file.
                        byte[] subArray = new byte[len];
                        if (len > 0) {
                            System.arraycopy(byteArray, 0, subArray, 0, len);
                        }
                        out.write(subArray);
                        out.close();
                    } catch (IOException e) {
                        Log.d("hii", "Error: " + e);
                    }

                    this.stickerFileList.add(new File(this.stickerDir, String.valueOf(i) + ".gif"));
                    // ignore_loop 0 makes FFmpeg's GIF reader follow the file's loop setting
                    // instead of playing it once, so a looping GIF keeps animating through the
                    // clip.
                    this.commandBuilder.append("-ignore_loop|0|" + "-i|" + new File(this.stickerDir, String.valueOf(i) + ".gif").getAbsolutePath() + "|");
                }
            }
            // The watermark is added last, so its input index is stickerNames.size() + 1. The
            // final overlay step refers to it as [j+2] with j = size - 1.
            this.commandBuilder.append("-i|" + this.watermarkFile.getAbsolutePath() + "|");
            // Scaling the clip to the sticker view's size makes on-screen pixel positions usable
            // directly as overlay coordinates; the result is labelled out0.
            this.commandBuilder.append("-filter_complex|" + "[0:v]scale=" + this.stickerViewWidth + ":" + this.stickerViewHeight + "[out0];");
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), Uri.parse(this.outputPath));
            // Duration is in milliseconds and parseInt throws if the metadata is missing; 12,345
            // ms gives 12 seconds and a cap of 360 frames, dropping the fraction and counting 30
            // frames per second.
            long durationMs = Integer.parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            int seconds = (int) durationMs / 1000;
            int frame = seconds * 30;
            // Each step overlays sticker j+1 on out j to make out j+1. With two stickers: input 0
            // video, 1 and 2 stickers, 3 watermark; out0 to out1 to out2, then scale3 is overlaid
            // on out2 at 40:100.
            for (int j = 0; j < this.stickerNames.size(); j++) {
                // The mapped bound is the axis-aligned box of the sticker as drawn, which is where
                // the top-left of the rotated, padded image is placed.
                this.stickerLeft = Float.valueOf(this.stickerItems.get(j).getMappedBound().left);
                this.stickerTop = Float.valueOf(this.stickerItems.get(j).getMappedBound().top);
                this.stickerScaleHeight = this.stickerItems.get(j).getCurrentHeight();
                this.stickerScaleWidth = this.stickerItems.get(j).getCurrentWidth();
                if (j != this.stickerNames.size() - 1) {
                    // Each sticker is scaled to its current on-screen size and then rotated by its
                    // current angle in degrees, converted to radians. ow/oh use rotw/roth so that
                    // the rotated corners are not clipped, and c=none keeps the padding transparent.
                    this.commandBuilder.append("[" + (j + 1) + ":v]scale=" + this.stickerScaleWidth + ":" + this.stickerScaleHeight + "[scale" + (j + 1) + "];[scale" + (j + 1) + "]rotate=" + this.stickerItems.get(j).getCurrentAngle() + "*PI/180:c=none:ow=rotw(" + this.stickerItems.get(j).getCurrentAngle() + "*PI/180):oh=roth(" + this.stickerItems.get(j).getCurrentAngle() + "*PI/180)" + "[rotate" + (j + 1) + "];" + "[out" + j + "][rotate" + (j + 1) + "]overlay=" + this.stickerLeft + ":" + this.stickerTop + "[out" + (j + 1) + "];");
                } else {
                    this.commandBuilder.append("[" + (j + 1) + ":v]scale=" + this.stickerScaleWidth + ":" + this.stickerScaleHeight + "[scale" + (j + 1) + "];[scale" + (j + 1) + "]rotate=" + this.stickerItems.get(j).getCurrentAngle() + "*PI/180:c=none:ow=rotw(" + this.stickerItems.get(j).getCurrentAngle() + "*PI/180):oh=roth(" + this.stickerItems.get(j).getCurrentAngle() + "*PI/180)" + "[rotate" + (j + 1) + "];" + "[out" + j + "][rotate" + (j + 1) + "]overlay=" + this.stickerLeft + ":" + this.stickerTop + "[out" + (j + 1) + "];" + "[" + (j + 2) + ":v]scale=" + this.watermarkWidth + ":" + this.watermarkHeight + "[scale" + (j + 2) + "];" + "[out" + (j + 1) + "][scale" + (j + 2) + "]overlay=40:100|");
                    // -c:a copy copies input 0's audio stream without re-encoding. These output
                    // options are appended only on the last iteration, so this branch needs
                    // stickerNames to be non-empty to produce a complete command.
                    this.commandBuilder.append("-frames:v|" + frame + "|" + "-vcodec|libx264|" + "-crf|27|" + "-preset|veryfast|" + "-c:a|copy|" + this.speedOutputPath);
                }
            }
            // Splitting on "|" restores the argument array; ";" stays inside the single
            // filter_complex argument.
            String[] command = this.commandBuilder.toString().split("\\|");
            Log.e("final_command", "final_command else==>" + Arrays.toString(command));
            runFfmpeg(command, this.speedOutputPath);
            // Runs after FFmpeg returns whatever its result, asking the media scanner to index the
            // output as video/mp4.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{this.speedOutputPath}, new String[]{"video/mp4"}, null);
        } else {
            // With no stickers, input 1 is the watermark: the clip is scaled to the view size, the
            // watermark to 250x70, and it is overlaid at 40:100 with no frame cap.
            String[] command = {"-y", "-i", this.outputPath, "-i", this.watermarkFile.getPath(), "-filter_complex", "[1:v]scale= " + this.watermarkWidth + ":" + this.watermarkHeight + "[water];[0:v]scale= " + this.stickerViewWidth + ":" + this.stickerViewHeight + "[bg];[bg][water]overlay=40:100", "-vcodec", "libx264", "-crf", "27", "-preset", "ultrafast", "-c:a", "copy", this.speedOutputPath};
            Log.e("final_command", "complexCommand else==>" + Arrays.toString(command));
            runFfmpeg(command, this.speedOutputPath);
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{this.speedOutputPath}, new String[]{"video/mp4"}, null);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity and sends it.
        setResult(13000);
        super.onBackPressed();
    }

    @Override
    public void onColorSelected(Integer colorId) {
        this.selectedColorId = colorId;
        this.editButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(colorId.intValue())));
        if (this.textStyleValue != 0) {
            textInputField.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(colorId.intValue())));
        } else {
            textInputField.setTextColor(getResources().getColor(colorId.intValue()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(queueDrainer);
        // Releases the picked sound's player; togglePlayback and the text tap check mediaPlayer
        // for null, not for a released player.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the picked audio is loaded into mediaPlayer, in place of the
        // earlier pick's player, and the video is rendered again, on a worker thread behind the
        // "Please Wait" dialog, only when recorded videos were found in onCreate.
        if (requestCode == this.soundRequestCode && resultCode == RESULT_OK) {
            // With RESULT_OK the picker must return a non-null Intent, or these reads throw.
            this.audioFilePath = data.getStringExtra("audioPath");
            this.audioId = data.getStringExtra("audioId");
            this.soundPath = data.getStringExtra("SoundPath");
            Log.e("complexCommand", "soundPath>" + this.soundPath);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            // MediaPlayer.create returns null when the file cannot be opened, which the null
            // checks on mediaPlayer elsewhere allow for.
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(this.audioFilePath));
            if (this.recordedVideos != null) {
                this.alertDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        buildStickerVideo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        });
                    }
                }).start();
            } else {
                Toast.makeText(this, "Try Agin Video Creation", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tracks the color list's scroll state: idle sets scrollIdle to true, dragging sets it to
     * false, settling leaves it as it is, and any nonzero dx or dy in onScrolled also clears it.
     */
    public class RecyclerScrollLogger extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The states are RecyclerView's idle, dragging and settling. scrollIdle
            // becomes true only on idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                System.out.println("mn13The RecyclerView is not scrolling");
                VideoViewPerviewRect.this.scrollIdle = true;
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                VideoViewPerviewRect.this.scrollIdle = false;
                System.out.println("mn13Scrolling now");
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                System.out.println("mn13Scroll Settling");
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx > 0) {
                VideoViewPerviewRect.this.scrollIdle = false;
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                VideoViewPerviewRect.this.scrollIdle = false;
                System.out.println("Scrolled Left");
            } else {
                System.out.println("No Horizontal Scrolled");
            }
            if (dy > 0) {
                VideoViewPerviewRect.this.scrollIdle = false;
                System.out.println("Scrolled Downwards");
            } else if (dy < 0) {
                VideoViewPerviewRect.this.scrollIdle = false;
                System.out.println("Scrolled Upwards");
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }

    /**
     * Runs the speed conversion. onPreExecute shows the progress dialog on the UI thread,
     * doInBackground stores FFmpeg's code in ffmpegResult and always returns false, and
     * onPostExecute reads that field rather than the returned value.
     */
    public class FfmpegTask extends AsyncTask<String, String, Boolean> {

        @Override
        public Boolean doInBackground(String... command) {
            try {
                // An empty argument array skips FFmpeg and leaves ffmpegResult as it was.
                if (command.length != 0) {
                    VideoViewPerviewRect.this.ffmpegResult = FFmpeg.execute(command);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (VideoViewPerviewRect.this.ffmpegResult == 0) {
                Log.e("resultresult", "result==>" + VideoViewPerviewRect.this.ffmpegResult);
                // Plays output.mp4, the file the conversion wrote, then closes both dialogs.
                VideoViewPerviewRect.this.playVideo(VideoViewPerviewRect.this.outputFile.getAbsolutePath());
                VideoViewPerviewRect.this.dialog.dismiss();
                VideoViewPerviewRect.this.alertDialog.dismiss();
                return;
            }
            VideoViewPerviewRect.this.dialog.dismiss();
            VideoViewPerviewRect.this.alertDialog.dismiss();
            Toast.makeText(VideoViewPerviewRect.this.getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            VideoViewPerviewRect.showProgress(VideoViewPerviewRect.this, "Generate Video");
        }
    }

    /**
     * Loads the file and, once it is prepared, fits the video inside baseLayout keeping its aspect
     * ratio before starting playback. The controller is created and anchored, but the VideoView is
     * given none, so no on-screen controls appear.
     */
    public final void playVideo(final String videoPath) {
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(this.videoView);
        mediaController.setMediaPlayer(this.videoView);
        this.videoView.setMediaController(null);
        this.videoView.setVideoURI(Uri.parse(videoPath));
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                float aspectRatio = ((float) mediaPlayer.getVideoWidth()) / ((float) mediaPlayer.getVideoHeight());
                int width = VideoViewPerviewRect.this.baseLayout.getWidth();
                int height = VideoViewPerviewRect.this.baseLayout.getHeight();
                VideoViewPerviewRect videoViewPerviewRect2 = VideoViewPerviewRect.this;
                videoViewPerviewRect2.videoLayoutParams = videoViewPerviewRect2.videoView.getLayoutParams();
                // Wider than the layout fits to width, otherwise to height: a 1920x1080 clip
                // (1.78) in a 1080x2000 layout (0.54) gets 1080x607, and a 1080x1920 clip (0.5625)
                // also fits to width at 1080x1920.
                if (aspectRatio > ((float) width) / ((float) height)) {
                    VideoViewPerviewRect.this.videoLayoutParams.width = width;
                    VideoViewPerviewRect.this.videoLayoutParams.height = (int) (((float) width) / aspectRatio);
                } else {
                    VideoViewPerviewRect.this.videoLayoutParams.width = (int) (((float) height) * aspectRatio);
                    VideoViewPerviewRect.this.videoLayoutParams.height = height;
                }
                VideoViewPerviewRect videoViewPerviewRect3 = VideoViewPerviewRect.this;
                videoViewPerviewRect3.stickerView.setLayoutParams(videoViewPerviewRect3.videoLayoutParams);
                VideoViewPerviewRect videoViewPerviewRect4 = VideoViewPerviewRect.this;
                videoViewPerviewRect4.videoView.setLayoutParams(videoViewPerviewRect4.videoLayoutParams);
                // Starts playback only if the video is not already playing, since togglePlayback
                // pauses a playing video.
                VideoViewPerviewRect.togglePlayback(VideoViewPerviewRect.this);
            }
        });
    }

    /**
     * Keeps the video and the picked sound together: both start and the play icon hides, or both
     * pause and it shows. The completion listener is set again on every start.
     */
    public static void togglePlayback(VideoViewPerviewRect videoViewPerviewRect) {
        if (!videoViewPerviewRect.videoView.isPlaying()) {
            videoViewPerviewRect.videoView.start();
            videoViewPerviewRect.videoView.setOnCompletionListener(new VideoCompletionListener(videoViewPerviewRect));
            if (videoViewPerviewRect.mediaPlayer != null) {
                videoViewPerviewRect.mediaPlayer.start();
            }
            videoViewPerviewRect.playPauseButton.setVisibility(View.GONE);
            return;
        }
        if (videoViewPerviewRect.mediaPlayer != null) {
            videoViewPerviewRect.mediaPlayer.pause();
        }
        videoViewPerviewRect.videoView.pause();
        videoViewPerviewRect.playPauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerSelected(int position) {

        Log.e("selected", stickerCategory);
        if (stickerCategory.equals("stickers")) {
            stickerView.addSticker(new DrawableSticker(stickerDrawables.get(position)));
            stickerNames.add(stickerArray[position]);
        } else if (stickerCategory.equals("gif")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AnimatedImageDrawable gifDrawable = (AnimatedImageDrawable) gifDrawableList.get(position);
                // The callback redraws stickerView on each frame change, since the drawable is
                // drawn inside the sticker view rather than as its own view.
                gifDrawable.setCallback(new Drawable.Callback() {
                    @Override
                    public void invalidateDrawable(Drawable who) {
                        stickerView.invalidate();
                    }

                    @Override
                    public void scheduleDrawable(Drawable who, Runnable what, long when) {
                        // Posted to the UI thread because views may only be invalidated there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stickerView.invalidate();
                            }
                        });
                    }

                    @Override
                    public void unscheduleDrawable(Drawable who, Runnable what) {
                        stickerView.invalidate();
                    }
                });
                stickerView.addSticker(new DrawableSticker(gifDrawable));
                stickerNames.add(gifNameArray[position]);
            }
        } else {
            stickerView.addSticker(new DrawableSticker(emojiDrawableList.get(position)));
            stickerNames.add(emojiNameArray[position]);
        }
        stickerSheet.dismiss();

    }

    /**
     * Opens the sheet on the "stickers" category in a three-column grid; each tab listener gets
     * the shared RecyclerView and the other two tabs.
     */
    public final void setupStickerTabs(final BottomSheetDialog sheet) {
        final TextView stickersTab = sheet.findViewById(R.id.stickers);
        final TextView gifTab = sheet.findViewById(R.id.gif);
        final TextView emojisTab = sheet.findViewById(R.id.emojis);
        final RecyclerView stickerRecycler = sheet.findViewById(R.id.Recy_stiker);

        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        stickerPicker = new StickerPickerAdapter(this, stickerDrawables, this);
        stickerRecycler.setAdapter(stickerPicker);
        this.stickerCategory = "stickers";

        stickersTab.setOnClickListener(new StickersTabListener(this, stickersTab, emojisTab, gifTab, stickerRecycler));
        gifTab.setOnClickListener(new GifTabListener(this, gifTab, emojisTab, stickersTab, stickerRecycler));
        emojisTab.setOnClickListener(new EmojisTabListener(this, emojisTab, gifTab, stickersTab, stickerRecycler));

    }

    public final float spToPx(float spValue) {
        // Multiplies by the scaled density, so 16 sp at a scaled density of 3 gives 48 px.
        return spValue * getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
    }

    public final String timestampName() {
        // Only day, hour, minute and second, e.g. "05_14_03_09", so the same name repeats within a
        // second and on the same day and time of a later month.
        return new SimpleDateFormat("dd_HH_mm_ss", Locale.US).format(new Date());
    }

}
