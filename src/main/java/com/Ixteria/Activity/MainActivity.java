/*
 * The app's home screen. It sends signed-out users to the get-started screen. Otherwise it wires
 * the bottom bar, loads the start data (version, banner, feed, notifications, trending hashtags
 * and genres) with callbacks that fill the static lists other screens read, and, if started with
 * an upload, sends it. Tabs are shown as fragments in a container over the hidden home layout,
 * while record and profile start activities. The feed's current video is paused and resumed with
 * the activity.
 */
package com.Ixteria.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.Home.UserProfile;
import com.Ixteria.R;
import com.Ixteria.Userpages.GetStartedActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.callbacks.BannerCallback;
import app.callbacks.ClearCacheListener;
import app.callbacks.DismissClickListener;
import app.callbacks.FeedCallback;
import app.callbacks.NotificationCallback;
import app.callbacks.SectionsCallback;
import app.callbacks.TrendCallback;
import app.callbacks.VersionCheckCallback;
import app.chat.NotificationFragment;
import app.feed.FeedShareListener;
import app.search.SearchFragment;
import app.session.SessionManager;
import common.api.ApiClient;
import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: the home tab with its banner, the bottom bar, and the data that the other
 * screens read from its static fields, fetched once at start.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Format of the saved "Time" preference and of currentTimeText; parsing and formatting both
     * use Locale.US, so the digits are stable.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Filled by the start's callbacks and read by the search, genre and notification screens.
    public static JSONArray hashtagArray = new JSONArray();
    public static JSONArray genreSections = new JSONArray();
    public static JSONArray genresArray = new JSONArray();
    // Genre posts by name: Dance, Music, Fitness, Comedy, Food (SectionsCallback).
    public static JSONArray dancePosts = new JSONArray();
    public static JSONArray musicPosts = new JSONArray();
    public static JSONArray fitnessPosts = new JSONArray();
    public static JSONArray comedyPosts = new JSONArray();
    public static JSONArray foodPosts = new JSONArray();
    // Genre post counts, in the same order.
    public static String danceCount, musicCount, fitnessCount, comedyCount, foodCount;
    public static JSONArray feedPosts = new JSONArray();
    public static List<String> feedVideoUrls = new ArrayList<>();
    public static JSONArray notificationList = new JSONArray();
    /**
     * The same array object as notificationList, not a copy; empty() clears both at once.
     */
    public static JSONArray cachedNotifications = notificationList;
    /**
     * Feed page counter, starting at the first page.
     */
    public static int pageNumber = 1;

    /**
     * Static so that other screens can change the bottom bar and tab icons of the running
     * activity.
     */
    public static View bottomNavigation, dividerView;
    public static ImageView homeIcon, searchIcon, chatIcon, profileIcon;

    /**
     * Set in onCreate only after the sign-in check, so they stay null on the signed-out path.
     */
    public UserService userService;
    public HashMap<String, String> userData;
    public View homeLayout;
    public ImageView bannerImage, recordButton;
    public JSONArray banners;
    public JSONObject sectionsReply;
    public String versionName;
    public SharedPreferences sessionPrefs;
    public SharedPreferences.Editor sessionEditor;
    public String currentTimeText;
    public boolean isPaused;
    /**
     * Time since the saved "Time" preference, split into whole hours and remaining minutes; both
     * stay 0 when nothing is saved.
     */
    public int elapsedHours, elapsedMinutes;
    /**
     * Owns the home feed RecyclerView and its adapter; onPause and onResume act on that adapter.
     */
    public FeedShareListener feedHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Signed out (no session id), the app starts at the get-started screen.
        if (new SessionManager(this).getUserDetails().get("id") == null) {
            startActivity(new Intent(this, GetStartedActivity.class));
            finish();
            return;
        }
        // Layout and views are set up only for a signed-in user, after the redirect check above.
        setContentView(R.layout.activity_main);
        userService = ApiClient.getUserService(this);
        userData = new SessionManager(this).getUserDetails();

        bottomNavigation = findViewById(R.id.bottom_navigation);
        dividerView = findViewById(R.id.divider);
        homeIcon = findViewById(R.id.img_home);
        searchIcon = findViewById(R.id.img_search);
        chatIcon = findViewById(R.id.img_chat);
        profileIcon = findViewById(R.id.img_profile);
        recordButton = findViewById(R.id.img_record);
        homeLayout = findViewById(R.id.home_layout);
        bannerImage = findViewById(R.id.banner);
        // The feed host gets the feed RecyclerView directly.
        feedHost = new FeedShareListener(this, findViewById(R.id.Recy_video));
        homeIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        profileIcon.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        // The elapsed time and version name are set before any start request is sent.
        readElapsedTime();
        loadStartData();
        // An intent with a "postvideo" extra also carries the post to upload.
        if (getIntent().getStringExtra("postvideo") != null) {
            uploadPost(getIntent());
        }
    }

    /** Sends the post that PostActivity handed over (post/save, with its video and thumbnail) and shows the reply. */
    public void uploadPost(Intent post) {
        // Order matters: index i is passed as the i-th text part of PostVideo, from user_id to
        // sound_id.
        String[] fields = {"user_id", "genres_id1", "description", "visibility", "allow_comments", "allow_duet", "allow_downloads", "longitude", "latitude", "sound_id"};
        RequestBody[] parts = new RequestBody[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String value = post.getStringExtra(fields[i]);
            // A missing extra is sent as an empty text part rather than left out.
            parts[i] = RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
        }
        // Both "imagepath" and "thumb_img" extras must be present, because new File(null) throws.
        File video = new File(post.getStringExtra("imagepath")), thumb = new File(post.getStringExtra("thumb_img"));
        userService.PostVideo(userData.get("accessToken"), parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], parts[6], parts[7], parts[8], parts[9],
                MultipartBody.Part.createFormData("video", video.getName(), RequestBody.create(MediaType.parse("video/mp4"), video)),
                MultipartBody.Part.createFormData("thumb", thumb.getName(), RequestBody.create(MediaType.parse("image/jpeg"), thumb))).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    // A null body becomes the text "null", which JSONObject rejects, so that case
                    // lands in "Upload failed".
                    JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                    // The server's message is shown whether success is true or false.
                    Toasty.normal(MainActivity.this, reply.getString("message"), Toast.LENGTH_LONG).show();
                    // The home feed is fetched again, so the new post shows.
                    if (reply.getBoolean("success")) loadFeed();
                } catch (JSONException e) {
                    Toasty.error(MainActivity.this, "Upload failed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toasty.error(MainActivity.this, "Upload failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        feedHost.adapter.pauseCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        feedHost.adapter.resumeCurrent();
    }

    /** How long ago the update dialog was last cancelled (the "Time" pref of "Session"). */
    public void readElapsedTime() {
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version falls back to "1.0".
            versionName = "1.0";
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        currentTimeText = format.format(new Date());
        sessionPrefs = getSharedPreferences("Session", Context.MODE_PRIVATE);
        String savedTime = sessionPrefs.getString("Time", "");
        // An empty saved value means no time was saved, so the elapsed fields stay 0.
        if (!savedTime.equals("")) {
            try {
                // Whole minutes between the saved time and now; for example, saved 10:00:00 and
                // now 12:35:30 give 155, which is 2 hours and 35 minutes.
                long minutes = (new Date().getTime() - format.parse(savedTime).getTime()) / 60000;
                elapsedHours = (int) (minutes / 60);
                elapsedMinutes = (int) (minutes % 60);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadStartData() {
        // The version check and banner need no user parameters; the other calls are sent with the
        // user's first page.
        userService.getAppVersion().enqueue(new VersionCheckCallback(this));
        userService.banner().enqueue(new BannerCallback(this, bannerImage));
        loadFeed();
        try {
            JSONObject params = startParams();
            String token = userData.get("accessToken");
            // Each call gets its own body built from the same params.
            userService.getAllNotification(token, jsonBody(params)).enqueue(new NotificationCallback(this));
            // Trending hashtags are answered by SectionsCallback and genres by TrendCallback.
            userService.trendingHashtag(token, jsonBody(params)).enqueue(new SectionsCallback(this));
            userService.getGenres(token, jsonBody(params)).enqueue(new TrendCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The start's page: the signed-in user's first page. */
    public JSONObject startParams() throws JSONException {
        // page_no is always "1" here, whatever pageNumber holds.
        return new JSONObject().put("user_id", userData.get("id")).put("page_no", "1");
    }

    /** Fetches the first page of the home feed; FeedCallback shows it in place of the old one. */
    public void loadFeed() {
        try {
            // Uses the same first-page params as the start, so reloading after an upload fetches
            // page 1 again.
            userService.GetPostFeed(userData.get("accessToken"), jsonBody(startParams())).enqueue(new FeedCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Empties the lists in place: other fields alias them (cachedNotifications, a genre screen's posts). */
    public static void empty(JSONArray... lists) {
        // Removing from the end until the list is empty clears each array while keeping the same
        // object.
        for (JSONArray list : lists) {
            while (list.length() > 0) list.remove(list.length() - 1);
        }
    }

    public static RequestBody jsonBody(JSONObject params) {
        return RequestBody.create(MediaType.parse("application/json"), params.toString());
    }

    public static void openRecordScreen(MainActivity activity) {
        activity.startActivity(new Intent(activity, RecordVideo.class));
    }

    /** Asks before recording; both answers clear the cache of the last recording. */
    public void showClearCacheDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_clearcache);
        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        TextView yes = dialog.findViewById(R.id.txtyes);
        TextView no = dialog.findViewById(R.id.txtno);
        // Yes runs ClearCacheListener; No runs DismissClickListener; both get the dialog so they
        // can close it.
        yes.setOnClickListener(new ClearCacheListener(this, dialog));
        no.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    /** Shows a tab's fragment over the home tab. */
    public void showTab(Fragment fragment) {
        homeLayout.setVisibility(View.GONE);
        // replace swaps out any tab already in the container, so at most one tab is shown at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void selectHome() {
        // Removes whatever tab fragment is showing before showing the home layout again.
        Fragment tab = getSupportFragmentManager().findFragmentById(R.id.container);
        if (tab != null) {
            getSupportFragmentManager().beginTransaction().remove(tab).commit();
        }
        homeLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        // Resets the bar to black with only the home icon selected.
        bottomNavigation.setBackgroundColor(getResources().getColor(R.color.black));
        homeIcon.setImageResource(R.drawable.feed_selected);
        searchIcon.setImageResource(R.drawable.search_unselected_black);
        chatIcon.setImageResource(R.drawable.message_unselected_black);
        profileIcon.setImageResource(R.drawable.profile_unselected_black);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home:
                selectHome();
                break;
            case R.id.img_search:
                showTab(new SearchFragment());
                break;
            case R.id.img_record:
                // Recording goes through the clear-cache dialog first instead of opening the
                // record screen directly.
                showClearCacheDialog();
                break;
            case R.id.img_profile:
                // Profile opens as a separate activity, not as a tab in the container.
                startActivity(new Intent(this, UserProfile.class));
                break;
            case R.id.img_chat:
                showTab(new NotificationFragment());
                break;
        }
    }
}
