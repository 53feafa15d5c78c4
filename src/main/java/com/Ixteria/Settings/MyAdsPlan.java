/*
 * Shows the signed-in user's enrolled ad plans in a vertical list, with a banner ad above and a
 * network error panel. onCreate reads the user's id and access token from SessionManager and binds
 * the views. It then registers with the shared NetworkMonitor and wires the list to an
 * AdPlanAdapter over the items list. Only after that does it post the user id to getEnrolledAds
 * with an EnrolledAdsCallback given this screen. Connectivity changes swap the content and error
 * layouts until onDestroy removes the listener.
 */
package com.Ixteria.Settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import com.app.settings.AdPlanAdapter;
import com.app.settings.EnrolledAdsCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdsPlan extends AppCompatActivity implements ConnectionListener {

    public ImageView backButton;
    public SessionManager userSession;
    public RecyclerView recyclerView;

    /**
     * Handed to the adapter; EnrolledAdsCallback fills it with the user's plans as JSON strings.
     */
    public ArrayList<String> items = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public AdPlanAdapter adapter;
    public RelativeLayout networkErrorLayout, contentLayout;
    public AdView mAdView;
    public NetworkMonitor networkMonitor;
    public RelativeLayout progressBar;
    /**
     * The request in onCreate reads the "id" and "accessToken" entries of this map; HashMap.get
     * gives null for a key the session did not supply.
     */
    private HashMap<String, String> userData = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ORs the light-status-bar flag into the current flags, so other system UI flags stay set,
        // giving dark icons on the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_my_adsplan);

        // The service asks for the user's enrolled plans once the list is set up.
        UserService userService = ApiClient.getUserService(MyAdsPlan.this);
        // create class object
        userSession = new SessionManager(MyAdsPlan.this);
        // get user data from session
        userData = userSession.getUserDetails();

        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.Recy_adplan);
        mAdView = findViewById(R.id.adView);
        progressBar = findViewById(R.id.progress_bar);
        networkErrorLayout = findViewById(R.id.relnetworkerror);
        contentLayout = findViewById(R.id.relmy);

        //  check network connection is availble or not
        networkMonitor = NetworkMonitor.getInstance();
        // The monitor is shared through getInstance, so the removeListener call in onDestroy is
        // what stops it from calling back into this screen after it is gone.
        networkMonitor.addListener(this);

        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Vertical and not reversed, so plans appear top to bottom in the order they sit in items.
        layoutManager = new LinearLayoutManager(MyAdsPlan.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so updates can skip a full relayout of the view.
        recyclerView.setHasFixedSize(true);
        // The adapter is given this same items instance, so entries added to items later are the
        // ones the list can show.
        adapter = new AdPlanAdapter(MyAdsPlan.this, items);
        recyclerView.setAdapter(adapter);
        // Keeps up to three off-screen rows bound before they go to the shared recycled pool.
        recyclerView.setItemViewCacheSize(3);

        try {
            // Shown before the request is enqueued; nothing in this class hides it again.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            // With a null id, org.json removes the key instead of storing null, so the body
            // becomes {}.
            jsonObject.put("user_id", userData.get("id"));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The access token is the first argument and the JSON body the second; the outcome
            // goes to EnrolledAdsCallback, which receives this activity.
            userService.getEnrolledAds(userData.get("accessToken"), requestBody).enqueue(new EnrolledAdsCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // shows the content or the network error layout depending on connectivity
    @Override
    public void onConnectionChanged(boolean isConnected) {
        // A regained connection is first reported to ApiClient, then the content replaces the
        // error panel.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Closes the screen and replaces the default exit animation with slide_enter and
        // slide_out, the same pair onOptionsItemSelected uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        // Unregister receiver
        if (networkMonitor != null)
            networkMonitor.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only the up arrow, closes the screen with the slide transition before
        // the default handling runs.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

}
