/*
 * Plays a vertically paged, full-screen list of video posts that arrive as a JSON array string in
 * the launching intent's "data" extra. onCreate wires a RecyclerView with a PagerSnapHelper to a
 * ForYouVideoAdapter, then loadVideos parses the array, writes one Post-table row per post, starts
 * the preloading service with feed video URLs and hands the posts to the adapter. Scrolling onto
 * the last row sends a local broadcast, and each page that reaches responseReceiver goes through
 * loadVideos again. The adapter calls back for likes, views, comments, shares, reports,
 * not-interested and deletes, each sent as an async Retrofit call carrying the session's user id
 * and access token. loadMore, currentPosition and postsArray are the state these paths share.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.feed.ForYouVideoAdapter;
import app.core.feed.data.Post;
import app.core.feed.data.PostDbHelper;
import app.session.SessionManager;
import app.share.CommentDialog;
import app.share.ShareDialog;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Home.VideoPreLoadingService;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import common.api.ApiClient;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoMoreVideoActivityHashTag extends AppCompatActivity implements View.OnClickListener, ForYouVideoAdapter.Callback, ShareDialog.ShareListener {
    /**
     * Holds the Post table, whose rows follow the posts last loaded: postid, user_id and Process,
     * which is the post's is_user_followed value for feed posts and "0" for all others.
     */
    public PostDbHelper dbHelper;
    public JSONObject message=new JSONObject();
    public UserService apiService;
    /**
     * Holds whatever dbHelper.getAllPosts returned after the last load that had at least one post.
     */
    public List<Post> videoList;
    public ForYouVideoAdapter adapter;
    /**
     * Index that loadVideos scrolls to after a non-empty load; it starts from the intent's
     * "position" extra and is then set by responseReceiver, deletePost and submitAction.
     */
    public int currentPosition;
    public SnapHelper snapHelper;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Scroll metrics recomputed on every scroll event; firstCompletelyVisibleItem is also read by
     * responseReceiver as the position to keep.
     */
    public int childCount, totalItemCount, lastCompletelyVisibleItem, firstCompletelyVisibleItem;

    public SessionManager sessionManager;

    /**
     * Given to the adapter once at construction; nothing in this class changes it afterwards.
     */
    public int offset = 0;

    /**
     * The posts of the last successful loadVideos call, in adapter order, so an adapter position
     * indexes it directly; deletePost and submitAction remove entries by that position.
     */
    public JSONArray postsArray = new JSONArray();
    /**
     * Each of these holds the last parsed server reply of its request type, read for its boolean
     * "success" and its "message".
     */
    public JSONObject likeResponse = new JSONObject();
    public JSONObject notInterestResponse = new JSONObject();
    public JSONObject deleteResponse = new JSONObject();

    public ArrayList<Object> postList = new ArrayList<>();
    /**
     * Gates the end-of-list broadcast: it is set true by each parse and each received page, and
     * false once the broadcast is sent or a load comes back empty.
     */
    public boolean loadMore = true;
    public int page = 1;
    /**
     * Session details; each request reads "id" for the body and "accessToken" as the first
     * argument of the API call.
     */
    public HashMap<String, String> userInfo = new HashMap<String, String>();
    /**
     * Kept across loadVideos calls, so each start of the preloading service receives the
     * medium_video URL of every feed post parsed since onCreate, repeats included.
     */
    public ArrayList<String> feedVideoUrls = new ArrayList<>();

    public LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sho_more_video);
        Window window = this.getWindow();
        // Full-screen and keep-screen-on flags keep the display from hiding behind system bars or
        // dimming during playback.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sessionManager = new SessionManager(this);
        userInfo = sessionManager.getUserDetails();
        apiService = ApiClient.getUserService(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        videoList = new ArrayList<>();
        videoList.clear();
        // The post to show first; without the extra it is 0, the top of the list.
        currentPosition = getIntent().getIntExtra("position", 0);
        getIntent().getStringExtra("user_id");
        Log.e("currentpost", currentPosition + "");

        recyclerView = findViewById(R.id.Recy_video);
        // Registered before the first load and unregistered in onDestroy; these two calls must
        // stay paired or the manager keeps a reference to this destroyed activity.
        localBroadcastManager.registerReceiver(responseReceiver, new IntentFilter("responsce"));
        dbHelper = new PostDbHelper(this);

        String location = getFilesDir() + "/video";

        recyclerView.setHasFixedSize(true);


        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares this.postList and is told its starting offset. Each page replaces
        // the posts through setPosts.
        adapter = new ForYouVideoAdapter(this, this, postList, this.offset, Glide.with(this).setDefaultRequestOptions(new RequestOptions()), "");
        recyclerView.setAdapter(adapter);
        recyclerView.setLongClickable(true);
        // The snap helper makes each fling settle on exactly one post, so at rest the first
        // completely visible row is the one that plays.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                childCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // When the last row is fully visible, the user has reached the end of the list.
                // Clearing loadMore first stops repeated scroll events from broadcasting
                // the same request again.
                if (loadMore) {
                    // Example: with 10 items at positions 0 to 9, the last full row reaching 9
                    // makes 9 >= 9 true, so the broadcast is sent once until loadMore is set true
                    // again.
                    if (lastCompletelyVisibleItem >= totalItemCount - 1) {
                        loadMore = false;
                        localBroadcastManager.sendBroadcast(new Intent("Some Action"));
                    }
                } else {
                    Log.e("HHHHHHHHH", "HHHHHHHHH");
                }

                firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // While a snap is between two rows no row is fully visible, the lookup returns
                // NO_POSITION (-1), and no selection is reported for that event.
                if (firstCompletelyVisibleItem != RecyclerView.NO_POSITION) {
                    adapter.onVideoSelected(firstCompletelyVisibleItem, true, recyclerView.findViewHolderForAdapterPosition(firstCompletelyVisibleItem));
                }
            }
        });
        dbHelper.clearPosts();
        // First load, from the page the launching intent carried; later pages come through
        // responseReceiver.
        loadVideos(getIntent().getStringExtra("data"));

    }

    /**
     * Parses the posts loaded so far, hands them to the adapter and writes them to the Post
     * table. It also hands the feed video URLs to the preloading service. It is called for the intent's initial page,
     * for pages from responseReceiver, and again after a delete or a not-interested action. A null
     * or malformed string throws JSONException, which is caught and leaves the screen unchanged.
     */
    public final void loadVideos(String data) {
        try {
            getIntent().getStringExtra("MyVideo");
            getIntent().getStringExtra("Private");
            try {

                JSONArray array = new JSONArray(data);
                loadMore = true;
                // postsArray holds only this call's posts, which setPosts puts in place of the
                // adapter's.
                postsArray = new JSONArray();
                // The posts are the whole list on screen, so their rows replace the table's.
                dbHelper.clearPosts();
                // Declared outside the loop, so a post without "_id" is written with the previous
                // post's id, or with null when it is the first post.
                String postId = null;

                for (int i = 0; i < array.length(); i++) {

                    Log.e("PPPPPP::", "CallServicePost: " + array.length());
                    try {
                        postId = array.getJSONObject(i).getString("_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postsArray.put(array.get(i));
                    Log.e("arrayuserpost", "arrayuserpost::" + postsArray.length());
                    // A post without "post_type" throws here outside the inner try blocks, so the
                    // outer catch ends the whole load: rows already inserted stay in the table,
                    // but the adapter keeps its old posts.
                    if (array.getJSONObject(i).getString("post_type").equals("feed")) {
                        feedVideoUrls.add(array.getJSONObject(i).getString("medium_video"));

                        try {


                            dbHelper.getAllPosts();
                            // Each row opens and closes the writable database on its own; if any
                            // of the three reads fails, the row is skipped and the loop moves on
                            // to the next post.
                            String process = array.getJSONObject(i).getString("is_user_followed");
                            String userId = array.getJSONObject(i).getJSONObject("user").getString("_id");
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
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
                        // Every post whose type is not "feed" is written with an empty user_id and
                        // Process "0".
                        try {

                            array.getJSONObject(i).getString("post_type").equals("google_ads");
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("postid", postId);
                            values.put("user_id", "");
                            values.put("Process", "0");
                            db.insert("Post", null, values);
                            db.close();

                        } catch (Exception e) {
                            Log.e("arrayuserpost", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }

                // The service is started after every successful parse, empty pages included.
                Intent intent = new Intent(ShoMoreVideoActivityHashTag.this,
                        VideoPreLoadingService.class);
                intent.putStringArrayListExtra("VIDEO_LIST", feedVideoUrls);
                startService(intent);

                if (array.length() > 0) {
                    // videoList is re-read so it reflects the rows just written.
                    videoList = dbHelper.getAllPosts();
                    // Runs only for a non-empty page, so an empty page leaves the adapter holding
                    // its previous posts.
                    adapter.setPosts(postsArray, 0);
                    // Scrolls to the requested index, for a later page to the page in view, or to
                    // a removed post's place.
                    recyclerView.scrollToPosition(currentPosition);
                } else {
                    // An empty page hides the whole list and stops further end-of-list broadcasts.
                    recyclerView.setVisibility(View.GONE);
                    loadMore = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void deletePost(String postId, final int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both branches leave user_id equal to the session id, an empty id being sent as an
            // empty string.
            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
            } else {
                jsonObject.put("user_id", userInfo.get("id"));
            }
            jsonObject.put("post_id", postId);
            Log.e("postdelte=>","jsonObject"+jsonObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The access token goes as the first argument and the JSON body as the second; the
            // reply is handled on the callback, after this method has returned.
            Call<Object> call = apiService.postdelete(userInfo.get("accessToken"), body);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("postdelte:","jsonObject"+response.body());
                    // A reply with an error HTTP status is dropped without any message; only
                    // network failures reach onFailure and show a toast.
                    if (response.isSuccessful()) {
                        try {
                            // The reply body, parsed by Gson into plain objects, is turned back
                            // into JSON text to build a JSONObject; a reply without "success"
                            // throws and is swallowed by the catch below.
                            deleteResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (deleteResponse.getBoolean("success")) {
                                // The post leaves postsArray, the list on screen, which is then
                                // loaded again without it, the next post in its place.
                                postsArray.remove(position);
                                // Example: deleting the post at position 3 of 5 leaves 4 posts,
                                // and scrolling to 3 shows the post that was at 4.
                                currentPosition = position;
                                loadVideos(postsArray.toString());
                            } else {
                                Toasty.error(ShoMoreVideoActivityHashTag.this, deleteResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityHashTag.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCommentOrShare(int position, String type, JSONObject post, String selection, String ownerUserId, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {
        // Only the exact type string "commnet" opens the comment dialog; any other value opens the
        // share dialog with this activity as its listener.
        if (type.equals("commnet")) {
            new CommentDialog(ShoMoreVideoActivityHashTag.this, post, commentCount, holder).show(getSupportFragmentManager(), "");
        } else {
            new ShareDialog(post, ShoMoreVideoActivityHashTag.this, this, ownerUserId, position).show(getSupportFragmentManager(), "");
        }
    }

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
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // Built like the other requests: the session id, or an empty string, with the post id,
            // and the access token as the first argument.
            Call<Object> call = apiService.viewsUpdate(userInfo.get("accessToken"), body);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                            if (object.getBoolean("success")) {
                                Log.e("viewresponce", "" + object.getString("message"));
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
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with the slide animations.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver and the adapter's players, which would otherwise outlive the
        // activity.
        localBroadcastManager.unregisterReceiver(responseReceiver);
        adapter.releasePlayers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home button included, closes the screen with the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback while the screen is hidden; onResume restarts the same video.
        adapter.pauseCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resumeCurrent();
    }

    @Override
    public void submitAction(String postId, String action, final int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
            } else {
                jsonObject.put("user_id", userInfo.get("id"));
            }
            jsonObject.put("post_id", postId);
            Log.e("jsonObjectLike","jsonObject"+jsonObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // "report" selects the report endpoint; any other action string goes to not_interest.
            Call<Object> call = action.equals("report") ? apiService.report(userInfo.get("accessToken"), body) : apiService.not_interest(userInfo.get("accessToken"), body);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike","jsonObject"+response.body());
                    if (response.isSuccessful()) {
                        try {

                            notInterestResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (notInterestResponse.getBoolean("success")) {
                                Log.e("NOTINT","NOTINT"+notInterestResponse.opt("message"));
                                // As in deletePost, the post leaves postsArray and the list
                                // reloads with the next post at the same index, for a report as
                                // well as for not-interested.
                                postsArray.remove(position);
                                currentPosition = position;
                                loadVideos(postsArray.toString());
                            } else {
                                Toasty.error(ShoMoreVideoActivityHashTag.this, notInterestResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityHashTag.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLikeChanged(int position, JSONObject post, String status) {
        JSONObject jsonObject = new JSONObject();

        try {
            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
                jsonObject.put("post_id", post.getString("_id"));
                // status is forwarded unchanged; its values are whatever the adapter passes.
                jsonObject.put("status", status);
            } else {
                jsonObject.put("user_id", userInfo.get("id"));
                jsonObject.put("post_id", post.getString("_id"));
                jsonObject.put("status", status);
                Log.e("jsonObjectLike","jsonObject"+jsonObject);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            Call<Object> call = apiService.PostLikeUnlike(userInfo.get("accessToken"), body);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike","jsonObject"+response.body());
                    if (response.isSuccessful()) {
                        try {

                            likeResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (likeResponse.getBoolean("success")) {
                                // A successful reply without a "data" array throws here, and the
                                // catch below swallows it.
                                Log.e("likeobject",""+likeResponse.getJSONArray("data"));
                            } else {
                                Toasty.error(ShoMoreVideoActivityHashTag.this,  likeResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityHashTag.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        // Takes the next page from the "response" extra and loads it in place of the current list.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String result = intent.getStringExtra("response");
                loadMore = true;
                Log.e("l=========","l========="+result);
                // The page in view stays in view when the longer list comes in.
                currentPosition = firstCompletelyVisibleItem;
                // A missing or non-JSON result loads nothing, yet loadMore stays true, so the next
                // scroll onto the last row asks again.
                loadVideos(result);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
