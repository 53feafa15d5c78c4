/*
 * Shows a JSON array of posts as a full-screen vertical pager of videos, one page per entry, and
 * mirrors each entry into a local Post table. The array comes from the launching intent, and later
 * arrays come from a local broadcast reply that is sent after the user reaches the last page.
 * Adapter callbacks send like, view, delete, report and not-interested requests with the session's
 * access token. A successful delete, report or not-interested call removes the entry from
 * postArray and feeds the array back through loadPosts. postArray, position and canLoadMore are
 * the state shared between loading, scrolling and these callbacks, and video playback follows the
 * activity lifecycle.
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import common.api.ApiClient;
import common.util.LogHelper;
import es.dmoral.toasty.Toasty;

import app.share.CommentDialog;
import app.share.ShareDialog;
import app.feed.ForYouVideoAdapter;
import app.core.feed.data.Post;
import app.core.feed.data.PostDbHelper;
import app.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity is passed to the adapter as its Callback and to ShareDialog as an argument, so
 * user actions on a page come back to the methods below.
 */
public class ShoMoreVideoActivityFavVideo extends AppCompatActivity implements View.OnClickListener, ForYouVideoAdapter.Callback, ShareDialog.ShareListener {

    /**
     * Filled in onCreate from the session; the "id" and "accessToken" keys are read by every
     * request method below.
     */
    public HashMap<String, String> sessionData = new HashMap<>();
    public JSONObject messageJson = new JSONObject();
    public RecyclerView recyclerView;
    public ForYouVideoAdapter adapter;
    public SnapHelper snapHelper;
    public int offset = 0;
    /**
     * Refilled from the Post table after each non-empty load; the adapter is fed postArray, not
     * this list.
     */
    public List<Post> postList;
    public SessionManager userSession;
    /**
     * The list the adapter shows. loadPosts rebuilds it, and a successful delete, report or
     * not-interested call shrinks it by one entry before reloading it.
     */
    public JSONArray postArray = new JSONArray();
    public UserService userService;
    public PostDbHelper dbHelper;
    public int position;

    /**
     * First fully visible adapter position, updated on every scroll event; it is NO_POSITION while
     * no page is fully on screen, as during a swipe.
     */
    public int currentPosition;
    public LocalBroadcastManager localBroadcastManager;

    public JSONObject likeResponse = new JSONObject(), notInterestResponse = new JSONObject(),
            deleteResponse = new JSONObject();
    /**
     * Handed to the adapter at construction and not filled here; the posts reach the adapter
     * through setPosts.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    /**
     * Gate for the load-more broadcast: cleared when the broadcast is sent and when an empty array
     * loads, and set again by loadPosts and by responseReceiver.
     */
    public boolean canLoadMore = true;
    public int childCount;
    public int lastCompletelyVisibleItem;
    public int totalItemCount;
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sho_more_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        userSession = new SessionManager(this);
        sessionData = userSession.getUserDetails();
        userService = ApiClient.getUserService(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        postList = new ArrayList<>();
        postList.clear();
        // Index of the page to open on; the first load scrolls to it once the adapter holds the
        // posts.
        position = getIntent().getIntExtra("position", 0);
        String user_id = getIntent().getStringExtra("user_id");
        Log.e("currentpost", position + "");
        recyclerView = findViewById(R.id.Recy_video);
        // Registered before the first load so a reply to the load-more broadcast reaches
        // responseReceiver; it is unregistered in onDestroy.
        localBroadcastManager.registerReceiver(responseReceiver, new IntentFilter("responsce"));
        dbHelper = new PostDbHelper(this);

        String targetPath = getFilesDir() + "/video";

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RequestOptions requestOptions = new RequestOptions();
        RequestManager requestManager = Glide.with(ShoMoreVideoActivityFavVideo.this);
        synchronized (requestManager) {
            requestManager.setDefaultRequestOptions(requestOptions);
        }
        // The adapter starts empty and only gets posts when loadPosts calls setPosts. This
        // activity serves as both its context and its Callback.
        adapter = new ForYouVideoAdapter(ShoMoreVideoActivityFavVideo.this, ShoMoreVideoActivityFavVideo.this,
                items, offset, requestManager, "");
        recyclerView.setAdapter(adapter);
        recyclerView.setLongClickable(true);
        // PagerSnapHelper settles every fling on a single page, so one video fills the screen at a
        // time and the first fully visible position names that page.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Example: with 10 items, index 9 fully on screen makes 9 >= 9 true, and the
                // broadcast is sent once, since canLoadMore stays false until new data is loaded.
                // With no items, findLastCompletelyVisibleItemPosition gives NO_POSITION (-1), and
                // -1 >= -1 fires it as well.
                childCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (canLoadMore) {
                    if (lastCompletelyVisibleItem >= totalItemCount - 1) {
                        canLoadMore = false;
                        // Sent only within this app. responseReceiver listens on the "responsce"
                        // action and passes its "response" extra to loadPosts.
                        localBroadcastManager.sendBroadcast(new Intent("Some Action"));
                    }
                } else {
                    Log.e("HHHHHHHHH", "HHHHHHHHH");
                }

                // This runs on every scroll event, so onVideoSelected is called again and again
                // for the same page during a drag. findViewHolderForAdapterPosition returns null
                // when that position has no laid-out view.
                currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    adapter.onVideoSelected(currentPosition, true, recyclerView.findViewHolderForAdapterPosition(currentPosition));
                }
            }
        });
        dbHelper.clearPosts();
        // The "data" extra must be a JSON array string. Any other text makes JSONArray throw, and
        // the outer catch leaves the pager empty.
        loadPosts(getIntent().getStringExtra("data"));
    }

    /**
     * Appends every entry of data to a fresh postArray, writes one Post row per entry and
     * hands the array to the adapter. A parse failure of data itself, or a missing "post_type"
     * on any entry, ends the whole call in the outer catch. Entries processed before that stay in
     * the table, but the adapter is not updated.
     */
    public final void loadPosts(String data) {
        try {
            // Mendapatkan data dari Intent
            String myVideo = getIntent().getStringExtra("MyVideo");
            String privateVideo = getIntent().getStringExtra("Private");
            JSONArray videoArray = new JSONArray(data);
            // Load-more is reopened before the entries are parsed; an empty array turns it off
            // again below.
            canLoadMore = true;

            // Inisialisasi JSONArray
            postArray = new JSONArray();
            // The array is the whole list on screen, so its rows replace the table's.
            dbHelper.clearPosts();
            // Declared outside the loop. When an entry has no "_id", the catch below leaves postId
            // at the previous entry's id, or null for the first entry, and that value is written
            // to the row.
            String postId = null;
            for (int i = 0; i < videoArray.length(); i++) {
                Log.e("PPPPPP::", "CallServicePost: " + videoArray.length());
                try {
                    // Langkah 1: Ambil postId dari array video
                    postId = videoArray.getJSONObject(i).getString("_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Langkah 2: Tambahkan postArray
                postArray.put(videoArray.get(i));
                Log.e("arrayuserpost", "arrayuserpost::" + postArray.length());

                // Langkah 3: Proses kondisi "feed"
                if (videoArray.getJSONObject(i).getString("post_type").equals("feed")) {
                    // A feed entry without "medium_video" throws here, outside the inner try. It
                    // ends the call the same way a missing "post_type" does.
                    videoUrls.add(videoArray.getJSONObject(i).getString("medium_video"));

                    try {
                        // Langkah 4: Simpan post ke database
                        dbHelper.getAllPosts();

                        // A missing "is_user_followed" or user "_id" lands in the catch below.
                        // That entry then gets no row, but it stays in postArray and the loop goes
                        // on.
                        String isUserFollowed = videoArray.getJSONObject(i).getString("is_user_followed");
                        String userId = videoArray.getJSONObject(i).getJSONObject("user").getString("_id");

                        SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("postid", postId);
                        values.put("user_id", userId);
                        // The followed flag is stored in the "Process" column. Non-feed rows get
                        // "0" there and an empty user_id.
                        values.put("Process", isUserFollowed);
                        // Each row opens and closes its own writable database handle.
                        writableDB.insert("Post", null, values);
                        writableDB.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Langkah 5: Simpan post selain feed (misalnya iklan Google) ke database
                        boolean isGoogleAd = videoArray.getJSONObject(i).getString("post_type").equals("google_ads");
                        SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("postid", postId);
                        values.put("user_id", "");
                        values.put("Process", "0");
                        writableDB.insert("Post", null, values);
                        writableDB.close();
                    } catch (Exception e) {
                        Log.e("arrayuserpost", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            // The preloader gets the whole accumulated URL list on each load, including reloads
            // after a delete or a new page.
            Intent intent = new Intent(this, VideoPreLoadingService.class);
            intent.putStringArrayListExtra("VIDEO_LIST", videoUrls);
            startService(intent);

            // Langkah 6: Mengambil data dari database
            if (videoArray.length() > 0) {
                postList = dbHelper.getAllPosts();
                adapter.setPosts(postArray, 0);
                // Runs after setPosts so the target position exists in the adapter: the launch
                // position, the page in view when a later page came, or a removed entry's place.
                recyclerView.scrollToPosition(position);
            } else {
                // With no entries, the pager is hidden and load-more stays off. An array emptied
                // by removals therefore hides the pager, and the scroll listener sends no further
                // broadcast.
                recyclerView.setVisibility(View.GONE);
                canLoadMore = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Never cleared. Each loadPosts call appends its feed URLs after those of earlier calls, for
     * the life of this activity.
     */
    public ArrayList<String> videoUrls = new ArrayList<>();

    /**
     * The "response" extra is parsed as a complete array, because loadPosts starts postArray
     * afresh. A reply that carries only a new page replaces the earlier pages instead of adding to
     * them.
     */
    public BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("response");
                canLoadMore = true;
                // The page in view stays in view when the longer list comes in.
                position = currentPosition;
                loadPosts(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onLikeChanged(int position, JSONObject postObject, String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both branches send the same user_id, because an empty session id is written as the
            // empty string either way; only the else branch logs the body.
            if (sessionData.get("id").equals("")) {

                jsonObject.put("user_id", "");
                jsonObject.put("post_id", postObject.getString("_id"));
                jsonObject.put("status", status);
            } else {

                jsonObject.put("user_id", sessionData.get("id"));
                jsonObject.put("post_id", postObject.getString("_id"));
                jsonObject.put("status", status);
                Log.e("jsonObjectLike", "jsonObject" + jsonObject);
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The call is enqueued, so these callbacks run after this method returns, on
            // Retrofit's callback executor, which on Android is the main thread.
            userService.PostLikeUnlike(sessionData.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (LogHelper.isValidResponse(LogHelper.startMessage("jsonObject"), response.body(), "jsonObjectLike", response)) {
                        try {
                            // The body arrives as a generic object, so Gson turns it back into
                            // JSON text and org.json parses that text to read "success", "data"
                            // and "message".
                            likeResponse = new JSONObject(new Gson().toJson(response.body()));
                            // A false "success" shows the server's "message". An absent key throws
                            // into the catch, and nothing is shown.
                            if (likeResponse.getBoolean("success")) {
                                Log.e("likeobject", "" + likeResponse.getJSONArray("data"));
                            } else {
                                Toasty.error(ShoMoreVideoActivityFavVideo.this, likeResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityFavVideo.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommentOrShare(int position, String action, JSONObject postObject, String selection, String ownerUserId, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {

        // Only the exact string "commnet" opens comments. Every other action value opens the share
        // dialog, which gets this activity as an argument.
        if (action.equals("commnet")) {
            new CommentDialog(ShoMoreVideoActivityFavVideo.this, postObject, commentCount, holder).show(getSupportFragmentManager(), "");

        } else {
            new ShareDialog(postObject, ShoMoreVideoActivityFavVideo.this, ShoMoreVideoActivityFavVideo.this, ownerUserId, position).show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void onNextVideo(int position, String postId) {
        try {
            JSONObject viewJsonObject = new JSONObject();

            if (sessionData.get("id").equals("")) {

                viewJsonObject.put("user_id", "");
                viewJsonObject.put("post_id", postId);
            } else {

                viewJsonObject.put("user_id", sessionData.get("id"));
                viewJsonObject.put("post_id", postId);
                Log.e("viewresponce=>", "" + viewJsonObject);
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), viewJsonObject.toString());
            userService.viewsUpdate(sessionData.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    if (response.isSuccessful()) {

                        try {
                            // If the body is null, Gson yields the text "null", which JSONObject
                            // rejects, and the JSONException catch absorbs it.
                            JSONObject viewsResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (viewsResponse.getBoolean("success")) {
                                Log.e("viewresponce", "" + viewsResponse.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void deletePost(String postId, int postPosition) {

        JSONObject jsonObject = new JSONObject();
        try {
            // As in onLikeChanged, an empty session id yields the same body on either branch.
            if (sessionData.get("id").equals("")) {

                jsonObject.put("user_id", "");
            } else {

                jsonObject.put("user_id", sessionData.get("id"));
            }
            jsonObject.put("post_id", postId);
            Log.e("postdelte=>", "jsonObject" + jsonObject);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.postdelete(sessionData.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (LogHelper.isValidResponse(LogHelper.startMessage("jsonObject"), response.body(), "postdelte:", response)) {
                        try {
                            deleteResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (deleteResponse.getBoolean("success")) {
                                // The entry leaves postArray, the list on screen, which is then
                                // loaded again without it, the next entry in its place.
                                postArray.remove(postPosition);
                                // Example: deleting index 2 of 5 entries leaves 4, and the reload
                                // scrolls to index 2, which now holds the entry that was at index
                                // 3.
                                position = postPosition;
                                loadPosts(postArray.toString());
                            } else {
                                Toasty.error(ShoMoreVideoActivityFavVideo.this, deleteResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityFavVideo.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void submitAction(String postId, String action, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (sessionData.get("id").equals("")) {

                jsonObject.put("user_id", "");

            } else {
                jsonObject.put("user_id", sessionData.get("id"));
            }
            jsonObject.put("post_id", postId);
            Log.e("jsonObjectLike", "jsonObject" + jsonObject);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            (action.equals("report") ? userService.report(sessionData.get("accessToken"), requestBody) : userService.not_interest(sessionData.get("accessToken"), requestBody)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (LogHelper.isValidResponse(LogHelper.startMessage("jsonObject"), response.body(), "jsonObjectLike", response)) {
                        try {
                            notInterestResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (notInterestResponse.getBoolean("success")) {

                                Log.e("NOTINT", "NOTINT" + notInterestResponse.opt("message"));
                                // Removed and shown again, as in deletePost.
                                postArray.remove(position);
                                // Qualified because the parameter position shadows the field. A
                                // bare assignment would change only the parameter, and the reload
                                // would scroll to the old target.
                                ShoMoreVideoActivityFavVideo.this.position = position;
                                loadPosts(postArray.toString());

                            } else {
                                Toasty.error(ShoMoreVideoActivityFavVideo.this, notInterestResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityFavVideo.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, a late "responsce" broadcast no longer reaches loadPosts. The adapter then
        // frees its players.
        localBroadcastManager.unregisterReceiver(responseReceiver);
        adapter.releasePlayers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called right after finish, so the slide animations apply to this exit.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not just Home, closes the screen with the same slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with resumeCurrent in onResume, so the video on screen stops while the activity
        // is out of the foreground and restarts when it returns.
        adapter.pauseCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resumeCurrent();
    }
}
