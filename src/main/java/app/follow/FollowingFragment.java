/*
 * Shows the users that the user in userId follows, loaded page by page from the server, and lets
 * the signed-in user search them, follow or unfollow each row, and open profiles. followingList
 * collects every page loaded so far and is what FollowAdapter shows, unless a search has given the
 * adapter its own results. nextPage, canLoadMore, isSearching and totalRecords decide when the
 * scroll listener asks for another page. Swipe refresh and each follow change empty followingList
 * and reload from page 1. A NetworkMonitor listener switches between the content and a network
 * error layout.
 */
package app.follow;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import common.api.ApiClient;
import common.util.LogHelper;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingFragment extends Fragment implements ConnectionListener {

    public SessionManager sessionManager;
    public FollowAdapter adapter;
    /**
     * The user whose followed users are listed; sent as other_user_id in every list request.
     */
    public String userId;
    public RelativeLayout networkErrorLayout, contentLayout, progressBar;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * isSearching blocks scroll paging while search results are shown; canLoadMore is false while
     * a page request is in flight.
     */
    public boolean isSearching = false, canLoadMore = true;
    public HashMap<String, String> userData = new HashMap<>();
    /**
     * nextPage is the page the next scroll load asks for, one past the last page that loaded;
     * totalRecords is total_records from the last reply, used to tell when all pages are in.
     */
    public int visibleItemCount, visibleThreshold, totalRecords, lastVisibleItem, nextPage = 1;
    public LinearLayout noDataLayout;
    public EditText searchEdit;
    public UserService service;
    /**
     * The last list or search reply, overwritten by loadFollowing and by SearchCallback.
     */
    public JSONObject response = new JSONObject();
    /**
     * Rows from every page loaded since the last reset; swipe refresh and the follow click
     * listener replace it with a new empty array before reloading, and so does FollowCallback.
     */
    public JSONArray followingList = new JSONArray();
    public SwipeRefreshLayout swipeRefreshLayout;
    public NetworkMonitor networkMonitor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fwing, container, false);
        service = ApiClient.getUserService(getActivity());
        sessionManager = new SessionManager(getActivity());
        // The session map supplies the "id" and "accessToken" entries that every request below
        // reads.
        userData = sessionManager.getUserDetails();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        // Keeps the keyboard hidden when the screen opens, until the user taps the search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        networkErrorLayout = view.findViewById(R.id.relnetworkerror);
        contentLayout = view.findViewById(R.id.relhashing);
        recyclerView = view.findViewById(R.id.Recy_following);
        searchEdit = view.findViewById(R.id.edit_search);
        noDataLayout = view.findViewById(R.id.nodata);
        progressBar = view.findViewById(R.id.progress_bar);


        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the same followingList instance, so until setItems is called it shows
        // rows appended to that array.
        adapter = new FollowAdapter(getActivity(), followingList);
        recyclerView.setAdapter(adapter);
        // Sized from followingList as it is now, which is zero when the fragment is first created
        // because the array starts empty.
        recyclerView.setItemViewCacheSize(followingList.length());
        // nextPage is 1 on first creation, so this fetches the first page.
        loadFollowing(userId, "", nextPage);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        networkMonitor = NetworkMonitor.getInstance();
        // Registered here and removed in onDestroy.
        networkMonitor.addListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

              // The old rows stay on screen until the page 1 reply calls setItems with the new
              // array. The progress bar shows the wait instead of the refresh spinner, which is
              // stopped at once.
              followingList = new JSONArray();
              loadFollowing(userId, "", 1);
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        this.searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box ends the search and restores the paged list, showing the no-data
                // layout when that list is empty.
                if (TextUtils.isEmpty(s)) {
                    isSearching = false;
                    adapter.setItems(followingList);
                    recyclerView.setVisibility(followingList.length() > 0 ? View.VISIBLE : View.GONE);
                    noDataLayout.setVisibility(followingList.length() > 0 ? View.GONE : View.VISIBLE);
                    return;
                }
                isSearching = true;
                // Every non-empty change sends its own search request for all the text typed so
                // far.
                loadFollowingSearched(userId, String.valueOf(s));
            }
        });
        this.recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                visibleItemCount = layoutManager.getChildCount();
                // Example: with 20 items loaded the threshold is 17, so once position 17 (the 18th
                // row) is visible the next page is asked for.
                visibleThreshold = layoutManager.getItemCount() - 3;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Request the next page once the last visible item is within three of the end
                if (!isSearching && canLoadMore && lastVisibleItem >= visibleThreshold) {
                    // This is cleared before the request so further scroll events cannot send the
                    // same page again; a successful page response or a failed request sets it back
                    // to true.
                    canLoadMore = false;
                    // When every record is loaded the request is skipped and canLoadMore stays
                    // false, so scrolling sends nothing more until a later load succeeds.
                    if (totalRecords != followingList.length()) {
                        loadFollowing(userId, "", nextPage);
                    }
                }
            }
        });
        return view;
    }

    /**
     * The fragment keeps the user id through this constructor; it is read when pages load and when
     * a follow response reloads the list. It is kept in the saved state, so a fragment that the
     * system re-creates through the no-argument constructor gets it back in onCreate.
     */
    public FollowingFragment(String userId) {
        this.userId=userId;
        Log.e("FWING", "FWING" + userId);

    }

    public FollowingFragment() {
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
    }

    @Override
    public void onDestroy() {
        // The monitor is only set once onCreateView has run, so a fragment destroyed before its
        // view was made has no listener to remove.
        if (networkMonitor != null)
            networkMonitor.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onConnectionChanged(final boolean isConnected) {
        // Only the visible layouts change here; no list request is sent again when the connection
        // returns.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Binds follow_item rows from the items JSON array and builds the follow requests; the other
     * classes in the package reach the owning fragment through fragment().
     */
    public class FollowAdapter extends RecyclerView.Adapter {

        /**
         * FollowClickListener sets it to false on follow and true on unfollow.
         */
        public boolean isNotFollowing;
        /**
         * Either the fragment's followingList or the current search results, whichever setItems
         * was last given.
         */
        public JSONArray items = new JSONArray();
        /**
         * Set by FollowCallback to the last follow or unfollow reply.
         */
        public JSONObject followResponse = new JSONObject();
        public UserService userService;
        /**
         * Overwritten on each bind, so it holds the _id of the row bound most recently.
         */
        public String currentId;
        public Context context;

        public FollowAdapter(Context context, JSONArray items) {
            this.context = context;
            this.items = items;
            this.userService = ApiClient.getUserService(context);
        }

        /**
         * Redraws every row, since no finer change notice is given.
         */
        public void setItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LogHelper.inflateView(parent, R.layout.follow_item, parent, false);

            return new FollowViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            FollowViewHolder holder = (FollowViewHolder) viewHolder;

            try {
                currentId = items.getJSONObject(position).getString("_id");
                // The signed-in user's own row gets no follow button.
                if (userData.get("id").equals(currentId)) {
                    holder.followButtonContainer.setVisibility(View.GONE);
                } else {
                    holder.followButtonContainer.setVisibility(View.VISIBLE);
                    // Rows already followed are styled as "UnFollow", other rows as "Follow" (a
                    // recycled row may show either), and FollowClickListener switches between the two.
                    if (!(items.getJSONObject(position).getInt("is_followed_by_user") == 0)) {
                        holder.followButtonText.setText("UnFollow");
                        holder.followButtonText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.followButtonContainer.setBackground(context.getDrawable(R.drawable.follow_shape));
                    } else {
                        holder.followButtonText.setText("Follow");
                        holder.followButtonText.setTextColor(context.getResources().getColor(R.color.black));
                        holder.followButtonContainer.setBackground(context.getDrawable(R.drawable.editprofile_shape));
                    }
                }

                // A row with an empty name hides the name view rather than leaving a blank line.
                if (items.getJSONObject(position).getString("name").equals("")) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(items.getJSONObject(position).getString("name"));
                }
                // Example: a username of "abc" shows as "@abc".
                holder.usernameText.setText(new StringBuilder("@").append(items.getJSONObject(position).getString("username")).toString());
                // The generic user drawable shows until the picture has loaded.
                Glide.with(context).load(items.getJSONObject(position).getString("profile_pic")).placeholder(R.drawable.user).into(holder.profileImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Listeners are made again on each bind so they carry this row's position.
            holder.followButtonContainer.setOnClickListener(new FollowClickListener(this, holder, position));
            holder.itemView.setOnClickListener(new ProfileClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return items.length();
        }

        /**
         * Posts a JSON body with user_id as the user to follow or unfollow, followed_by as the
         * signed-in user's id, and status "1" or "0". The access token goes to FollowUnfollowUser,
         * and the reply goes to FollowCallback, which reloads the list. All fragment and service
         * access goes through the passed adapter.
         */
        public void sendFollowStatus(FollowAdapter followAdapter , String status, String id) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", id);
                jsonObject.put("followed_by", followAdapter.fragment().userData.get("id"));
                jsonObject.put("status", status);
                RequestBody body = RequestBody.create( MediaType.parse("application/json"), jsonObject.toString());
                    followAdapter.userService.FollowUnfollowUser(followAdapter.fragment().userData.get("accessToken"), body).enqueue(new FollowCallback(followAdapter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Package-private link to the owning fragment, used by the listeners and callbacks in this
         * package.
         */
        FollowingFragment fragment() {
            return FollowingFragment.this;
        }

        /**
         * Holds the views of one follow_item row.
         */
        public class FollowViewHolder extends RecyclerView.ViewHolder {

            public TextView followButtonText,nameText,usernameText;
            public CircleImageView profileImage;
            public LinearLayout followButtonContainer;

            public FollowViewHolder(View itemView) {
                super(itemView);
                followButtonContainer = itemView.findViewById(R.id.Li_follower);
                followButtonText = itemView.findViewById(R.id.txtfollower);
                profileImage = itemView.findViewById(R.id.img_other);
                nameText = itemView.findViewById(R.id.txt_name);
                usernameText = itemView.findViewById(R.id.txtusername);
            }
        }
    }

    /**
     * Requests one page of the users that userId follows, with an optional search keyword, and
     * appends the reply's rows to followingList. On success it also sets totalRecords, turns
     * paging back on and advances nextPage. Callers that want a fresh list must replace
     * followingList first.
     */
    public final void loadFollowing(String userId, final String searchKey, final int pageNo) {
        try {
            // Hidden again by a successful reply or by onFailure.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            // user_id is the signed-in user and other_user_id is the user whose list is shown.
            jsonObject.put("user_id", userData.get("id"));
            jsonObject.put("other_user_id", userId);
            jsonObject.put("search_keyword", searchKey);
            jsonObject.put("page_no", pageNo);
            RequestBody body = RequestBody.create( MediaType.parse("application/json"), jsonObject.toString());
                // Retrofit runs the call in the background and, on Android, calls back on the main
                // thread, where the views below are changed.
                service.getFollowingList(userData.get("accessToken"), body).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse( Call<Object> call, Response<Object> response) {
                        if (LogHelper.isValidResponse(LogHelper.startMessage("response"), response.body(), "response", response)) {
                            try {
                                FollowingFragment.this.response = new JSONObject(new Gson().toJson(response.body()));
                                if (FollowingFragment.this.response.getBoolean("success")) {
                                    progressBar.setVisibility(View.GONE);
                                    JSONArray page = FollowingFragment.this.response.getJSONArray("data");
                                    // total_records comes as a string in the first object of the
                                    // pagination array.
                                    FollowingFragment.this.totalRecords = Integer.parseInt(FollowingFragment.this.response.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                                    FollowingFragment.this.canLoadMore = true;
                                    // Example: a successful reply to page 2 sets nextPage to 3, so
                                    // the next scroll load asks for page 3.
                                    FollowingFragment.this.nextPage = pageNo + 1;
                                    // Rows are appended, not replaced, so followingList grows with
                                    // each page.
                                    for (int i = 0; i < page.length(); i++) {
                                        FollowingFragment.this.followingList.put(page.get(i));
                                    }
                                    if (FollowingFragment.this.followingList.length() > 0) {
                                        FollowingFragment.this.recyclerView.setVisibility(View.VISIBLE);
                                        // setItems also points the adapter back at followingList
                                        // after a search has replaced its items.
                                        FollowingFragment.this.adapter.setItems(FollowingFragment.this.followingList);
                                        FollowingFragment.this.noDataLayout.setVisibility(View.GONE);
                                    } else {
                                        FollowingFragment.this.recyclerView.setVisibility(View.GONE);
                                        FollowingFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure( Call<Object> call, Throwable th) {
                        FollowingFragment.this.progressBar.setVisibility( View.GONE);
                        // A page that failed is asked for again on the next scroll.
                        FollowingFragment.this.canLoadMore = true;
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a search with no page_no, so only what the server returns for this one request is
     * shown. SearchCallback puts the rows in the adapter without touching followingList.
     */
    private void loadFollowingSearched(String userId, final String searchKey) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userData.get("id"));
            jsonObject.put("other_user_id", userId);
            jsonObject.put("search_keyword", searchKey);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            service.getFollowingList(userData.get("accessToken"), body).enqueue(new SearchCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
