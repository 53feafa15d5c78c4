/*
 * Shows the user's notifications in a paged RecyclerView inside the main screen's chat tab. On
 * view creation it styles the status bar and MainActivity's bottom navigation, then either seeds
 * the list from MainActivity's cached notifications or requests page 1. Each successful page
 * appends its "data" items to notificationData, records the server's total and advances
 * currentPage. Reaching the bottom asks for currentPage again while hasMore is set and fewer than
 * totalRecords items are loaded. hasMore is cleared while a request is in flight and restored only
 * when a page arrives or the call fails.
 */
package app.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Chat.ChatingActivity;
import com.Ixteria.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.api.ApiClient;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements ConnectionListener {

    public NetworkMonitor networkMonitor;

    public RecyclerView recyclerView;
    public LinearLayout sendButton;
    /**
     * Static, so it outlives this fragment instance; each onCreateView replaces it.
     */
    public static NotificationAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Static total from the last successful response, carried over to new fragment instances;
     * while it is 0, loadedCount < totalRecords fails and scrolling requests nothing.
     */
    public static int totalRecords;
    public int scrollOffset;
    public int hiddenItemCount;
    /**
     * Count of items in notificationData, compared with totalRecords to decide whether another
     * page exists.
     */
    public int loadedCount;
    public SessionManager sessionManager;
    /**
     * Session details; "id" and "accessToken" are read for each request.
     */
    public HashMap<String, String> accountInfo = new HashMap<>();
    public UserService userService;
    public RelativeLayout progressBar;
    public RelativeLayout networkErrorLayout;
    public RelativeLayout chatLayout;
    public LinearLayout emptyView;
    public TextView messageLabel;
    public JSONObject requestObject = new JSONObject();
    public JSONObject responseJson = new JSONObject();
    public List<String> names = new ArrayList<>();
    public JSONArray pageData = new JSONArray();
    /**
     * Accumulates every loaded page in order, and the adapter is given this same array.
     */
    public JSONArray notificationData = new JSONArray();
    /**
     * Gate for the scroll trigger: false while a request is in flight.
     */
    public boolean hasMore = true;
    /**
     * Next page number to request; it starts at 1 unless the cache sets it.
     */
    public int currentPage =1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Leaves fullscreen and sets a white status bar; the light-status-bar flag is OR-ed in so
        // the decor view's other flags are kept.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getActivity().getWindow().setStatusBarColor(Color.WHITE);
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        userService = ApiClient.getUserService(getActivity());
        sessionManager = new SessionManager(getActivity());
        accountInfo = sessionManager.getUserDetails();

        // Marks the chat tab as selected through MainActivity's static views, which must already
        // exist when this fragment builds its view.
        MainActivity.bottomNavigation.setBackground(getActivity().getResources().getDrawable(R.drawable.bottombar_shadow));
        MainActivity.dividerView.setVisibility(View.GONE);
        MainActivity.homeIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.home_unselected_black));
        MainActivity.searchIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.search_unselected_black));
        MainActivity.chatIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.message_selected_black));
        MainActivity.profileIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.profile_unselected_black));

        chatLayout = v.findViewById(R.id.relchat);
        networkErrorLayout = v.findViewById(R.id.relnetworkerror);
        recyclerView = v.findViewById(R.id.Recy_notification);
        emptyView = v.findViewById(R.id.nodata);
        sendButton = v.findViewById(R.id.send);
        messageLabel = v.findViewById(R.id.lblmessage);
        progressBar = v.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter is built on notificationData before the cache check; a cache hit fills that
        // same array and hands it over again through updateData.
        adapter = new NotificationAdapter(getActivity(), notificationData);
        // On a fresh instance notificationData is still empty here, so the item view cache size is
        // 0.
        recyclerView.setItemViewCacheSize(notificationData.length());
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A RecyclerView reports every scroll with scrollY 0: the next page loads once the
                // list cannot scroll further down.
                if (!v.canScrollVertically(1)) {
                    // loadNotifications clears hasMore at once, so repeated scroll events at the
                    // bottom send only one request.
                    if (hasMore && loadedCount < totalRecords) {
                        loadNotifications(currentPage);
                    }
                }
            }

        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChatingActivity.class));
            }
        });

        // The listener added here is removed in onDestroy, not when the view is destroyed.
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        // A non-empty cache is copied, so it keeps only the prefetched page, and the next page is
        // taken as one past MainActivity.pageNumber.
        if (MainActivity.cachedNotifications.length() != 0) {
            for (int i = 0; i < MainActivity.cachedNotifications.length(); i++)
                notificationData.put(MainActivity.cachedNotifications.opt(i));
            // Example: if MainActivity.pageNumber is 2, the next scroll to the bottom requests
            // page 3.
            currentPage = MainActivity.pageNumber + 1;
            loadedCount = notificationData.length();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            adapter.updateData(notificationData);
        } else {
            loadNotifications(currentPage);
        }

        return v;
    }


    /**
     * Shows the chat layout when connected, the error layout otherwise.
     */
    @Override
    public void onConnectionChanged(boolean connected) {

        networkErrorLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
        chatLayout.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // networkMonitor stays null only if onCreateView never ran.
        if (networkMonitor != null)
            networkMonitor.removeListener(this);
        super.onDestroy();
    }


    /**
     * Requests one page and appends it on success; callers pass currentPage, and the callback
     * advances it to pageNo + 1 only when the server reports success.
     */
    public void loadNotifications(int pageNo) {

        try {
            progressBar.setVisibility(View.VISIBLE);
            // No further page is asked for while this one is on its way.
            hasMore = false;
            JSONObject notificationRequest = new JSONObject();
            // user_id and page_no form the JSON body, while the access token is passed to
            // getAllNotification as a separate argument.
            notificationRequest.put("user_id", accountInfo.get("id"));
            notificationRequest.put("page_no", pageNo);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), notificationRequest.toString());
            Call<Object> call = userService.getAllNotification(accountInfo.get("accessToken"), body);

            // Retrofit on Android delivers these callbacks on the main thread, so views are
            // updated directly.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The body arrives as a generic Object, so Gson serializes it back to
                            // JSON and it is reparsed as a JSONObject.
                            responseJson = new JSONObject(new Gson().toJson(response.body()));
                            Log.e("objectnoti", "objectnoti" + responseJson);
                            if (responseJson.getBoolean("success")){
                                progressBar.setVisibility(View.GONE);
                                JSONArray jsonArray  = responseJson.getJSONArray("data");
                                // total_records is read as a string from the first entry of the
                                // "pagination" array and parsed to an int.
                                totalRecords = Integer.parseInt(responseJson.getJSONArray("pagination").getJSONObject(0).getString("total_records"));
                                hasMore = true;
                                // Example: a successful reply for page 2 sets currentPage to 3 and
                                // re-enables paging.
                                currentPage = pageNo + 1;
                                for (int i = 0; i < jsonArray.length(); i++){
                                    // Items are appended, so earlier pages stay above the new
                                    // ones.
                                    notificationData.put(jsonArray.get(i));
                                }
                                loadedCount = notificationData.length();
                                Log.e("objectnoti_frgament","objectnoti"+String.valueOf(totalRecords));
                                // The empty view appears only when nothing has loaded at all; an
                                // empty later page leaves the existing list showing.
                                if (notificationData.length() > 0){
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    adapter.updateData(notificationData);
                                }else {
                                    progressBar.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    messageLabel.setText("No Notification Available.");
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }else {
                                // A "success": false reply shows the empty message but leaves
                                // hasMore false, so scrolling requests nothing more.
                                progressBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                messageLabel.setText("No Notification Available.");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An HTTP error only hides the spinner, and hasMore stays false.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A failure re-enables paging, so the next scroll to the bottom retries the
                    // same currentPage.
                    hasMore = true;
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
