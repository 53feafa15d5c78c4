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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Home.VideoPreLoadingService;
import com.Ixteria.R;
import com.google.gson.Gson;

import e.u.d.u_2;
import e.u.d.z;
import e.z.t_2;

import app.share.CommentDialog;
import app.share.ShareDialog;
import app.feed.ForYouVideoAdapter;
import h.app.feed.db.Post;
import h.app.feed.db.PostDbHelper;
import h.app.session.SessionManager;
import h.f.a.j_2;
import h.f.a.r.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r.g0;

import v.d_2;
import v.x;

public class ShoMoreVideoActivityGeneres extends AppCompatActivity implements View.OnClickListener, ForYouVideoAdapter.Callback, ShareDialog.ShareListener {

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public PostDbHelper dbHelper;
    public ForYouVideoAdapter adapter;
    public e.q.a.a broadcastManager;
    public SessionManager session;
    public JSONObject messageJson = new JSONObject(), notInterestResponse = new JSONObject(), deleteResponse = new JSONObject();
    public List<Post> postList;
    public int listType = 0;
    public int clickedPosition;
    public UserService apiService;
    public HashMap<String, String> headers = new HashMap<>();
    public z snapHelper;
    public int centerPosition;
    public JSONArray responseArray = new JSONArray();
    public ArrayList<Object> videoItems = new ArrayList<>();
    public ArrayList<String> videoUrls = new ArrayList<>();
    public JSONObject likeResponse = new JSONObject();
    public int firstVisible, lastVisible, loadThreshold;
    public boolean isLoading = true;
    public int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sho_more_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session = new SessionManager(this);
        headers = session.getUserDetails();
        apiService = t_2.N(this);
        broadcastManager = e.q.a.a.a(this);
        postList = new ArrayList<>();
        postList.clear();

        clickedPosition = getIntent().getIntExtra("position", 0);
        String userid = getIntent().getStringExtra("user_id");
        Log.e("currentpost", "" + clickedPosition);
        recyclerView = findViewById(R.id.Recy_video);
        broadcastManager.b(responseReceiver, new IntentFilter("responsce"));
        dbHelper = new PostDbHelper(this);
        String videoFolderPath = getFilesDir() + "/video";

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        Object videoItemPlayListener = ForYouVideoAdapter.TAG;
        // image loader with default request options
        e_2 requestOptions = new e_2();
        j_2 requestManager = h.f.a.b.g(this);
        synchronized (requestManager) {
            requestManager.p(requestOptions);
        }
        adapter = new ForYouVideoAdapter(ShoMoreVideoActivityGeneres.this, this, videoItems, listType, requestManager, "");
        recyclerView.setAdapter(adapter);
        recyclerView.setLongClickable(true);
        snapHelper = new u_2();
        snapHelper.a(recyclerView);

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Runs on every scroll step. It reads the visible range, may ask for the next
                // page, and moves playback to the item now in view.
                firstVisible = layoutManager.A();
                // Asks for more once the last visible item is within three of the end. With 10
                // items the threshold is 7, so reaching index 7, 8 or 9 triggers it.
                loadThreshold = layoutManager.K() - 3;
                lastVisible = layoutManager.s1();

                // isLoading works as a one-shot gate. Clearing it before broadcasting means one
                // request per threshold crossing. Only responseReceiver and loadVideos set it back
                // to true, so no further request goes out until a response arrives.
                if (isLoading) {
                    if (lastVisible >= loadThreshold) {
                        isLoading = false;
                        broadcastManager.c(new Intent("Some Action"));
                    }
                } else {
                    Log.e("HHHHHHHHH", "HHHHHHHHH");
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                centerPosition = linearLayoutManager.l1();
                // A value of -1 means no position was found, so playback is left unchanged rather
                // than pointed at an invalid index.
                if (centerPosition != -1) {
                    adapter.setPlaying(centerPosition, true, recyclerView.H(centerPosition));
                }
            }
        });
        // The Post table is emptied before the first load, so it only holds rows written for this
        // screen. Each later loadVideos call appends to it.
        dbHelper.clearPosts();
        String temirData = getIntent().getStringExtra("data");
        loadVideos(temirData);
    }

    /**
     * Parses a JSON array of posts and records one Post row per item. Feed video URLs are queued
     * for preloading, and the adapter is replaced with this batch. Parse failures are logged and
     * leave the current list untouched.
     */
    public final void loadVideos(String temirData) {
        try {
            JSONArray jsonArray;
            String myVideo = getIntent().getStringExtra("MyVideo");
            String postType_promotion = getIntent().getStringExtra("Private");
            try {
                jsonArray = new JSONArray(temirData);
                // Loading a batch reopens the scroll gate.
                isLoading = true;
                // The array is rebuilt on every call. setData below therefore shows only the
                // current batch, not the accumulated history.
                responseArray = new JSONArray();
                // Carries the last _id that was read successfully. If an item has no _id, its row
                // reuses the previous item's id, or null for the first item.
                String previousId = null;
                for (int index = 0; index < jsonArray.length(); index++) {
                    Log.e("PPPPPP::", "CallServicePost: " + jsonArray.length());
                    try {
                        previousId = jsonArray.getJSONObject(index).getString("_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseArray.put(jsonArray.get(index));
                    Log.e("arrayuserpost","arrayuserpost::"+responseArray.length());
                    // A missing post_type throws a JSONException here. The outer catch then
                    // abandons the whole batch, not just this item.
                    if (jsonArray.getJSONObject(index).getString("post_type").equals("feed")) {
                        // Only feed posts contribute URLs. videoUrls is never cleared, so each
                        // later batch sends the preloading service every URL collected so far.
                        videoUrls.add(jsonArray.getJSONObject(index).getString("medium_video"));
                        try {
                            dbHelper.getAllPosts();

                            String process = jsonArray.getJSONObject(index).getString("is_user_followed");
                            String user_id = jsonArray.getJSONObject(index).getJSONObject("user").getString("_id");
                            SQLiteDatabase dateBase = dbHelper.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("postid", previousId);
                            contentValues.put("user_id", user_id);
                            contentValues.put("Process", process);
                            // A new writable handle is opened and closed for each row. An insert
                            // failure only skips that row.
                            dateBase.insert("Post", null, contentValues);
                            dateBase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Every non-feed post takes this branch whatever its type. The row
                            // gets an empty user_id and Process "0".
                            jsonArray.getJSONObject(index).getString("post_type").equals("google_ads");
                            SQLiteDatabase dateBase = dbHelper.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("postid", previousId);
                            contentValues.put("user_id", "");
                            contentValues.put("Process", "0");
                            dateBase.insert("Post", null, contentValues);
                            dateBase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The preloading service is started even when no feed URLs were found.
                Intent intent=new Intent(this, VideoPreLoadingService.class);
                intent.putStringArrayListExtra("VIDEO_LIST",videoUrls);
                startService(intent);

                // An empty batch hides the list and keeps the gate closed. After that, scrolling
                // sends no more load requests.
                if (jsonArray.length() > 0) {
                    postList = dbHelper.getAllPosts();
                    adapter.setData(responseArray, 0);
                    // Jumps to the position passed in the launching intent, which defaults to 0.
                    // This happens for every non-empty batch, not only the first.
                    recyclerView.l0(clickedPosition);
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
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // activity.
        broadcastManager.d(responseReceiver);
        // Releases the adapter's player so playback does not continue after the screen is gone.
        adapter.releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home button, closes the screen with the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The transition is set after finish so the slide animation replaces the default exit.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);

    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resumePlayer();

    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pausePlayer();
    }

    /**
     * Receives the next page, sent as the "response" extra on the "responsce" action. It reopens
     * the gate and loads that page through loadVideos.
     */
    public BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String response_string = intent.getStringExtra("response");
                isLoading = true;
                loadVideos(response_string);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCommentOrShare(int value, String type, JSONObject msg, String message, String post_id, Integer position, ForYouVideoAdapter.ViewHolder holder) {
        // Only the exact type string "commnet" opens comments. Anything else opens the share
        // dialog.
        if (type.equals("commnet")) {
            new CommentDialog(this, msg, position, holder).t(getSupportFragmentManager(), "");
        } else {
            new ShareDialog(msg, this, this, post_id, value).t(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void deletePost(String post, int value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Assumes the session map always has an "id" entry. A missing entry throws before the
            // request is built.
            if (headers.get("id").equals("")) {
                jsonObject.put("user_id", "");
                jsonObject.put("post_id", post);
            } else {
                jsonObject.put("user_id", headers.get("id"));
                jsonObject.put("post_id", post);
            }
            Log.e("postdelte=>", "jsonObject" + jsonObject);

            g0 body = g0.d(r.z.c("application/json"), jsonObject.toString());
            apiService.postdelete(headers.get("accessToken"), body).H(new d_2<Object>() {
                @Override
                public void b(v.b<Object> call, x<Object> response) {

                    Log.e("postdelte:", "jsonObject" + response.b);
                    if (response.a()) {
                        try {
                            deleteResponse = new JSONObject(new Gson().toJson(response.b));
                            if (deleteResponse.getBoolean("success")) {
                                String temirData = getIntent().getStringExtra("data");
                                // Reloads the list from the data passed in the launching intent,
                                // not from the server's current state.
                                loadVideos(temirData);
                                // Must come after loadVideos, because loadVideos replaces
                                // responseArray. Removing the index first would be lost in the
                                // rebuilt array. The adapter is not refreshed after this removal.
                                responseArray.remove(value);

                            } else {
                                k.a.a.e_2.d(ShoMoreVideoActivityGeneres.this, deleteResponse.getString("message"),
                                        Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void a(v.b<Object> call, Throwable t) {
                    // Network failures only show the throwable's message as a short toast.
                    Toast.makeText(ShoMoreVideoActivityGeneres.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void submitAction(String post, String notintrest, int value) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (headers.get("id").equals("")) {
                jsonObject.put("user_id", "");
                jsonObject.put("post_id", post);
            } else {
                jsonObject.put("user_id", headers.get("id"));
                jsonObject.put("post_id", post);
            }
            Log.e("jsonObjectLike", "jsonObject" + jsonObject);
            g0 body = g0.d(r.z.c("application/json"), jsonObject.toString());
            apiService.not_interest(headers.get("accessToken"), body).H(new d_2<Object>() {
                @Override
                public void b(v.b<Object> call, x<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.b);
                    if (response.a()) {
                        try {
                            notInterestResponse = new JSONObject(new Gson().toJson(response.b));
                            if (notInterestResponse.getBoolean("success")) {
                                // This reads likeResponse, the last like result, not the
                                // not-interest result. If that has no "message" array, the
                                // exception skips the reload and removal below.
                                Log.e("NOTINT", "NOTINT" + likeResponse.getJSONArray("message"));
                                String temirData = getIntent().getStringExtra("data");

                                loadVideos(temirData);
                                responseArray.remove(value);
                            } else {
                                k.a.a.e_2.d(ShoMoreVideoActivityGeneres.this, notInterestResponse.getString("message"),
                                        Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void a(v.b<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityGeneres.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    @Override
    public void onLikeChanged(int value, JSONObject jsonObject_like, String status) {
        JSONObject obj = new JSONObject();
        try {
            if (headers.get("id").equals("")) {
                obj.put("user_id", "");
                obj.put("post_id", jsonObject_like.getString("_id"));
                obj.put("status", status);
            } else {
                obj.put("user_id", headers.get("id"));
                obj.put("post_id", jsonObject_like.getString("_id"));
                obj.put("status", status);
                Log.e("jsonObjectLike", "jsonObject" + obj);
            }
            g0 body = g0.d(r.z.c("application/json"), obj.toString());

            apiService.PostLikeUnlike(headers.get("accessToken"), body).H(new d_2<Object>() {
                @Override
                public void b(v.b<Object> call, x<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.b);
                    if (response.a()) {
                        try {
                            likeResponse = new JSONObject(new Gson().toJson(response.b));

                            if (likeResponse.getBoolean("success")) {
                                Log.e("likeobject", likeResponse.getJSONArray("data") + "");

                            } else {
                                k.a.a.e_2.d(ShoMoreVideoActivityGeneres.this, likeResponse.getString("message"),
                                        Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void a(v.b<Object> call, Throwable t) {
                    Toast.makeText(ShoMoreVideoActivityGeneres.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onNextVideo(int currentPosition, String postID) {
        try {

            JSONObject jsonObject = new JSONObject();

            if (headers.get("id").equals("")) {
                jsonObject.put("user_id", "");
                jsonObject.put("post_id", postID);
            } else {
                jsonObject.put("user_id", headers.get("id"));
                jsonObject.put("post_id", postID);
                Log.e("viewresponce=>", "" + jsonObject);
            }

            g0 body = g0.d(r.z.c("application/json"), jsonObject.toString());
            apiService.viewsUpdate(headers.get("accessToken"), body).H(new d_2<Object>() {
                @Override
                public void b(v.b<Object> call, x<Object> response) {

                    if (response.a()) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.b));
                            if (jsonObject1.getBoolean("success")){
                                Log.e("viewresponce",""+jsonObject1.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void a(v.b<Object> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
