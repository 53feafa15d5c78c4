/*
 * Shows one user's following list, or their followers list when the followers flag is set, with
 * paging, search, pull-to-refresh and a follow button on each row. loadFollowing posts user_id,
 * other_user_id, search_keyword and page_no, appends each page's data to dataArray and hands that
 * array to the adapter. Scrolling near the end asks for nextPage until totalRecords rows are held.
 * Typing sends an unpaged search whose results FollowingListCallback puts only in the adapter, so
 * clearing the text restores dataArray. Follow taps and refresh empty dataArray and reload from
 * page 1, and network changes swap the content for an error layout.
 */
package app.following;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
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

public class FollowingFragment  extends Fragment implements ConnectionListener {

    public RelativeLayout progressBar,networkErrorLayout,contentLayout;

    public RecyclerView recyclerView;
    public String otherUserId;
    public NetworkMonitor networkMonitor;
    public SwipeRefreshLayout swipeRefresh;
    public UserService apiService;
    /**
     * Session details read in onCreateView: id is the logged-in user, and accessToken is passed to
     * every list and follow call.
     */
    public HashMap<String,String> userData = new HashMap<>();
    public SessionManager sessionManager;
    //initialize adpter array
    public JSONArray dataArray = new JSONArray();

    /**
     * totalRecords and nextPage come from the last successful page reply; the other three are
     * recomputed on each scroll.
     */
    public int lastVisibleItem, totalRecords, visibleItemCount, loadThreshold, nextPage = 1;
    public FollowingAdapter adapter;
    /**
     * Last parsed list reply, written by both the paging callback below and FollowingListCallback.
     */
    public JSONObject response = new JSONObject();
    public LinearLayoutManager layoutManager;
    /**
     * isSearching stops scroll paging while search results are shown; canLoadMore stops a second
     * page request while one is in flight.
     */
    public boolean isSearching = false, canLoadMore = true;
    /** Set by the follow lists screen for its followers tab: the list comes from getFollowerList. */
    public boolean followers;
    public EditText searchEditText;
    public LinearLayout noDataLayout;

    /**
     * The id is taken through the constructor rather than arguments. It and the followers flag are
     * kept in the saved state, so a fragment that the system re-creates through the no-argument
     * constructor gets them back in onCreate.
     */
    public FollowingFragment(String otherUserId) {
        this.otherUserId = otherUserId;
        Log.e("FWING","FWING"+otherUserId);
    }

    public FollowingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_fwing, container, false);
        apiService = ApiClient.getUserService(getActivity());
        sessionManager = new SessionManager(getActivity());

        userData = sessionManager.getUserDetails();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        networkErrorLayout = view.findViewById(R.id.relnetworkerror);
        contentLayout = view.findViewById(R.id.relhashing);
        recyclerView = view.findViewById(R.id.Recy_following);
        searchEditText = view.findViewById(R.id.edit_search);
        noDataLayout = view.findViewById(R.id.nodata);

        //progress bar initialize
        progressBar =view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter holds this same array object; once dataArray is replaced by a new one, the
        // adapter keeps the old array until a reply calls setData.
        adapter = new FollowingAdapter(getActivity(), dataArray);
        recyclerView.setAdapter(adapter);
        // Uses the row count at this moment, which is 0 on a fresh fragment; later pages don't
        // change the cache size.
        recyclerView.setItemViewCacheSize(dataArray.length());
        // nextPage is 1 until a page has loaded, so a fresh fragment asks for the first page.
        loadFollowing(otherUserId,"",nextPage);

         swipeRefresh = view.findViewById(R.id.swipe_refresh);

        //network connection for internet
        networkMonitor = NetworkMonitor.getInstance();
        // Registered here and removed again in onDestroy.
        networkMonitor.addListener( this);

        //to load following list via pull down
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before reloading page 1 because loadFollowing appends; the old rows stay
                // on screen until the reply's setData swaps in the new array.
                dataArray = new JSONArray();
                loadFollowing(otherUserId,"",1);
                // The swipe spinner stops at once, and the progress bar shown by loadFollowing
                // covers the wait instead.
                swipeRefresh.setRefreshing(false);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text ends search mode and puts the paged dataArray back into the
                // adapter, since search replies never change it.
                if (TextUtils.isEmpty(s)) {
                    isSearching = false;
                    adapter.setData(dataArray);
                    recyclerView.setVisibility(dataArray.length() > 0 ? View.VISIBLE : View.GONE);
                    noDataLayout.setVisibility(dataArray.length() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    isSearching = true;
                    // Each text change sends its own search request with the whole current text.
                    searchFollowingList(otherUserId,String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // loads the next page when scrolled near the end of the list
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                visibleItemCount = layoutManager.getChildCount();
                // Loads when the last visible row is within three of the end. With 20 rows the
                // threshold is 17, so showing position 17, 18 or 19 triggers it.
                loadThreshold = layoutManager.getItemCount()-3;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if(!isSearching) {
                    if (canLoadMore) {
                        if (lastVisibleItem >= loadThreshold) {
                            // The flag is cleared before the check below. If every record is
                            // already loaded, it stays false until some later response or failed
                            // request sets it true again.
                            canLoadMore = false;

                            // Example: with totalRecords 45 and 40 rows held, page nextPage is
                            // requested; with 45 rows held, nothing is sent.
                            if (totalRecords != dataArray.length()) {
                                loadFollowing(otherUserId,"",nextPage);
                            }
                        }
                    }
                }
            }
        });

        return view;

    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a list request for one page and, on success, appends its rows to dataArray. Page 1
     * with an empty dataArray rebuilds the list from scratch.
     */
    public final void loadFollowing(String otherUserId,String searchKey,int pageNo) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject requestObject = new JSONObject();
            requestObject.put("user_id", userData.get("id"));
            requestObject.put("other_user_id", otherUserId);
            requestObject.put("search_keyword", searchKey);
            requestObject.put("page_no", pageNo);
            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
            listCall(body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (LogHelper.isValidResponse(LogHelper.startMessage("response"), response.body(), "response", response)) {
                        try {
                            FollowingFragment.this.response = new JSONObject(new Gson().toJson(response.body()));
                            if (FollowingFragment.this.response.getBoolean("success")) {
                                progressBar.setVisibility(View.GONE);
                                // This local shadows the field, which is why the accumulated list
                                // below is reached through FollowingFragment.this.
                                JSONArray dataArray = FollowingFragment.this.response.getJSONArray("data");
                                JSONArray paginationArray = FollowingFragment.this.response.getJSONArray("pagination");
                                // total_records arrives as a string in the first pagination object
                                // and is parsed to an int.
                                totalRecords = Integer.parseInt(paginationArray.getJSONObject(0).getString("total_records"));
                                canLoadMore = true;
                                // Taken from the page that was asked for, not read from the reply:
                                // after page 3 loads, nextPage is 4.
                                nextPage = pageNo + 1;
                                // Appends, so callers that want a fresh list must empty dataArray
                                // first, as refresh and follow taps do.
                                for(int i = 0; i<dataArray.length(); i++){
                                    FollowingFragment.this.dataArray.put(dataArray.get(i));
                                }

                                if (FollowingFragment.this.dataArray.length() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Also points the adapter at the current field array, which
                                    // matters after dataArray was replaced by a new object.
                                    adapter.setData(FollowingFragment.this.dataArray);
                                    noDataLayout.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // A page that failed is asked for again on the next scroll.
                    canLoadMore = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches without a page number. The reply goes to FollowingListCallback, which shows it in
     * the adapter but leaves dataArray, totalRecords and nextPage alone.
     */
    private void searchFollowingList(String otherUserId,String searchKey) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject requestObject = new JSONObject();
            requestObject.put("user_id", userData.get("id"));
            requestObject.put("other_user_id",otherUserId);
            requestObject.put("search_keyword", searchKey);

            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
            listCall(body).enqueue(new FollowingListCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The followers flag picks the endpoint; both get the session's access token and the same JSON
     * body.
     */
    public Call<Object> listCall(RequestBody body) {
        return followers ? apiService.getFollowerList(userData.get("accessToken"), body) : apiService.getFollowingList(userData.get("accessToken"), body);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            otherUserId = savedInstanceState.getString("otherUserId");
            followers = savedInstanceState.getBoolean("followers");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("otherUserId", otherUserId);
        outState.putBoolean("followers", followers);
    }

    @Override
    public void onDestroy() {
        // Undoes the addListener from onCreateView. The null check covers a fragment destroyed
        // before its view was built.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }


    /**
     * Binds rows from a JSONArray of user objects carrying _id, name, username, profile_pic and
     * is_followed_by_user, and sends follow and unfollow requests for them.
     */
    public class FollowingAdapter extends RecyclerView.Adapter {
        public JSONArray items = new JSONArray();
        public UserService apiService;
        public Context context;
        /**
         * Last follow or unfollow reply, set by FollowCallback.
         */
        public JSONObject followResponse = new JSONObject();
        /**
         * Id of the most recently bound row, overwritten on every bind.
         */
        public String currentUserId;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(LogHelper.inflateView(parent, R.layout.otherfollow_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            UserViewHolder userViewHolder = (UserViewHolder) holder;
            try {
                currentUserId =  items.getJSONObject(position).getString("_id");
                // The logged-in user's own row gets no follow button.
                if(userData.get("id").equals(currentUserId)){
                    userViewHolder.followLayout.setVisibility(View.GONE);
                }else{
                    userViewHolder.followLayout.setVisibility(View.VISIBLE);

                    // Any non-zero value counts as followed. Both branches set visibility, text,
                    // colour and background because recycled holders keep the previous row's look.
                    if (items.getJSONObject(position).getInt("is_followed_by_user") != 0) {
                        userViewHolder.followButton.setText("UnFollow");
                        userViewHolder.followButton.setTextColor(context.getResources().getColor(R.color.white));
                        userViewHolder.followLayout.setBackground(context.getDrawable(R.drawable.follow_shape));
                    } else {
                        userViewHolder.followButton.setText("Follow");
                        userViewHolder.followButton.setTextColor(context.getResources().getColor(R.color.black));
                        userViewHolder.followLayout.setBackground(context.getDrawable(R.drawable.editprofile_shape));

                    }
                }
                // An empty name hides the name line; a missing key throws and skips the rest of
                // this binding.
                if(items.getJSONObject(position).getString("name").equals("")){
                    userViewHolder.nameText.setVisibility(View.GONE);
                }
                else {
                    userViewHolder.nameText.setVisibility(View.VISIBLE);
                    userViewHolder.nameText.setText(items.getJSONObject(position).getString("name"));
                }
                userViewHolder.usernameText.setText("@"+items.getJSONObject(position).getString("username"));
                // Glide shows the user drawable until the picture loads.
                Glide.with(context).load(items.getJSONObject(position).getString("profile_pic")).placeholder(R.drawable.user).into(userViewHolder.profileImage);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set outside the try, so a row with bad JSON still gets its click handlers; both
            // capture position as of this bind.
            userViewHolder.followLayout.setOnClickListener(new FollowClickListener(FollowingAdapter.this, userViewHolder, position));

            userViewHolder.itemView.setOnClickListener(new ProfileClickListener(FollowingAdapter.this, position));
        }

        @Override
        public int getItemCount() {
            return items.length();
        }

        /**
         * Keeps the given array itself, not a copy, and redraws every row.
         */
        public void setData(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }
        /**
         * Posts user_id (the row's user), followed_by (the logged-in user) and status, "1" to
         * follow or "0" to unfollow. Callers pass this adapter as followingAdapter, and
         * FollowCallback handles the reply.
         */
        public void followUser(FollowingAdapter followingAdapter, String status,String userId) {
            try {
                JSONObject requestObject = new JSONObject();
                requestObject.put("user_id",userId);
                requestObject.put("followed_by", followingAdapter.getFragment().userData.get("id"));
                requestObject.put("status", status);
                Log.e("response","response::"+requestObject);
                final RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
                followingAdapter.apiService.FollowUnfollowUser(followingAdapter.getFragment().userData.get("accessToken"), body).enqueue(new FollowCallback(followingAdapter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // the fragment that owns this adapter
        FollowingFragment getFragment() {
            return FollowingFragment.this;
        }

        public class UserViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView profileImage;
            public LinearLayout followLayout;
            public TextView followButton,nameText,usernameText;
            public UserViewHolder(View itemView) {
                super(itemView);
                followLayout = itemView.findViewById(R.id.Li_follower);
                followButton = itemView.findViewById(R.id.txtfollower);
                profileImage = itemView.findViewById(R.id.img_other);
                nameText = itemView.findViewById(R.id.txt_name);
                usernameText = itemView.findViewById(R.id.txtusername);
            }
        }

        /**
         * items is the fragment's dataArray object, not a copy.
         */
        public FollowingAdapter(Context context, JSONArray dataArray) {
            this.context = context;
            this.items = dataArray;
            this.apiService = ApiClient.getUserService(this.context);
        }


    }


}
