/*
 * Shows one sound's page: it reads the sound's JSON and file address from the launching intent,
 * lists the posts that use the sound in a three-column grid loaded page by page from the server,
 * and lets the user preview, bookmark or download the sound. Pagination state (postsArray,
 * nextPage, totalRecords, hasMore) is shared by the scroll listener, the refresh broadcast
 * receiver and the loadPosts callbacks, and postsArray is the same array the adapter shows. The
 * play button creates the MediaPlayer, and resetPlayer releases it from the pause button, onPause,
 * back and onDestroy. Tapping the used-sound area checks permissions, downloads the file into the
 * cache and then opens RecordVideo with that path. A NetworkMonitor listener switches between the
 * song views and a network error layout.
 */
package com.Ixteria.Sound;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import common.api.ApiClient;

import app.search.BackClickListener;
import app.core.sound.FavouriteCallback;
import app.core.sound.CompletionListener;
import app.core.sound.SoundPostAdapter;
import app.network.NetworkMonitor;
import app.network.ConnectionListener;
import app.session.SessionManager;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as its own click handler for the favourite and used-sound views, as the EasyPermissions
 * callback target, and as a ConnectionListener that is added to NetworkMonitor in onCreate and
 * removed in onDestroy.
 */
public class SongActivity extends AppCompatActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks, ConnectionListener {
    public SessionManager session;
    public RelativeLayout playPauseLayout,songLayout,networkErrorLayout,progressLayout,usedSongLayout;
    public ImageView playButton,pauseButton,videoImage,favButton,backButton;
    public String soundId;
    public String soundUrl;
    public String description;
    public TextView nameText,titleText,videoCountText,albumText;
    public GridLayoutManager layoutManager;
    /**
     * Set in onCreate to a fixed file name under the app cache directory, so each download
     * overwrites the previous one.
     */
    public String cachePath = "";
    public MediaPlayer mediaPlayer;
    public UserService userService;
    public RecyclerView recyclerView;
    public LinearLayout noDataLayout;
    public String soundName;
    public NetworkMonitor networkMonitor;
    /**
     * Replaced from the "objvideo" intent extra. When that extra is absent it stays empty, and
     * soundId, soundName and soundUrl stay null.
     */
    public JSONObject soundObject=new JSONObject();
    public ProgressBar progressBar;
    public LocalBroadcastManager broadcastManager;
    /**
     * True means the next tap marks the sound as favourite (status "1"); false means the next tap
     * removes it ("0"). A server reply with is_favourite 1 also sets it to false.
     */
    public boolean canFavourite=true;
    public JSONObject responseJson=new JSONObject();
    public ProgressDialog progressDialog;
    public JSONObject pendingJson=new JSONObject();
    /**
     * Holds the posts of every loaded page in order. Its length is compared with totalRecords to
     * decide whether more pages exist.
     */
    public JSONArray postsArray=new JSONArray();
    public HashMap<String, String> userData = new HashMap<>();
    public boolean hasMore=true;
    public int totalItemCount;
    public int lastVisibleItem;
    /**
     * The server's total, taken from each successful page. It stays 0 until the first page
     * arrives, so a refresh broadcast received while postsArray is also empty finds 0 == 0 and
     * loads nothing.
     */
    public int totalRecords;
    /**
     * Starts at 1 and becomes the requested page plus one after each successful response; for
     * example, page 1 succeeding sets it to 2.
     */
    public int nextPage=1;
    public SoundPostAdapter adapter;
    public String soundJson;

    /**
     * EasyPermissions calls this annotated method again once every permission requested with code
     * 124 is granted, so the download starts right after the user grants them. If all five
     * permissions are already held, the download starts at once; an exception while starting the
     * task is only logged.
     */
    @AfterPermissionGranted(124)
    private void requestPermissions() {
        String[] perms = new String[]{Manifest.permission.INTERNET,Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                Log.e("audiourl", "audiourl" + soundUrl);
                // An AsyncTask instance can run only once and must be started on the main thread,
                // so each request builds a new task.
                new DownloadSoundTask().execute(soundUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "This app needs access to your camera and mic to make video calls",124, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("LOG_TAG", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("LOG_TAG", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            String settingsTitle = getString(R.string.title_settings_dialog);
            String rationale = getString(R.string.rationale_ask_again);
            // Both literals are non-empty, so the button labels are always "Setting" and "Cancel".
            String settingsPositiveButtonText = TextUtils.isEmpty("Setting") ? getString(android.R.string.ok) :  "Setting";
            String settingsNegativeButtonText = TextUtils.isEmpty("Cancel") ? getString(android.R.string.cancel) : "Cancel";
            int settingsRequestCode = 123;
            int themeId = -1;
            // Falls back to the library's own strings when the app's resources resolve to empty
            // text.
            if (TextUtils.isEmpty(rationale)) {
                rationale = getString(pub.devrel.easypermissions.R.string.rationale_ask_again);
            }
            if (TextUtils.isEmpty(settingsTitle)) {
                settingsTitle = getString(pub.devrel.easypermissions.R.string.title_settings_dialog);
            }


            new AppSettingsDialog.Builder(this).setThemeResId(themeId).setRationale(rationale).setTitle(settingsTitle)
                    .setPositiveButton(settingsPositiveButtonText).setNegativeButton(settingsNegativeButtonText).setRequestCode(settingsRequestCode)
                    .build().show();
        }
    }

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
       getWindow().setStatusBarColor(ContextCompat.getColor(SongActivity.this, R.color.colorAccent));
        setContentView(R.layout.activity_songnew);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        userService = ApiClient.getUserService(this);
        session = new SessionManager(this);
        userData = session.getUserDetails();
        broadcastManager= LocalBroadcastManager.getInstance(this);
        // Listens for the "Some Action" local broadcast. The same receiver is unregistered in
        // onDestroy.
        broadcastManager.registerReceiver(refreshReceiver,
                new IntentFilter("Some Action"));
        recyclerView = findViewById(R.id.Recy_imge);
        layoutManager=new GridLayoutManager(SongActivity.this,3, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter is built around postsArray, and loadPosts assigns the same array to
        // adapter.posts before each refresh.
        adapter = new SoundPostAdapter(this, postsArray);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(adapter);
        pauseButton=findViewById(R.id.pause_button);
        playButton=findViewById(R.id.play_button);
        progressBar=findViewById(R.id.progressBar_circle);
        playPauseLayout=findViewById(R.id.play_pause_linear);
        songLayout=findViewById(R.id.relsong);
        networkErrorLayout=findViewById(R.id.relnetworkerror);
        nameText=findViewById(R.id.txtname);
        videoCountText=findViewById(R.id.txtcountvideo);
        noDataLayout=findViewById(R.id.nodata);
        progressLayout=findViewById(R.id.progress_bar);
        titleText=findViewById(R.id.txttitle);
        albumText=findViewById(R.id.txtalmbum);
        favButton=findViewById(R.id.img_fav);
        favButton.setOnClickListener(this);
        backButton=findViewById(R.id.image_back);
        usedSongLayout=findViewById(R.id.Rl_usedsong);
        albumText.setOnClickListener(this);
        usedSongLayout.setOnClickListener(this);
        videoImage=findViewById(R.id.img_video);
        backButton.setOnClickListener(new BackClickListener(this));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_fade);
        videoImage.startAnimation(animation);

        // NetworkMonitor is a shared instance, so the listener added here must be removed in
        // onDestroy.
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // The total scroll range is cached on the first call. The bar is fully collapsed when the
        // offset equals minus that range; for example, a range of 300 with an offset of -300 gives
        // 0. Collapsing shows the toolbar background and the sound name. The collapsed flag makes
        // the reset run only once on the way back out.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public int scrollRange = -1;
            public boolean collapsed = false;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsed = true;
                   toolbar.setBackgroundResource(R.drawable.toolbarsloattime_bg);
                   titleText.setVisibility(View.VISIBLE);
                    titleText.setText(soundName);
                } else if (collapsed) {
                    collapsed = false;
                   toolbar.setBackground(null);
                   titleText.setVisibility(View.GONE);
                }
            }
        });
        cachePath=getCacheDir().getAbsolutePath()+"/admin_sound.mp3" ;
        if(getIntent().getStringExtra("objvideo")!=null) {
            soundJson = getIntent().getStringExtra("objvideo");
                try {
                    soundObject = new JSONObject(soundJson);
                    Log.e("url111", "url1" + soundObject);
                    // getString throws if a key is missing, and the catch skips the rest of the
                    // block. For example, a missing "name" leaves soundUrl and description unset
                    // and both texts blank.
                    soundId= soundObject.getString("_id") ;
                    soundName=soundObject.getString("name");
                    // The playable address comes from the separate "soundfile" extra, not from the
                    // sound's JSON.
                    soundUrl=getIntent().getStringExtra("soundfile");
                    description=soundObject.getString("description") ;
                    Log.e("url1", "url1" + soundUrl);
                    nameText.setText(soundName);
                    albumText.setText(description);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        // Worked example: with 30 items, the last fully visible position 29 meets 29 >= 30 - 1, so
        // a load is considered. Once postsArray holds totalRecords items, hasMore stays false and
        // later scrolls do nothing.
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // The flag is cleared before any request so repeated scroll events at the bottom
                // cannot start duplicate page loads. It is set back to true when a page succeeds,
                // on an error status and on a failure. A load starts only while the accumulated
                // count differs from the server's total.
                if ( hasMore && lastVisibleItem >= totalItemCount - 1) {
                    hasMore = false;
                    if (totalRecords != postsArray.length()) {
                        loadPosts(soundId, userData.get("id"), nextPage);
                    }
                    Log.e("totalItemCount", "totalItemCount" + totalItemCount);
                }
            }
        });

        // Each tap builds a new player from soundUrl and swaps the buttons so that only pause is
        // visible while the sound plays.
        playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("url1", "inplaysound");
                        Uri soundUri = Uri.parse(soundUrl);
                        mediaPlayer = new MediaPlayer();
                        // MediaPlayer.create prepares the player synchronously before returning,
                        // so start can be called right away.
                        mediaPlayer = MediaPlayer.create(SongActivity.this, soundUri);
                        // An empty, unreachable or unplayable address gives no player.
                        if (mediaPlayer == null) {
                            Toast.makeText(SongActivity.this, "The sound could not be played", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mediaPlayer.start();
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        mediaPlayer.setOnCompletionListener(new CompletionListener(SongActivity.this));
                        Log.e("url1", "last");
                    }
                });
                // Pausing releases the player entirely through resetPlayer, so the next tap on
                // play starts the sound from the beginning with a new player.
                pauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopPlayback(SongActivity.this);
                    }
                });
       // Requests the first page. This runs even when the intent carried no sound, in which case
       // the sound id sent is null.
       loadPosts(soundId,userData.get("id"),nextPage);

    }

    public BroadcastReceiver refreshReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A refresh broadcast loads the next page only while records remain, for the
                // session's user.
                if(totalRecords!=postsArray.length()){
                loadPosts(soundId,userData.get("id"),  nextPage);
            }} catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This task downloads the sound into cachePath and then opens RecordVideo with that path. A
     * failed download opens nothing and says so.
     */
    public class DownloadSoundTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread. files[0] is the sound address. It returns cachePath after a
         * full copy, or null after any exception, including a null or malformed address;
         * onPostExecute reports the null.
         */
        @Override
        public String doInBackground(String... files) {

            try {
                URL url = new URL(files[0]);

                URLConnection connection = url.openConnection();
                connection.connect();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(cachePath);

                // read may return fewer than 1024 bytes, so only count bytes are written each
                // time. It returns -1 at the end of the stream, which ends the loop.
                byte data[] = new byte[1024];

                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
                return cachePath;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(SongActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            finish();
            try {
        // RecordVideo receives the same cache path under both "audioPath" and "SoundPath", along
        // with the sound's id and name.
        Intent intent = new Intent(SongActivity.this, RecordVideo.class);
            intent.putExtra("audioPath", cachePath);
            intent.putExtra("SoundPath", cachePath);
             intent.putExtra("audioId", soundId);
                intent.putExtra("audioName", soundName);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress(SongActivity.this,"Processing...");
        }
    }
    /**
     * Stores the dialog in the activity's field so that onPostExecute can find and dismiss it.
     * Because it is cancelable, the user can close it with back while the download continues.
     */
    public static void showProgress(SongActivity songActivity, String message) {
        songActivity.progressDialog = new ProgressDialog(new ContextThemeWrapper(songActivity, R.style.AlertDialogCustom));
        songActivity.progressDialog.setMessage(message);
        songActivity.progressDialog.setCancelable(true);
        songActivity.progressDialog.show();
    }
    /**
     * The page number pageNo starts at 1. The spinner is shown until a success or failure
     * callback hides it.
     */
    public final void loadPosts(String soundId, String userId,   int pageNo) {
       try {
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("user_id", userId);
        jsonObject.put("sound_id",soundId);
        jsonObject.put("page_no",pageNo);
        Log.e("jsonObject", "jsonObject" + jsonObject);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        userService.getPostListBySound(userData.get("accessToken"),requestBody).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Log.e("response", "response" + response.body());
                    progressLayout.setVisibility(View.GONE);
                    try {
                        // The body arrives as a generic Object, so it is written back to JSON text
                        // with Gson and parsed again as a JSONObject.
                        responseJson=new JSONObject(new Gson().toJson(response.body()));
                        // When "success" is false, only the spinner is hidden. hasMore keeps its
                        // value: false after a scroll-triggered load, true for the first load.
                        if (responseJson.getBoolean("success")) {
                            JSONArray pagePosts=responseJson.getJSONArray("data");
                            // The total arrives as a string inside the first pagination entry; for
                            // example, "45" gives 45.
                            totalRecords=Integer.parseInt(responseJson.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                            progressLayout.setVisibility(View.GONE);
                            hasMore=true;
                            nextPage=pageNo+1;
                            // Pages are appended rather than replacing earlier ones. For example,
                            // two pages of 18 give postsArray a length of 36.
                            for (int i = 0; i <pagePosts.length() ; i++) {
                                postsArray.put(pagePosts.get(i));
                            }
                            // The check uses the accumulated array, not this page. A later empty
                            // page therefore still refreshes the list, and the no-data view
                            // appears only when nothing has loaded at all.
                            if(postsArray.length()>0){
                            videoCountText.setText(responseJson.getJSONArray("sound_info").getJSONObject(0).getString("total_posts")+" Videos");
                            // Only a value of 1 changes canFavourite, setting it to false. Any
                            // other value shows the unselected icon but leaves canFavourite as it
                            // is.
                            if(responseJson.getJSONArray("sound_info").getJSONObject(0).getInt("is_favourite")==1){
                                canFavourite=false;
                                favButton.setImageDrawable(getDrawable(R.drawable.bookmark_selected_white));
                            } else {
                                favButton.setImageDrawable(getDrawable(R.drawable.bookmark_unselected_white));
                            }
                            // Sends the whole accumulated array, not just this page, as the
                            // "response" extra of a local "responsce" broadcast.
                            Intent intent = new Intent("responsce");
                            intent.putExtra("response", postsArray.toString());
                            broadcastManager.sendBroadcast(intent);
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.posts = postsArray;
                            adapter.soundId = soundId;
                            Log.d("mn13size", "" + postsArray.length());
                            adapter.notifyDataSetChanged();
                        }
                            else {
                                progressLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                hasMore=false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-successful HTTP status shows a toast; the next scroll asks again.
                    hasMore=true;
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(SongActivity.this, "Connection issue", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On failure the next scroll asks again.
                hasMore=true;
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(SongActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
           }
       catch (Exception e){
           e.printStackTrace();
       }

    }
        /**
         * Takes the activity explicitly and simply delegates to its resetPlayer.
         */
        public static void stopPlayback(SongActivity songActivity) {
        songActivity.resetPlayer();

    }
    @Override
    public void onConnectionChanged(boolean isConnected)
    {
        if (isConnected)
        {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            songLayout.setVisibility(View.VISIBLE);
            usedSongLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            networkErrorLayout.setVisibility(View.VISIBLE);
            songLayout.setVisibility(View.GONE);
            usedSongLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resetPlayer();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Rl_usedsong:
                requestPermissions();
                break;
            case R.id.img_fav:
                if(canFavourite){
                    canFavourite=false;
                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_selected_white));
                    setSoundFavourite(SongActivity.this,userData.get("id"),soundId,"1");
                } else {
                    canFavourite=true;
                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_unselected_white));
                    setSoundFavourite(SongActivity.this,userData.get("id"),soundId,"0");
                }
                break;
        }

    }

    /**
     * Builds {"user_id","sound_id","status"} and sends it with the session's access token, and
     * FavouriteCallback handles the reply. If building the JSON fails, the error is logged and no
     * request is sent.
     */
    public static void setSoundFavourite(SongActivity songActivity, String userId, String soundId, String status) {
        JSONObject jsonObject=new JSONObject();
        try {
        jsonObject.put("user_id", userId);
            jsonObject.put("sound_id",soundId);
            jsonObject.put("status",status);
            Log.e("jsonObjectLike", "jsonObject" + jsonObject);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            songActivity.userService.soundFavourite(songActivity.userData.get("accessToken"),requestBody).enqueue(new FavouriteCallback(songActivity));
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onDestroy() {
        if(networkMonitor!=null)
            networkMonitor.removeListener(this);
        broadcastManager.unregisterReceiver(refreshReceiver);
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        resetPlayer();
    }

    /**
     * The player is reset, released and set to null, so later calls skip it, and any error is only
     * logged. The buttons are always returned to play visible and pause hidden, even when no
     * player existed.
     */
    public final void resetPlayer() {
       try{ if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
       }
       catch (Exception e){
           e.printStackTrace();
       }
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        Log.e("url1", "last");
    }

}
