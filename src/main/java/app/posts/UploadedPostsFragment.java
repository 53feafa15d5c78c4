/*
 * Shows, in a three-column grid, the posts that getUploadedPostList returns for the session's user
 * id with visibility "private", one page at a time. Each page is appended to a single shared
 * JSONArray that is also handed to the adapter. The first page is requested when the view is
 * created. Later pages are requested when scrolling nears the end, or when a local "Some Action"
 * broadcast arrives, and only while fewer posts are held than the server's total_records. After
 * each page, the URLs of "feed" posts go to a preloading service, and the whole list is broadcast
 * as "responsce". NetworkMonitor callbacks switch between the content layout and the network error
 * layout.
 */
package app.posts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Home.VideoPreLoadingService;
import com.Ixteria.R;
import com.google.gson.Gson;

import common.api.ApiClient;

import app.gallery.adapter.PostsAdapter;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadedPostsFragment extends Fragment implements ConnectionListener {

    public RelativeLayout contentLayout;
    public RelativeLayout noDataLayout;
    public RecyclerView recycler;
    /**
     * Holds the last reply body parsed as JSON; it is replaced on every successful HTTP reply.
     */
    public JSONObject responseJson = new JSONObject();
    public RelativeLayout progressBar;
    public SessionManager session;
    /**
     * Next page to request; it starts at 1 and rises only after a page with success true has been
     * read, so a failed page is asked for again with the same number.
     */
    public int pageNumber = 1;
    public PostsAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Every post received so far, in arrival order; this array object is given to the adapter at
     * creation and again through updatePosts, and its length is compared with totalRecords to
     * decide whether more pages exist.
     */
    public JSONArray posts = new JSONArray();
    public UserService userService;
    public VideoView videoView;
    public LocalBroadcastManager broadcastManager;
    public BroadcastReceiver refreshReceiver;
    public HashMap<String,
            String> userData = new HashMap<String, String>();
    public RelativeLayout networkErrorLayout;
    /**
     * Zero until the first page arrives, which equals the empty posts length, so neither the
     * receiver nor the scroll listener fetches anything before the first request from onCreateView
     * has been answered.
     */
    public int totalRecords;
    public TextView messageView;
    public String mediaFolder = "MyVideo";
    /**
     * Sent in every request body and, together with mediaFolder, given to the adapter.
     */
    public String visibility = "private";
    public boolean canLoadMore = true;
    public int loadThreshold;
    public int lastVisiblePosition;
    public NetworkMonitor monitor;
    /**
     * medium_video URLs of every "feed" post received; the list grows across pages, and
     * startPreload sends all of it each time, so earlier URLs are sent again.
     */
    public ArrayList<String> videoUrls = new ArrayList<String>();

    public UploadedPostsFragment() {

        // Built before any view exists and registered in onCreateView; on each "Some Action"
        // broadcast it fetches the next page unless every post counted by totalRecords is already
        // held.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (totalRecords != posts.length()) {
                        loadPosts();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_sequrity, container, false);


        // These must be set before loadPosts runs at the end of this method, because the request
        // reads the user id and access token from userData.
        userService = ApiClient.getUserService(getActivity());
        session = new SessionManager(getActivity());
        userData = session.getUserDetails();

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(refreshReceiver, new IntentFilter("Some Action"));

        contentLayout = view.findViewById(R.id.relseq);
        networkErrorLayout = view.findViewById(R.id.relnetworkerror);
        recycler = view.findViewById(R.id.Recy_imageview);
        progressBar = view.findViewById(R.id.progress_bar);
        noDataLayout = view.findViewById(R.id.nodatafound);
        messageView = view.findViewById(R.id.lblmessage);
        videoView = view.findViewById(R.id.videoshow);

        layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        // posts is still empty here; the adapter receives the same array that later pages are
        // appended to.
        adapter = new PostsAdapter(getActivity(), posts, userData.get("id"), mediaFolder, visibility);

        // Uses the list length at this moment, which is zero on a first creation because no page
        // has arrived yet.
        recycler.setItemViewCacheSize(posts.length());
        recycler.setDrawingCacheEnabled(true);
        recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recycler.setAdapter(adapter);
        monitor = NetworkMonitor.getInstance();
        // Paired with removeListener in onDestroy.
        monitor.addListener(this);
        // The first page is requested unconditionally; later pages depend on the totalRecords
        // check.
        loadPosts();

        recycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Loading starts when the last visible position is within three items of the
                // total count, e.g. 30 items give threshold 27.
                loadThreshold = layoutManager.getItemCount() - 3;
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (canLoadMore) {
                    if (lastVisiblePosition >= loadThreshold) {
                        // Cleared before the request so further scroll events do not start
                        // duplicate requests; a response or a failed request sets it back to true.
                        canLoadMore = false;
                        // With every post already held, no request starts, and canLoadMore stays
                        // false until a later response or failure resets it.
                        if (totalRecords != posts.length()) {
                            loadPosts();
                        }
                        Log.e("totalItemCount", "totalItemCount" + loadThreshold);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            // Tells ApiClient the network is back before the content is shown again.
            ApiClient.onNetworkAvailable();

            networkErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the JSON body for page pageNumber, shows the spinner and enqueues the call. It
     * returns at once, and every result is handled in the Retrofit callback below.
     */
    public final void loadPosts() {
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("user_id", userData.get("id"));
            requestObject.put("visibility", visibility);
            requestObject.put("page_no", pageNumber);

            progressBar.setVisibility(View.VISIBLE);

            // The body looks like {"user_id":…, "visibility":"private", "page_no":1}.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
            postList(body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Failed HTTP or success=false hides the spinner, and the page is asked for
                    // again on the next scroll.
                    if (!response.isSuccessful()) {
                        UploadedPostsFragment.this.progressBar.setVisibility(View.GONE);
                        canLoadMore = true;
                        return;
                    }
                    try {
                        // The untyped body is turned back into JSON text with Gson and parsed with
                        // org.json, so fields are read by name; a missing key throws a
                        // JSONException, which is caught below.
                        responseJson = new JSONObject(new Gson().toJson(response.body()));
                        if (!responseJson.getBoolean("success")) {
                            progressBar.setVisibility(View.GONE);
                            canLoadMore = true;
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        JSONArray data = responseJson.getJSONArray("data");
                        // total_records is a string inside the first object of the pagination
                        // array; for example, [{"total_records":"45"}] gives 45.
                        totalRecords = Integer.parseInt(responseJson.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                        canLoadMore = true;
                        // Advanced only after a page has been read; after page 1 is in, the next
                        // call asks for page 2.
                        pageNumber++;
                        for (int i = 0; i < data.length(); i++) {
                            posts.put(data.get(i));
                            if (data.getJSONObject(i).getString("post_type").equals("feed")) {
                                videoUrls.add(data.getJSONObject(i).getString("medium_video"));
                            }
                        }
                        // Runs before the empty check, so the preload service is also started when
                        // the list is empty.
                        startPreload();
                        // True only when nothing was held and this page brought no items; the
                        // message then replaces the grid, and canLoadMore is turned off so
                        // scrolling requests nothing more.
                        if (posts.length() <= 0) {
                            messageView.setText("You Don't have data in this section.");
                            canLoadMore = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        // The grid is refreshed with the grown list, and then the whole list, not
                        // only this page, is broadcast as JSON text under action "responsce" with
                        // extra "response".
                        adapter.updatePosts(posts);
                        Intent intent = new Intent("responsce");
                        intent.putExtra("response", posts.toString());
                        broadcastManager.sendBroadcast(intent);
                        noDataLayout.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable th) {
                    progressBar.setVisibility(View.GONE);
                    canLoadMore = true;
                    // A fragment that was left meanwhile has no activity to show the message on.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), th.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The page request; the other post grids (liked, favourites, another user's) ask their own list. */
    public Call<Object> postList(RequestBody body) {
        // The session's accessToken is passed as the first argument of the call.
        return userService.getUploadedPostList(userData.get("accessToken"), body);
    }

    public void startPreload() {
        // A page that arrives after the fragment was left has no activity to start the service from.
        if (getActivity() == null) return;
        // The extra "VIDEO_LIST" carries every collected URL, not only those from the latest page.
        Intent preloadIntent = new Intent(getActivity(), VideoPreLoadingService.class);
        preloadIntent.putStringArrayListExtra("VIDEO_LIST", videoUrls);
        getActivity().startService(preloadIntent);
    }


    @Override
    public void onDestroy() {
        if (monitor != null) {
            monitor.removeListener(this);
        }
        // broadcastManager is set only in onCreateView, so this line relies on the view having
        // been created.
        broadcastManager.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

}
