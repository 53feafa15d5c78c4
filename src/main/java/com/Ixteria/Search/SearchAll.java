/*
 * Global search screen that lists results page by page and switches to a separate keyword search
 * while the field has text. Paged replies from searchData are appended to dataArray, the one array
 * the adapter is built on, and pageNo, totalRecords and hasMorePages decide when the scroll
 * listener asks for more. Typing sets isSearching, which stops scroll paging and keeps pages that
 * still arrive out of view, while keyword replies go to KeywordSearchCallback; clearing the field
 * shows dataArray again. Both searches call global_search with a JSON body and the session access
 * token, and a shared NetworkMonitor swaps the search layout for the no-network layout.
 */
package com.Ixteria.Search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import app.search.SearchResultAdapter;
import app.search.KeywordSearchCallback;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callbacks on Android run on the main thread, so the fields below are read and written
 * by UI events and replies on one thread.
 */
public class SearchAll extends AppCompatActivity implements ConnectionListener {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public SearchResultAdapter adapter;
    public UserService userService;
    public HashMap<String, String> userData = new HashMap<>();
    public SessionManager sessionManager;
    public LinearLayoutManager layoutManager;
    public JSONObject response = new JSONObject();
    public JSONArray dataArray = new JSONArray();
    /**
     * Gate for the scroll loader: cleared before a page request is sent and set again when a
     * successful page, an error status or a failure comes back, so repeated scroll events send
     * only one request at a time.
     */
    public boolean hasMorePages = true;
    /**
     * Next page to request; it starts at 1 and moves on only after a page parses with success
     * true, so a failed page is requested again with the same number.
     */
    public int pageNo = 1;
    public LinearLayout noDataLayout;
    public TextView messageText;
    /**
     * Count reported in the reply's pagination; zero until the first page parses. Scroll paging
     * stops once dataArray holds exactly this many items.
     */
    public int totalRecords;
    public int visibleItemCount, loadThreshold, lastVisibleItem;
    public EditText searchEdit;
    public NetworkMonitor networkMonitor;
    public RelativeLayout progressBar;
    public RelativeLayout noNetworkLayout, searchLayout;
    /**
     * True while the field holds text; it blocks scroll paging and stops parsed pages from
     * replacing the keyword results on screen.
     */
    public boolean isSearching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ORs the light-status-bar flag into the current flags rather than replacing them, so dark
        // icons stay readable on the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_searchall);
        userService = ApiClient.getUserService(SearchAll.this);
        sessionManager = new SessionManager(this);
        userData = sessionManager.getUserDetails();
        backButton = findViewById(R.id.back);
        searchLayout = findViewById(R.id.relsearchall);
        noNetworkLayout = findViewById(R.id.relnetworkerror);
        recyclerView = findViewById(R.id.Recy_search);
        searchEdit = findViewById(R.id.edit_search);
        progressBar = findViewById(R.id.progress_bar);
        noDataLayout = findViewById(R.id.nodata);
        messageText = findViewById(R.id.lblmessage);
        // The monitor comes from getInstance and outlives this screen, so the listener added here
        // is removed again in onDestroy.
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);

        //toolbar back button press
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //open keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(dataArray.length());
        adapter = new SearchResultAdapter(SearchAll.this, dataArray);
        recyclerView.setAdapter(adapter);

        //load search data
        searchData(userData.get("id"), searchEdit.getText().toString(), pageNo);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Clearing the field puts the accumulated paged list back without a new request,
                // and shows it again after an empty keyword result.
                // Any nonempty text sends a fresh keyword search on every keystroke.
                if (TextUtils.isEmpty(text)) {
                    isSearching = false;
                    adapter.updateData(dataArray);
                    recyclerView.setVisibility(dataArray.length() > 0 ? View.VISIBLE : View.GONE);
                    noDataLayout.setVisibility(dataArray.length() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    isSearching = true;
                    String userId = userData.get("id");
                    String keyword = String.valueOf(text);
                    searchKeyword(userId, keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once the list is scrolled near its end
                visibleItemCount = layoutManager.getChildCount();
                // The trigger sits three items before the end: with 20 items loaded loadThreshold
                // is 17, so a request starts once position 17 or later is visible.
                loadThreshold = layoutManager.getItemCount() - 3;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Keyword results are not paged, so isSearching blocks this branch while the field
                // has text.
                if (!isSearching && hasMorePages && (lastVisibleItem>=loadThreshold)) {
                    hasMorePages = false;
                    // When everything is loaded, say 45 records with dataArray at 45, no request
                    // is sent and hasMorePages stays false, so scroll paging ends for the life of
                    // the screen.
                    if(totalRecords!=dataArray.length()){
                        // Uses the current field text and the pageNo advanced by the last
                        // successful page.
                        searchData(userData.get("id"), searchEdit.getText().toString(), pageNo);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishes and swaps in the slide animation pair for the
        // exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    /**
     * Any menu item, not only the home arrow, closes the screen with the same slide animation.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Removing the listener keeps the shared monitor from calling into a destroyed screen.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Keyword search without page_no. The response is handled by KeywordSearchCallback rather than by
     * the paged accumulator below.
     */
    private void searchKeyword(String userId, String keyword) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("search_keyword", keyword);
            Log.e("jsonsong", "jsonsong" + jsonObject);
            progressBar.setVisibility(View.VISIBLE);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The call is queued asynchronously and the callback is handed this activity; the
            // progress overlay shown above covers the wait.
            userService.global_search(userData.get("accessToken"), requestBody).enqueue(new KeywordSearchCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one page; a successful reply is appended to dataArray, advances pageNo and reopens
     * the scroll gate. The pageNo parameter shadows the field, so the field is written through
     * SearchAll.this.
     */
    public final void searchData(String userId, String keyword, int pageNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("search_keyword", keyword);
            jsonObject.put("page_no", pageNo);
            Log.e("jsonsong", "jsonsong" + jsonObject);
            progressBar.setVisibility(View.VISIBLE);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.global_search(userData.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Retrofit hands over the body as a generic Object, so Gson writes it
                            // back to JSON text that org.json can parse; the callback's parameter
                            // named response shadows the field, hence SearchAll.this.
                            SearchAll.this.response = new JSONObject(new Gson().toJson(response.body()));
                            Log.e("jsonsong", "jsonsong" + SearchAll.this.response);
                            if (SearchAll.this.response.getBoolean("success")) {
                                SearchAll.this.progressBar.setVisibility(View.GONE);
                                JSONArray data = SearchAll.this.response.getJSONArray("data");
                                JSONArray pagination = SearchAll.this.response.getJSONArray("pagination");
                                JSONObject firstPagination = pagination.getJSONObject(0);
                                // total_records arrives as a string inside the first pagination
                                // element and is parsed to an int.
                                totalRecords = Integer.parseInt(firstPagination.getString("total_records"));
                                // Set again once a page is parsed (and on an error status or a
                                // failure below); success false hides the list and leaves scroll
                                // paging stopped.
                                hasMorePages = true;
                                // The parameter plus one: a reply for page 1 sets the field to 2.
                                SearchAll.this.pageNo = pageNo + 1;
                                // Items are appended, never replaced, so dataArray holds every
                                // page fetched so far in order.
                                for (int i = 0; i < data.length(); i++) {
                                    dataArray.put(data.get(i));
                                }
                                // While a keyword is in the field its results stay shown; this
                                // page waits in dataArray until the field is cleared.
                                if (isSearching) {
                                    return;
                                }

                                // Only while nothing has been accumulated yet does the else branch
                                // show the no-data message.
                                if (dataArray.length() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    // The adapter is given the same growing array after each page,
                                    // so earlier pages stay in the list.
                                    adapter.updateData(dataArray);
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    messageText.setText("You Don't have data in this section..");
                                    recyclerView.setVisibility(View.GONE);
                                }
                                return;
                            }
                            SearchAll.this.messageText.setText("You Don't have data in this section..");
                            SearchAll.this.progressBar.setVisibility(View.GONE);
                            SearchAll.this.noDataLayout.setVisibility(View.VISIBLE);
                            SearchAll.this.recyclerView.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An error status (an expired token, a server error) says so, and the
                        // next scroll asks for the page again.
                        hasMorePages = true;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SearchAll.this, "Connection issue", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On a transport failure the next scroll asks for the page again.
                    hasMorePages = true;
                    progressBar.setVisibility(View.GONE);
                    // The failure's own message is shown as the toast text.
                    Toast.makeText(SearchAll.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Coming back online also calls ApiClient.onNetworkAvailable before the search layout is
        // shown; going offline hides it behind the no-network layout.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            noNetworkLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        }
    }
}
