/*
 * Shows a full-screen, vertically paged list of video posts for a hashtag, starting from a JSON
 * array passed in the intent, and plays the post that fills the screen. loadPosts turns each array
 * into the shared posts list that the adapter shows. It writes one row per post to the Post table,
 * sends the feed video URLs to VideoPreLoadingService and scrolls to startPosition. When the last
 * item is fully visible, a local "Some Action" broadcast asks for more, and the "responsce"
 * broadcast brings the next array back into loadPosts. Adapter and dialog callbacks post likes,
 * views, reports, not-interested marks and deletes to UserService, and a successful report or
 * delete removes the post from posts and reloads.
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

import app.session.SessionManager;
import common.api.ApiClient;
import es.dmoral.toasty.Toasty;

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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's Callback and the ShareDialog's ShareListener, so the adapter and
 * dialogs report user actions back here; the View click handler does nothing.
 */
public class ShoMoreVideoActivitySubHashTag extends AppCompatActivity implements View.OnClickListener, ForYouVideoAdapter.Callback, ShareDialog.ShareListener {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Scroll metrics refreshed on every scroll change; lastCompletelyVisibleItem is
     * RecyclerView.NO_POSITION (-1) while no item is fully on screen.
     */
    public int childCount, totalItemCount, lastCompletelyVisibleItem;
    public PostDbHelper dbHelper;
    /**
     * Adapter position of the first completely visible item, or NO_POSITION between pages; the
     * response receiver copies it into startPosition so a reload keeps the current page.
     */
    public int currentVisibleItem;
    public SnapHelper snapHelper;
    public ForYouVideoAdapter adapter;
    public UserService userService;
    /**
     * Session details; the "id" entry becomes user_id and "accessToken" is passed to every
     * UserService call made here.
     */
    public HashMap<String, String> userInfo = new HashMap<>();
    public JSONObject errorJson = new JSONObject();
    /**
     * Rows read back from the Post table after each non-empty batch has been written.
     */
    public List<Post> postList;
    /**
     * Position loadPosts scrolls to: the intent's "position" extra first, then the page in view
     * when a response arrives, or a removed post's index.
     */
    public int startPosition;
    public int pageNumber = 1;
    public LocalBroadcastManager broadcastManager;
    public int sourceType = 0;
    /**
     * The array the adapter is given; loadPosts builds a new one for each batch, and removals edit
     * it before it is passed back into loadPosts.
     */
    public JSONArray posts = new JSONArray();
    JSONArray array = new JSONArray();
    public ArrayList<Object> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sho_more_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while videos play without touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        userInfo = new SessionManager(this).getUserDetails();
        userService = ApiClient.getUserService(this);

        //init broadcast manager
        broadcastManager = LocalBroadcastManager.getInstance(this);

        postList = new ArrayList<>();
        postList.clear();
        // Falls back to the first post when the intent has no "position" extra.
        startPosition = getIntent().getIntExtra("position", 0);
        String userId = getIntent().getStringExtra("user_id");
        String audioId = "";
        Log.e("currentpost", "" + startPosition);
        recyclerView = findViewById(R.id.Recy_video);
        // Registered before the first load so a reply to any page request is caught; onDestroy
        // unregisters it. The action string must match the one the sender uses.
        broadcastManager.registerReceiver(responseReceiver, new IntentFilter("responsce"));
        dbHelper = new PostDbHelper(this);
        String videoDir = getFilesDir() + "/video";

        // Item changes do not resize the RecyclerView itself, so it can skip a full layout pass
        // when the adapter content changes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // default image request options for the adapter
        RequestOptions requestOptions = new RequestOptions();
        RequestManager requestManager = Glide.with(this);
        synchronized (requestManager) {
            // Empty options, so Glide's own defaults apply to every image the adapter loads
            // through this manager.
            requestManager.setDefaultRequestOptions(requestOptions);
        }
        // items is passed empty; the post data reaches the adapter later through setPosts in
        // loadPosts.
        adapter = new ForYouVideoAdapter(this, this, items, sourceType, requestManager, audioId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLongClickable(true);

        // Snapping settles one full-height item per fling, which is what lets the first completely
        // visible item stand for the page in view.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);


        // Runs on every scroll offset change, so a single swipe triggers it many times; the
        // loading flag keeps the page request to one per batch.
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                childCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();


                // The loading flag makes the "Some Action" broadcast fire once per batch. It is
                // cleared the first time the last item is completely visible, and it is only set
                // again when loadPosts runs or a response broadcast arrives.
                if (loading) {
                    // Example: with 10 items the check needs position 9 fully visible; at 9 of 10
                    // the request goes out.
                    if (lastCompletelyVisibleItem >= totalItemCount - 1) {
                        loading = false;

                        // The search tab that opened this pager answers with the hashtag's next page.
                        broadcastManager.sendBroadcast(new Intent("Some Action").putExtra("hastag", getIntent().getStringExtra("hastag")));

                    }
                } else {
                    Log.e("HHHHHHHHH", "HHHHHHHHH");
                }

                // Mid-swipe no item is completely visible, NO_POSITION comes back and no video is
                // selected until the snap finishes. The view holder may be null if that position
                // is not laid out.
                currentVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (currentVisibleItem != RecyclerView.NO_POSITION) {
                    RecyclerView.ViewHolder currentView = recyclerView.findViewHolderForAdapterPosition(currentVisibleItem);
                    adapter.onVideoSelected(currentVisibleItem, true, currentView);
                }
            }
        });


        // Drops rows from an earlier screen before the first batch is written.
        dbHelper.clearPosts();
        loadPosts(getIntent().getStringExtra("data"));

    }

    /**
     * Parses data as a JSON array and rebuilds posts and the Post table from it. Each element goes
     * into posts whatever its type, so adapter positions match array indexes. If data does not
     * parse, nothing changes. An empty array hides the list and stops further page requests.
     */
    public final void loadPosts(String data) {
        try {
            String myvideo = getIntent().getStringExtra("MyVideo");
            String privatevideo = getIntent().getStringExtra("Private");

            try {
                JSONArray jsonArray = new JSONArray(data);
                Log.e("PPPPPP::", "CallServicePost:tempdata::  " + jsonArray);
                // Set again for each new batch, so reaching its last item can send the next page
                // request.
                loading = true;
                posts = new JSONArray();
                // The batch is the whole list on screen, so its rows replace the table's.
                dbHelper.clearPosts();

                // Declared outside the loop: if an item has no "_id", the caught exception leaves
                // postId holding the previous item's id (null for the first), and that value goes
                // into the item's row.
                String postId = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.e("PPPPPP::", "CallServicePost: " + jsonArray.length());
                    try {
                        postId = jsonArray.getJSONObject(i).getString("_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    posts.put(jsonArray.get(i));
                    Log.e("arrayuserpost", "arrayuserpost::" + posts.length());

                    // A missing "post_type" throws outside the inner try blocks, so the
                    // JSONException catch below ends the load: later items are skipped and the
                    // adapter keeps its old data.
                    if (jsonArray.getJSONObject(i).getString("post_type").equals("feed")) {
                        String mediumVideo = jsonArray.getJSONObject(i).getString("medium_video");
                        // videoUrls is a field kept across loads. After loads with 3 and then 4
                        // feed posts, the service receives all 7 URLs.
                        videoUrls.add(mediumVideo);
                        String process;
                        try {
                            dbHelper.getAllPosts();
                            // "is_user_followed" is stored as the Process column. A missing field
                            // or user object skips only this row's insert; the post stays in
                            // posts.
                            process = jsonArray.getJSONObject(i).getString("is_user_followed");
                            String userId = jsonArray.getJSONObject(i).getJSONObject("user").getString("_id");
                            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("postid", postId);
                            values.put("user_id", userId);
                            values.put("Process", process);
                            db.insert("Post", null, values);
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // every non-feed post is stored with an empty user
                            jsonArray.getJSONObject(i).getString("post_type").equals("google_ads");
                            String process;
                            String userId = "";
                            // Non-feed rows get Process "0" and an empty user_id.
                            process = "0";

                            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("postid", postId);
                            values.put("user_id", userId);
                            values.put("Process", process);
                            db.insert("Post", null, values);
                            db.close();
                        } catch (Exception e) {
                            Log.e("arrayuserpost", e.getMessage());

                            e.printStackTrace();
                        }
                    }
                }

                // Started for every parsed batch, even one with no feed posts; the service then
                // gets whatever videoUrls already holds.
                Intent serviceIntent = new Intent(this, VideoPreLoadingService.class);
                serviceIntent.putStringArrayListExtra("VIDEO_LIST", videoUrls);
                startService(serviceIntent);


                if (jsonArray.length() > 0) {
                    // Read back after the inserts, so the list matches this batch's rows.
                    postList = dbHelper.getAllPosts();
                    adapter.setPosts(posts, 0);
                    // Scrolls to the position from the intent, for a later page to the page that
                    // was in view, or to a removed post's place.
                    recyclerView.scrollToPosition(startPosition);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    // No further page request can fire, since nothing sets loading again until
                    // another load or response.
                    loading = false;
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Starts true so the first time the last item is fully visible, a page request is sent.
     */
    public boolean loading = true;

    @Override
    public void onLikeChanged(int position, JSONObject post, String status) {
        JSONObject jsonObjectLike = new JSONObject();
        try {
            if (userInfo.get("id").equals("")) {
                jsonObjectLike.put("user_id", "");
                jsonObjectLike.put("post_id", post.getString("_id"));
                jsonObjectLike.put("status", status);
            } else {
                jsonObjectLike.put("user_id", userInfo.get("id"));
                jsonObjectLike.put("post_id", post.getString("_id"));
                jsonObjectLike.put("status", status);

                Log.e("jsonObjectLike", "jsonObject" + jsonObjectLike);

            }
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"),
                    jsonObjectLike.toString());

            userService.PostLikeUnlike(userInfo.get("accessToken"), jsonBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            // Retrofit hands back a generic Object; Gson turns it back into JSON
                            // text so org.json can read "success", "data" and "message".
                            likeResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (likeResponse.getBoolean("success")) {
                                Log.e("likeobject", "" + likeResponse.getJSONArray("data"));
                            } else {
                                Toasty.error(ShoMoreVideoActivitySubHashTag.this, likeResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                    // Network or conversion failures show the throwable's message as a short
                    // toast.
                    Toast.makeText(ShoMoreVideoActivitySubHashTag.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject likeResponse = new JSONObject();

    @Override
    public void onCommentOrShare(int position, String type, JSONObject post, String selection, String ownerUserId, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {
        if (type.equals("commnet")) {
            new CommentDialog(ShoMoreVideoActivitySubHashTag.this, post, commentCount, holder).show(getSupportFragmentManager(),"");
        } else {

            // This activity is passed as context and as listener, together with the position,
            // which comes back to submitAction or deletePost for removal.
            new ShareDialog(post, ShoMoreVideoActivitySubHashTag.this, ShoMoreVideoActivitySubHashTag.this, ownerUserId, position).show(getSupportFragmentManager(),"");
        }
    }

    @Override
    public void onClick(View v) {

    }

    public ShoMoreVideoActivitySubHashTag() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the adapter's video players are released as the
        // screen goes away.
        broadcastManager.unregisterReceiver(responseReceiver);
        adapter.releasePlayers();

    }

    public ArrayList<String> videoUrls = new ArrayList<>();

    public BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String response = intent.getStringExtra("response");
                // Set before parsing, so a response that is not a JSON array still leaves page
                // requests possible.
                loading = true;
                // The page in view stays in view when the longer list comes in.
                startPosition = currentVisibleItem;
                loadPosts(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    JSONArray followArray = new JSONArray();
    JSONObject followJson = new JSONObject();

    @Override
    public void onBackPressed() {


        super.onBackPressed();
        finish();
        // Called after finishing so the exit uses the slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home button included, closes the screen with the same slide
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }


    JSONObject jsonObject1 = new JSONObject();

    @Override
    public void onNextVideo(int position, String postId) {
        try {
            JSONObject jsonObject = new JSONObject();

            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
                jsonObject.put("post_id", postId);

            } else {
                jsonObject.put("user_id", userInfo.get("id"));
                jsonObject.put("post_id", postId);
                Log.e("viewresponce=>", "" + jsonObject);
            }
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"),
                    jsonObject.toString());
            userService.viewsUpdate(userInfo.get("accessToken"), jsonBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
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

                // A failed view update is dropped without telling the user.
                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the playing video while the screen is hidden; onResume restarts it.
        adapter.pauseCurrent();

    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.resumeCurrent();
    }


    public JSONObject notInterestResponse = new JSONObject();

    @Override
    public void submitAction(String postId, String action, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
            } else {
                jsonObject.put("user_id", userInfo.get("id"));
            }

            jsonObject.put("post_id", postId);
            Log.e("jsonObjectLike", "jsonObject" + jsonObject);

            // The same body goes to either call: an action of exactly "report" calls report, and
            // any other action calls not_interest.
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"),
                    jsonObject.toString());

            (action.equals("report") ? userService.report(userInfo.get("accessToken"), jsonBody) : userService.not_interest(userInfo.get("accessToken"), jsonBody)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            notInterestResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (notInterestResponse.getBoolean("success")) {
                                Log.e("NOTINT", "NOTINT" + notInterestResponse.opt("message"));
                                // The post leaves posts, the list on screen, which is then
                                // loaded again without it, the next post in its place.
                                posts.remove(position);
                                // Example: with 10 posts and position 4 removed, posts has 9
                                // entries, the former index 5 is now index 4, and loadPosts
                                // scrolls there. The reload rewrites the Post table and adds each
                                // remaining feed URL to videoUrls again.
                                startPosition = position;
                                loadPosts(posts.toString());
                            } else {
                                Toasty.error(ShoMoreVideoActivitySubHashTag.this, notInterestResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                    Toast.makeText(ShoMoreVideoActivitySubHashTag.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject deleteResponse = new JSONObject();

    @Override
    public void deletePost(String postId, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
            } else {
                jsonObject.put("user_id", userInfo.get("id"));
            }

            jsonObject.put("post_id", postId);
            Log.e("postdelte=>", "jsonObject" + jsonObject);

            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"),
                    jsonObject.toString());

            userService.postdelete(userInfo.get("accessToken"), jsonBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("postdelte:", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            deleteResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (deleteResponse.getBoolean("success")) {
                                // Same as in submitAction: the post leaves posts, which is then
                                // loaded again without it.
                                posts.remove(position);
                                // If this was the last post, the reloaded array is empty and
                                // loadPosts hides the list.
                                startPosition = position;
                                loadPosts(posts.toString());
                            } else {
                                Toasty.error(ShoMoreVideoActivitySubHashTag.this, deleteResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                }


                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                    // On a network failure the post stays in the list and the throwable's message
                    // is shown.
                    Toast.makeText(ShoMoreVideoActivitySubHashTag.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
