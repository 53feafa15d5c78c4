/*
 * Plays a vertical, one-page-at-a-time list of videos handed in as a JSON array string through the
 * launching intent, starting at the given position. loadVideos rebuilds videoArray from each JSON
 * batch, passes it to the adapter and scrolls to startPosition. Reaching the last item sends a
 * local broadcast, and a later "responsce" broadcast carrying a new array is run through
 * loadVideos again. Like, view, report, not-interested and delete actions raised from the adapter
 * or the share dialog are posted to the server with the session's user id and access token.
 * Delete, report and not-interested successes drop the post from videoArray and reload at the same
 * index.
 */
package com.Ixteria.ShowmoreActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import app.session.SessionManager;
import app.feed.ForYouVideoAdapter;
import app.core.feed.data.Post;
import app.core.feed.data.PostDbHelper;
import app.gallery.adapter.PostsAdapter;
import app.share.CommentDialog;
import app.share.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoMoreVideoActivityNew extends AppCompatActivity implements View.OnClickListener, ForYouVideoAdapter.Callback, ShareDialog.ShareListener {
    public RecyclerView recyclerView;
    public LocalBroadcastManager localBroadcastManager;
    public LinearLayoutManager layoutManager;
    public ForYouVideoAdapter videoAdapter;
    public SessionManager sessionManager;
    public HashMap<String, String> loginInfo = new HashMap<>();
    public UserService userService;
    public JSONObject errorObject = new JSONObject();
    /**
     * All four are plain ints that start at 0; pageType is passed unchanged to the adapter, and
     * the other three are refreshed by the scroll listener on every scroll change.
     */
    public int childCount, lastCompletelyVisibleItem, totalItemCount, pageType = 0;
    public PostDbHelper dbHelper;
    public List<Post> videoItems;
    public SnapHelper snapHelper;
    /**
     * startPosition is the index scrolled to after every loadVideos call; it is first read from
     * the "position" extra, defaulting to 0.
     */
    public int startPosition = 0, firstCompletelyVisibleItem;
    /**
     * Holds the full list shown on screen as JSON objects; loadVideos replaces it with a fresh
     * array on each call rather than appending to it.
     */
    public JSONArray videoArray = new JSONArray();

    public JSONObject likeResponse = new JSONObject(), notInterestResponse = new JSONObject(), deleteResponse = new JSONObject();
    public ArrayList<Object> items = new ArrayList<>();

    /**
     * Guards the scroll listener so that reaching the end sends only one broadcast until a
     * response or reload sets it back to true.
     */
    public boolean hasMoreData = true;
    public int pageIndex = 1;
    public ArrayList<String> feedVideoUrls = new ArrayList<>();

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sho_more_video);
        // Fullscreen hides the status bar and keep-screen-on stops the display sleeping while
        // videos play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sessionManager = new SessionManager(ShoMoreVideoActivityNew.this);
        // loginInfo supplies the "id" and "accessToken" values used in every request body and
        // header below.
        loginInfo = sessionManager.getUserDetails();
        userService = ApiClient.getUserService(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Extract the Index from the intent;

        startPosition = getIntent().getIntExtra("position", 0);
        getIntent().getStringExtra("user_id");
        Log.e("currentpost", String.valueOf(startPosition));


        recyclerView = findViewById(R.id.Recy_video);


        // Registered here and unregistered in onDestroy; the receiver is live before the first
        // loadVideos call, so a response can arrive at any time after this point.
        localBroadcastManager.registerReceiver(responseReceiver, new IntentFilter("responsce"));
        dbHelper = new PostDbHelper(ShoMoreVideoActivityNew.this);


        String path = getFilesDir() + "/video";


        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RequestOptions requestOptions = new RequestOptions();
        RequestManager requestManager = Glide.with(this);
        // apply the default request options to the Glide request manager
        synchronized (requestManager) {
            requestManager.setDefaultRequestOptions(requestOptions);
        }
        // The adapter starts over the empty items list and receives its real contents later
        // through setPosts. The activity is passed twice and also implements
        // ForYouVideoAdapter.Callback.
        videoAdapter = new ForYouVideoAdapter(ShoMoreVideoActivityNew.this, ShoMoreVideoActivityNew.this, items, pageType, requestManager, "");
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setLongClickable(true);

        // PagerSnapHelper settles each fling on a single item, so one video fills the view at a
        // time.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                childCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (hasMoreData) {
                    // With 10 items, totalItemCount is 10 and the broadcast fires once
                    // lastCompletelyVisibleItem reaches 9; hasMoreData is cleared first so further
                    // scrolling at the end sends nothing more.
                    if (lastCompletelyVisibleItem >= totalItemCount - 1) {

                        hasMoreData = false;
                        localBroadcastManager.sendBroadcast(new Intent("Some Action"));
                    }
                } else {
                    Log.e("HHHHHHHHH", "HHHHHHHHH");
                }

                // This runs on every scroll change, so onVideoSelected may be called many times
                // for the same position; the view holder passed in can be null if that position is
                // not laid out.
                firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisibleItem != RecyclerView.NO_POSITION) {
                    videoAdapter.onVideoSelected(firstCompletelyVisibleItem, true, recyclerView.findViewHolderForAdapterPosition(firstCompletelyVisibleItem));
                }
            }
        });


        // The "data" extra must be a JSON array string; anything else is caught inside loadVideos
        // and leaves the list empty.
        loadVideos(getIntent().getStringExtra("data"));
    }

    /**
     * On a malformed string or an element missing "post_type", the JSONException ends the loop
     * early, setPosts is not reached and the screen keeps its previous list, though videoArray may
     * already hold part of the new one.
     */
    public final void loadVideos(String data) {
        try {
            getIntent().getStringExtra("MyVideo");
            getIntent().getStringExtra("Private");
            try {
                JSONArray array = new JSONArray(data);
                Log.e("tempdata", "1223343345435" + array.length());
                hasMoreData = true;
                videoArray = new JSONArray();

                // For a batch of 3 items where 2 are "feed" posts, videoArray gets all 3,
                // feedVideoUrls gains 2 medium_video URLs, and startService runs 3 times, each
                // time with the URL list as built so far. feedVideoUrls is never cleared, so URLs
                // from earlier batches stay in it.
                for (int i = 0; i < array.length(); i++) {
                    videoArray.put(array.get(i));
                    if (array.getJSONObject(i).getString("post_type").equals("feed"))
                        feedVideoUrls.add(array.getJSONObject(i).getString("medium_video"));

                    Intent intent = new Intent(this, VideoPreLoadingService.class);
                    // pass the list of feed videos for the service to preload
                    intent.putStringArrayListExtra("VIDEO_LIST", feedVideoUrls);
                    startService(intent);
                }
                if (array.length() > 0) {
                    // videoItems is read from the local post database on each non-empty load; it
                    // is not used for what the adapter shows.
                    videoItems = dbHelper.getAllPosts();
                    videoAdapter.setPosts(videoArray, 0);
                    // The scroll runs after setPosts so that startPosition refers to an item in
                    // the new list: the launch position, the page in view when a later batch
                    // came, or the place of a removed post.
                    recyclerView.scrollToPosition(startPosition);
                } else {
                    // An empty batch stops the end-of-list broadcast until the next response sets
                    // hasMoreData back to true.
                    hasMoreData = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }


    }


    /**
     * The "response" extra replaces videoArray in full, so it must carry the whole list, not just
     * the new page.
     */
    public BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String dataAll = intent.getStringExtra("response");

                // This re-arms the end-of-list trigger even if the response then fails to parse,
                // since loadVideos sets it only after a successful parse.
                hasMoreData = true;
                // The page in view stays in view when the longer list comes in.
                startPosition = firstCompletelyVisibleItem;
                loadVideos(dataAll);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    @Override
    public void onCommentOrShare(int position, String type, JSONObject post, String selection, String ownerUserId, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {

        // Only the exact string "commnet" opens the comment dialog; any other type, including
        // null-safe values from the adapter, falls through to the share dialog.
        if (type.equals("commnet")) {

            new CommentDialog(ShoMoreVideoActivityNew.this, post, commentCount, holder).show(getSupportFragmentManager(), "");
        } else {
            // The activity is passed as the ShareDialog.ShareListener, so report, not-interested
            // and delete choices made there come back to submitAction and deletePost here.
            new ShareDialog(post, this, ShoMoreVideoActivityNew.this, ownerUserId, position).show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onNextVideo(int position, String postId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", loginInfo.get("id"));
            jsonObject.put("post_id", postId);
            Log.e("viewresponce=>", "" + jsonObject);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.viewsUpdate(loginInfo.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The body arrives as a generic Object from Retrofit, so it is turned
                            // back into JSON text with Gson and parsed into a JSONObject; a
                            // missing "success" key throws and is caught.
                            JSONObject jsonResponse = new JSONObject(new Gson().toJson(response.body()));

                            if (jsonResponse.getBoolean("success")) {

                                Log.e("viewresponce", "" + jsonResponse.getString("message"));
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
        // finish is called after super so the slide-out transition below can be applied to this
        // exit.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the players are released here as the last step.
        localBroadcastManager.unregisterReceiver(responseReceiver);
        videoAdapter.releasePlayers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only home, closes the screen with the same slide animation as back.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on onPause and resuming on onResume keep the current video from playing while
        // the activity is not in the foreground.
        videoAdapter.pauseCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoAdapter.resumeCurrent();
    }


    // removes the post from the lists and asks the server to delete it
    @Override
    public void deletePost(String postId, int position) {
        String userID = loginInfo.get("id");
        // The same index is removed from the profile grid's list and from this adapter before
        // the server answers. Both lists must hold the post at that position, or the wrong item is
        // removed or an IndexOutOfBoundsException is thrown.
        PostsAdapter.instance.posts.remove(position);
        PostsAdapter.instance.notifyItemRemoved(position);
        videoAdapter.videoList.remove(position);
        videoAdapter.notifyItemRemoved(position);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userID);
            jsonObject.put("post_id", postId);

            Log.e("postdelte=>", "jsonObject" + jsonObject);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.postdelete(loginInfo.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("postdelte:", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonResponse = new JSONObject(new Gson().toJson(response.body()));

                            deleteResponse = jsonResponse;
                            if (deleteResponse.getBoolean("success")) {
                                // The index is dropped from videoArray, the list on screen, which
                                // is then shown again without the post, the next one in its place.
                                videoArray.remove(position);
                                startPosition = position;
                                // For a list of 10 with position 4 deleted, videoArray shrinks to
                                // 9 and startPosition 4 now points at what was item 5.
                                loadVideos(videoArray.toString());

                            } else
                                Toasty.error(ShoMoreVideoActivityNew.this, jsonResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                    Toast.makeText(ShoMoreVideoActivityNew.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // sends the like or unlike action to the server
    @Override
    public void onLikeChanged(int position, JSONObject post, String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", loginInfo.get("id"));
            // A post without "_id" throws here, so the catch below runs and no request is sent.
            jsonObject.put("post_id", post.getString("_id"));
            jsonObject.put("status", status);

            Log.e("jsonObjectLike", "jsonObject" + jsonObject);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // status is sent unchanged. A non-success reply shows the server
            // message but does not revert the like state shown in the adapter.
            userService.PostLikeUnlike(loginInfo.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonResponse = new JSONObject(new Gson().toJson(response.body()));

                            likeResponse = jsonResponse;
                            if (likeResponse.getBoolean("success")) {

                                Log.e("likeobject", "" + likeResponse.getJSONArray("data"));
                            } else
                                Toasty.error(ShoMoreVideoActivityNew.this, jsonResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                    Toast.makeText(ShoMoreVideoActivityNew.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAction(String postId, String action, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", loginInfo.get("id"));
            jsonObject.put("post_id", postId);

            Log.e("jsonObjectLike", "jsonObject" + jsonObject);
            Log.e("jsonObjectLike", "jsonObject" + jsonObject);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            (action.equals("report") ? userService.report(loginInfo.get("accessToken"), requestBody) : userService.not_interest(loginInfo.get("accessToken"), requestBody)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonResponse = new JSONObject(new Gson().toJson(response.body()));

                            notInterestResponse = jsonResponse;
                            if (notInterestResponse.getBoolean("success")) {
                                Log.e("NOTINT", "NOTINT" + notInterestResponse.opt("message"));
                                // Unlike deletePost, nothing is removed from the adapter until the
                                // server confirms; the reload then rebuilds the list without that
                                // index and scrolls to the same position.
                                videoArray.remove(position);
                                startPosition = position;
                                loadVideos(videoArray.toString());

                            } else
                                Toasty.error(ShoMoreVideoActivityNew.this, jsonResponse.getString("message"), Toast.LENGTH_LONG, true).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                    // Network failures show the throwable's message and leave the list as it was.
                    Toast.makeText(ShoMoreVideoActivityNew.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
