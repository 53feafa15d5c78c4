/*
 * Screen that offers ad plans: it loads a banner ad, prepares a vertical list and posts the user
 * id to getAdsPlan, handing the reply to AdsPlanCallback together with this activity. The plan
 * button opens MyAdsPlan, and a shared NetworkMonitor swaps the plan layout for the no-network
 * layout.
 */
package com.Ixteria.Settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.api.ApiClient;

import app.ads.AdsAdapter;
import app.ads.AdsPlanCallback;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseWithUs extends AppCompatActivity implements ConnectionListener {
    public ImageView backButton;
    public UserService userService;
    public HashMap<String, String> userData = new HashMap<>();
    public SessionManager sessionManager;
    public RecyclerView adsRecyclerView;
    public RelativeLayout noNetworkLayout, adLayout, planButton, progressBar;
    public LinearLayoutManager layoutManager;
    public AdView adView;
    public AdsAdapter adsAdapter;
    public JSONObject requestBody = new JSONObject();
    public JSONArray adsList = new JSONArray();
    public NetworkMonitor networkMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ORs in the light-status-bar flag so the existing flags survive and icons stay dark on
        // the white bar.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_advertisewithus);
        userService = ApiClient.getUserService(AdvertiseWithUs.this);
        sessionManager = new SessionManager(this);
        userData = sessionManager.getUserDetails();
        backButton = findViewById(R.id.back);
        planButton = findViewById(R.id.relplan);
        adsRecyclerView = findViewById(R.id.Recy_ad);
        noNetworkLayout = findViewById(R.id.relnetworkerror);
        adLayout = findViewById(R.id.relad);
        progressBar = findViewById(R.id.progress_bar);
        adView = findViewById(R.id.adView);
        networkMonitor = NetworkMonitor.getInstance();
        // Registered with the shared monitor; removed again in onDestroy so the monitor stops
        // calling into a finished screen.
        networkMonitor.addListener(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested with default options and loads on its own, apart from the plan
        // request.
        adView.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myadsplan = new Intent(AdvertiseWithUs.this, MyAdsPlan.class);
                startActivity(myadsplan);
                // The plan list opens with the left-to-right transition pair instead of the
                // default animation.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        adsRecyclerView.setLayoutManager(layoutManager);
        // Only the layout manager is attached here; no adapter is set in this method.
        adsRecyclerView.setHasFixedSize(true);

        try {
            // The overlay is made visible before the call is queued so it covers the wait for the
            // reply.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userData.get("id"));
            Log.e("jsonObject", jsonObject + "");
            // This local RequestBody shadows the JSONObject field of the same name; the body
            // carries only user_id as application/json.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The call runs asynchronously; the session access token is its first argument and the
            // callback receives this activity.
            userService.getAdsPlan(userData.get("accessToken"), requestBody).enqueue(new AdsPlanCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    /**
     * Any menu item closes the screen with the slide animation.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Coming back online calls ApiClient.onNetworkAvailable and shows the plan layout again;
        // going offline hides it behind the no-network layout.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            noNetworkLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
        }
    }
}
