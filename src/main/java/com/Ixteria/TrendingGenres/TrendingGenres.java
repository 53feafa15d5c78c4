/*
 * Shows a three-column grid of posts for one genre, whose name arrives in the "Genres" intent
 * extra, and loads more pages from the server as the user nears the end of the grid. In onCreate
 * the grid is filled from a post list that MainActivity already holds for that genre when that
 * list is not empty; otherwise loadPosts requests page pageNo and hands the reply to
 * TrendingCallback. The scroll listener, the refresh receiver and loadPosts share pageNo,
 * totalPosts, responsePosts and canLoad, and use them to decide whether another page is due. A
 * floating button clears the cache directory and, once camera, audio and storage permissions are
 * held through EasyPermissions, opens RecordVideo. The activity also registers with the
 * NetworkMonitor singleton and a local broadcast receiver, unregisters both in onDestroy, and
 * swaps the grid for an error layout while the network is down.
 */
package com.Ixteria.TrendingGenres;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;
import com.google.android.material.appbar.AppBarLayout;

import common.api.ApiClient;

import app.core.helpers.CacheHelper;
import app.session.SessionManager;
import app.search.BackClickListener;
import app.main.genres.FavouriteCallback;
import app.main.genres.FavouriteClickListener;
import app.main.genres.HashtagAdapter;
import app.main.genres.TrendingCallback;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * This activity is created to show the trending genres
 */


public class TrendingGenres extends AppCompatActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks, ConnectionListener {
    /**
     * Replaced in onCreate by the session's user details; loadPosts and updateFavourite read its
     * "id" and "accessToken" entries.
     */
    public HashMap<String,String> userData=new HashMap<>();
    public RecyclerView recyclerView;
    public RelativeLayout fabVideo,progressBar,toolBarLayout;
    public LinearLayout noDataLayout;
    public ImageView genreImage,backButton,backButton1,favButton;
    public TextView videoCountText,titleText,nameText,titleText1,messageText;
    public JSONObject favouriteResponse=new JSONObject();
    public GridLayoutManager gridLayoutManager;         // to make grid layout
    /**
     * Both are recomputed on every scroll event of the grid and only feed the next-page check
     * there.
     */
    public int loadThreshold,lastVisibleItem;
    public SessionManager sessionManager;              // to get session values
    public JSONArray pagePosts=new JSONArray();              // one page's posts
    public HashtagAdapter hashtagAdapter;
    public boolean hasMore=true;
    public JSONObject responseJson=new JSONObject();
    /**
     * Posts shown so far. In the cached branches it is the MainActivity array itself, since
     * assignment copies the reference and not the contents.
     */
    public JSONArray responsePosts=new JSONArray();
    public UserService userService;
    public NetworkMonitor networkMonitor;
    public boolean canLoad=true;                          // to check the paigination
    /**
     * pageNo is the page the next loadPosts call asks for. This class only reads totalPosts, which
     * starts at 0, and compares it with responsePosts.length() to decide whether more pages
     * remain.
     */
    public int pageNo=1,totalPosts;
    public RelativeLayout hashtagLayout,networkErrorLayout;
    public String genreName;
    /**
     * Used both to register refreshReceiver and to send the cached posts out as a broadcast.
     */
    public LocalBroadcastManager localBroadcastManager;


    /**
     * onCreate() method which is used to instantiate the activity
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must run first so the window and theme exist before the status bar colour
        // is changed.
        super.onCreate(savedInstanceState);
        Window window = TrendingGenres.this.getWindow();
// clear FLAG_FULLSCREEN flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(TrendingGenres.this,R.color.colorAccent));
        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.activity_genres);
        userService = ApiClient.getUserService(this);  // create the retrofit service
        sessionManager=new SessionManager(TrendingGenres.this);  // session class instances
        userData=sessionManager.getUserDetails();  // get userdetails from session
        // The caller must supply a "Genres" string extra, because the equals checks below call a
        // method on this value.
        genreName=getIntent().getStringExtra("Genres"); // get the value of intent
        Log.e("hashtag_id","hashtag_id"+genreName);

        recyclerView=findViewById(R.id.Recy_imge);
        hashtagLayout=findViewById(R.id.relhash);
        networkErrorLayout=findViewById(R.id.relnetworkerror);
        genreImage=findViewById(R.id.img_view);
        videoCountText=findViewById(R.id.txtcountvideo);
        titleText=findViewById(R.id.txttitle);
        fabVideo = findViewById(R.id.fab_video);
        fabVideo.setOnClickListener(this);
        backButton=findViewById(R.id.image_back);
        backButton1=findViewById(R.id.image_back1);
        favButton=findViewById(R.id.img_fav);
        progressBar=findViewById(R.id.progress_bar);
        noDataLayout=findViewById(R.id.nodata);
        toolBarLayout=findViewById(R.id.tool_bar1);
        titleText1=findViewById(R.id.txttitle1);
        messageText=findViewById(R.id.lblmessage);
        // Three columns, vertical scrolling, not reversed.
        gridLayoutManager = new GridLayoutManager(TrendingGenres.this,3,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts on the empty pagePosts array; the cached branches later swap in a
        // filled list through setPosts.
        hashtagAdapter=new HashtagAdapter(TrendingGenres.this,pagePosts,genreName);
        recyclerView.setAdapter(hashtagAdapter);
        // pagePosts is still empty at this point, so the view cache size set here is 0.
        recyclerView.setItemViewCacheSize(pagePosts.length());
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setHasFixedSize(true);
        nameText=findViewById(R.id.txtname);
        backButton.setOnClickListener(new BackClickListener(TrendingGenres.this));
        backButton1.setOnClickListener(new BackClickListener(TrendingGenres.this));
        favButton.setOnClickListener(new FavouriteClickListener(TrendingGenres.this));
        localBroadcastManager=LocalBroadcastManager.getInstance(TrendingGenres.this);
        // refreshReceiver is a field initializer, so it already exists when onCreate runs; it only
        // receives intents with the action "Some Action".
        localBroadcastManager.registerReceiver(refreshReceiver,new IntentFilter("Some Action"));
        networkMonitor= NetworkMonitor.getInstance();
        // Paired with removeListener in onDestroy, so the singleton does not keep calling a
        // destroyed activity.
        networkMonitor.addListener(this);
        titleText1.setText(genreName);               // set textview value
        // Each genre seeds the grid from a list already held in MainActivity when that list is not
        // empty. Otherwise it fetches page pageNo from the server. Comedy reads comedyPosts, where
        // the Comedy section's posts are kept. A genre name that matches none of these branches
        // shows no cached posts and starts no request here.
        if (genreName.equals("Comedy")) {
            genreImage.setImageDrawable(getResources().getDrawable(R.drawable.comedy_ge));
            if(MainActivity.comedyPosts.length()!=0)
            {
                // For example, if MainActivity.pageNumber is 2, the next scroll-triggered load
                // asks for page 3.
                pageNo=MainActivity.pageNumber+1;
                responsePosts=MainActivity.comedyPosts;
                hashtagAdapter.setPosts(responsePosts);
                // Other components listening on the "responsce" action receive the cached posts as
                // JSON text under the "response" key.
                Intent intent=new Intent("responsce");        // broadcast the cached posts
                intent.putExtra("response",responsePosts.toString());
                localBroadcastManager.sendBroadcast(intent);
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                toolBarLayout.setVisibility(View.GONE);
                nameText.setText(genreName);
                // The count arrives as a string: "0" hides the label, and "12" shows "12 Videos".
                if (MainActivity.comedyCount.equals("0")) {
                    videoCountText.setVisibility(View.GONE);
                } else {
                    videoCountText.setVisibility(View.VISIBLE);
                    videoCountText.setText(MainActivity.comedyCount+" Videos");
                }
            }
            else
            {
                loadPosts(pageNo);
            }
        }
        // These are separate if statements, not else-if, but the genre names differ, so at most
        // one branch runs.
        if (genreName.equals("Music")) {
            genreImage.setImageDrawable(getResources().getDrawable(R.drawable.music_ge));
            if(MainActivity.musicPosts.length()!=0) {
                pageNo=MainActivity.pageNumber+1;
                responsePosts=MainActivity.musicPosts;
                hashtagAdapter.setPosts(responsePosts);
                Intent intent=new Intent("responsce");        // broadcast the cached posts
                intent.putExtra("response",responsePosts.toString());
                localBroadcastManager.sendBroadcast(intent);
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                toolBarLayout.setVisibility(View.GONE);
                nameText.setText(genreName);
                if (MainActivity.musicCount.equals("0")) {
                    videoCountText.setVisibility(View.GONE);
                } else {
                    videoCountText.setVisibility(View.VISIBLE);
                    videoCountText.setText(MainActivity.musicCount+" Videos");
                }
            }
            else
            {
                loadPosts(pageNo);
            }
        }
        // Same pattern as Comedy and Music, reading MainActivity's fitness list and count.
        if (genreName.equals("Fitness")) {
            genreImage.setImageDrawable(getResources().getDrawable(R.drawable.fitness_ge));
            if(MainActivity.fitnessPosts.length()!=0) {
                pageNo=MainActivity.pageNumber+1;
                responsePosts=MainActivity.fitnessPosts;
                hashtagAdapter.setPosts(responsePosts);
                Intent intent=new Intent("responsce");        // broadcast the cached posts
                intent.putExtra("response",responsePosts.toString());
                localBroadcastManager.sendBroadcast(intent);
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                toolBarLayout.setVisibility(View.GONE);
                nameText.setText(genreName);
                if (MainActivity.fitnessCount.equals("0")) {
                    videoCountText.setVisibility(View.GONE);
                } else {
                    videoCountText.setVisibility(View.VISIBLE);
                    videoCountText.setText(MainActivity.fitnessCount+" Videos");
                }
            }

            else
            {
                Log.e("onresponse","GetAllPostByHashtag");
                loadPosts(pageNo);
            }
        }
        // Same pattern, reading MainActivity's dance list and count.
        if (genreName.equals("Dance")) {
            genreImage.setImageDrawable(getResources().getDrawable(R.drawable.dance_ge));
            if(MainActivity.dancePosts.length()!=0) {
                pageNo=MainActivity.pageNumber+1;
                responsePosts=MainActivity.dancePosts;
                hashtagAdapter.setPosts(responsePosts);
                Intent intent=new Intent("responsce");        // broadcast the cached posts
                intent.putExtra("response",responsePosts.toString());
                localBroadcastManager.sendBroadcast(intent);
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                toolBarLayout.setVisibility(View.GONE);
                nameText.setText(genreName);
                if (MainActivity.danceCount.equals("0")) {
                    videoCountText.setVisibility(View.GONE);
                } else {
                    videoCountText.setVisibility(View.VISIBLE);
                    videoCountText.setText(MainActivity.danceCount+" Videos");
                }
            }
            else
            {
                loadPosts(pageNo);
            }
        }
        // Same pattern, reading MainActivity's food list and count.
        if (genreName.equals("Food")) {
            genreImage.setImageDrawable(getResources().getDrawable(R.drawable.burger));
            if(MainActivity.foodPosts.length()!=0) {
                pageNo=MainActivity.pageNumber+1;
                responsePosts=MainActivity.foodPosts;
                hashtagAdapter.setPosts(responsePosts);
                Intent intent=new Intent("responsce");        // broadcast the cached posts
                intent.putExtra("response",responsePosts.toString());
                localBroadcastManager.sendBroadcast(intent);
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                toolBarLayout.setVisibility(View.GONE);
                nameText.setText(genreName);
                if (MainActivity.foodCount.equals("0")) {
                    videoCountText.setVisibility(View.GONE);
                } else {
                    videoCountText.setVisibility(View.VISIBLE);
                    videoCountText.setText(MainActivity.foodCount+" Videos");
                }
            }
            else
            {
                loadPosts(pageNo);
            }
        }
        // Declared final because the anonymous offset listener below uses it.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appbar = findViewById(R.id.app_bar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks "not measured yet"; the total scroll range is read once, on the first
            // offset callback, and kept after that.
            private int scrollRange = -1;
            private boolean isCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 down to minus the scroll range. With a range of 300,
                // an offset of -300 gives 0, so the bar counts as fully collapsed and the title
                // appears.
                if (scrollRange + verticalOffset == 0) {
                    isCollapsed = true;
                    toolbar.setBackgroundResource(R.drawable.toolbarsloattime_bg);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(genreName);

                } else if (isCollapsed) {
                    isCollapsed = false;
                    toolbar.setBackground(null);
                    titleText.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                gridLayoutManager.getChildCount();
                // With 30 items the threshold is 27, so a load is considered once position 27 or
                // later, the last row of the three-column grid, is visible.
                loadThreshold = gridLayoutManager.getItemCount()-3;
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                if (canLoad) {
                    if (lastVisibleItem >= loadThreshold) {
                        // The flag is cleared before the request so that the many scroll events
                        // fired during one fling start only one load. TrendingCallback sets it
                        // back to true when the page arrives.
                        canLoad = false;
                        // When totalPosts equals the number of posts shown, no request starts and
                        // canLoad stays false, so this listener starts no further loads.
                        if(totalPosts!=responsePosts.length())
                        {
                            Log.e("onresponse","GetAllPostByHashtag01");
                            loadPosts(pageNo);
                            Log.e("totalItemCount", "totalItemCount" + loadThreshold);
                        }
                    }
                }
            }
        });
    }

    /**
     * loadPosts() method which is used to load posts according to hashtag name
     * @param page
     */
    public final void loadPosts(final int page) {
        // Builds a JSON body such as {"user_id": <session id>, "page_no": 2} and queues the
        // request asynchronously.
        try {
            Log.e("onresponse","GetAllPostByHashtag   "+page);
            // The spinner is shown before the request; this method never hides it.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("user_id",userData.get("id"));
            jsonObject.put("page_no",page);
            Log.e("LLL_S",  "LLL_S"+jsonObject);
            RequestBody body=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            // The access token goes as its own argument, separate from the JSON body.
            Call<Object> call = userService.trendingHashtag(userData.get("accessToken"),body
            );
            // pagePosts is replaced with a new empty array before the call is queued. The
            // response handler therefore starts from an empty array for this page.
            pagePosts = new JSONArray();
            // The page number goes to the callback so the reply can be tied to the page that was
            // asked for.
            call.enqueue(new TrendingCallback(TrendingGenres.this,page));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onClick() method which is used to make the camera open from  in this activity
     * @param view
     */

    @Override
    public void onClick(View view) {
        // fab_video is the only id handled, so clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.fab_video:
                // The app cache directory goes to CacheHelper.deleteDir before the permission
                // check, so it runs on every tap, even when permissions are then refused.
                File cacheDir = getCacheDir();
                File file = new File(cacheDir.getAbsolutePath());
                CacheHelper.deleteDir(file);
                requestPermissions();
        }
    }


    /**
     * requestPermission() method which is used to handle permission results
     */
    @AfterPermissionGranted(124)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // True only when all five permissions are held; if even one is missing, the request below
        // runs.
        if (EasyPermissions.hasPermissions(TrendingGenres.this, perms)) {
            // Have permission, do the thing!
            startActivity(new Intent(TrendingGenres.this, RecordVideo.class));
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "This app needs access to your camera and mic to make video calls", 124, perms);
        }
    }


    /**
     * Does nothing unless at least one refused permission was marked "don't ask again"; in that
     * case the user is sent toward the app's system settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("LOG_TAG", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        if (EasyPermissions.somePermissionPermanentlyDenied(TrendingGenres.this, perms)) {
            String title = getString(R.string.title_settings_dialog);
            String rationale = getString(R.string.rationale_ask_again);
            String negativeButton = getString(R.string.cancel);
            String positiveButton = "Settings";
            int theme = -1;

            // Each empty app string is replaced with the library's or the platform's default text,
            // so the dialog never shows a blank title or button.
            if (TextUtils.isEmpty(rationale)) {
                rationale = getString(pub.devrel.easypermissions.R.string.rationale_ask_again);
            }

            if (TextUtils.isEmpty(title)) {
                title = getString(pub.devrel.easypermissions.R.string.title_settings_dialog);
            }

            if (TextUtils.isEmpty(positiveButton)) {
                positiveButton = getString(android.R.string.ok);
            }

            if (TextUtils.isEmpty(negativeButton)) {
                negativeButton = getString(android.R.string.cancel);
            }

            // The dialog uses request code 123.
            new AppSettingsDialog.Builder(TrendingGenres.this)
                    .setThemeResId(theme)
                    .setRationale(rationale)
                    .setTitle(title)
                    .setPositiveButton(positiveButton)
                    .setNegativeButton(negativeButton)
                    .setRequestCode(123)
                    .build().show();
        }
    }

    /**
     * onRequestPermissionsResult() method which is called during result of permission
     * @param requestCode
     * @param permissions
     * @param grantResults
     */


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted,
        // onPermissionsDenied and the @AfterPermissionGranted re-call; without it, none of these
        // run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, TrendingGenres.this);
    }

    /**
     * Only logs; opening the recorder is left to the annotated requestPermissions method.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("LOG_TAG", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * onBackPressed() method which is used to do back press on the ui
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * updateFavourite() method which is used to update the hashtag favourite
     * @param status
     */

    public static void updateFavourite(TrendingGenres trendingGenres, String status) {
        // Static, so it needs the activity passed in. The hashtag is whatever nameText currently
        // shows, which onCreate sets only in the cached branches. The status string is sent
        // unchanged.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id",trendingGenres.userData.get("id"));
            jsonObject.put("hashtag",trendingGenres.nameText.getText().toString());
            jsonObject.put("status",status);
            RequestBody body=RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            // The reply is handled asynchronously by FavouriteCallback, which gets the activity.
            trendingGenres.userService.hashtagFavourite(trendingGenres.userData.get("accessToken"),body).enqueue(new FavouriteCallback(trendingGenres));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /** onDestroy() method which is used to clear the network service
     *****/

    @Override
    public void onDestroy() {
        // Listener and receiver are removed before super.onDestroy, matching the registrations
        // made in onCreate.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        localBroadcastManager.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }



    /** This broadcast receiver loads the next page of posts
     * when a refresh broadcast arrives.
     */


    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Uses the same totalPosts check as the scroll listener but never reads or clears canLoad,
        // so it can start a load whatever that flag holds.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(totalPosts!=responsePosts.length()) {
                    Log.e("onresponse","GetAllPostByHashtag02");
                    Log.e("arrayhash", "hashjson" + totalPosts);
                    loadPosts(pageNo);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    // network connectivity
    @Override
    public void onConnectionChanged(boolean isConnected) {
        // While connected, the genre layout is shown and the error layout hidden; while offline,
        // the reverse.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            hashtagLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            hashtagLayout.setVisibility(View.GONE);
        }
    }


}
