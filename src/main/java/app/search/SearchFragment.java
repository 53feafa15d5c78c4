/*
 * Drives the search tab. On view creation it restyles the status bar and MainActivity's bottom
 * navigation icons, wires the search views to click listeners and registers with NetworkMonitor. A
 * reported connection fills a hashtag list and a horizontal genre strip: it reuses arrays cached
 * on MainActivity when they are non-empty, and otherwise requests them from the user service,
 * whose replies go to HashtagSectionCallback and TrendingCallback. A "Some Action" broadcast
 * carrying a "hastag" extra fetches the next page of that hashtag's posts and broadcasts
 * everything collected for it as "responsce". The receiver is registered in onCreate and, together
 * with the network listener, removed in onDestroy.
 */
package app.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements ConnectionListener {
    public LinearLayout hashLayout;
    public RecyclerView hashRecycler;

    public HashtagSectionAdapter hashAdapter;
    public ImageView searchIconImage;
    public LinearLayout trendLayout;
    public RecyclerView genresRecycler;
    public UserService userService;
    public LinearLayout noDataLayout;
    public GenreAdapter genreAdapter;
    public JSONArray hashtags = new JSONArray();
    public JSONObject hashtagsResponse = new JSONObject();
    public JSONArray genreList = new JSONArray();
    public JSONObject genresResponse = new JSONObject();
    public RelativeLayout progressBar;
    public HashMap<String,
            String> userData = new HashMap<String, String>();
    public TextView searchEdit;
    public SessionManager session;

    public LinearLayout searchLayout;
    public RelativeLayout networkErrorLayout;
    /**
     * Set to one past MainActivity.pageNumber when cached hashtags are reused.
     */
    public int page = 1;
    public LinearLayout searchAllLayout;

    public NetworkMonitor monitor;
    // The hashtag whose strip opened the pager that asks for more, the posts it has been sent,
    // their total and the next page to fetch.
    public String pagedHashtag;
    public JSONArray pagedPosts = new JSONArray();
    /**
     * Both are 0 until the first broadcast for a hashtag; after that, pagedPage is the next page
     * to request.
     */
    public int pagedTotal, pagedPage;
    public LocalBroadcastManager broadcasts;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Leaves fullscreen and asks for dark status bar icons on a white status bar; the OR keeps
        // the system UI flags that are already set.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getActivity().getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        View view = layoutInflater.inflate(R.layout.fragment_search, viewGroup, false);
        ButterKnife.bind(getActivity());
        userService= ApiClient.getUserService(getActivity());
        this.session = new SessionManager(getActivity());
        this.userData = this.session.getUserDetails();
        // Writes MainActivity's static views directly, marking search as selected and the other
        // tabs as unselected; these statics must already be set when this view is created.
        MainActivity.dividerView.setVisibility(View.GONE);
        MainActivity.bottomNavigation.setBackground(getActivity().getResources().getDrawable(R.drawable.bottombar_shadow));
        MainActivity.homeIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.home_unselected_black));
        MainActivity.searchIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.search_selected_black));
        MainActivity.chatIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.message_unselected_black));
        MainActivity.profileIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.profile_unselected_black));
        searchAllLayout = view.findViewById(R.id.relsearchall);
        networkErrorLayout = view.findViewById(R.id.relnetworkerror);
        hashRecycler = view.findViewById(R.id.recy_hash);
        genresRecycler = view.findViewById(R.id.Rel_Genres);
        progressBar = view.findViewById(R.id.progress_bar);
        noDataLayout = view.findViewById(R.id.nodata);
        hashLayout = view.findViewById(R.id.lnhash);
        trendLayout = view.findViewById(R.id.lntrend);
        searchLayout = view.findViewById(R.id.relsearch);
        searchEdit = view.findViewById(R.id.edit_search);
        searchIconImage = view.findViewById(R.id.ccp);
        // Genres scroll sideways; the hashtag grid below has one column.
        genresRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        genresRecycler.setHasFixedSize(true);
        hashRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        hashRecycler.setHasFixedSize(true);
        trendLayout.setFocusable(true);
        hashLayout.setFocusable(false);
        searchLayout.setOnClickListener(new SearchBarClickListener(this));
        searchEdit.setOnClickListener(new SearchTextClickListener(this));
        searchIconImage.setOnClickListener(new SearchIconClickListener(this));
        this.monitor = NetworkMonitor.getInstance();
        // No list is requested here; loading waits for onConnectionChanged.
        monitor.addListener(this);
        return view;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            searchAllLayout.setVisibility(View.VISIBLE);
            // The cached array is adopted by reference, and the next page becomes
            // MainActivity.pageNumber + 1; for example, 3 after two cached pages.
            if (MainActivity.hashtagArray.length() != 0) {
                hashtags = MainActivity.hashtagArray;
                page = MainActivity.pageNumber + 1;
                // A cache size equal to the row count keeps every row's view cached.
                hashRecycler.setItemViewCacheSize(hashtags.length());
                hashAdapter = new HashtagSectionAdapter(getActivity(), hashtags);
                hashRecycler.setAdapter(hashAdapter);
            } else {
                loadHashtags(userData.get("id"));
            }
            // trendLayout is made visible here only on the cached path; otherwise the genre reply
            // is left to TrendingCallback, which receives this fragment.
            if (MainActivity.genresArray.length() != 0) {
                genreList = MainActivity.genresArray;
                genreAdapter = new GenreAdapter(getActivity(), genreList);
                genresRecycler.setItemViewCacheSize(genreList.length());
                genresRecycler.setAdapter(genreAdapter);
                trendLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    JSONObject genreParams = new JSONObject();
                    genreParams.put("user_id", userData.get("id"));
                    // page_no is sent as the string "1", giving a body like {"user_id":…,
                    // "page_no":"1"}.
                    genreParams.put("page_no", "1");
                    Log.e("trnd", "trend1111" + genreParams);
                    RequestBody genreBody = RequestBody.create(MediaType.parse("application/json"), genreParams.toString());
                    userService.getGenres(userData.get("accessToken"), genreBody).enqueue(new TrendingCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Offline: the error layout replaces the whole search content.
            networkErrorLayout.setVisibility(View.VISIBLE);
            searchAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner and asks trendingHashtag for the given user with an empty page_no string;
     * the reply is handled by HashtagSectionCallback.
     */
    public final void loadHashtags(String userId) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            params.put("user_id", userId);
            params.put("page_no", "");
            Log.e("123", "123" + params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
            userService.trendingHashtag(userData.get("accessToken"), body).enqueue(new HashtagSectionCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered once per fragment instance, before the view exists, and paired with the
        // unregister in onDestroy.
        broadcasts = LocalBroadcastManager.getInstance(getActivity());
        broadcasts.registerReceiver(moreReceiver, new IntentFilter("Some Action"));
    }

    /** A strip's pager (ShoMoreVideoActivitySubHashTag) at its end: the next page of its hashtag. */
    public BroadcastReceiver moreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("hastag");
            // Broadcasts without the "hastag" extra are ignored.
            if (tag == null) return;
            try {
                // A different hashtag resets the paging state from its cached section. Its posts
                // are copied by serializing and reparsing them, so later pages never touch the
                // section's own posts array; a repeated tag keeps accumulating.
                if (!tag.equals(pagedHashtag)) {
                    // The strip showed the section's first page.
                    for (int i = 0; i < hashtags.length(); i++) {
                        // Sections are matched by exact name; the loop does not stop early, so if
                        // several sections match, the last one wins.
                        if (hashtags.getJSONObject(i).getString("name").equals(tag)) {
                            pagedPosts = new JSONArray(hashtags.getJSONObject(i).getJSONArray("posts").toString());
                            pagedTotal = hashtags.getJSONObject(i).getInt("total_posts");
                        }
                    }
                    pagedHashtag = tag;
                    pagedPage = 2;
                }
                // For example, with 10 posts held of a total_posts of 25, page pagedPage is
                // requested; once all 25 are held, nothing is sent.
                if (pagedPosts.length() < pagedTotal) loadHashtagPage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /** Adds page pagedPage of the paged hashtag to pagedPosts and sends them all to the pager ("responsce"). */
    public void loadHashtagPage() throws JSONException {
        // The body carries the user id, the hashtag and a numeric page_no, for example 2 for the
        // first extra page.
        JSONObject params = new JSONObject().put("user_id", userData.get("id")).put("hashtag", pagedHashtag).put("page_no", pagedPage);
        userService.getPostListByHashtag(userData.get("accessToken"), RequestBody.create(MediaType.parse("application/json"), params.toString())).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A failed HTTP reply, success false or a network failure leaves the paging state
                // unchanged, so the next broadcast asks for the same page again.
                if (!response.isSuccessful()) return;
                try {
                    JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                    if (!reply.getBoolean("success")) return;
                    JSONArray more = reply.getJSONArray("data");
                    for (int i = 0; i < more.length(); i++) pagedPosts.put(more.get(i));
                    // The total is re-read from the first hashtag_info entry on every page, so a
                    // later page can move the stopping point.
                    pagedTotal = reply.getJSONArray("hashtag_info").getJSONObject(0).getInt("total_posts");
                    pagedPage++;
                    // The broadcast carries every post collected for this hashtag, not only the
                    // new page.
                    broadcasts.sendBroadcast(new Intent("responsce").putExtra("response", pagedPosts.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                //nothing to do
            }
        });
    }

    /**
     * Binds each genre object's name, icon URL and color to an item_genres row; the item count is
     * the length of the array it was given.
     */
    public class GenreAdapter extends RecyclerView.Adapter {
        /**
         * Lets GenreClickListener reach the fragment's activity to start TrendingGenres.
         */
        public final SearchFragment searchFragment = SearchFragment.this;
        public Context context;
        public JSONArray genres = new JSONArray();

        public class GenreViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public RelativeLayout background;
            public TextView title;

            public GenreViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.txtgenres);
                image = view.findViewById(R.id.img_comedy);
                background = view.findViewById(R.id.Rl_comedy);
            }
        }

        public GenreAdapter(Context context, JSONArray genres) {
            this.context = context;
            this.genres = genres;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GenreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_genres, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GenreViewHolder genreViewHolder = (GenreViewHolder) viewHolder;
            try {
                genreViewHolder.title.setText(genres.getJSONObject(position).getString("name"));
                // Glide shows the comedy_ge drawable while the icon loads.
                Glide.with(context).load(genres.getJSONObject(position).getString("icon")).placeholder(R.drawable.comedy_ge).into(genreViewHolder.image);
                // The color string must be in a form Color.parseColor accepts, such as "#RRGGBB";
                // it tints the row background.
                genreViewHolder.background.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(genres.getJSONObject(position).getString("color"))));
                // A new listener is created on every bind so that it carries the currently bound
                // position.
                viewHolder.itemView.setOnClickListener(new GenreClickListener(this, position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return genres.length();
        }
    }

    @Override
    public void onDestroy() {
        // broadcasts is always set by onCreate, but monitor is null if the view was never created,
        // hence the check only on the monitor.
        broadcasts.unregisterReceiver(moreReceiver);
        if (monitor != null) {
            monitor.removeListener(this);
        }
        super.onDestroy();
    }
}
