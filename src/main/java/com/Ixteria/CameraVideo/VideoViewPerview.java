/*
 * Previews a recorded or trimmed clip, lets the user add stickers, GIFs, emoji, text and a sound,
 * and renders the result with FFmpeg before opening the posting screen. onCreate reads the intent,
 * then either shows the trimmed file or has prepareInputVideo write a re-timed copy of the first
 * recorded file to gallery/output.mp4, which FFmpegAsyncTask loads into the preview. A sound
 * picked in another screen returns through onActivityResult, which strips the clip's audio and
 * plays the sound beside it. Posting runs buildFinalVideo on a worker thread. It reads
 * ffmpegResult, which runFFmpeg and FFmpegAsyncTask also write, and the parallel sticker lists,
 * whose index i becomes FFmpeg input i+1.
 */
package com.Ixteria.CameraVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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

import app.session.SessionManager;
import common.api.ApiClient;

import app.main.editor.ColorPickerAdapter;
import app.main.editor.CloseClickListener;
import app.main.editor.AlignClickListener;
import app.search.BackClickListener;
import app.main.editor.DoneClickListener;
import app.main.editor.EmojiTabClickListener;
import app.main.editor.FontClickListener;
import app.main.editor.GifTabClickListener;
import app.main.editor.KeyboardCallback;
import app.main.editor.KeyboardWatcher;
import app.main.editor.StickerTabClickListener;
import app.main.editor.TextFrameTouchListener;
import app.main.editor.TextLayoutClickListener;
import app.main.editor.VideoTouchListener;
import app.main.sticker.StickerPickerAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
 * The colour adapter and the sticker adapter built here both receive this activity as their
 * listener, and onColorSelected and onStickerSelected handle their choices. Nearly all state is
 * public, and each editor listener object created in onCreate is handed this activity as well.
 */
public class VideoViewPerview extends AppCompatActivity implements ColorPickerAdapter.ColorPickerListener, StickerPickerAdapter.StickerPickerListener {

    /**
     * outputVideo is gallery/output.mp4, the clip shown in the preview once it has been prepared.
     * tempVideo is gallery/output_2.mp4, a scratch copy read while the audio is stripped.
     * speedVideoDir holds SpeedVideo.mp4, the target of every final render. watermarkFile is the
     * PNG that is rewritten before each render.
     */
    public File outputVideo, tempVideo, galleryDir, finalVideoDir, speedVideoDir, stickerDir, watermarkFile;
    public Bitmap stickerBitmap, watermarkBitmap;
    /**
     * recordedFiles is the listing of DCIM/.videonew and stays null when that folder does not
     * exist; only element 0 is ever read. stickerFiles is the latest listing of cache/sticker,
     * taken when a text sticker is deleted or rendered.
     */
    public File[] recordedFiles, stickerFiles;
    public ImageView playPauseButton, editButton, gradientButton, alignButton, closeButton, backButton;
    public BottomSheetDialog stickerSheet;
    // ArrayList of sticker drawables
    public ArrayList<Drawable> stickerDrawables = new ArrayList<>();
    /**
     * Filled in onCreate in the same order as gifAssetNames and emojiAssetNames, so picker
     * position pos picks both the drawable and its asset name. A load failure stops the loop
     * early, and the list can then be shorter than its names array.
     */
    public ArrayList<Drawable> gifDrawables = new ArrayList<>();
    public ArrayList<Drawable> emojiDrawables = new ArrayList<>();
    public List<File> stickerFileList = new ArrayList<>();
    /**
     * addedStickers holds the sticker objects in the order they were added, and stickerKeys holds
     * their String.valueOf form. stickerNames holds asset names appended by onStickerSelected. A
     * name whose part before the first '@' is "Text" means a file of that exact name already sits
     * in cache/sticker.
     */
    public List<Sticker> addedStickers = new ArrayList<>();
    public List<String> stickerNames = new ArrayList<>();
    public List<String> stickerKeys = new ArrayList<>();
    /**
     * Each array comes from AssetManager.list on one asset folder. It stays null if that listing
     * throws, and then the matching drawable list stays empty.
     */
    public String[] stickerAssetNames, gifAssetNames, emojiAssetNames;
    public MediaPlayer audioPlayer;
    public StickerPickerAdapter stickerAdapter;
    public String videoPath;
    /**
     * These hold the current sticker's bound converted from stickerView pixels to the 720x1280
     * output frame. buildFinalVideo overwrites them for each sticker in turn.
     */
    public Float stickerX, stickerY, stickerWidth, stickerHeight;
    public String finalVideoName, stickerCategory;
    public File audioCopyFile;
    /**
     * Shared by buildFinalVideo, copyPngSticker and copyGifSticker. The two copy methods append
     * their own "-i" inputs, so they must be called while the command is being assembled, after
     * the video input has been added and before the watermark input is.
     */
    public StringBuilder ffmpegCommand = new StringBuilder();
    /**
     * audioDurationSec and videoDurationSec are whole seconds in prepareInputVideo. The sound
     * button reuses videoDurationSec for milliseconds rounded down to a whole second: 15.4 s
     * becomes 15 and then 15000. loopCount is the number of times the chosen sound is played in a
     * row.
     */
    public int audioDurationSec, videoDurationSec, loopCount, watermarkWidth, watermarkHeight;
    public TextView startTimeText, doneText, fontText, endTimeText, postButton;
    public LinearLayout soundLayout, textLayout, stickerAddLayout;
    /**
     * Static, so it holds the caption field of whichever instance ran onCreate most recently.
     */
    public static EditText captionEditText;
    public StickerView stickerView;
    public Integer selectedColor;
    /**
     * audioFilePath is the preview copy of the sound returned by the picker. It is played by
     * audioPlayer and deleted before another sound is picked. soundPath is the sound used in
     * rendering, and the empty string means no sound throughout this class.
     */
    public String audioFilePath = "", audioId = "", speedOutputPath;
    public RelativeLayout surfaceLayout, bottomView;
    public ViewGroup.LayoutParams videoLayoutParams;
    public HashMap<String, String> userInfo = new HashMap<>();
    public VideoView videoView;
    public List<Integer> fontResIds = new ArrayList<>();
    public static int selectedPosition;
    /**
     * Static and shared by all instances. taskRunner drains it on the handler's thread every 250
     * ms.
     */
    public static final Queue<Callable> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class.
     */
    public static final Handler mainHandler = new Handler();
    // Run queued tasks and then reschedule
    public static final Runnable taskRunner = new Runnable() {
        @Override
        public void run() {
            // The loop empties the queue in one pass. Tasks queued while the pass runs are also
            // taken, because it stops only when poll returns null.
            Callable task;
            do {
                task = taskQueue.poll();
                if (task != null) {
                    try {
                        // The task's return value is ignored. A task that throws is dropped, and
                        // the loop goes on to the next one.
                        task.call();
                    } catch (Exception e) {
                    }
                }
                // if task is not null keep looping
            } while (task != null);
            // Check the queue again after 250 ms
            mainHandler.postDelayed(this, 250);
        }
    };
    public RectF stickerBounds;
    public FrameLayout editImageFrame, addFrame, textFrame;
    public RecyclerView colorRecycler;
    public ProgressDialog progressDialog;
    public AlertDialog loadingDialog;
    /**
     * textMode selects the caption style that onResume applies: 0 is white text with no
     * background, 1 is black text on a block tinted with selectedColor, and 2 is white text on a
     * translucent block.
     */
    public int textMode = 0, colorIndex = 0;
    public int fontIndex = 0;
    public boolean colorListAtRest;
    public ColorPickerAdapter colorAdapter;
    public ArrayList<Integer> colorResIds = new ArrayList<>();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String soundPath;
    public SessionManager sessionManager;
    public int maxAudioSec;
    /**
     * soundRequestCode ties the sound picker to onActivityResult. ffmpegResult is the last FFmpeg
     * return code, written by runFFmpeg on the calling thread and by FFmpegAsyncTask in the
     * background; readers see whatever ran last.
     */
    public int soundRequestCode = 1, ffmpegResult;
    public boolean hasSoundTrack;
    /**
     * True when the preview shows gallery/output.mp4 built from a recording. onActivityResult uses
     * it to choose which file to copy into tempVideo.
     */
    public Boolean preparedFromRecording = false;
    public float speedFactor;

    public VideoViewPerview() {
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on during playback and rendering, and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view_perview);
        ApiClient.getUserService(this);


        sessionManager = new SessionManager(this);

        userInfo = sessionManager.getUserDetails();

        // Defaults to 1 when the "Speed" extra is absent. prepareInputVideo compares it with exact
        // float literals, so only 1, 0.5, 0.3, 2 and 3 select their fixed commands, and every
        // other value takes the generic branch.
        speedFactor = getIntent().getFloatExtra("Speed", 1);
        Log.e("speedDuration", String.valueOf(speedFactor));

        // The empty string is the "no sound" marker that prepareInputVideo and buildFinalVideo
        // test for.
        soundPath = getIntent().getStringExtra("SoundPath") != null ? getIntent().getStringExtra("SoundPath") : "";

        audioId = getIntent().getStringExtra("audioId");

        Log.e("soundPath=>", "soundPath::" + soundPath + "audioId=>" + audioId + "speedDuration=>" + speedFactor);
        // Starts the static polling loop. onDestroy removes it again.
        mainHandler.postDelayed(taskRunner, 250);
        loadingDialog = ApiClient.createProgressDialog(this, "Please Wait");
        postButton = findViewById(R.id.btnPost);
        // The name uses the format day-of-month, hour, minute, second, so two names made in the
        // same second are identical.
        finalVideoName = timestamp() + ".mp4";
        String graphicTimeStamp = timestamp();
        String recordingTimeStamp = timestamp();

        finalVideoDir = new File(getCacheDir() + "/FinalVideo");
        if (!finalVideoDir.exists()) {
            finalVideoDir.mkdirs();
        }
        File finalVideoFile = new File(finalVideoDir, finalVideoName);
        String finalOutputPath = finalVideoFile.getAbsolutePath();

        File audioDir = new File(getCacheDir().getAbsolutePath() + "/AudioFile");
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        // nextInt(61) returns 0 to 60, and adding 20 gives a number from 20 to 80 inclusive for
        // the file name <username>_audiofile<n>.mp3.
        int audioNumber = new Random().nextInt(80 - 20 + 1) + 20;
        File audioFileName = new File(audioDir, userInfo.get("username") + "_audiofile" + audioNumber + ".mp3");
        String audioPath = audioFileName.getAbsolutePath();

        startTimeText = findViewById(R.id.starttime);
        endTimeText = findViewById(R.id.endtime);
        bottomView = findViewById(R.id.bottom_view);
        doneText = findViewById(R.id.done_text);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        videoView = findViewById(R.id.video);
        playPauseButton = findViewById(R.id.playPause);
        soundLayout = findViewById(R.id.li_sound);
        textLayout = findViewById(R.id.li_text);
        stickerView = findViewById(R.id.sticker_view);
        stickerAddLayout = findViewById(R.id.img_stikeradd);
        gradientButton = findViewById(R.id.imggradint);
        alignButton = findViewById(R.id.imgalin);
        editButton = findViewById(R.id.imgedit);
        fontText = findViewById(R.id.txtfont);
        editImageFrame = findViewById(R.id.frameeditimage);
        textFrame = findViewById(R.id.frmtext);
        addFrame = findViewById(R.id.frameadd);
        colorRecycler = findViewById(R.id.recyclecolor);
        closeButton = findViewById(R.id.imgclose);
        backButton = findViewById(R.id.imgback);
        captionEditText = findViewById(R.id.edttext);
        textLayout.setOnClickListener(new TextLayoutClickListener(this));
        doneText.setOnClickListener(new DoneClickListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this, this));
        // Holds a colour resource id, not a colour value. onColorSelected and onResume pass it
        // through getColor.
        selectedColor = R.color.white;

        // The colour resource ids shown by the colour picker, in list order. onColorSelected
        // treats its argument as one of these ids.
        colorResIds.add(R.color.color1);
        colorResIds.add(R.color.color2);
        colorResIds.add(R.color.color3);
        colorResIds.add(R.color.color4);
        colorResIds.add(R.color.color5);
        colorResIds.add(R.color.color6);
        colorResIds.add(R.color.color7);
        colorResIds.add(R.color.color8);
        colorResIds.add(R.color.color9);
        colorResIds.add(R.color.color10);
        colorResIds.add(R.color.color11);
        colorResIds.add(R.color.color12);
        colorResIds.add(R.color.color13);
        colorResIds.add(R.color.color14);
        colorResIds.add(R.color.color15);
        colorResIds.add(R.color.color16);
        colorResIds.add(R.color.color17);
        colorResIds.add(R.color.color18);
        colorResIds.add(R.color.color19);
        colorResIds.add(R.color.color20);
        colorResIds.add(R.color.color21);
        colorResIds.add(R.color.color22);

        colorAdapter = new ColorPickerAdapter(VideoViewPerview.this, colorResIds, VideoViewPerview.this);
        colorRecycler.setLayoutManager(new LinearLayoutManager(VideoViewPerview.this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(colorAdapter);
        // Keeps colorListAtRest up to date as the colour list moves and stops.
        colorRecycler.addOnScrollListener(new RecyclerScrollListener());

        // Resource ids for the caption fonts. Index 0 is applied at start and labelled "Classic".
        fontResIds.add(R.font.classic);
        fontResIds.add(R.font.modern);
        fontResIds.add(R.font.neon);
        fontResIds.add(R.font.type_writer);
        fontResIds.add(R.font.solid);

        // Resources.getFont(int) needs API 26. Below that, the caption keeps its default typeface
        // and label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Typeface typeface = getResources().getFont(fontResIds.get(0));
            fontText.setTypeface(typeface);
            captionEditText.setTypeface(typeface);
            fontText.setText("Classic");
        }

        // Clips each view's drawing to its outline, so content does not spill past a shaped
        // background.
        gradientButton.setClipToOutline(true);
        addFrame.setClipToOutline(true);

        textFrame.setOnTouchListener(new TextFrameTouchListener(this));
        fontText.setOnClickListener(new FontClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        alignButton.setOnClickListener(new AlignClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        KeyboardWatcher.setEventListener(VideoViewPerview.this, new KeyboardCallback(VideoViewPerview.this));

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(captionEditText, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // The "SaveProgress" preferences. The sound button stores the video length in milliseconds
        // in them under "videosize".
        prefs = getSharedPreferences("SaveProgress", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The sound button pauses the preview sound and deletes the previous preview audio file
        // before the picker opens. If that file exists but cannot be deleted, the picker is not
        // opened. The chosen sound comes back in onActivityResult under soundRequestCode.
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole seconds times 1000. A 15.9 s clip is stored as 15000.
                videoDurationSec = getDurationSeconds(videoPath) * 1000;

                prefsEditor.putInt("videosize", videoDurationSec);
                prefsEditor.apply();
                if (audioPlayer != null)
                    audioPlayer.pause();
                Intent intent;
                if (!"".equals(audioFilePath) && (new File(audioFilePath)).exists()) {
                    if ((new File(audioFilePath)).delete()) {
                        intent = new Intent(VideoViewPerview.this, DalteLio.class);
                    } else {
                        return;
                    }
                } else {
                    intent = new Intent(VideoViewPerview.this, DalteLio.class);
                }
                startActivityForResult(intent, soundRequestCode);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        try {
            // Each asset in the folder becomes one drawable, in listing order. An exception stops
            // the loop, so the drawable list then holds only the entries before the failure, while
            // the names array holds all of them.
            stickerAssetNames = getAssets().list("stickers");
            for (String name : stickerAssetNames) {
                Log.e("love", String.valueOf("stickers/" + name));
                stickerDrawables.add(Drawable.createFromStream(getAssets().open("stickers/" + name), null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gifAssetNames = getAssets().list("gif");
            for (String name : gifAssetNames) {
                Log.e("gif", String.valueOf("gif/" + name));
                gifDrawables.add(Drawable.createFromStream(getAssets().open("gif/" + name), null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            emojiAssetNames = getAssets().list("emojis");
            for (String name : emojiAssetNames) {
                Log.e("emoji", String.valueOf("emojis/" + name));
                emojiDrawables.add(Drawable.createFromStream(getAssets().open("emojis/" + name), null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without extras neither branch runs, and videoPath stays null.
        if (getIntent().getExtras() != null) {

            // With "Trim" set, the given file is shown directly. Otherwise the recorded clip is
            // first turned into gallery/output.mp4 by prepareInputVideo, and preparedFromRecording marks that
            // case.
            if (getIntent().getBooleanExtra("Trim", false)) {
                Log.e("intent", "if");
                videoPath = getIntent().getStringExtra("videotrim");
                preparedFromRecording = false;

                // In the trim case outputVideo is not set here. onActivityResult creates it in
                // gallery when a sound is chosen.
                galleryDir = new File(getCacheDir() + "/gallery");
                if (!galleryDir.exists()) {
                    galleryDir.mkdirs();
                }

                tempVideo = new File(galleryDir, "output_2.mp4");

                setupVideoView(videoPath);
            } else {
                preparedFromRecording = true;
                Log.e("intent", "else");
                boolean isImage = getIntent().getBooleanExtra("img_flag", false);

                galleryDir = new File(getCacheDir() + "/gallery");
                if (!galleryDir.exists()) {
                    galleryDir.mkdirs();
                }

                outputVideo = new File(galleryDir, "output.mp4");
                File outputVideo2 = new File(galleryDir, "output2.mp4");
                tempVideo = new File(galleryDir, "output_2.mp4");

                try {
                    // prepareInputVideo only schedules delayed work and returns. videoPath
                    // therefore points at output.mp4 before that file has been written.
                    prepareInputVideo();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                videoPath = outputVideo.getPath();
            }
        }

        // FFmpeg.execute blocks, so the render runs on a new thread while a dialog that cannot be
        // cancelled covers the screen. On success PostActivity opens with audioId and this screen
        // finishes.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            buildFinalVideo(soundPath);
                            // A failed render stays in the editor.
                            if (ffmpegResult != Config.RETURN_CODE_SUCCESS) {
                                runOnUiThread(loadingDialog::dismiss);
                                return;
                            }
                            Intent intent = new Intent(VideoViewPerview.this, PostActivity.class);
                            intent.putExtra("audioId", audioId);
                            startActivity(intent);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        // Keeps the sticker list in step with the view and pushes a dragged sticker back inside
        // the view's edges.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {


            @Override
            public void onStickerDragFinished(Sticker holding) {

                Log.e("check", stickerView.getHeight() + "   " + videoLayoutParams.height);
                Log.e("check", stickerView.getWidth() + "   " + videoLayoutParams.width);

                // The mapped bound is the sticker's rectangle after its matrix has been applied,
                // in stickerView pixels.
                stickerBounds = holding.getMappedBound();

                // Keep the sticker inside the view bounds
                if (stickerBounds.left < 0) {
                    // Math.round turns the shift into an int. A left edge at -12.4 moves by 12 and
                    // ends at -0.4.
                    holding.getMatrix().postTranslate(Math.round(0 - stickerBounds.left), 0);
                }
                if (stickerBounds.top < 0) {
                    holding.getMatrix().postTranslate(0, 0 - stickerBounds.top);

                }
                if (stickerBounds.right > (float) stickerView.getWidth()) {
                    // With a view 1080 px wide and a right edge at 1100, the overshoot is 20 and
                    // the sticker moves 20 px left.
                    Float overshoot = stickerBounds.right - (float) stickerView.getWidth();
                    holding.getMatrix().postTranslate(-overshoot, 0);
                }
                if (stickerBounds.bottom > (float) stickerView.getHeight()) {
                    Float overshoot = stickerBounds.bottom - (float) stickerView.getHeight();
                    holding.getMatrix().postTranslate(0, -overshoot);
                }
                Log.e("check_in", holding.getMappedBound().left + "   " + holding.getMappedBound().top);
                Log.e("check_in", holding.getCurrentWidth() + "   " + holding.getCurrentWidth() + "   " + holding.getCurrentAngle());


            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // Without an override, String.valueOf gives Object.toString, which names the class
                // and an identity hash of this sticker instance.
                String stickerKey = String.valueOf(sticker);
                // addedStickers, stickerKeys and stickerNames are parallel lists, and index i must
                // mean the same sticker in all three. A sticker is recorded here only once, even
                // if this callback fires again for it.
                if (!addedStickers.contains(sticker)) {
                    stickerKeys.add(stickerKey);
                    addedStickers.add(sticker);
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker deletedSticker) {
                String stickerKey = String.valueOf(deletedSticker);
                // Finds the first key that contains the deleted sticker's key (a contains match,
                // not equality). For a text sticker, the cache file with exactly that name is
                // deleted. Index i is then removed from all three lists, which keeps them aligned.
                if (stickerKeys.size() != 0) {
                    for (int i = 0; i < stickerKeys.size(); i++) {
                        Boolean isMatched = stickerKeys.get(i).contains(stickerKey);
                        if (isMatched) {
                            // The regex "\\@" matches a literal '@'. A name with no '@' yields one
                            // element, the whole name, so only a name starting with "Text@", or
                            // equal to "Text", counts as text.
                            String[] prefixParts = stickerNames.get(i).split("\\@");
                            if (prefixParts[0].equals("Text")) {
                                Log.e("sticker_name", stickerNames.get(i));
                                stickerDir = new File(getCacheDir() + "/sticker");
                                if (!stickerDir.exists()) {
                                    stickerDir.mkdirs();
                                }
                                // mkdirs just ran, so listFiles returns an array, possibly empty,
                                // rather than null.
                                stickerFiles = stickerDir.listFiles();
                                Log.e("sticker_list", String.valueOf(stickerFiles.length));
                                for (int j = 0; j < stickerFiles.length; j++) {
                                    // The last segment after splitting on '/' is the file name,
                                    // and it is compared with the stored sticker name.
                                    String[] pathParts = stickerFiles[j].getAbsolutePath().split("\\/");
                                    Log.e("sticker_list_name", stickerFiles[j].getAbsolutePath());
                                    if (pathParts[pathParts.length - 1].equals(stickerNames.get(i))) {
                                        stickerFiles[j].delete();
                                    }
                                }
                            }
                            addedStickers.remove(i);
                            stickerNames.remove(i);
                            stickerKeys.remove(i);
                            break;
                        }

                    }
                }

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });

    }

    /**
     * Writes gallery/output.mp4 from the first recorded file. With no sound it is a plain copy at
     * speed 1 and an FFmpeg re-time otherwise. With a sound, the sound is first looped in place
     * when it is not longer than the clip, then replaces the clip's audio. The work is posted to
     * main-thread handlers with delays of 1 s plus 2 s (no sound) or 2 s (sound), and
     * FFmpegAsyncTask loads the result.
     */
    public void prepareInputVideo() throws IOException {
        File externalStorageDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        // recordedFiles[0] is whichever entry listFiles returns first, and File.listFiles gives no
        // ordering guarantee.
        File recordedVideoDir = new File(externalStorageDirectory + "/.videonew");
        if (recordedVideoDir.exists()) {
            recordedFiles = recordedVideoDir.listFiles();
        }
        if ("".equals(soundPath)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (recordedFiles != null) {
                        // At speed 1 the file is copied byte for byte without re-encoding.
                        // hideLoading then closes both the progress dialog and loadingDialog.
                        if (speedFactor == 1.0F) {     //selected normal speed
                            showProgressDialog(VideoViewPerview.this, "Generate Video");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        copyFile(recordedFiles[0].getAbsolutePath(), outputVideo.getAbsolutePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    setupVideoView(outputVideo.getAbsolutePath());
                                    hideLoading(VideoViewPerview.this);
                                }
                            }, 2000);
                        } else if (speedFactor == 0.5F) {
                            //FOR 0.5:- 2X SLOWER
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // setpts=2*PTS doubles every frame's timestamp, so a 10 s clip
                                    // lasts 20 s. atempo=0.5 halves the audio tempo. -y overwrites
                                    // output.mp4, and the video is re-encoded with libx264.
                                    String[] speedCommand = new String[]{
                                            "-y",
                                            "-i", recordedFiles[0].getAbsolutePath(),
                                            "-filter_complex", "[0:v]setpts=2*PTS[v];[0:a]atempo=0.5[a]",
                                            "-map", "[v]",
                                            "-map", "[a]",
                                            "-vcodec", "libx264",
                                            "-crf", "27",
                                            "-preset", "veryfast",
                                            outputVideo.getAbsolutePath()};
                                    new FFmpegAsyncTask().execute(speedCommand);
                                }
                            }, 2000);
                        } else if (speedFactor == 0.3F) {
                            //FOR 0.3:- 3X SLOWER
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // setpts=3*PTS turns 10 s into 30 s. Chained atempo filters
                                    // multiply, here 0.5 × 0.75 = 0.375, and the chain's output
                                    // label [a1] is the one that is mapped.
                                    String[] speedCommand = new String[]{
                                            "-y",
                                            "-i", recordedFiles[0].getAbsolutePath(),
                                            "-filter_complex", "[0:v]setpts=3*PTS[v];[0:a]atempo=0.5[a];[a]atempo=0.75[a1]",
                                            "-map", "[v]",
                                            "-map", "[a1]",
                                            "-vcodec", "libx264",
                                            "-crf", "27",
                                            "-preset", "veryfast",
                                            outputVideo.getAbsolutePath()};
                                    new FFmpegAsyncTask().execute(speedCommand);
                                }
                            }, 2000);
                        } else if (speedFactor == 2.0F) {
                            //For 2.0:- 2x FASTER
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // setpts=0.5*PTS turns a 10 s clip into 5 s, and atempo=2.0
                                    // doubles the audio tempo.
                                    String[] speedCommand = new String[]{
                                            "-y",
                                            "-i", recordedFiles[0].getAbsolutePath(),
                                            "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]",
                                            "-map", "[v]",
                                            "-map", "[a]",
                                            "-vcodec", "libx264",
                                            "-crf", "27",
                                            "-preset", "veryfast",
                                            outputVideo.getAbsolutePath()};
                                    new FFmpegAsyncTask().execute(speedCommand);
                                }
                            }, 2000);
                        } else if (speedFactor == 3.0F) {
                            //For 3.0:- 3X FASTER
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // setpts=0.3*PTS turns 10 s into 3 s. The audio chain
                                    // multiplies to 2.0 × 1.5 = 3.0.
                                    String[] speedCommand = new String[]{
                                            "-y",
                                            "-i", recordedFiles[0].getAbsolutePath(),
                                            "-filter_complex", "[0:v]setpts=0.3*PTS[v];[0:a]atempo=2.0[a];[a]atempo=1.5[a1]",
                                            "-map", "[v]",
                                            "-map", "[a1]",
                                            "-vcodec", "libx264",
                                            "-crf", "27",
                                            "-preset", "veryfast",
                                            outputVideo.getAbsolutePath()};
                                    new FFmpegAsyncTask().execute(speedCommand);
                                }
                            }, 2000);
                        } else {
                            //For any other speed
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The float is written into the filter as text, so 1.5 gives
                                    // setpts=1.5*PTS and a 10 s clip lasts 15 s. atempo=1.0 leaves
                                    // the audio tempo unchanged.
                                    String[] speedCommand = new String[]{
                                            "-y",
                                            "-i", recordedFiles[0].getAbsolutePath(),
                                            "-filter_complex", "[0:v]setpts=" + speedFactor + "*PTS[v];[0:a]atempo=1.0[a]",
                                            "-map", "[v]",
                                            "-map", "[a]",
                                            "-preset",
                                            "ultrafast",
                                            "-vcodec", "libx264",
                                            "-crf", "27",
                                            "-preset", "veryfast",
                                            outputVideo.getAbsolutePath()};
                                    Log.e("complexCommand", "complexCommand else==>" + Arrays.toString(speedCommand));
                                    new FFmpegAsyncTask().execute(speedCommand);
                                }
                            }, 2000);
                        }

                    }
                }
            }, 1000);
        } else {
            // A sound was chosen, so both durations are read, in milliseconds, and kept in whole
            // seconds. If the sound is not longer than the video in whole seconds, it is first
            // looped so it can cover the video (a sound longer by a fraction of a second plays
            // once).
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), Uri.parse(soundPath));
            // METADATA_KEY_DURATION is a millisecond count as a string. Uri.parse on a plain path
            // gives a URI with no scheme.
            long soundDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Reads recordedFiles[0], so this path expects DCIM/.videonew to exist and list at
            // least one file.
            retriever.setDataSource(getApplicationContext(), Uri.parse(recordedFiles[0].getAbsolutePath()));
            long videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Integer division rounds down: 15 900 ms becomes 15.
            videoDurationSec = (int) (videoDuration / 1000);
            audioDurationSec = (int) (soundDuration / 1000);
            Log.e("video", String.valueOf(videoDurationSec));
            Log.e("audio", String.valueOf(audioDurationSec));
            if (audioDurationSec <= videoDurationSec) {
                // The count is in milliseconds: whole seconds would divide by zero for a sound
                // under 1 s and leave the end of the video silent when the two differ by a fraction.
                // Loop the sound so that it covers the whole video (loop = number of plays)
                loopCount = (int) ((videoDuration + soundDuration - 1) / soundDuration);
                // FFmpeg reads the copy and writes the looped result over soundPath itself,
                // because the same file cannot serve as both input and output. With a 15 900 ms
                // clip and a 7 000 ms sound, loopCount is (15 900 + 6 999) / 7 000 = 3.
                audioCopyFile = new File(this.getCacheDir() + "/soundcopy.mp3");
                copyFile(soundPath, audioCopyFile.getAbsolutePath());
                Log.e("n", String.valueOf(loopCount));
                String[] audioLoopCommand = new String[]{"-y", "-lavfi",
                        "amovie=" + audioCopyFile.getAbsolutePath() + ":loop=" + loopCount,
                        "-preset",
                        "ultrafast",
                        soundPath};
                Log.e("complexCommand", "complexCommand==>" + Arrays.toString(audioLoopCommand));
                // This runs synchronously on the main thread before the delayed commands are
                // posted, so the looped sound is in place by the time they read soundPath.
                runFFmpeg(audioLoopCommand);


            } else {
                // A longer sound is used as it is. The speed 1 command trims it with -shortest.
                loopCount = 0;
            }
            if (recordedFiles != null) {
                if (speedFactor == 1.0F) {
                    //FOR NORMAL
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The video stream is copied without re-encoding, and stream 0 of the
                            // sound replaces the clip's audio. -shortest ends the output at the
                            // shorter of the two.
                            String[] speedCommand = new String[]{
                                    "-y",
                                    "-i", recordedFiles[0].getAbsolutePath(),
                                    "-i", soundPath,
                                    "-c:v", "copy",
                                    "-map", "0:v:0",
                                    "-map", "1:a:0",
                                    "-shortest",
                                    "-preset",
                                    "ultrafast",
                                    outputVideo.getAbsolutePath()};
                            Log.e("complexCommand", "complexCommand1==>" + Arrays.toString(speedCommand));
                            new FFmpegAsyncTask().execute(speedCommand);
                        }
                    }, 2000);

                } else if (speedFactor == 0.5F) {
                    //FOR 0.5:- 2X SLOWER
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // [1:a] is the chosen sound, not the clip's own audio, and it is
                            // slowed to match the stretched video.
                            String[] speedCommand = new String[]{
                                    "-y",
                                    "-i", recordedFiles[0].getAbsolutePath(),
                                    "-i", soundPath,
                                    "-filter_complex", "[0:v]setpts=2*PTS[v];[1:a]atempo=0.5[a]",
                                    "-map", "[v]",
                                    "-map", "[a]",
                                    "-vcodec", "libx264",
                                    "-crf", "27",
                                    "-preset", "veryfast",
                                    outputVideo.getAbsolutePath()};
                            new FFmpegAsyncTask().execute(speedCommand);
                        }
                    }, 2000);
                } else if (speedFactor == 0.3F) {
                    //FOR 0.3:- 3X SLOWER
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String[] speedCommand = new String[]{
                                    "-y",
                                    "-i", recordedFiles[0].getAbsolutePath(),
                                    "-i", soundPath,
                                    "-filter_complex", "[0:v]setpts=3*PTS[v];[1:a]atempo=0.5[a];[a]atempo=0.75[a1]",
                                    "-map", "[v]",
                                    "-map", "[a1]",
                                    "-vcodec", "libx264",
                                    "-crf", "27",
                                    "-preset", "veryfast",
                                    outputVideo.getAbsolutePath()};
                            new FFmpegAsyncTask().execute(speedCommand);

                        }
                    }, 2000);
                } else if (speedFactor == 2.0F) {
                    //For 2.0:- 2x FASTER
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String[] speedCommand = new String[]{
                                    "-y",
                                    "-i", recordedFiles[0].getAbsolutePath(),
                                    "-i", soundPath,
                                    "-filter_complex", "[0:v]setpts=0.5*PTS[v];[1:a]atempo=2.0[a]",
                                    "-map", "[v]",
                                    "-map", "[a]",
                                    "-vcodec", "libx264",
                                    "-crf", "27",
                                    "-preset", "veryfast",
                                    outputVideo.getAbsolutePath()};

                            new FFmpegAsyncTask().execute(speedCommand);

                        }
                    }, 2000);
                } else if (speedFactor == 3.0F) {
                    //For 3.0:- 3X FASTER
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String[] speedCommand = new String[]{
                                    "-y",
                                    "-i", recordedFiles[0].getAbsolutePath(),
                                    "-i", soundPath,
                                    "-filter_complex", "[0:v]setpts=0.3*PTS[v];[1:a]atempo=2.0[a];[a]atempo=1.5[a1]",
                                    "-map", "[v]",
                                    "-map", "[a1]",
                                    "-vcodec", "libx264",
                                    "-crf", "27",
                                    "-preset", "veryfast",
                                    outputVideo.getAbsolutePath()};
                            new FFmpegAsyncTask().execute(speedCommand);

                        }
                    }, 2000);
                } else {
                    //For any other speed
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String[] speedCommand = new String[]{
                                    "-y",
                                    "-i", recordedFiles[0].getAbsolutePath(),
                                    "-i", soundPath,
                                    "-filter_complex", "[0:v]setpts=" + speedFactor + "*PTS[v];[1:a]atempo=1.0[a]",
                                    "-map", "[v]",
                                    "-map", "[a]",
                                    "-preset",
                                    "ultrafast",
                                    "-vcodec", "libx264",
                                    "-crf", "27",
                                    "-preset", "veryfast",
                                    outputVideo.getAbsolutePath()};
                            Log.e("complexCommand", "complexCommand else==>" + Arrays.toString(speedCommand));
                            new FFmpegAsyncTask().execute(speedCommand);


                        }
                    }, 2000);
                }
            }
        }

        // This runs at once, before any of the delayed work above has started.
        loadingDialog.dismiss();
    }

    /**
     * Builds a fresh bottom sheet on every call and fills its tabs through setupStickerTabs.
     */
    public void clickviewstiker(View view) {
        View sheetView = getLayoutInflater().inflate(R.layout.stickersviewdailog, null);
        stickerSheet = new BottomSheetDialog(VideoViewPerview.this, R.style.SheetDialog);
        stickerSheet.setContentView(sheetView);
        setupStickerTabs(stickerSheet);

        // After setContentView the inflated view sits inside the sheet container, and that
        // container's CoordinatorLayout params hold the BottomSheetBehavior.
        View parent = (View) sheetView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            break;

                        case BottomSheetBehavior.STATE_DRAGGING:
                            break;

                        case BottomSheetBehavior.STATE_SETTLING:
                            break;

                        case BottomSheetBehavior.STATE_COLLAPSED:
                            break;

                        case BottomSheetBehavior.STATE_HIDDEN:
                            // A sheet swiped fully down is dismissed, which also closes the dialog
                            // behind it.
                            stickerSheet.dismiss();
                            break;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        }
        stickerSheet.show();
    }

    /**
     * Multiplies by the font scale density. With scaledDensity 3.0, 14 sp gives 42 px.
     */
    public final float spToPx(float sp) {
        return sp * getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
    }

    public final String timestamp() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("dd_HH_mm_ss", Locale.US).format(new Date());
    }

    /**
     * Rounds down to whole seconds: 9 999 ms gives 9, and any clip under 1 s gives 0.
     */
    public final int getDurationSeconds(String inputFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getApplicationContext(), Uri.parse(inputFile));
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return duration / 1000;
    }

    /**
     * No media controller is attached to the view, so playback is driven by togglePlayPause. Once
     * the clip is prepared, the view is fitted inside surfaceLayout with the video's aspect ratio
     * kept.
     */
    public final void setupVideoView(String path) {
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(null);
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                float videoProportion = (float) videoWidth / (float) videoHeight;
                int surfaceWidth = surfaceLayout.getWidth();
                int surfaceHeight = surfaceLayout.getHeight();
                float surfaceProportion = (float) surfaceWidth / (float) surfaceHeight;
                videoLayoutParams = videoView.getLayoutParams();
                // For a 1080x1920 video (0.5625) in a 1080x2000 surface (0.54), the video is the
                // wider one, so width 1080 and height 1080 / 0.5625 = 1920. Otherwise the height
                // fills the surface and the width is scaled to match.
                if (videoProportion > surfaceProportion) {
                    videoLayoutParams.width = surfaceWidth;
                    videoLayoutParams.height = (int) ((float) surfaceWidth / videoProportion);
                } else {
                    videoLayoutParams.width = (int) (videoProportion * (float) surfaceHeight);
                    videoLayoutParams.height = surfaceHeight;
                }
                videoView.setLayoutParams(videoLayoutParams);
                // stickerView gets the same size as the video, so sticker coordinates are measured
                // over the video area. buildFinalVideo relies on this when it scales them to
                // 720x1280.
                stickerView.setLayoutParams(videoLayoutParams);
                // The clip is not playing when it has just been prepared, so this starts it.
                togglePlayPause(VideoViewPerview.this);
            }
        });
    }

    public final void setupStickerTabs(BottomSheetDialog stickerSheet) {
        TextView stickersTab = stickerSheet.findViewById(R.id.stickers);
        TextView gifTab = stickerSheet.findViewById(R.id.gif);
        TextView emojisTab = stickerSheet.findViewById(R.id.emojis);
        RecyclerView stickersRecycler = stickerSheet.findViewById(R.id.Recy_stiker);

        // A three-column grid that opens on the sticker set. onStickerSelected reads
        // stickerCategory to decide which list pos refers to.
        stickersRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        stickerAdapter = new StickerPickerAdapter(this, stickerDrawables, this);
        stickersRecycler.setAdapter(stickerAdapter);

        stickerCategory = "stickers";
        stickersTab.setOnClickListener(new StickerTabClickListener(this, stickersTab, emojisTab, gifTab, stickersRecycler));
        gifTab.setOnClickListener(new GifTabClickListener(this, gifTab, emojisTab, stickersTab, stickersRecycler));
        emojisTab.setOnClickListener(new EmojiTabClickListener(this, emojisTab, gifTab, stickersTab, stickersRecycler));
    }

    public static void showProgressDialog(VideoViewPerview context, String message) {
        // Replaces the field's previous dialog reference. hideLoading dismisses only the latest
        // one.
        context.progressDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        context.progressDialog.setMessage(message);
        context.progressDialog.setCancelable(false);
        context.progressDialog.show();
    }

    /**
     * Runs ffmpeg synchronously on the calling thread. A return code of 0 means success; anything
     * else shows a toast. The code is kept in ffmpegResult for the caller.
     */
    public final void runFFmpeg(String[] command) {
        try {
            // The field and rc receive the same code. The toast is posted to the UI thread because
            // this can run on the posting thread.
            int rc = ffmpegResult = FFmpeg.execute(command);
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.e("resultresult", "result==>" + rc);
                Log.e("Generating", "Generating" + rc);
            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Process Fail", Toast.LENGTH_LONG).show());
            }
        } catch (Exception e) {
            // If execute throws, ffmpegResult keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Copies through a 1 KiB buffer. Errors are logged and swallowed, so callers' IOException
     * handlers never see them, and the target may be left partly written.
     */
    public static void copyFile(String fromFilePath, String toFilePath) throws IOException {
        try {
            InputStream fromFile = new FileInputStream(fromFilePath);
            OutputStream toFile = new FileOutputStream(toFilePath);

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fromFile.read(buffer)) != -1) {
                toFile.write(buffer, 0, bytesRead);
            }

            fromFile.close();
            toFile.flush();
            toFile.close();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());

        } catch (Exception e) {
            Log.e("tag", e.getMessage());

        }
    }

    /**
     * Reads a GIF asset into memory and writes it to cache/sticker/<pos>.gif. It then appends that
     * file as an FFmpeg input, whose number is pos + 1 because input 0 is the video.
     */
    public final void copyGifSticker(String assetFilename, int pos)
    {
        InputStream in;
        OutputStream out;

        try {
            File cacheDir = getCacheDir();

            stickerDir = new File(cacheDir.getAbsolutePath() + "/sticker");
            if (!stickerDir.exists()) {
                stickerDir.mkdirs();
            }
            byte[] byteData;

            in = getResources().getAssets().open("gif/" + assetFilename);
            // Read the asset byte by byte into memory
            BufferedInputStream bis = new BufferedInputStream(in);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int result = bis.read();
            while (result != -1)
            {
                byte b = (byte) result;
                buf.write(b);
                result = bis.read();
            }
            byteData = buf.toByteArray();

            out = new FileOutputStream(new File(stickerDir, pos + ".gif"));
            out.write(byteData);
            out.close();
        } catch (IOException e) {
            Log.d("hii", "Error: " + e);
        }
        // The input is appended even when the write failed, so input numbers stay aligned with
        // sticker indexes.
        stickerFileList.add(new File(stickerDir, pos + ".gif"));
        // -ignore_loop 0 makes FFmpeg's GIF reader follow the file's loop setting instead of
        // playing it once.
        ffmpegCommand.append("-ignore_loop|0|-i|" + new File(stickerDir, pos + ".gif").getAbsolutePath() + "|");

    }

    /**
     * Renders SpeedVideo.mp4 at 720x1280 with a watermark. Stickers, when present, are scaled,
     * rotated and overlaid in stickerNames order. The chosen sound, when given, replaces the
     * clip's audio. The result is left in ffmpegResult for the caller.
     */
    public void buildFinalVideo(String sound) throws IOException {


        Log.e("video..", videoPath);

        // The overlay size on the 720x1280 frame. The drawable is first saved as a 200x200 PNG and
        // then scaled to 250x70 by FFmpeg.
        watermarkHeight = 70;
        watermarkWidth = 250;

        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wattermark);
        Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermarkBitmap, 200, 200, false);
        File file = new File(getCacheDir().getAbsolutePath(), "/wattermark");
        if (!file.exists()) {
            file.mkdir();
        }
        watermarkFile = new File(file.getAbsolutePath(), "wattermark.png");
        // Deleted and written again on every render, so the file is always freshly made.
        if (watermarkFile.exists()) {
            watermarkFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(watermarkFile);
            scaledWatermark.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        speedVideoDir = new File(getCacheDir() + "/SpeedVideo");
        if (!speedVideoDir.exists()) {
            speedVideoDir.mkdirs();
        }
        File speedVideoFile = new File(speedVideoDir, "SpeedVideo.mp4");
        speedOutputPath = speedVideoFile.getAbsolutePath();
        // ffmpegCommand is a field, emptied for each render (a failed one may be tried again), with
        // arguments joined by "|". A path containing "|" would be split into separate arguments.
        ffmpegCommand.setLength(0);
        // The decision uses the view's count, while the loops below walk stickerNames and
        // addedStickers by index.
        if (stickerView.getStickerCount() != 0) {
            if (sound.equals("")) {
                ffmpegCommand.append("-y|-i|" + videoPath + "|");
                // Input 0 is the video. Each sticker then adds one input in list order: a text
                // sticker is found in cache/sticker by exact file name, a name ending in png goes
                // through copyPngSticker, and any other name goes through copyGifSticker.
                for (int i = 0; i <= stickerNames.size() - 1; i++) {

                    // The last dot-separated part is the extension: "star.png" gives "png".
                    String[] extensionParts = stickerNames.get(i).split("\\.");
                    String[] prefixParts = stickerNames.get(i).split("\\@");
                    if (prefixParts[0].equals("Text")) {
                        File cacheDir = getCacheDir();
                        stickerDir = new File(cacheDir + "/sticker");
                        stickerFiles = stickerDir.listFiles();
                        Log.e("sticker_list", String.valueOf(stickerFiles.length));
                        for (int j = 0; j < stickerFiles.length; j++) {
                            String[] pathParts = stickerFiles[j].getAbsolutePath().split("\\/");
                            Log.e("sticker_list_name", stickerFiles[j].getAbsolutePath() + " " + prefixParts.length);
                            if (pathParts[pathParts.length - 1].equals(stickerNames.get(i))) {
                                stickerFileList.add(stickerFiles[j]);
                                ffmpegCommand.append("-i|" + stickerFiles[j].getAbsolutePath() + "|");
                            }
                        }
                    } else {
                        if (extensionParts[extensionParts.length - 1].equals("png")) {
                            copyPngSticker(stickerNames.get(i), i);
                        } else {
                            copyGifSticker(stickerNames.get(i), i);
                        }
                    }
                }
                ffmpegCommand.append("-i|" + watermarkFile.getAbsolutePath() + "|");
                // The graph starts by scaling the video to 720x1280 as [out0]. Each sticker j then
                // overlays onto [out j] and produces [out j+1].
                ffmpegCommand.append("-filter_complex|[0:v]scale=720:1280[out0];");

                int videoSeconds = getDurationSeconds(videoPath);
                // The clip length in whole seconds times 30: a 12 s clip gives 360. -frames:v
                // stops encoding after that many frames.
                int maxFrames = videoSeconds * 30;
                for (int j = 0; j <= stickerNames.size() - 1; j++) {

                    // With a 1080x1920 stickerView, a left edge at 540 maps to 540 × 720 / 1080 =
                    // 360, and a top at 960 maps to 960 × 1280 / 1920 = 640.
                    stickerX = addedStickers.get(j).getMappedBound().left * 720.0F / stickerView.getWidth();
                    stickerY = addedStickers.get(j).getMappedBound().top * 1280.0F / stickerView.getHeight();
                    stickerWidth = addedStickers.get(j).getCurrentWidth() * 720.0F / stickerView.getWidth();
                    stickerHeight = addedStickers.get(j).getCurrentHeight() * 1280.0F / stickerView.getHeight();

                    if (j != stickerNames.size() - 1) {
                        int m = j + 1;
                        // Input m is scaled to the sticker's size and rotated by its angle in
                        // degrees converted to radians. c=none fills the corners transparently,
                        // and rotw/roth enlarge the canvas to the rotated bounds. The result is
                        // overlaid on [out j] at the mapped position as [out m].
                        ffmpegCommand.append("[" + (m) + ":v]scale=" + stickerWidth + ":" + stickerHeight + "[scale" + m + "];[scale" + m + "]rotate=" + addedStickers.get(j).getCurrentAngle() + "*PI/180:c=none:ow=rotw(" + addedStickers.get(j).getCurrentAngle() + "*PI/180):oh=roth(" + addedStickers.get(j).getCurrentAngle() + "*PI/180)[rotate" + m + "];[out" + j + "][rotate" + m + "]overlay=" + stickerX + ":" + stickerY + "[out" + m + "];");
                    } else {
                        // The last sticker is followed by the watermark overlay
                        int m = j + 1;
                        // The watermark was added right after the last sticker input, so its index
                        // is k = m + 1. With two stickers, the video is 0, the stickers are 1 and
                        // 2, and the watermark is 3.
                        int k = m + 1;
                        // The final overlay at 40:100 has no output label, so its result is the
                        // video that gets encoded.
                        ffmpegCommand.append("[" + (m) + ":v]scale=" + stickerWidth + ":" + stickerHeight + "[scale" + m + "];[scale" + m + "]rotate=" + addedStickers.get(j).getCurrentAngle() + "*PI/180:c=none:ow=rotw(" + addedStickers.get(j).getCurrentAngle() + "*PI/180):oh=roth(" + addedStickers.get(j).getCurrentAngle() + "*PI/180)[rotate" + m + "];[out" + j + "][rotate" + m + "]overlay=" + stickerX + ":" + stickerY + "[out" + m + "];[" + k + ":v]scale=" + watermarkWidth + ":" + watermarkHeight + "[scale" + k + "];[out" + m + "][scale" + k + "]overlay=40:100|");
                        // -c:a copy keeps the clip's own audio stream unchanged.
                        ffmpegCommand.append("-frames:v|" + maxFrames + "|-vcodec|libx264|-crf|27|-preset|veryfast|-c:a|copy|" + speedOutputPath);
                    }
                }
                // Splitting on '|' rebuilds the argument array. The string ends with the output
                // path, so no empty trailing argument is produced.
                final String[] cmd = ffmpegCommand.toString().split("\\|");


                Log.e("final_command", "final_command else==>" + Arrays.toString(cmd));
                runFFmpeg(cmd);
                // Asks the media scanner to index the render as video/mp4.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{speedOutputPath}, new String[]{"video/mp4"}, null);
            } else {
                ffmpegCommand.append("-y|-i|" + videoPath + "|");
                for (int i = 0; i <= stickerNames.size() - 1; i++) {

                    String[] extensionParts = stickerNames.get(i).split("\\.");
                    String[] prefixParts = stickerNames.get(i).split("\\@");
                    if (prefixParts[0].equals("Text")) {
                        File cacheDir = getCacheDir();
                        stickerDir = new File(cacheDir + "/sticker");
                        stickerFiles = stickerDir.listFiles();
                        Log.e("sticker_list", String.valueOf(stickerFiles.length));
                        for (int j = 0; j < stickerFiles.length; j++) {
                            String[] pathParts = stickerFiles[j].getAbsolutePath().split("\\/");
                            Log.e("sticker_list_name", stickerFiles[j].getAbsolutePath() + " " + prefixParts.length);
                            if (pathParts[pathParts.length - 1].equals(stickerNames.get(i))) {
                                stickerFileList.add(stickerFiles[j]);
                                ffmpegCommand.append("-i|" + stickerFiles[j].getAbsolutePath() + "|");
                            }
                        }
                    } else {
                        if (extensionParts[extensionParts.length - 1].equals("png")) {
                            copyPngSticker(stickerNames.get(i), i);
                        } else {
                            copyGifSticker(stickerNames.get(i), i);
                        }
                    }
                }
                ffmpegCommand.append("-i|" + watermarkFile.getAbsolutePath() + "|");
                // The sound input follows the watermark, at index k + 1. With two stickers it is
                // input 4, mapped as 4:a:0.
                ffmpegCommand.append("-i|" + sound + "|");
                ffmpegCommand.append("-filter_complex|[0:v]scale=720:1280[out0];");
                int videoSeconds = getDurationSeconds(videoPath);
                int maxFrames = videoSeconds * 30;

                for (int j = 0; j <= stickerNames.size() - 1; j++) {

                    stickerX = addedStickers.get(j).getMappedBound().left * 720.0F / stickerView.getWidth();
                    stickerY = addedStickers.get(j).getMappedBound().top * 1280.0F / stickerView.getHeight();
                    stickerWidth = addedStickers.get(j).getCurrentWidth() * 720.0F / stickerView.getWidth();
                    stickerHeight = addedStickers.get(j).getCurrentHeight() * 1280.0F / stickerView.getHeight();

                    if (j != stickerNames.size() - 1) {
                        int m = j + 1;
                        ffmpegCommand.append("[" + (m) + ":v]scale=" + stickerWidth + ":" + stickerHeight + "[scale" + m + "];[scale" + m + "]rotate=" + addedStickers.get(j).getCurrentAngle() + "*PI/180:c=none:ow=rotw(" + addedStickers.get(j).getCurrentAngle() + "*PI/180):oh=roth(" + addedStickers.get(j).getCurrentAngle() + "*PI/180)[rotate" + m + "];[out" + j + "][rotate" + m + "]overlay=" + stickerX + ":" + stickerY + "[out" + m + "];");
                    } else {
                        // The last sticker is followed by the watermark overlay; the sound is the input after the watermark
                        int m = j + 1;
                        int k = m + 1;
                        ffmpegCommand.append("[" + (m) + ":v]scale=" + stickerWidth + ":" + stickerHeight + "[scale" + m + "];[scale" + m + "]rotate=" + addedStickers.get(j).getCurrentAngle() + "*PI/180:c=none:ow=rotw(" + addedStickers.get(j).getCurrentAngle() + "*PI/180):oh=roth(" + addedStickers.get(j).getCurrentAngle() + "*PI/180)[rotate" + m + "];[out" + j + "][rotate" + m + "]overlay=" + stickerX + ":" + stickerY + "[out" + m + "];[" + k + ":v]scale=" + watermarkWidth + ":" + watermarkHeight + "[scale" + k + "];[out" + m + "][scale" + k + "]overlay=40:100[finalOut]|");
                        // The labelled [finalOut] and the sound's first audio stream are mapped
                        // explicitly, so the clip's own audio is left out. The sound is copied
                        // without re-encoding.
                        ffmpegCommand.append("-map|[finalOut]|-map|" + (k + 1) + ":a:0|-frames:v|" + maxFrames + "|-vcodec|libx264|-crf|27|-preset|veryfast|-c:a|copy|" + speedOutputPath);
                    }

                }
                final String[] cmd = ffmpegCommand.toString().split("\\|");


                Log.e("final_command", "final_command else==>" + Arrays.toString(cmd));
                runFFmpeg(cmd);
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{speedOutputPath}, new String[]{"video/mp4"}, null);
            }
        } else {
            if (sound.equals("")) {
                Log.e("number", "9");
                // With no stickers the graph has two inputs: the video scaled to 720x1280 and the
                // watermark scaled to 250x70, overlaid at 40:100.
                String[] watermarkCommand = new String[]{"-y", "-i", videoPath, "-i", watermarkFile.getPath(), "-filter_complex", "[1:v]scale= " + watermarkWidth + ":" + watermarkHeight + "[water];[0:v]scale= 720:1280[bg];[bg][water]overlay=40:100", "-vcodec", "libx264", "-crf", "26", "-preset", "ultrafast", "-c:a", "copy", speedOutputPath};

                Log.e("final_command", "complexCommand else==>" + Arrays.toString(watermarkCommand));
                runFFmpeg(watermarkCommand);

                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{speedOutputPath}, new String[]{"video/mp4"}, null);

            } else {
                // Input 2 is the sound. -shortest ends the output at the shorter of the video and
                // the sound.
                String[] watermarkAudioCommand = new String[]{"-y", "-i", videoPath, "-i", watermarkFile.getPath(), "-i", sound, "-filter_complex", "[1:v]scale= " + watermarkWidth + ":" + watermarkHeight + "[water];[0:v]scale= 720:1280[bg];[bg][water]overlay=40:100[out]", "-map", "[out]", "-map", "2:a:0", "-vcodec", "libx264", "-crf", "26", "-shortest", "-preset", "ultrafast", "-c:a", "copy", speedOutputPath};
                runFFmpeg(watermarkAudioCommand);
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{speedOutputPath}, new String[]{"video/mp4"}, null);

            }

        }
    }

    /**
     * Runs one FFmpeg command off the main thread while a progress dialog is shown. On success it
     * loads output.mp4 into the preview.
     */
    public class FFmpegAsyncTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            // execute(speedCommand) passes the String[] itself as the varargs array, so the cast
            // back to String[] works.
            String[] command = (String[]) objects;
            try {
                // An empty command is skipped, and ffmpegResult keeps its previous value.
                if (command.length != 0) {
                    ffmpegResult = FFmpeg.execute(command);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(VideoViewPerview.this, "Generate Video");
        }

        @Override
        public void onPostExecute(Object isSuccess) {
            super.onPostExecute(isSuccess);
            // The outcome is read from the shared field, not from the ignored return value of
            // doInBackground.
            if (ffmpegResult == Config.RETURN_CODE_SUCCESS) {
                Log.e("resultresult", "result==>" + ffmpegResult);
                setupVideoView(outputVideo.getAbsolutePath());
                hideLoading(VideoViewPerview.this);
            } else {
                hideLoading(VideoViewPerview.this);
                Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requires showProgressDialog to have run first, since progressDialog is null until then.
     */
    public static void hideLoading(VideoViewPerview videoViewPerview) {
        videoViewPerview.progressDialog.dismiss();
        videoViewPerview.loadingDialog.dismiss();
    }

    @Override
    public void onColorSelected(Integer selectedColor) {
        this.selectedColor = selectedColor;
        editButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(selectedColor)));
        if (textMode != 0) {
            captionEditText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(selectedColor)));
        } else {
            captionEditText.setTextColor(getResources().getColor(selectedColor));
        }
    }

    @Override
    public void onStickerSelected(int pos) {
        Log.e("selected", stickerCategory);
        if (stickerCategory.equals("stickers")) {
            stickerView.addSticker(new DrawableSticker(
                    stickerDrawables.get(pos)));
            stickerNames.add(stickerAssetNames[pos]);
        } else if (stickerCategory.equals("gif")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AnimatedImageDrawable drawable = (AnimatedImageDrawable) gifDrawables.get(pos);
                // Each callback redraws stickerView, so frame changes of the animated drawable
                // show up on screen.
                drawable.setCallback(new Drawable.Callback() {
                    @Override
                    public void invalidateDrawable(Drawable drawable) {
                        stickerView.invalidate();
                    }

                    @Override
                    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stickerView.invalidate();
                            }
                        });
                    }

                    @Override
                    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
                        stickerView.invalidate();
                    }
                });
                stickerView.addSticker(new DrawableSticker(drawable));
                stickerNames.add(gifAssetNames[pos]);
            }
        } else {
            stickerView.addSticker(new DrawableSticker(emojiDrawables.get(pos)));
            stickerNames.add(emojiAssetNames[pos]);
        }
        stickerSheet.dismiss();
    }

    /**
     * The bitmap is taken from the sticker on screen, not from the asset stream. This relies on
     * addedStickers and stickerNames sharing index pos and on the drawable being a BitmapDrawable.
     */
    public final void copyPngSticker(String assetFilename, int pos) {
        AssetManager assetManager = getResources().getAssets();

        InputStream istr;
        try {
            istr = assetManager.open("stickers/" + assetFilename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // addedStickers.get(pos) must be the sticker whose name was passed in, which holds only
        // while the lists stay aligned.
        stickerBitmap = ((BitmapDrawable) (addedStickers.get(pos).getDrawable())).getBitmap();


        File file = getCacheDir();

        stickerDir = new File(file + "/sticker");
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }


        FileOutputStream out = null;
        try {
            // Named by the sticker index, so the same file is overwritten on each render.
            out = new FileOutputStream(new File(stickerDir, pos + ".png"));

            // PNG is a lossless format, the compression factor (100) is ignored
            stickerBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(VideoViewPerview.class.getSimpleName(), "Error writing bitmap", e);
        }
        stickerFileList.add(new File(stickerDir, pos + ".png"));
        // The input is appended even when writing failed, which keeps FFmpeg input pos + 1 tied to
        // sticker pos.
        ffmpegCommand.append("-i|" + new File(stickerDir, pos + ".png").getAbsolutePath() + "|");

    }

    //chalu video chalu karva
    public static void togglePlayPause(VideoViewPerview videoPerview) {
        if (!videoPerview.videoView.isPlaying()) {
            videoPerview.videoView.start();
            if (videoPerview.audioPlayer != null)
                videoPerview.audioPlayer.start();
            videoPerview.playPauseButton.setVisibility(View.GONE);
        } else {
            if (videoPerview.audioPlayer != null)
                videoPerview.audioPlayer.pause();
            videoPerview.videoView.pause();
            videoPerview.playPauseButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == soundRequestCode && resultCode == RESULT_OK) {
            audioFilePath = data.getStringExtra("audioPath");
            audioId = data.getStringExtra("audioId");
            soundPath = data.getStringExtra("SoundPath");
            Log.e("complexCommand", "soundPath>" + soundPath);

            Log.e("soundpath", soundPath);

            // An empty sound path leaves the preview and the players unchanged.
            if (!soundPath.equals("")) {
                if (preparedFromRecording) {
                    try {
                        // The copy is needed because output.mp4 is both the source and the
                        // destination of the audio strip, and FFmpeg cannot read and write the
                        // same file.
                        copyFile(outputVideo.getAbsolutePath(), tempVideo.getAbsolutePath());
                        audioPlayer = MediaPlayer.create(VideoViewPerview.this, Uri.parse(audioFilePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        copyFile(videoPath, tempVideo.getAbsolutePath());
                        audioPlayer = MediaPlayer.create(VideoViewPerview.this, Uri.parse(audioFilePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    galleryDir = new File(getCacheDir() + "/gallery");
                    if (!galleryDir.exists()) {
                        galleryDir.mkdirs();
                    }
                    outputVideo = new File(galleryDir, "output.mp4");
                }
                // Strip the original audio track from the video
                String[] stripAudioCommand = new String[]{"-y", "-i", tempVideo.getAbsolutePath(), "-c", "copy", "-an", outputVideo.getAbsolutePath()};
                outputVideo.getAbsolutePath();
                // Runs synchronously on the main thread, so output.mp4 is complete before the
                // preview is reloaded.
                runFFmpeg(stripAudioCommand);
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputVideo.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                setupVideoView(outputVideo.getAbsolutePath());
                Log.e("complexCommand", "complexCommand else==>" + Arrays.toString(stripAudioCommand));
                audioPlayer.start();
                // The preview sound's length in whole seconds.
                maxAudioSec = getDurationSeconds(audioFilePath);

                Log.e("maxvalue", String.valueOf(getDurationSeconds(audioFilePath)));
                Log.e("gap", String.valueOf(getDurationSeconds(videoPath)));

                tempVideo.delete();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // File.delete removes a directory only when it is empty.
        if (finalVideoDir.exists()) {
            finalVideoDir.delete();
        }
        setResult(1100);
        // The later call replaces the earlier one, so the result code last set is 1500.
        setResult(1500);
    }

    @Override
    public void onDestroy() {
        finish();
        super.onDestroy();
        // The handler and runnable are static, so this stops the polling loop for every instance.
        mainHandler.removeCallbacks(taskRunner);
    }

    @Override
    public void onPause() {
        // Pauses the video and the separate sound together, so they stay in step.
        videoView.pause();
        if (audioPlayer != null)
            audioPlayer.pause();
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();
        // Restyles the caption for the current textMode. Modes 1 and 2 use the block background,
        // tinted with selectedColor or with a translucent white.
        if (textMode == 0) {
            captionEditText.setBackground(null);
            captionEditText.setBackgroundTintList(null);
            captionEditText.setTextColor(getResources().getColor(R.color.white));
        } else if (textMode == 1) {
            captionEditText.setBackground(getResources().getDrawable(R.drawable.block_dialog));
            captionEditText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(selectedColor)));
            captionEditText.setTextColor(getResources().getColor(R.color.black));
        } else if (textMode == 2) {
            captionEditText.setBackground(getResources().getDrawable(R.drawable.block_dialog));
            captionEditText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.whitetransfrant)));
            captionEditText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * colorListAtRest is true only once the colour list has come to rest. Any movement or drag
     * sets it back to false.
     */
    public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Any nonzero movement on either axis marks the list as moving.
            if(dx > 0){
                colorListAtRest= false;
                System.out.println("Scrolled Right");
            }else if(dx < 0){
                colorListAtRest= false;
                System.out.println("Scrolled Left");
            }else{
                System.out.println("No Horizontal Scrolled");
            }


            if(dy > 0){
                colorListAtRest= false;
                System.out.println("Scrolled Downwards");
            }else if(dy < 0){
                colorListAtRest= false;
                System.out.println("Scrolled Upwards");
            }else{
                System.out.println("No Vertical Scrolled");
            }


        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("mn13The RecyclerView is not scrolling");
                    colorListAtRest= true;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    colorListAtRest= false;
                    System.out.println("mn13Scrolling now");
                    break;
                // Settling leaves the flag as it was. Only an idle state sets it to true.
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("mn13Scroll Settling");
                    break;

            }
        }
    }

}
