/*
 * Shows the signed-in user's blocked accounts as a paged list, with a search box, a network-error
 * panel and a banner ad. onCreate wires the views and requests page 1, and each successful reply
 * appends its rows to the shared blockedUsers array, which the adapter displays. Scrolling near
 * the end requests the next page, guarded by canLoadMore and by comparing the loaded count with
 * the server's total. Typing filters the rows already loaded on the device rather than asking the
 * server, and pauses paging while text is present.
 */
package com.Ixteria.Settings.BlockAccounts;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import com.app.ui.adapter.BlockedUserAdapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers itself with the network monitor for connectivity callbacks and passes itself to the
 * adapter as its item listener.
 */
public class BlockListActivity extends AppCompatActivity implements BlockedUserAdapter.ItemListener, ConnectionListener {
    public ImageView backButton;
    public SessionManager sessionManager;
    public HashMap<String, String> userDetails = new HashMap<>();
    public UserService userService;
    public JSONObject response = new JSONObject(), emptyJson = new JSONObject();
    public JSONArray blockedUsers = new JSONArray();
    public BlockedUserAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RelativeLayout progressBar, networkErrorLayout, blockingLayout;
    public EditText searchEditText;
    public LinearLayout noDataLayout;
    public TextView messageLabel;
    /**
     * totalRecords comes from the server's pagination data, and nextPage is the page number the
     * next scroll-triggered request will use.
     */
    public int totalRecords, nextPage = 1, visibleItemCount, loadMoreThreshold, lastVisiblePosition;
    /**
     * isSearching suppresses paging while a filter is shown; canLoadMore is cleared when a page is
     * requested and set again only after a successful reply.
     */
    public boolean isSearching = false, canLoadMore = true;
    public NetworkMonitor networkMonitor;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dark status bar icons on a white status bar
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_blocklist);
        userService = ApiClient.getUserService(this);
        sessionManager = new SessionManager(BlockListActivity.this);
        // The session's "id" and "accessToken" entries are read later by every request this screen
        // sends.
        userDetails = sessionManager.getUserDetails();

        adView = findViewById(R.id.adView);
        backButton = findViewById(R.id.back);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.Recy_BLock);
        networkErrorLayout = findViewById(R.id.relnetworkerror);
        blockingLayout = findViewById(R.id.relblocking);
        searchEditText = findViewById(R.id.edit_search);
        noDataLayout = findViewById(R.id.nodata);
        progressBar = findViewById(R.id.progress_bar);
        messageLabel = findViewById(R.id.lblmessage);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlockedUserAdapter(this, this, blockedUsers);
        // Nothing has loaded yet, so this sets the item view cache size to zero.
        recyclerView.setItemViewCacheSize(blockedUsers.length());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        networkMonitor = NetworkMonitor.getInstance();
        // The listener added here is removed in onDestroy.
        networkMonitor.addListener(this);
        // The first load always runs with an empty keyword and page 1, whatever the connection
        // state.
        loadBlockedUsers("", nextPage);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box restores the full loaded list through the adapter, which also
                // turns paging back on.
                if (TextUtils.isEmpty(s)) {
                    isSearching = false;
                    adapter.setItems(blockedUsers);
                } else {
                    isSearching = true;
                    // The filtered array is assigned directly to the adapter's items, so a redraw
                    // has to be requested explicitly.
                    adapter.items = search(String.valueOf(s));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Paging is driven by scroll position. When the last visible row reaches three rows
        // before the end, the next page is requested. For example, with 20 rows loaded the
        // threshold is 17.
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                visibleItemCount = layoutManager.getChildCount();
                loadMoreThreshold = layoutManager.getItemCount() - 3;
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Load the next page when near the end of the list, unless filtering or all records are loaded
                if (!isSearching && canLoadMore && lastVisiblePosition >= loadMoreThreshold) {
                    canLoadMore = false;
                    // When every record is already loaded, no request is sent and canLoadMore
                    // stays false, so further scrolling does nothing.
                    if (totalRecords != blockedUsers.length()) {
                        loadBlockedUsers("", nextPage);
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Reconnecting tells ApiClient the network is back and swaps the error panel for the main
        // content; disconnecting does the reverse.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            blockingLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            blockingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the activity is finished explicitly and the custom
        // slide animation replaces the default transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps the monitor from calling back into an activity that has been
        // destroyed.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, such as the toolbar's up button, closes the screen with the same slide
        // animation as back.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a JSON body from the user id, keyword and page number, then sends it asynchronously
     * with the access token. On success the new rows are appended to blockedUsers rather than
     * replacing it. A failed or unsuccessful reply leaves canLoadMore false, so scrolling does not
     * request more until a later call succeeds.
     */
    public final void loadBlockedUsers(final CharSequence searchString, final int page) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("user_id", userDetails.get("id"));
            parameters.put("search_keyword", searchString);
            parameters.put("page_no", page);

            // The body is sent as a raw application/json payload instead of form fields.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), parameters.toString());
            Call<Object> call = userService.getBlockedList(userDetails.get("accessToken"), body);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // A non-successful HTTP status only hides the progress indicator (the
                    // else below).
                    if (response.isSuccessful()) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // Because the call is typed as Object, Gson serializes the parsed body
                            // back into a string so that org.json can read it. The reply is
                            // expected to carry success, data and pagination fields.
                            BlockListActivity.this.response = new JSONObject(new Gson().toJson(response.body()));
                            if (BlockListActivity.this.response.getBoolean("success")) {
                                progressBar.setVisibility(View.GONE);
                                JSONArray dataArray = BlockListActivity.this.response.getJSONArray("data");
                                // total_records is read as a string from the first pagination
                                // object and parsed. A missing field or a non-numeric value
                                // throws, and the catch below only logs it.
                                totalRecords = Integer.parseInt(BlockListActivity.this.response.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                                canLoadMore = true;
                                // The page number advances only on success. For example, a first
                                // reply for page 1 sets nextPage to 2 for the next scroll.
                                nextPage = page + 1;
                                for (int i = 0; i < dataArray.length(); i++) {
                                    blockedUsers.put(dataArray.get(i));
                                }
                                // The empty state is shown only when nothing has been loaded
                                // across all pages, not merely when this page returned no rows.
                                if (blockedUsers.length() > 0) {
                                    noDataLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setItems(blockedUsers);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(BlockListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // JSONException here can come only from building the request parameters, in which case
            // nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Filters only the rows already loaded into blockedUsers, returning a new array and leaving
     * blockedUsers untouched.
     */
    protected JSONArray search(String text) {
        JSONArray newList = new JSONArray();
        int i = 0;
        while (i < blockedUsers.length()) {
            try {
                // Matching is a case-insensitive substring test on username, then on name. For
                // example, "AL" matches username "sally". A row missing a key it needs throws, and
                // that row is skipped.
                if (blockedUsers.getJSONObject(i).getString("username").toLowerCase().contains(text.toLowerCase()) || blockedUsers.getJSONObject(i).getString("name").toLowerCase().contains(text.toLowerCase())) {
                    newList.put(blockedUsers.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
        return newList;
    }
}
