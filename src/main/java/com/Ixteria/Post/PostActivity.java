/*
 * Lets the user finish a recorded clip before posting it. The clip is read from the SpeedVideo
 * cache folder and shown as a thumbnail, and the screen collects a description, hashtags, tagged
 * users, a genre, a visibility and the comment, duet and download toggles. The toggles and the
 * visibility live in the My_POST shared preferences: onCreate fills them with defaults on first
 * use, and the post handler clears them after posting. Posting uploads nothing here; it packs the
 * choices, file paths and location into an Intent for MainActivity and finishes. FFmpeg extracts
 * cover candidates into cache/cover for CoverAdapter, and showThumbnail records the picked cover
 * as the thumbnail to send.
 */
package com.Ixteria.Post;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.PostHashTag.PostHashTagActivity;
import com.Ixteria.R;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import common.api.ApiClient;

import app.core.helpers.CacheHelper;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import app.core.post.CommentClickListener;
import app.core.post.CommentSwitchListener;
import app.core.post.CoverAdapter;
import app.core.post.DownloadClickListener;
import app.core.post.DownloadSwitchListener;
import app.core.post.DraftDialogOkListener;
import app.core.post.DuetClickListener;
import app.core.post.DuetSwitchListener;
import app.core.post.GenresCallback;
import app.core.post.SaveClickListener;
import app.core.post.SaveSwitchListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostActivity extends AppCompatActivity implements View.OnClickListener, ConnectionListener {

    public ImageView backButton, genreImage, videoImage, tagImage, friendsImage;
    public Switch saveSwitch;
    public Switch downloadSwitch, duetSwitch, commentSwitch;
    public RelativeLayout saveLayout, visibilityLayout, progressLayout, videoFrame, commentSwitchLayout, duetSwitchLayout, downloadSwitchLayout;
    public TextView postButton, draftButton, selectCoverText, visibilityText,okButton,dialogTitleText,messageText,percentageText;
    public NetworkMonitor connectivityMonitor;
    public RecyclerView coverRecycler;
    public Spinner genreSpinner;
    public EditText descriptionEdit;
    public ArrayAdapter<String> genreAdapter;
    /**
     * Both permissions must be granted before getLocation is called; onCreate requests them with
     * request code 103.
     */
    public String[] locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Filled from cache/SpeedVideo in onCreate. Only the first entry is used, as the clip to post,
     * preview, copy and cut into covers.
     */
    public File[] videoFiles;
    /**
     * Set by extractCoverFrames; the cover button lists it right after the frames are written.
     */
    public File coverDir;
    public CoverAdapter coverAdapter;
    public File[] thumbFiles;
    /**
     * Set by saveThumbnail to cache/VideoThumb; the post handler lists it into thumbFiles.
     */
    public File thumbDir;
    /**
     * Written to preferences and shown on first use, when no visibility is stored yet.
     */
    public String defaultVisibility = "Public";
    /**
     * Name of the shared preferences file that holds the visibility and the four switch states
     * (sw_c, sw_du, sw_d, sw_s).
     */
    public String postPrefsName = "My_POST";
    public SharedPreferences postPrefs;
    public SharedPreferences.Editor postPrefsEditor;
    public SharedPreferences hashTagPrefs;
    public SharedPreferences.Editor hashTagPrefsEditor;
    public UserService userService;
    public SessionManager sessionManager;
    public String videoPath ="";
    /**
     * Path sent as thumb_img: saveThumbnail sets it to the generated JPEG, and showThumbnail
     * overwrites it with a chosen cover.
     */
    public String thumbPath ="";
    public HashMap<String, String> userInfo = new HashMap<>();
    private JSONObject genresParams = new JSONObject();
    private JSONArray genresAry = new JSONArray();
    /**
     * genreId is taken from the "_id" of the spinner's selected genre; longitude and latitude are
     * strings, empty when there is no location.
     */
    public String genreId, longitude, latitude;
    public Location location;
    /**
     * Taken from the launching Intent's "audioId" extra and passed on unchanged as sound_id. It is
     * null when that extra is absent.
     */
    public String soundId = "";

    /**
     * Fallback values for the switches, used both when reading preferences and when seeding them
     * on first use.
     */
    public boolean allowCommentsDefault = true;
    public boolean allowDuetDefault = true;
    public boolean allowDownloadsDefault = true;
    public boolean saveDefault = false;
    private JSONObject serverObj = new JSONObject();
    private JSONArray hashTagAry = new JSONArray();
    public JSONObject jsonData =new JSONObject();
    /**
     * Read by the spinner listener by position, so its order must match the spinner's entries.
     */
    public JSONArray genresArray =new JSONArray();
    public String tagString;
    public TextView tagText;
    public List<String> tagList = new ArrayList<>();
    public Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        // Adds the light status bar flag to the existing flags, so the icons show dark on the
        // white status bar.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(Color.WHITE);

        // Keeps the display on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        postPrefs = getSharedPreferences(postPrefsName, MODE_PRIVATE);
        postPrefsEditor = postPrefs.edit();
        hashTagPrefs =getSharedPreferences("SelectedHashTag",MODE_PRIVATE);
        hashTagPrefsEditor =hashTagPrefs.edit();
        // Starts each visit with no selected hashtags. The same preferences are cleared again on
        // post, back and destroy.
        hashTagPrefsEditor.clear();
        hashTagPrefsEditor.apply();
        userService = ApiClient.getUserService(this);
        sessionManager = new SessionManager(this);
        userInfo = sessionManager.getUserDetails();
        connectivityMonitor = NetworkMonitor.getInstance();
        connectivityMonitor.addListener(this);

        // Starts true so that an empty permission list counts as granted. The loop ends at the
        // first denied permission, leaving false.
        boolean hasLocationPermission = true;

        if (locationPermissions != null) {
            for (String permission : locationPermissions) {
                hasLocationPermission = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;

                if (!hasLocationPermission) {
                    break;
                }
            }
        }

        if (hasLocationPermission) {
            // Both permissions are granted, so the location is read at once; otherwise it is read
            // later in onRequestPermissionsResult under code 103.
            location = getLocation();

        } else {
            requestPermissions(locationPermissions, 103);
        }


        soundId = getIntent().getStringExtra("audioId");
        backButton = findViewById(R.id.back);
        genreImage = findViewById(R.id.img_genres);
        selectCoverText = findViewById(R.id.selectcover);
        coverRecycler = findViewById(R.id.recycle_cover);
        saveSwitch = findViewById(R.id.sw_save);
        saveLayout = findViewById(R.id.save);
        visibilityLayout = findViewById(R.id.post_seq);
        visibilityText = findViewById(R.id.lbl_visiblity);
        descriptionEdit = findViewById(R.id.edit_desc);
        visibilityLayout.setOnClickListener(this);
        progressLayout =findViewById(R.id.progress_bar);
        videoImage =findViewById(R.id.videoclick);
        tagImage =findViewById(R.id.img_tag);
        percentageText =findViewById(R.id.txtPercentage);
        friendsImage =findViewById(R.id.img_friends);
        videoFrame =findViewById(R.id.video_frame);

        commentSwitchLayout = findViewById(R.id.switch_Allowcommnet);
        duetSwitchLayout = findViewById(R.id.switch_Duet);
        downloadSwitchLayout = findViewById(R.id.switch_dwonloads);
        downloadSwitch = findViewById(R.id.sw_donwlaods);
        duetSwitch = findViewById(R.id.sw_duet);
        commentSwitch = findViewById(R.id.sw_comment);
        tagText =findViewById(R.id.txttag);
        connectivityMonitor = NetworkMonitor.getInstance();
        connectivityMonitor.addListener(this);

        // Each switch and its surrounding layout gets its own listener, and each listener receives
        // this activity.
        downloadSwitch.setOnCheckedChangeListener(new DownloadSwitchListener(this));
        downloadSwitchLayout.setOnClickListener(new DownloadClickListener(this));
        duetSwitch.setOnCheckedChangeListener(new DuetSwitchListener(this));
        duetSwitchLayout.setOnClickListener(new DuetClickListener(this));
        commentSwitch.setOnCheckedChangeListener(new CommentSwitchListener(this));
        commentSwitchLayout.setOnClickListener(new CommentClickListener(this));

        selectCoverText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Runs FFmpeg on the UI thread and returns only after the frames are written, so
                // listFiles below sees them.
                extractCoverFrames(PostActivity.this);

                // Holds one path per extracted PNG. listFiles gives no order, so the covers may
                // not appear in time order.
                thumbFiles = coverDir.listFiles();

                ArrayList<String> coverImages = new ArrayList<>();
                for (int i = 0; i < thumbFiles.length; i++) {
                    coverImages.add(thumbFiles[i].getAbsolutePath());

                }
                coverRecycler.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PostActivity.this, RecyclerView.HORIZONTAL, false);
                coverRecycler.setLayoutManager(linearLayoutManager);
                coverAdapter = new CoverAdapter(PostActivity.this, coverImages, PostActivity.this);
                coverRecycler.setAdapter(coverAdapter);


            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // default configurations for downloads switch
        downloadSwitch.setChecked(postPrefs.getBoolean("sw_d", allowDownloadsDefault));

        // default configurations for comment switch
        commentSwitch.setChecked(postPrefs.getBoolean("sw_c", allowCommentsDefault));

        // default configurations for duet switch
        duetSwitch.setChecked(postPrefs.getBoolean("sw_du", allowDuetDefault));


        // An empty stored visibility means the preferences were never set, or were cleared by the
        // last post. All defaults are then written together.
        if (postPrefs.getString("Visbility", "").equals("")) {
            postPrefsEditor.putString("Visbility", defaultVisibility);
            postPrefsEditor.putBoolean("sw_c", allowCommentsDefault);
            postPrefsEditor.putBoolean("sw_du", allowDuetDefault);
            postPrefsEditor.putBoolean("sw_d", allowDownloadsDefault);
            postPrefsEditor.putBoolean("sw_s", saveDefault);
            postPrefsEditor.apply();
            visibilityText.setText("Public");
        } else {
            // The save switch is restored only here; on first use it keeps its state from the
            // layout.
            saveSwitch.setChecked(postPrefs.getBoolean("sw_s", saveDefault));
            visibilityText.setText(postPrefs.getString("Visbility", "Public"));
        }
        genreSpinner =findViewById(R.id.spinner_genres);
        postButton =findViewById(R.id.btn_post);
        draftButton =findViewById(R.id.btn_draft);



        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                try {
                    // The spinner position indexes genresArray directly. If the array has no entry
                    // at that position, the exception is caught and genreId keeps its old value.
                    JSONObject dataObj = genresArray.getJSONObject(pos);
                    genreId = dataObj.getString("_id");

                    // Positions 0 to 4 each get their own icon; any higher position leaves the
                    // current icon in place.
                    if(pos == 0) {
                         genreImage.setImageDrawable(getResources().getDrawable(R.drawable.comedy_ge));
                    }
                   else if(pos == 1) {
                        genreImage.setImageDrawable(getResources().getDrawable(R.drawable.music_ge));

                    }
                    else if(pos == 2) {
                        genreImage.setImageDrawable(getResources().getDrawable(R.drawable.fitness_ge));

                    }
                   else if(pos == 3) {
                        genreImage.setImageDrawable(getResources().getDrawable(R.drawable.dance_ge));

                    }
                    else if(pos == 4) {
                        genreImage.setImageDrawable(getResources().getDrawable(R.drawable.burger));

                    }



                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        try {
            // The request body is the JSON object {"user_id": <id>}, sent with the session's
            // access token.
            genresParams.put("user_id", userInfo.get("id"));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), genresParams.toString());



            // Runs asynchronously; GenresCallback receives this activity to handle the response.
            userService.getGenres(userInfo.get("accessToken"),body).enqueue(new GenresCallback(this));


        } catch (Exception ex) {
            ex.printStackTrace();
        }


        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hashTagPrefsEditor.clear();
                hashTagPrefsEditor.apply();

                // When the save switch is on, a copy of the clip goes to external storage before
                // the network check, so it is made even when offline.
                if (postPrefs.getBoolean("sw_s", false)) {

                    copyVideos(videoFiles[0].getAbsolutePath(),Environment.getExternalStorageDirectory().getAbsolutePath()+"/Namaste/");

                }



                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();

                    postButton.setBackground(getResources().getDrawable(R.drawable.donation_shape));
                    draftButton.setBackground(getResources().getDrawable(R.drawable.border_bg));
                    draftButton.setTextColor(getResources().getColor(R.color.black));
                    postButton.setTextColor(getResources().getColor(R.color.white));
                    // The list goes into thumbFiles, but the thumbnail that is sent comes from
                    // thumbPath.
                    thumbFiles = thumbDir.listFiles();


                    // videoFiles is an array, so comparing it to "" is never equal; only the null
                    // check has an effect. thumbPath is this video's thumbnail (saveThumbnail) or
                    // the cover picked since (showThumbnail).
                    if (videoFiles != null && !videoFiles.equals("")) {
                        videoPath = videoFiles[0].getAbsolutePath();
                        Log.e("imagepath","imagepath"+videoPath);

                    } else {
                        videoPath = "";
                        thumbPath= "";
                    }


                    if (location != null) {
                        // Coordinates are turned into decimal strings, for example 12.5 becomes
                        // "12.5". Without a location both are sent as empty strings.
                        longitude = String.valueOf(location.getLongitude());

                        latitude=String.valueOf(location.getLatitude());

                        Log.e("location","getLongitude"+String.valueOf(location.getLongitude()));
                        Log.e("location","getLatitude"+String.valueOf(location.getLatitude()));
                    } else {
                        longitude = "";

                        latitude="";
                    }



                    Intent postIntent =new Intent(PostActivity.this,MainActivity.class);
                    postIntent.putExtra("user_id", userInfo.get("id"));
                    postIntent.putExtra("genres_id1",genreId);
                    // The tagged-user text is appended after a space, so an empty tag list leaves
                    // a trailing space.
                    postIntent.putExtra("description", descriptionEdit.getText().toString()+" "+tagText.getText().toString());
                    postIntent.putExtra("visibility", visibilityText.getText().toString());
                    // The switch states travel as the strings "true" or "false", read from
                    // preferences rather than from the switch widgets.
                    postIntent.putExtra("allow_comments", String.valueOf(postPrefs.getBoolean("sw_c", allowCommentsDefault)));
                    postIntent.putExtra("allow_duet", String.valueOf(postPrefs.getBoolean("sw_du", allowDuetDefault)));
                    postIntent.putExtra("allow_downloads", String.valueOf(postPrefs.getBoolean("sw_d", allowDownloadsDefault)));
                    postIntent.putExtra("longitude",longitude);
                    postIntent.putExtra("latitude",latitude);
                    postIntent.putExtra("sound_id",soundId);
                    postIntent.putExtra("imagepath",videoPath);
                    postIntent.putExtra("thumb_img",thumbPath);
                    postIntent.putExtra("postvideo","postvideo");

                    startActivity(postIntent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                    // Clearing empties the stored visibility, so the next visit takes the
                    // first-use branch and writes the defaults again.
                    postPrefsEditor.clear();
                    postPrefsEditor.commit();
                    postPrefsEditor.apply();
                } else {
                    ApiClient.showAlert(PostActivity.this, "No Internet Connection Available!");
                }


            }
        });
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.onNetworkAvailable();

                    draftButton.setBackground(getResources().getDrawable(R.drawable.donation_shape));
                    postButton.setBackground(getResources().getDrawable(R.drawable.border_bg));
                    draftButton.setTextColor(getResources().getColor(R.color.white));

                    postButton.setTextColor(getResources().getColor(R.color.black));

                    // The destination folder name begins with a dot and includes the user id,
                    // which keeps each user's drafts in a separate folder. saved decides the
                    // message shown in the dialog.
                    boolean saved = copyVideos(videoFiles[0].getAbsolutePath(),Environment.getExternalStorageDirectory().getAbsolutePath()+"/."+userInfo.get("id")+"NDraftVideo/");



                    dialog =new Dialog(PostActivity.this);
                    dialog.setContentView(R.layout.dialog_comingsoon);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams windowParams = window.getAttributes();

                    // Centres the dialog, spans it across the full width, and lets its height
                    // follow its content.
                    windowParams.gravity = Gravity.CENTER;
                    windowParams.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    windowParams.dimAmount = 0.8f;
                    window.setAttributes(windowParams);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    okButton = dialog.findViewById(R.id.ok);
                    dialogTitleText =dialog.findViewById(R.id.txtlogoutmsg);
                    messageText =dialog.findViewById(R.id.txt);
                     dialogTitleText.setText("Namaste - The best short videos app");
                    // The message depends only on whether copyVideos returned true.
                    messageText.setText(saved ? "Draft Save Successfully." : "Draft Save Failed.");

                    okButton.setOnClickListener(new DraftDialogOkListener(PostActivity.this));

                    // The dialog is created fresh on each tap, so the check only matters for this
                    // new instance.
                    if (!dialog.isShowing()){

                        dialog.show();
                    }

                } else {
                    ApiClient.showAlert(PostActivity.this, "No Internet Connection Available!");
                }


            }
        });
        // The clip comes from a fixed cache folder. If the folder is missing, videoFiles stays
        // null.
        File speedVideoDir = new File(getCacheDir().getAbsolutePath() + "/SpeedVideo");
        if (speedVideoDir.exists()) {
            videoFiles = speedVideoDir.listFiles();
        }
        saveSwitch.setOnCheckedChangeListener(new SaveSwitchListener(this));
        saveLayout.setOnClickListener(new SaveClickListener(this));

        try {
            if (videoFiles!=null) {
                // The thumbnail is written to VideoThumb here, and the post handler sends it
                // (thumbPath) unless a cover is picked.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFiles[0].getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                // Glide loads the decoded frame into the preview and shows the placeholder until
                // it is ready.
                Glide.with(this).load(bitmap).placeholder(R.drawable.ic_link_cont_default_img_1_5x).into(videoImage);
              // Writes the frame to a JPEG and sets thumbPath, giving the post a thumbnail even
              // when no cover is chosen.
              saveThumbnail(bitmap);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent hashTagIntent = new Intent(PostActivity.this, PostHashTagActivity.class);
                // Request code 1200; the hashtag result replaces the description in
                // onActivityResult.
                startActivityForResult(hashTagIntent, 1200);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        // keeps the cursor at the end of the description
        descriptionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }


            @Override
            public void afterTextChanged(Editable s) {
                int cursorPosition = descriptionEdit.getText().length();
                // Only the selection moves, the text is unchanged, so the watcher is not triggered
                // again.
                Selection.setSelection(descriptionEdit.getText(), cursorPosition);
            }
        });


        friendsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent tagUserIntent = new Intent(PostActivity.this, TagUserActivity.class);
                // Request code 2000; the returned tag string is shown in tagText.
                startActivityForResult(tagUserIntent, 2000);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        videoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showVideoIntent = new Intent(PostActivity.this, ShowVideoActivity.class);

                // Passes the clip path to the preview screen under the key getAbsolutePath.
                showVideoIntent.putExtra("getAbsolutePath",videoFiles[0].getAbsolutePath());
                startActivity(showVideoIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        //  hide cover selection if the video is shorter than 5 seconds
int videoDuration = getVideoDuration(videoFiles[0].getAbsolutePath());
        // Because of integer seconds, a clip of 4,999 ms gives 4 and hides the cover button. This
        // also means extractCoverFrames is reached from the button only for clips of 5 seconds or
        // more.
        if (videoDuration<5) {
            selectCoverText.setVisibility(View.GONE);


        }
    }

    /**
     * This also records the chosen cover as thumbPath, the thumbnail that the post sends.
     */
    public void showThumbnail(String path) {
        thumbPath = path;
        // Shows the cover centre-cropped and falls back to the background drawable if it cannot be
        // loaded.
        Glide.with(getApplicationContext()).asDrawable().load(path).centerCrop().error(R.drawable.background).into(videoImage);
    }



    public final int getVideoDuration(String url) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // The file path is parsed as a Uri, so a plain path with no scheme is read as a file path.
        retriever.setDataSource(getApplicationContext(), Uri.parse(url));



        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // The duration metadata is a millisecond count as a decimal string.
        int timeInmillisec = Integer.parseInt( time );
        // The frame rate read here is thrown away and does not affect the result.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);

        // Integer division truncates, for example 12,345 ms becomes 12 seconds.
        return timeInmillisec/1000;

    }


    public final Location getLocation() {
        // Returns a Location only when the service can locate and has a fix. If it cannot locate,
        // it shows its settings prompt and returns null, and a missing fix also returns null.
        LocationService locationService = new LocationService(this);

        if (locationService.canGetLocation) {

            if (locationService.locationFound) {
                return locationService.getLocation();
            } else {
                return null;
            }
        } else {
            locationService.showSettingsAlert();
            return null;
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            // Runs only when the connection returns; losing the connection does nothing here.
            ApiClient.onNetworkAvailable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are checked without the result code, so a cancelled visibility screen
        // still re-reads whatever is stored under Visbility.
        if (requestCode == 100) {
            visibilityText.setText(postPrefs.getString("Visbility", "Public"));
        }
        else if (requestCode == 2000) {
            if (data == null) {
                // A tag screen that returns no data hides any tag text shown earlier.
                tagText.setVisibility(View.GONE);
            }
           else {

                tagString =data.getStringExtra("stringtag");
              tagText.setVisibility(View.VISIBLE);
                tagText.setText(tagString);

            }
        }
        if (requestCode == 1200) {
            if (data != null) {
                String hashTag =data.getStringExtra("hash");
                // Replaces the whole description with the returned hashtag text rather than
                // appending it.
                descriptionEdit.setText(hashTag);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the selected hashtags before leaving so the next visit starts empty.
        hashTagPrefsEditor.clear();
        hashTagPrefsEditor.apply();
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onClick(View view) {
        // The activity itself is the click listener only for the visibility row; its result comes
        // back under request code 100.
        if (view.getId() == R.id.post_seq) {
            Intent postIntent = new Intent(this, PostVisibility.class);
            startActivityForResult(postIntent, 100);
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
    @Override
    public void onDestroy() {
        hashTagPrefsEditor.clear();
        hashTagPrefsEditor.apply();
        if (connectivityMonitor != null) {
            // Removes this activity from the shared monitor so it no longer receives connection
            // callbacks after destruction.
            connectivityMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home button, closes the screen with the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 103) {
            // Only the first grant result is checked, which belongs to the fine location
            // permission in locationPermissions order.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                location = getLocation();
            } else {
                Toast.makeText(PostActivity.this, "Location Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes PNG frames into cache/cover, emptied first so that only this video's frames show.
     */
    public static void extractCoverFrames(PostActivity activity) {
       activity.coverDir = new File(activity.getCacheDir().getAbsolutePath() + "/cover");
        // Deletes the folder and its old frames; mkdir then recreates it empty.
        CacheHelper.deleteDir(activity.coverDir);
        if (!activity.coverDir.exists()) {
            activity.coverDir.mkdir();
        }


        // Whole seconds of the first clip, used to space the frames.
        int videoDuration = activity.getVideoDuration(activity.videoFiles[0].getAbsolutePath());

        // one cover frame for every fifth of the video
        int coverCount =5;
        // For a 20 second clip this gives 4, so the filter becomes fps=1/4, one frame every 4
        // seconds, which is about five frames. A clip shorter than 5 seconds would give 0.
        int secondsPerFrame = videoDuration/coverCount;

        Log.e("Framerate",String.valueOf(secondsPerFrame)+"   "+videoDuration);
        // -y overwrites existing files and -f image2 writes an image sequence. -vsync 0 passes
        // frames through without duplicating or dropping them, and %03d numbers the files
        // cover_001.png, cover_002.png and so on.
        String coverCommand[] = new String[]{
                "-y",
                "-i", activity.videoFiles[0].getAbsolutePath(),
                "-f", "image2",
                "-vf", "fps=fps=" + 1 + "/"+ secondsPerFrame,
               "-vsync", "0",
                activity.coverDir + "/cover_%03d.png"};
        Log.e("complexCommand",
                "complexCommand_adapter_sound==>" + Arrays.toString(coverCommand));
        // Blocks until FFmpeg finishes. A failure is not reported to the caller; the cover list
        // then holds whatever files exist.
        int result =FFmpeg.execute(coverCommand);
        if (result == Config.RETURN_CODE_SUCCESS) {
            Log.e("hii","success");
        }
    }

    public final void saveThumbnail(Bitmap bitmap) {

        thumbDir = new File(getCacheDir().getAbsolutePath() + "/VideoThumb");
        if (!thumbDir.exists()) {
            thumbDir.mkdir();
        }
        // The name changes each second, so thumbnails from earlier visits stay in VideoThumb
        // alongside the new one.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(thumbDir, "Namaste" + timeStamp + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        // thumbPath is set before the write, so it points at this path even if compressing fails.
        thumbPath = file.getAbsolutePath();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100; the stream is flushed and closed only on success, because an
            // exception skips those lines.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        // Creates missing parent folders so the output stream can open the destination.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null, destination =null;
        try {
             source = new FileInputStream(sourceFile).getChannel();
             destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes starting at position 0 of the destination. Opening the
            // output stream truncates any existing file first.
            destination.transferFrom(source, 0, source.size());
        } finally {
            // Both channels are closed in the finally block even when the transfer throws; the
            // exception still reaches the caller.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * The destination is named after the current day and time, to the second. Returns whether
     * the copy was written.
     */
    public static boolean copyVideos(String sourceFilepath, String destFilepath) {

        // The name runs day, month, year, hour, minute, second with underscores, so two copies in
        // the same second get the same name.
        CharSequence dateName = DateFormat.format("dd_MM_yyyy_HH_mm_ss", new Date().getTime());

        try {
          File sourceFile = new File(sourceFilepath);
            File destFile = new File(destFilepath, dateName + ".mp4");

            // For a folder, each entry is copied by a recursive call whose destination folder is
            // the .mp4 path built above, so each file lands one level deeper under a name of its
            // own.
            if (sourceFile.isDirectory()) {
                String files[] = sourceFile.list();
                int filesLength = files.length;

                for (int i = 0; i < filesLength; i++) {
                    String src = (new File(sourceFile, files[i])).getPath();
                    String dst = destFile.getPath();
                    // Stops at the first child that fails and reports false for the whole copy.
                    if (!copyVideos(src, dst)) return false;
                }
            } else {
                copyFile(sourceFile, destFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed copyFile, makes the result false instead of being
            // thrown.
            return false;
        }
        return true;
    }
}
