/*
 * Shows a vertical feed of video posts, one post per swipe, which arrives as a JSON array string
 * in the launching intent's "data" extra. parseVideoPosts turns each array into postsJson,
 * rewrites the Post table with one row per item, hands feed video URLs to VideoPreLoadingService,
 * gives postsJson to ForYouVideoAdapter and scrolls to startPosition. Scrolling near the end sends
 * a local "Some Action" broadcast and blocks further requests through canLoadMore until a
 * "responsce" broadcast brings another array, which goes through the same parse. Adapter callbacks
 * send likes, views, reports, not-interested and deletes to UserService. A successful report,
 * not-interested or delete removes the item from postsJson and parses what is left again. The
 * receiver is registered in onCreate before the first parse and unregistered in onDestroy, where
 * the adapter's players are released.
 */
package com.Ixteria.ShowmoreActivity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Home.VideoPreLoadingService;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import common.api.ApiClient;
import es.dmoral.toasty.Toasty;

import app.session.SessionManager;
import app.share.CommentDialog;
import app.share.ShareDialog;

import app.feed.ForYouVideoAdapter;
import app.core.feed.data.Post;
import app.core.feed.data.PostDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the adapter's Callback and as the ShareDialog's ShareListener, so item views and dialogs
 * report user actions back to this activity.
 */
public class ShoMoreVideoActivitySound extends AppCompatActivity implements View.OnClickListener, ForYouVideoAdapter.Callback, ShareDialog.ShareListener {

    public RecyclerView recyclerView;
    public ForYouVideoAdapter postAdapter;
    public int page = 0;
    public LinearLayoutManager layoutManager;
    public int childCount, lastVisiblePosition;
    public int prefetchThreshold;
    /**
     * Passed to the adapter's constructor, but nothing in this class adds to it; posts reach the
     * adapter through setPosts instead.
     */
    public ArrayList<Object> items;
    /**
     * Gates the next-page request so only one is sent until the receiver or a parse sets this back
     * to true.
     */
    public boolean canLoadMore = true;
    public int pageCount = 1;
    public JSONObject errorResponse;
    /**
     * Holds the "id" and "accessToken" entries that every request here reads.
     */
    public HashMap<String, String> sessionData = new HashMap<>();

    public LocalBroadcastManager broadcastManager;
    public SessionManager sessionManager;
    public UserService userService;
    public SnapHelper snapHelper;
    /**
     * Listens for "responsce" broadcasts whose "response" extra is parsed as the next array of
     * posts.
     */
    public BroadcastReceiver responseReceiver;
    /**
     * Position to scroll to after each parse. It comes from the intent's "position" extra, then
     * from the page in view when a broadcast arrives, then from the index of a removed item.
     */
    public int startPosition;
    /**
     * The list the adapter shows. Positions reported by adapter callbacks index into it, which is
     * why removals work on this array by position.
     */
    public JSONArray postsJson;
    public PostDbHelper dbHelper;
    /**
     * First completely visible adapter position. It is RecyclerView.NO_POSITION (-1) while no item
     * is fully on screen during a swipe.
     */
    public int currentPosition;
    public List<Post> posts;
    /**
     * Collects medium_video URLs of feed posts from every parse, because nothing here clears it,
     * and is sent whole to the preload service each time.
     */
    public ArrayList<String> videoUrls;


    /**
     * The receiver is created here so it already exists when onCreate registers it. Its anonymous
     * class reads and writes this activity's fields directly.
     */
    public ShoMoreVideoActivitySound() {
        errorResponse = new JSONObject();
        page = 0;
        postsJson = new JSONArray();
        likeResponse = new JSONObject();
        notInterestResponse = new JSONObject();
        deleteResponse = new JSONObject();
        items = new ArrayList<>();
        videoUrls = new ArrayList<>();
        responseReceiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String response = intent.getStringExtra("response");
                    // Set before parsing, so a bad payload still lets a later scroll ask for
                    // another page.
                    canLoadMore = true;
                    // Exceptions from parsing a page response are only logged, so a bad payload
                    // leaves the list unchanged.
                    // The page in view stays in view when the longer list comes in.
                    startPosition = currentPosition;
                    parseVideoPosts(response);
                }  catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    public JSONObject likeResponse;
    public JSONObject notInterestResponse;
    public JSONObject deleteResponse;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sho_more_video);
        // Full screen with the screen kept on, so the screen does not time out and turn off during
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sessionManager = new SessionManager(this);
        sessionData = sessionManager.getUserDetails();
        userService = ApiClient.getUserService(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        posts = new ArrayList<>();
        posts.clear();
        // Defaults to 0 when the intent carries no "position" extra.
        startPosition = getIntent().getIntExtra("position", 0);
        String user_id = getIntent().getStringExtra("user_id");
        Log.e("currentpost", "" + startPosition);
        recyclerView = findViewById(R.id.Recy_video);
        // The action string must match the sender's exactly. Registration happens before the first
        // parse and before any scroll can send a request.
        broadcastManager.registerReceiver(responseReceiver, new IntentFilter("responsce"));
        dbHelper = new PostDbHelper(this);
        String videoDir = getFilesDir() + "/video";
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Starts with an empty list and page 0. Glide.with(this) ties image loading to this
        // activity's lifecycle.
        postAdapter = new ForYouVideoAdapter(this, this, items, page, Glide.with(this).setDefaultRequestOptions(new RequestOptions()),"");
        recyclerView.setAdapter(postAdapter);
        recyclerView.setLongClickable(true);
        // PagerSnapHelper settles each fling on a single item, so the first completely visible
        // position identifies the page being watched.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                childCount = layoutManager.getChildCount();
                // The threshold sits three items below the item count. For example, with 20
                // the request fires once the last visible position reaches 17.
                prefetchThreshold = layoutManager.getItemCount() - 3;
                // Returns -1 when no item is fully visible. With fewer than three items the
                // threshold is itself -1 or lower, so any scroll then passes the check; for
                // example, 2 items give a threshold of -1 and -1 >= -1.
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Near the end of the list: ask for the next page once
                if (canLoadMore) {
                    if (lastVisiblePosition >= prefetchThreshold) {
                        canLoadMore = false;
                        // canLoadMore stays false until the receiver or parseVideoPosts resets it,
                        // so further scrolls only log.
                        broadcastManager.sendBroadcast(new Intent("Some Action"));
                    }
                } else {
                    Log.e("HHHHHHHHH", "HHHHHHHHH");
                }
                currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The view holder can be null when that position has no laid-out view; it is
                // passed on as is.
                if (currentPosition != RecyclerView.NO_POSITION) postAdapter.onVideoSelected(currentPosition, true, recyclerView.findViewHolderForAdapterPosition(currentPosition));
            }
        });
        dbHelper.clearPosts();
        // First parse of the list handed over by the launching intent.
        parseVideoPosts(getIntent().getStringExtra("data"));
    }

    /**
     * Rebuilds the screen's list from a JSON array string. Outer and inner catches only log, so
     * any failure leaves the adapter showing what it had.
     */
    public final void parseVideoPosts(String data) {
        try {
            String myVideo = getIntent().getStringExtra("MyVideo");
            String privateVideo = getIntent().getStringExtra("Private");
            try {
                // A null or non-array string fails here, before anything is cleared.
                JSONArray jsonArray = new JSONArray(data);
                 canLoadMore = true;
                // Replaced rather than appended, so each call's array becomes the whole list on
                // screen.
                postsJson = new JSONArray();
                // The batch is the whole list on screen, so its rows replace the table's.
                dbHelper.clearPosts();
                String postId = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.e("PPPPPP::", "CallServicePost: " + jsonArray.length());
                    try {
                        // If an item has no "_id", the failure is only logged and postId keeps the
                        // previous item's value.
                        postId = jsonArray.getJSONObject(i).getString("_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String userId = "";
                    // Every item is added whatever its type, keeping postsJson positions equal to
                    // the array's.
                    postsJson.put(jsonArray.get(i));
                    Log.e("arrayuserpost", "arrayuserpost::" + postsJson.length());
                    // A missing "post_type" throws a JSONException outside the item's own try. It
                    // skips the rest of the loop, the service start and the adapter update, and is
                    // caught at the inner catch.
                    if (jsonArray.getJSONObject(i).getString("post_type").equals("feed")) {
                        videoUrls.add(jsonArray.getJSONObject(i).getString("medium_video"));
                        try {
                            dbHelper.getAllPosts();
                            String isUserFollowed = jsonArray.getJSONObject(i).getString("is_user_followed");
                            userId = jsonArray.getJSONObject(i).getJSONObject("user").getString("_id");
                            // Each row opens and closes the writable database on its own.
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put("postid", postId);
                            cv.put("user_id", userId);
                            // The Process column stores the post's is_user_followed text for feed
                            // posts.
                            cv.put("Process", isUserFollowed);
                            db.insert("Post", null, cv);
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other post types (such as ads) are stored without a user
                        try {
                            jsonArray.getJSONObject(i).getString("post_type").equals("google_ads");
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put("postid", postId);
                            cv.put("user_id", userId);
                            // Non-feed rows always store "0" in Process.
                            cv.put("Process", "0");
                            db.insert("Post", null, cv);
                            db.close();
                        } catch (Exception e) {
                            Log.e("arrayuserpost", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                // Started after every parse that gets through the loop, with the accumulated URL
                // list.
                Intent intent = new Intent(ShoMoreVideoActivitySound.this, VideoPreLoadingService.class);
                intent.putStringArrayListExtra("VIDEO_LIST", videoUrls);
                startService(intent);
                if (jsonArray.length() > 0) {
                    posts = dbHelper.getAllPosts();
                    // The adapter receives the same array object that removals edit later.
                    postAdapter.setPosts(postsJson, 0);
                    // Jumps to the position passed in the launching intent, for a later page to
                    // the page that was in view, or to a removed item's place.
                    recyclerView.scrollToPosition(startPosition);
                } else {
                    // An empty array hides the list and stops page requests. For example, removing
                    // the only remaining item re-parses "[]" and lands here.
                    recyclerView.setVisibility(View.GONE);
                    canLoadMore = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the slide animations for the exit that finish() starts.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops broadcasts from reaching a destroyed activity before the adapter's players are
        // released.
        broadcastManager.unregisterReceiver(responseReceiver);
        postAdapter.releasePlayers();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any menu item, such as the toolbar's up button, closes the screen with the slide
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the adapter's current video while the activity is not in front. onResume resumes
        // it.
        postAdapter.pauseCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        postAdapter.resumeCurrent();
    }

    @Override
    public void onCommentOrShare(int position, String type, JSONObject post, String selection, String ownerUserId, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {
        // Only the exact type string "commnet" opens the comment dialog; any other type opens the
        // share dialog.
        if (type.equals("commnet")){
            new CommentDialog(ShoMoreVideoActivitySound.this, post,commentCount,holder).show(getSupportFragmentManager(), "");
        }else {
            new ShareDialog(post,this,ShoMoreVideoActivitySound.this,ownerUserId,position).show(getSupportFragmentManager(),"");
        }
    }

    /**
     * Sends a like or unlike with the given status. The result is only logged or shown as an
     * error; nothing local changes.
     */
    @Override
    public void onLikeChanged(int position, JSONObject postData, String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Requires an "id" entry in sessionData. Without one, a NullPointerException escapes,
            // because this method only catches JSONException. An empty id is sent as an empty
            // user_id.
            if (sessionData.get("id").equals("")) {
                jsonObject.put("user_id","");
                jsonObject.put("post_id",postData.getString("_id"));
                jsonObject.put("status", status);
            }else {
                jsonObject.put("user_id",sessionData.get("id"));
                jsonObject.put("post_id",postData.getString("_id"));
                jsonObject.put("status", status);
                Log.e("jsonObjectLike", "jsonObject" +jsonObject);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.PostLikeUnlike(sessionData.get("accessToken"), body).enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    // Non-2xx responses are dropped without any message.
                    if (!response.isSuccessful()) return;
                    try {
                        // The Gson round trip turns Retrofit's untyped body into JSON text that
                        // org.json can read.
                        likeResponse = new JSONObject(new Gson().toJson(response.body()));
                        if (likeResponse.getBoolean("success")) {
                            Log.e("likeobject", "" + likeResponse.getJSONArray("data"));
                        }else {
                            Toasty.error(ShoMoreVideoActivitySound.this, likeResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                    // Network failures show the throwable's message in a short toast.
                    Toast.makeText(ShoMoreVideoActivitySound.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAction(String postId, String action, int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (sessionData.get("id").equals("")) {
                jsonObject.put("user_id","");
            }else {
                jsonObject.put("user_id",sessionData.get("id"));
            }
            jsonObject.put("post_id",postId);

            Log.e("jsonObjectLike", "jsonObject" +jsonObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            (action.equals("report") ? userService.report(sessionData.get("accessToken"), body) : userService.not_interest(sessionData.get("accessToken"), body)).enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (!response.isSuccessful()) return;
                    try {
                        notInterestResponse = new JSONObject(new Gson().toJson(response.body()));
                        if (notInterestResponse.getBoolean("success")) {
                            Log.e("NOTINT", "NOTINT" + notInterestResponse.opt("message"));
                            // The item leaves postsJson, the list on screen, which is then
                            // parsed again without it, the next item in its place.
                            postsJson.remove(position);
                            // Example: with 5 items and position 2, postsJson shrinks to 4 and the
                            // scroll lands on index 2, which now holds the former item 3.
                            startPosition = position;
                            // Re-parsing also clears and refills the Post table and starts the
                            // preload service again.
                            parseVideoPosts(postsJson.toString());
                        }else {
                            Toasty.error(ShoMoreVideoActivitySound.this, notInterestResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                    Toast.makeText(ShoMoreVideoActivitySound.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a view of the given post. The reply is only logged, and failures are ignored.
     */
    @Override
    public void onNextVideo(int position, String postId) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (sessionData.get("id").equals("")) {
                jsonObject.put("user_id","");
                jsonObject.put("post_id",postId);
            }else {
                jsonObject.put("user_id",sessionData.get("id"));
                jsonObject.put("post_id",postId);
                Log.e("viewresponce=>", "" + jsonObject);
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.viewsUpdate(sessionData.get("accessToken"), body).enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    // Non-2xx responses and success=false replies are dropped silently.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            if (jsonObject.getBoolean("success")) {
                                Log.e("viewresponce", "" + jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void deletePost(String postId, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (sessionData.get("id").equals("")) {
                jsonObject.put("user_id","");
            }else {
                jsonObject.put("user_id",sessionData.get("id"));
            }

            jsonObject.put("post_id",postId);
            Log.e("postdelte=>", "jsonObject" + jsonObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.postdelete(sessionData.get("accessToken"), body).enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Log.e("postdelte:", "jsonObject" + response.body());
                    if (!response.isSuccessful()) return;
                    try {
                        deleteResponse = new JSONObject(new Gson().toJson(response.body()));
                        if (deleteResponse.getBoolean("success")) {
                            // Same as for not-interested: the item leaves postsJson, which is
                            // parsed again without it.
                            postsJson.remove(position);
                            startPosition = position;
                            parseVideoPosts(postsJson.toString());
                        }else {
                            // A success=false reply shows the server's message and leaves the list
                            // as it was.
                            Toasty.error(ShoMoreVideoActivitySound.this, deleteResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                    Toast.makeText(ShoMoreVideoActivitySound.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
