/*
 * Shows a three-column grid of posts for one hashtag, fetched from the server page by page, with
 * the hashtag name, its post count and its favourite state in the header. onCreate reads the
 * hashtag from the "hastag" extra, binds the adapter to the shared posts array and requests page
 * 1. After that, both the scroll listener and a local broadcast receiver ask loadPosts for the
 * next page while posts.length() differs from the server's total; the scroll path is also gated by
 * canLoadMore. Each successful page is appended to posts, the adapter is refreshed and the whole
 * list is broadcast as JSON text. The video button clears the cache directory and checks
 * permissions before opening RecordVideo; onDestroy unregisters the network listener and the
 * receiver.
 */
package com.Ixteria.Search;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.core.helpers.CacheHelper;
import app.session.SessionManager;
import app.search.BackClickListener;
import app.search.BookmarkClickListener;
import app.search.HashtagFavouriteCallback;
import app.search.HashtagGridAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings({"ALL", "EqualsBetweenInconsistentTypes"})
public class HashActivity extends AppCompatActivity implements View.OnClickListener, PermissionCallbacks, ConnectionListener {

    public boolean viewAll;
    public RelativeLayout fabVideo;
    public RelativeLayout progressBar;
    public TextView titleText;
    public String hashtag;

    // Number of the next page to request; starts at 1 and is set to the answered page plus one
    // after each successful response.
    public int pageNo = 1;
    public SessionManager sessionManager;
    public UserService userService;
    public HashMap<String, String> userData = new HashMap<>();
    public JSONObject postListResponse = new JSONObject(), favouriteResponse = new JSONObject();
    public JSONArray posts = new JSONArray();
    public RecyclerView recyclerView;
    public LinearLayout noDataLayout;
    public ImageView backButton;
    public HashtagGridAdapter postAdapter;
    // Guards against starting a second page request while one is in flight; reset to true when the
    // request ends, unless the hashtag has no posts.
    public boolean canLoadMore = true;
    // Set to false when the server reports is_favourite as 1 for this hashtag.
    public boolean canFavourite = true;
    public GridLayoutManager layoutManager;
    // totalItemCount is the hashtag's total_posts; paging stops once posts.length() reaches it.
    public int loadMoreThreshold, totalItemCount, lastVisibleItem;
    public RelativeLayout contentLayout, networkErrorLayout, toolbarLayout;
    public NetworkMonitor networkMonitor;

    public ImageView blinkImage;
    public ImageView favouriteButton;

    public TextView hashtagNameText,videoCountText;


    public LocalBroadcastManager broadcastManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing FLAG_FULLSCREEN keeps the status bar visible so the accent colour set next can
        // be seen.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));

        setContentView(R.layout.activity_hashtag);

        userService = ApiClient.getUserService(this);
        sessionManager = new SessionManager(this);
        userData = sessionManager.getUserDetails();

        hashtag=getIntent().getStringExtra("hastag");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered for the "Some Action" local broadcast here; onDestroy unregisters it, so both
        // calls must stay paired.
        broadcastManager.registerReceiver(refreshReceiver, new IntentFilter("Some Action"));

        contentLayout = findViewById(R.id.relhash);
        networkErrorLayout = findViewById(R.id.relnetworkerror);


        recyclerView = findViewById(R.id.Recy_imge);
        noDataLayout = findViewById(R.id.nodata);
        toolbarLayout = findViewById(R.id.tool_bar1);
        hashtagNameText = findViewById(R.id.txtname);
        videoCountText = findViewById(R.id.txtcountvideo);
        progressBar = findViewById(R.id.progress_bar);
        blinkImage = findViewById(R.id.blibk);
        titleText = findViewById(R.id.txttitle);
        favouriteButton=findViewById(R.id.img_fav);
        fabVideo = findViewById(R.id.fab_video);
        fabVideo.setOnClickListener(this);
        backButton = findViewById(R.id.image_back);
        // Three columns, laid out vertically, not reversed.
        layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same posts array that loadPosts appends to, so new pages show
        // up once the adapter is notified.
        postAdapter = new HashtagGridAdapter(this, viewAll, posts, hashtag);
        recyclerView.setAdapter(postAdapter);
        recyclerView.setItemViewCacheSize(posts.length());
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setHasFixedSize(true);

        backButton.setOnClickListener(new BackClickListener(this));
        favouriteButton.setOnClickListener(new BookmarkClickListener(this));


        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_fade);
        blinkImage.startAnimation(animation);

        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);

        if(getIntent() != null) {
            // When the extra is missing, getBooleanExtra returns the default true.
            viewAll = getIntent().getBooleanExtra("ViewAll", true);
        }

        hashtagNameText.setText("#"+hashtag);
        // Load the next page once the last visible item reaches the end of the list
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                layoutManager.getChildCount();
                // Example: with 30 items the threshold is 27, so a last visible position of 27, 28
                // or 29 (one of the last three items) triggers a load.
                loadMoreThreshold = layoutManager.getItemCount() - 3;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition() ;
                if (canLoadMore && lastVisibleItem >= loadMoreThreshold) {
                    // The flag is cleared before the total check, so once every post is loaded no
                    // request is made, nothing resets the flag, and later scrolls do nothing.
                    canLoadMore = false;
                    // Before the first page arrives both values are 0, so a scroll at that point
                    // sends no request; the first successful response sets canLoadMore back to
                    // true.
                    if(totalItemCount != posts.length()) {
                        loadPosts(userData.get("id"), pageNo);
                    }
                    Log.i("totalItemCount", "totalItemCount" + loadMoreThreshold);
                }
            }
        });

        // The first page is requested directly, without waiting for a scroll.
        loadPosts(userData.get("id"), pageNo);



        Toolbar toolbar = findViewById(R.id.toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = false;
            // Cached on the first offset callback and reused afterwards, so the total scroll range
            // is read only once.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 (expanded) down to minus the scroll range
                // (collapsed); with a range of 300 an offset of -300 sums to 0, which means fully
                // collapsed, so the toolbar gets its background and the title.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    toolbar.setBackgroundResource(R.drawable.toolbarsloattime_bg);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText("#"+hashtag);
                } else if (isShow) {
                    isShow = false;
                    toolbar.setBackground(null);

                    titleText.setVisibility(View.GONE);
                }
            }
        });
    }


    // Posts a request for one page of the hashtag and appends the results to posts; a failed
    // request hides the progress bar and lets the next scroll ask again.
    public final void loadPosts(String userID, int pageNo) {


        try {
            progressBar.setVisibility(View.VISIBLE);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",userID);
            jsonObject.put("hashtag",hashtag);
            // page_no comes from the parameter, not the field, so the caller chooses which page is
            // fetched.
            jsonObject.put("page_no",pageNo);

            Log.e("LLL_S", "LLL_S" + jsonObject);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // Retrofit on Android runs these callbacks on the main thread, so they can update
            // views directly.
            userService.getPostListByHashtag(userData.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // The body arrives as a plain Object, so Gson turns it back into JSON
                            // text for org.json to parse.
                            postListResponse = new JSONObject(new Gson().toJson(response.body()));
                            Log.e("LLLL_hashjson", "hashjson" + postListResponse);
                            if (postListResponse.getBoolean("success")) {

                                progressBar.setVisibility(View.GONE);
                                JSONArray jsonArray = postListResponse.getJSONArray("data");
                                canLoadMore = true;
                                // Computed from the page this response answers: the response for
                                // page 2 sets the field to 3.
                                HashActivity.this.pageNo = pageNo + 1;
                                // Items are appended in order with no duplicate check, so posts
                                // only grows while the activity lives.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    posts.put(jsonArray.get(i));
                                }
                                // The check is on the whole accumulated list, not on this page, so
                                // a later empty page still reads the header values from its
                                // hashtag_info.
                                if (posts.length() > 0) {
                                    hashtagNameText.setText("#"+postListResponse.getJSONArray("hashtag_info").getJSONObject(0).getString("name"));
                                    videoCountText.setText(postListResponse.getJSONArray("hashtag_info").getJSONObject(0).getString("total_posts")+" Videos");
                                    // total_posts is the stop condition for paging: with a total
                                    // of 40 and two pages of 20, posts.length() reaches 40 and
                                    // neither the scroll listener nor the receiver sends another
                                    // request.
                                    totalItemCount = postListResponse.getJSONArray("hashtag_info").getJSONObject(0).getInt("total_posts");
                                    // is_favourite equal to 1 selects the filled bookmark icon and
                                    // clears canFavourite; any other value shows the empty icon
                                    // and leaves canFavourite as it was.
                                    if (postListResponse.getJSONArray("hashtag_info").getJSONObject(0).getInt("is_favourite")==1){
                                        canFavourite = false;
                                        favouriteButton.setImageDrawable(getDrawable(R.drawable.bookmark_selected_white));
                                    }else {
                                        favouriteButton.setImageDrawable(getDrawable(R.drawable.bookmark_unselected_white));
                                    }
                                    // The same array is reassigned before notifyDataSetChanged, so
                                    // the adapter's items field points at the full list.
                                    postAdapter.items = posts;
                                    Log.d("mn13size", "" + posts.length());
                                    postAdapter.notifyDataSetChanged();
                                    // The complete accumulated list, not just the new page, is
                                    // sent as a JSON string with every successful page.
                                    Intent intent = new Intent("responsce");
                                    intent.putExtra("response", posts.toString());
                                    broadcastManager.sendBroadcast(intent);
                                    progressBar.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);

                                    Log.e("userpost", "userpost" + posts.length());

                                } else {
                                    // No posts at all: the grid and toolbar layout are hidden, the
                                    // no-data view is shown, and the cleared flag stops the scroll
                                    // listener from asking again.
                                    canLoadMore = false;
                                    progressBar.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    toolbarLayout.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                // A reply with success false appends nothing and only re-enables
                                // paging, so the next scroll retries the same page.
                                canLoadMore = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An HTTP error status also leaves pageNo unchanged, so the same page is
                        // asked for again.
                        canLoadMore = true;
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    canLoadMore = true;
                    progressBar.setVisibility(View.GONE);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();

        }


    }
    // Receives the "Some Action" local broadcasts registered in onCreate; each one asks for the
    // next page unless every post is already loaded.
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Same guard as the scroll listener; the user id comes from the session.
                if(totalItemCount != posts.length()) {

                    String id=userData.get("id");
                    loadPosts(id, pageNo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    // Switches between the content and the network-error layout as connectivity changes; only a
    // restored connection also calls ApiClient.onNetworkAvailable.
    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }
    // EasyPermissions calls this method again, through the annotation, once every permission of
    // request 124 is granted, so RecordVideo then opens without another tap.
    @AfterPermissionGranted(124)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // All five permissions must be held; if any one is missing the whole set is requested
        // again.
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivity(new Intent(this, RecordVideo.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        else {
            // Request code 124 must match the annotation above for the automatic retry to happen.
            EasyPermissions.requestPermissions(this, "This app needs access to your camera and mic to make video calls", 124, perms);
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("LOG_TAG", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing
        // further here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String title = getString(R.string.title_settings_dialog);
            String rationale = getString(R.string.rationale_ask_again);
            // Both literals are non-empty, so the buttons are labelled "Setting" and "Cancel" and
            // the system strings are never used.
            String positiveButton = TextUtils.isEmpty("Setting") ? getString(android.R.string.ok) : "Setting";
            String negativeButton = TextUtils.isEmpty("Cancel") ? getString(android.R.string.cancel) : "Cancel";

            AppSettingsDialog settingsDialog = new AppSettingsDialog.Builder(HashActivity.this)
                    .setThemeResId(-1)
                    .setRationale(TextUtils.isEmpty(rationale) ? getString(pub.devrel.easypermissions.R.string.rationale_ask_again) : rationale)
                    .setTitle(TextUtils.isEmpty(title) ? getString(pub.devrel.easypermissions.R.string.title_settings_dialog) : title)
                    .setPositiveButton(positiveButton)
                    .setNegativeButton(negativeButton)
                    .setRequestCode(123).build();
            settingsDialog.show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("LOG_TAG", "onPermissionsGranted:" + requestCode + ":" + perms.size());

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and, once all are granted, the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, HashActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_video) {

            File dir = this.getCacheDir();
            // The cache directory is passed to CacheHelper.deleteDir before the permission check,
            // whether or not recording then starts.
            CacheHelper.deleteDir(new File(dir.getAbsolutePath()));
            requestPermissions();

        }
    }

    // Sends the favourite status for the hashtag shown on screen; the reply is handled by
    // HashtagFavouriteCallback.
    public static void setHashtagFavourite(final HashActivity activity, String status){
        final JSONObject favouriteParams=new JSONObject();
        try {

            favouriteParams.put("user_id",activity.userData.get("id"));
            // Uses the displayed name, which the first page replaces with the server name, not the
            // raw intent extra, without its leading '#', as the post list request sends it.
            favouriteParams.put("hashtag",activity.hashtagNameText.getText().toString().substring(1));
            // status is passed through unchanged; its allowed values are decided by the caller.
            favouriteParams.put("status",status);

            Log.e("jsonObjectLike","jsonObject"+favouriteParams);
            RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"),favouriteParams.toString());
            // The reply is handled by HashtagFavouriteCallback, which receives this activity.
            activity.userService.hashtagFavourite(activity.userData.get("accessToken"),requestBody).enqueue(new HashtagFavouriteCallback(activity));

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    @Override
    public void onDestroy() {
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        // Unregisters the receiver registered in onCreate so broadcasts stop reaching a destroyed
        // activity; super.onDestroy runs last.
        broadcastManager.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
