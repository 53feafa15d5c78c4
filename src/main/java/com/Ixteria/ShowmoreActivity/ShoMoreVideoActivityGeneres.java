/*
 * Shows posts passed in as a JSON array string as a full-screen vertical pager of videos, and
 * sends the adapter's like, view, delete, report and not-interested actions to the server.
 * onCreate sets up the pager and calls loadVideos with the intent's "data" extra. loadVideos
 * rebuilds responseArray and the Post table from that array, starts the preloading service, hands
 * responseArray to the adapter and scrolls to clickedPosition. Near the end of the list the scroll
 * listener sends one local broadcast. Any "responsce" broadcast's "response" string goes through
 * loadVideos again. Successful delete, report and not-interested calls use the adapter's position
 * as an index into responseArray, remove that entry and reload the same way.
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
 * Implements the adapter's Callback and ShareDialog.ShareListener, so the list and the share
 * dialog call into the network methods further down.
 */
public class ShoMoreVideoActivityGeneres extends AppCompatActivity implements View.OnClickListener, ForYouVideoAdapter.Callback, ShareDialog.ShareListener {

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public PostDbHelper dbHelper;
    public ForYouVideoAdapter adapter;
    public LocalBroadcastManager broadcastManager;
    public SessionManager session;
    public JSONObject messageJson = new JSONObject(), notInterestResponse = new JSONObject(), deleteResponse = new JSONObject();
    public List<Post> postList;
    public int listType = 0;
    /**
     * Position scrolled to after each load. It is first the launch intent's "position" extra,
     * later the centre page at the time of a broadcast, or the index of a removed post.
     */
    public int clickedPosition;
    public UserService apiService;
    public HashMap<String, String> userInfo = new HashMap<>();
    public SnapHelper snapHelper;
    /**
     * Adapter index of the first fully visible item at the last scroll event, or
     * RecyclerView.NO_POSITION (-1) when none was fully visible.
     */
    public int centerPosition;
    /**
     * Every post currently handed to the adapter, in adapter order. It is rebuilt from nothing on
     * each successful parse in loadVideos.
     */
    public JSONArray responseArray = new JSONArray();
    public ArrayList<Object> videoItems = new ArrayList<>();
    /**
     * Video URLs of feed posts for the preloading service. Nothing clears it, so after two loads
     * of 5 feed posts each it holds 10 URLs, repeats included.
     */
    public ArrayList<String> videoUrls = new ArrayList<>();
    public JSONObject likeResponse = new JSONObject();
    public int childCount, lastVisible, loadThreshold;
    /**
     * Gate for the near-end broadcast. It is cleared when the broadcast fires, so it fires once.
     * It is set again by each successful parse in loadVideos and by the receiver.
     */
    public boolean isLoading = true;
    public int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sho_more_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session = new SessionManager(this);
        userInfo = session.getUserDetails();
        apiService = ApiClient.getUserService(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        postList = new ArrayList<>();
        postList.clear();

        // Read here but only applied once loadVideos has handed the list to the adapter.
        clickedPosition = getIntent().getIntExtra("position", 0);
        String userid = getIntent().getStringExtra("user_id");
        Log.e("currentpost", "" + clickedPosition);
        recyclerView = findViewById(R.id.Recy_video);
        // Registered before the first load, so a "responsce" broadcast can arrive at any time
        // until onDestroy unregisters it.
        broadcastManager.registerReceiver(responseReceiver, new IntentFilter("responsce"));
        dbHelper = new PostDbHelper(this);
        String videoFolderPath = getFilesDir() + "/video";

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // image loader with default request options
        RequestOptions requestOptions = new RequestOptions();
        RequestManager requestManager = Glide.with(this);
        synchronized (requestManager) {
            requestManager.setDefaultRequestOptions(requestOptions);
        }
        // The list that is actually played is the JSONArray given later through setPosts in
        // loadVideos.
        adapter = new ForYouVideoAdapter(ShoMoreVideoActivityGeneres.this, this, videoItems, listType, requestManager, "");
        recyclerView.setAdapter(adapter);
        recyclerView.setLongClickable(true);
        // PagerSnapHelper settles each fling on a single item, so one video fills the screen at a
        // time.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Worked example: with 10 items loaded, loadThreshold is 7. Once item 7, the
                // fourth from the end, is fully visible and isLoading is true, the broadcast is
                // sent.
                childCount = layoutManager.getChildCount();
                loadThreshold = layoutManager.getItemCount() - 3;
                lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();

                // isLoading is flipped to false before sending, so further scroll events stay
                // silent until a new list is parsed.
                if (isLoading) {
                    if (lastVisible >= loadThreshold) {
                        isLoading = false;
                        broadcastManager.sendBroadcast(new Intent("Some Action"));
                    }
                } else {
                    Log.e("HHHHHHHHH", "HHHHHHHHH");
                }
                // On every scroll event the first fully visible item is reported to the adapter as
                // selected. Mid-swipe none may be fully visible, and the call is skipped.
                centerPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (centerPosition != RecyclerView.NO_POSITION) {
                    adapter.onVideoSelected(centerPosition, true, recyclerView.findViewHolderForAdapterPosition(centerPosition));
                }
            }
        });
        // The Post table is emptied before the first load, so it only holds rows written for this
        // screen. Each later loadVideos call writes it anew.
        dbHelper.clearPosts();
        loadVideos(getIntent().getStringExtra("data"));
    }

    /**
     * Replaces the whole list with the posts in data, a JSON array string. It writes one Post row
     * per element in order, starts preloading, then gives responseArray to the adapter. It is
     * called from onCreate, from the receiver and after a post is removed.
     */
    public final void loadVideos(String data) {
        try {
            JSONArray jsonArray;
            String myVideo = getIntent().getStringExtra("MyVideo");
            String privateVideo = getIntent().getStringExtra("Private");
            // If data is not a JSON array, the JSONException is caught at the end. Nothing
            // changes: the old list, rows and isLoading stay as they were.
            try {
                jsonArray = new JSONArray(data);
                isLoading = true;
                responseArray = new JSONArray();
                // The batch is the whole list on screen, so its rows replace the table's.
                dbHelper.clearPosts();
                String previousId = null;
                for (int index = 0; index < jsonArray.length(); index++) {
                    Log.e("PPPPPP::", "CallServicePost: " + jsonArray.length());
                    try {
                        // If an element has no _id, the exception is swallowed. previousId then
                        // keeps the id of the element before it (null for the first), and that id
                        // is written for this element's row.
                        previousId = jsonArray.getJSONObject(index).getString("_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseArray.put(jsonArray.get(index));
                    Log.e("arrayuserpost","arrayuserpost::"+responseArray.length());
                    // An element lacking post_type throws out of the loop to the outer
                    // JSONException catch, and so does a feed post lacking medium_video. Later
                    // elements are then skipped and the adapter is not updated, although the table
                    // was already cleared.
                    if (jsonArray.getJSONObject(index).getString("post_type").equals("feed")) {
                        videoUrls.add(jsonArray.getJSONObject(index).getString("medium_video"));
                        try {
                            dbHelper.getAllPosts();

                            // A feed post's row holds its id, the owner's user id, and
                            // is_user_followed as Process. A missing field skips the row but the
                            // post stays in responseArray, so there can be fewer rows than posts.
                            String process = jsonArray.getJSONObject(index).getString("is_user_followed");
                            String userId = jsonArray.getJSONObject(index).getJSONObject("user").getString("_id");
                            SQLiteDatabase database = dbHelper.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("postid", previousId);
                            contentValues.put("user_id", userId);
                            contentValues.put("Process", process);
                            database.insert("Post", null, contentValues);
                            database.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonArray.getJSONObject(index).getString("post_type").equals("google_ads");
                            // Any other post type gets a row with an empty user id and Process
                            // "0", keeping rows in list order.
                            SQLiteDatabase database = dbHelper.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("postid", previousId);
                            contentValues.put("user_id", "");
                            contentValues.put("Process", "0");
                            database.insert("Post", null, contentValues);
                            database.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Started on every successful parse, including an empty array, with the full
                // accumulated URL list.
                Intent intent=new Intent(this, VideoPreLoadingService.class);
                intent.putStringArrayListExtra("VIDEO_LIST",videoUrls);
                startService(intent);

                // An empty array hides the list and leaves isLoading false, so the scroll listener
                // never asks for more. Removing the only remaining post also ends here.
                if (jsonArray.length() > 0) {
                    // postList is read back from the rows just written.
                    postList = dbHelper.getAllPosts();
                    adapter.setPosts(responseArray, 0);
                    // Jumps to the position passed in the launching intent (default 0), for a
                    // later batch to the page that was in view, or to a removed post's place.
                    recyclerView.scrollToPosition(clickedPosition);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    isLoading = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate and frees the adapter's players.
        broadcastManager.unregisterReceiver(responseReceiver);
        adapter.releasePlayers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen with the same slide transition as the back key.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback follows the activity lifecycle: the current video resumes here and pauses in
        // onPause.
        adapter.resumeCurrent();

    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseCurrent();
    }

    /**
     * Handles the "responsce" action. Its "response" extra goes through loadVideos, so it replaces
     * the list as a whole rather than being appended.
     */
    public BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String response = intent.getStringExtra("response");
                // Set before loading, so the near-end broadcast can fire again even if the parse
                // fails.
                isLoading = true;
                // The page in view stays in view when the longer list comes in.
                clickedPosition = centerPosition;
                loadVideos(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCommentOrShare(int position, String type, JSONObject post, String selection, String ownerUserId, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {
        // The type string "commnet" opens the comment dialog. Any other value opens the share
        // dialog, which gets this activity as listener and the post's position.
        if (type.equals("commnet")) {
            new CommentDialog(this, post, commentCount, holder).show(getSupportFragmentManager(), "");
        } else {
            new ShareDialog(post, this, this, ownerUserId, position).show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void deletePost(String postId, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The session map must hold an "id" entry: a null value throws NullPointerException,
            // which the JSONException catch does not handle. An empty id is sent as an empty
            // user_id.
            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
                jsonObject.put("post_id", postId);
            } else {
                jsonObject.put("user_id", userInfo.get("id"));
                jsonObject.put("post_id", postId);
            }
            Log.e("postdelte=>", "jsonObject" + jsonObject);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The call is queued and returns at once. The list only changes later, in onResponse.
            apiService.postdelete(userInfo.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    Log.e("postdelte:", "jsonObject" + response.body());
                    // A non-2xx reply is dropped without a message; only a network failure shows a
                    // toast.
                    if (response.isSuccessful()) {
                        try {
                            // The untyped Retrofit body is turned back into JSON text with Gson
                            // and reparsed, so that "success" and "message" can be read with
                            // org.json.
                            deleteResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (deleteResponse.getBoolean("success")) {
                                // The post leaves responseArray, the list on screen, which is
                                // then loaded again without it, the next post in its place.
                                responseArray.remove(position);
                                // Worked example: with 10 posts, deleting index 4 leaves 9, and
                                // the reload scrolls to index 4, which is the post formerly at 5.
                                clickedPosition = position;
                                loadVideos(responseArray.toString());

                            } else {
                                Toasty.error(ShoMoreVideoActivityGeneres.this, deleteResponse.getString("message"),
                                        Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityGeneres.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void submitAction(String postId, String action, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (userInfo.get("id").equals("")) {
                jsonObject.put("user_id", "");
                jsonObject.put("post_id", postId);
            } else {
                jsonObject.put("user_id", userInfo.get("id"));
                jsonObject.put("post_id", postId);
            }
            Log.e("jsonObjectLike", "jsonObject" + jsonObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            (action.equals("report") ? apiService.report(userInfo.get("accessToken"), body) : apiService.not_interest(userInfo.get("accessToken"), body)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            notInterestResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (notInterestResponse.getBoolean("success")) {
                                Log.e("NOTINT", "NOTINT" + notInterestResponse.opt("message"));
                                // position must still match responseArray. A reload that lands
                                // between the request and this reply can shift the indices.
                                responseArray.remove(position);
                                clickedPosition = position;
                                loadVideos(responseArray.toString());
                            } else {
                                Toasty.error(ShoMoreVideoActivityGeneres.this, notInterestResponse.getString("message"),
                                        Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityGeneres.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    @Override
    public void onLikeChanged(int position, JSONObject post, String status) {
        JSONObject obj = new JSONObject();
        try {
            if (userInfo.get("id").equals("")) {
                obj.put("user_id", "");
                obj.put("post_id", post.getString("_id"));
                obj.put("status", status);
            } else {
                obj.put("user_id", userInfo.get("id"));
                obj.put("post_id", post.getString("_id"));
                obj.put("status", status);
                Log.e("jsonObjectLike", "jsonObject" + obj);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

            apiService.PostLikeUnlike(userInfo.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            likeResponse = new JSONObject(new Gson().toJson(response.body()));

                            if (likeResponse.getBoolean("success")) {
                                // getJSONArray throws if "data" is absent or not an array. The
                                // catch below then swallows it without a message.
                                Log.e("likeobject", likeResponse.getJSONArray("data") + "");

                            } else {
                                Toasty.error(ShoMoreVideoActivityGeneres.this, likeResponse.getString("message"),
                                        Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityGeneres.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onNextVideo(int currentPosition, String postId) {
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
            apiService.viewsUpdate(userInfo.get("accessToken"), body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    if (response.isSuccessful()) {
                        try {
                            // JSONException from the reparse or from a missing "success" field is
                            // caught here. A missing "message" on success is caught here too.
                            JSONObject viewsResponse = new JSONObject(new Gson().toJson(response.body()));
                            if (viewsResponse.getBoolean("success")){
                                Log.e("viewresponce",""+viewsResponse.getString("message"));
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
}
