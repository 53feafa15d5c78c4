/*
 * Shows the sounds of one category in a paged list, searches them, and plays, favourites or
 * downloads single sounds. onCreate reads the category from the intent and the user from the
 * session, binds the adapter to the shared songs array, and requests page 1. Further pages are
 * appended to songs when the list is scrolled near its end, while a non-empty search box sends
 * separate search requests instead. playPreview, setFavourite and downloadSound implement
 * FavouriteRequester, and the one MediaPlayer field is replaced per preview and released on pause.
 * A NetworkMonitor listener swaps the content and network-error layouts.
 */
package com.Ixteria.DalteLio;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.gson.Gson;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;

import app.search.BackClickListener;
import app.daltelio.FavouriteRequester;
import app.core.sound.PlaybackCompletionListener;
import app.core.sound.SearchResponseCallback;
import app.daltelio.DalteLioAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class Sound_Cat_Select extends AppCompatActivity implements FavouriteRequester, ConnectionListener {

    // --- Field elements ---
    public RecyclerView songList;
    public DalteLioAdapter adapter;
    public UserService userService;
    public EditText searchEdit;
    public ImageView backButton;
    public SessionManager session;

    public RelativeLayout progressBar;
    public RelativeLayout contentLayout;
    public RelativeLayout networkErrorLayout;

    /**
     * Filled from the session in onCreate; only its "id" and "accessToken" entries are read, as
     * the user id in request bodies and as the token argument of every call.
     */
    public HashMap<String, String> userData = new HashMap<>();
    public String categoryId;
    public String categoryName;
    /**
     * Holds the most recently parsed page response from loadSounds.
     */
    public JSONObject songResponse = new JSONObject();
    /**
     * These three are refreshed from the layout manager on every scroll event and read straight
     * away by the same listener.
     */
    public int totalItemCount;
    public int visibleItemCount;
    public int lastVisibleItem;
    /**
     * totalRecords comes from the first pagination entry of a successful response. pageNo is the
     * next page to request: it starts at 1 and becomes the requested page plus one after each
     * successful response.
     */
    public int totalRecords, pageNo = 1;
    public LinearLayoutManager layoutManager;
    public TextView titleText, messageText;
    public LinearLayout noDataLayout;
    /**
     * Guards pagination so at most one page request is in flight from scrolling.
     */
    public boolean canLoadMore = true;
    /**
     * Accumulates every loaded page in order and is the list handed to the adapter; clearing the
     * search box shows it again.
     */
    public JSONArray songs = new JSONArray();
    public MediaPlayer mediaPlayer;
    /**
     * True while the search box has text; it stops scroll pagination so search results are not
     * mixed with paged loading.
     */
    public boolean searching = false;

    public NetworkMonitor networkMonitor;

    /**
     * One cache file shared by every download, so each download overwrites the previous one.
     */
    public File soundFile = null;
    public String audioFilePath = "";

    /**
     * With play true, any current player is released and a new one is created from the song's
     * "sound_path" and started; with play false, the player is only stopped if it is playing and
     * stays allocated. Any exception, such as a missing "sound_path", is printed and the call does
     * nothing more.
     */
    @Override
    public void playPreview(JSONObject songObject, boolean play) {
        try {
            if (play) {
                String soundPath = songObject.getString("sound_path");
                // The old player is released before the field is replaced, so two previews never
                // play at once and none is left holding its resources.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(this, Uri.parse(soundPath));
                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(
                        new PlaybackCompletionListener(Sound_Cat_Select.this));
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag is OR-ed into the existing flags so dark icons stay readable
        // on the white bar set next.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_sound_catselect);

        // The download target lives in the app's cache directory under a fixed name.
        audioFilePath = getCacheDir().getAbsolutePath() + "/admin_sound.mp3";
        Log.e("audioFilePath", "audioFilePath" + audioFilePath);
        soundFile = new File(audioFilePath);

        userService = ApiClient.getUserService(this);
        session = new SessionManager(this);
        userData = session.getUserDetails();

        // Both extras may be absent, in which case the title and the category in every request are
        // null.
        categoryId = getIntent().getStringExtra("cat_id");
        categoryName = getIntent().getStringExtra("name");

        // Cache views
        contentLayout = findViewById(R.id.rel);
        networkErrorLayout = findViewById(R.id.relnetworkerror);
        titleText = findViewById(R.id.txttitle);
        backButton = findViewById(R.id.back);
        noDataLayout = findViewById(R.id.nodata);
        searchEdit = findViewById(R.id.edit_search);
        songList = findViewById(R.id.Recy_song);
        messageText = findViewById(R.id.lblmessage);
        progressBar = findViewById(R.id.progress_bar);

        backButton.setOnClickListener(new BackClickListener(Sound_Cat_Select.this));

        titleText.setText(categoryName);

        // RecyclerView init
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        songList.setLayoutManager(layoutManager);
        adapter = new DalteLioAdapter(this, songs, Sound_Cat_Select.this);
        songList.setAdapter(adapter);
        songList.setHasFixedSize(true);
        // songs is still empty here, so the cache size starts at 0; it is raised to the list
        // length after each loaded page.
        songList.setItemViewCacheSize(songs.length());

        // Load initial sounds
        loadSounds(userData.get("id"), searchEdit.getText().toString(), pageNo);

        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);

        // Search field listener
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence searchText, int start, int before, int count) {
                // An empty box restores the accumulated paged list without a request; any other
                // text sends a new search on every change.
                if (TextUtils.isEmpty(searchText)) {
                    searching = false;
                    adapter.updateList(songs);
                } else {
                    searching = true;
                    searchSounds(userData.get("id"), String.valueOf(searchText));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Infinite scroll pagination
        songList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                visibleItemCount   = layoutManager.getChildCount();
                totalItemCount     = layoutManager.getItemCount();
                lastVisibleItem    = layoutManager.findLastCompletelyVisibleItemPosition();

                if (!searching && canLoadMore) {
                    // Loads when the last fully visible position plus the visible count passes the
                    // total. Example: 10 items, 5 visible, last fully visible 7 gives 12 > 10, so
                    // a page is requested. A scroll before the first response has totalRecords 0,
                    // so no request is sent and canLoadMore stays false until that response sets
                    // it true.
                    if (lastVisibleItem + visibleItemCount > totalItemCount) {
                        // Cleared before the request so repeated scroll events cannot queue the
                        // same page twice. It is set back to true by a response whose "success" is
                        // true, an error status or a failure.
                        canLoadMore = false;
                        // Once songs holds totalRecords items, no request is sent and canLoadMore
                        // stays false, so further scrolling requests nothing.
                        if (songs.length() < totalRecords) {
                            loadSounds(userData.get("id"), "", pageNo);
                        }
                    }
                }
            }
        });
    }

    /**
     * The pageNo parameter shadows the field; the field is only advanced inside the success path
     * of the callback.
     */
    public final void loadSounds(String userId, String searchText, int pageNo) {
        try {
            // The body carries user, keyword, category and page; onCreate passes the current
            // search text, and the scroll listener passes an empty keyword.
            JSONObject requestObject = new JSONObject();
            requestObject.put("user_id", userId);
            requestObject.put("search_keyword", searchText);
            requestObject.put("category_id", categoryId);
            requestObject.put("page_no", pageNo);
            Log.e("Soundlist_data", "Soundlist" + requestObject);

            // Shown until a response or a failure arrives.
            progressBar.setVisibility(View.VISIBLE);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString());

            userService
                    .getSoundList(userData.get("accessToken"), requestBody)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String responseString = new Gson().toJson(response.body());
                                    songResponse = new JSONObject(responseString);
                                    Log.e("jsonsong", "jsonsong" + songResponse);

                                    // A response whose "success" is false is shown the same way as
                                    // an empty result: the no-data message replaces the list.
                                    if (songResponse.getBoolean("success")) {
                                        progressBar.setVisibility(View.GONE);
                                        JSONArray soundArray = songResponse.getJSONArray("data");
                                        // total_records arrives as a string inside the first
                                        // element of the "pagination" array and is parsed to an
                                        // int.
                                        totalRecords = Integer.parseInt(
                                                songResponse.getJSONArray("pagination")
                                                        .getJSONObject(0)
                                                        .getString("total_records"));
                                        canLoadMore = true;
                                        Sound_Cat_Select.this.pageNo = pageNo + 1;

                                        // Items are appended rather than replacing songs, so the
                                        // adapter receives every page loaded so far.
                                        for (int i = 0; i < soundArray.length(); i++) {
                                            songs.put(soundArray.get(i));
                                        }

                                        if (songs.length() > 0) {
                                            songList.setItemViewCacheSize(songs.length());
                                            songList.setVisibility(View.VISIBLE);
                                            noDataLayout.setVisibility(View.GONE);
                                            adapter.updateList(songs);
                                            progressBar.setVisibility(View.GONE);
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            messageText.setText("No Sounds Available");
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            songList.setVisibility(View.GONE);
                                        }
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        messageText.setText("No Sounds Available");
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        songList.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    // A parse failure here leaves the views and canLoadMore as
                                    // they were before the response.
                                    Log.e("ee1", "ee1" + e);
                                    e.printStackTrace();
                                }
                            } else {
                                // An error status: the next scroll asks for the page again.
                                canLoadMore = true;
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            canLoadMore = true;
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(Sound_Cat_Select.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            // Reached only if building the JSON body fails; no request is sent then.
            ex.printStackTrace();
        }
    }

    /** Requests the sounds of this category that match the search text */
    private void searchSounds(String userId, String searchText) {
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("user_id", userId);
            requestObject.put("search_keyword", searchText);
            requestObject.put("category_id", categoryId);
            Log.e("Soundlist_search", "Soundlist" + requestObject);

            progressBar.setVisibility(View.VISIBLE);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString());

            userService
                    .getSoundList(userData.get("accessToken"), requestBody)
                    .enqueue(new SearchResponseCallback(Sound_Cat_Select.this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On reconnect ApiClient is told the network is back before the content layout is shown again;
     * on loss only the layouts are swapped.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /** Mark a sound as favourite/unfavourite */
    @Override
    public void setFavourite(String userId, String soundId, String status) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("user_id", userId);
            requestObject.put("sound_id", soundId);
            requestObject.put("status", status);
            Log.e("jsonObjectLike", "jsonObject" + requestObject);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestObject.toString());

            userService
                    .soundFavourite(userData.get("accessToken"), requestBody)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            Log.e("jsonObjectLike", "jsonObject" + response.body());
                            if (response.isSuccessful()) {
                                try {
                                    String responseString = new Gson().toJson(response.body());
                                    JSONObject responseObject = new JSONObject(responseString);

                                    if (responseObject.getBoolean("success")) {
                                        JSONArray dataArray = responseObject.getJSONArray("data");
                                        Log.e("likeobject", "" + dataArray);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            Toast.makeText(Sound_Cat_Select.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the adapter's playback and applies the slide animation after the activity is asked to
     * finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        if (adapter != null) {
            adapter.stopPlayback();
        }
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    /**
     * Playback is stopped and this activity is removed from the monitor's listeners before the
     * base teardown, so the monitor no longer keeps a reference to it.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.stopPlayback();
        }
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Every menu item, not only home, finishes the activity with the slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Sound_Cat_Select.this.finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    /**
     * The preview player is released and cleared only if it is still playing; a finished or
     * stopped player stays in the field until playPreview replaces it.
     */
    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.stopPlayback();
        }
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Starts a background download of the song's "sound_path" URL into the shared cache file; a
     * missing key is printed and nothing starts.
     */
    @Override
    public void downloadSound(JSONObject songObject) {
        try {
            new SoundDownloadTask(songObject, soundFile)
                    .execute(new String[]{songObject.getString("sound_path")});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Downloads a sound into the given file, then plays it */
    public class SoundDownloadTask extends AsyncTask {
        public File destFile;
        public JSONObject soundObject;

        /**
         * The JSON object is kept so the completed task can start a preview for the same song.
         */
        public SoundDownloadTask(JSONObject songObject, File destFile) {
            this.soundObject = songObject;
            this.destFile = destFile;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            int bytesRead;
            String[] urls = (String[]) params;
            try {
                URL url = new URL(urls[0]);
                // This connection is separate from the stream that openStream opens on the next
                // line.
                url.openConnection().connect();

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(destFile);

                byte[] buffer = new byte[1024];
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            playPreview(soundObject, true);
        }
    }
}
