/*
 * Shows one switch for a private-account setting, whose state is kept in the preferences file
 * "My_PRV" under the key sw_pv. onCreate reads the session and attaches PrivacySwitchListener to
 * the switch and PrivacyRowListener to its row, both given this activity. It then restores the
 * switch from preferences, falling back to privacyEnabled. A banner and a native ad are loaded,
 * and the shared NetworkMonitor swaps the privacy layout for an error layout while offline. No
 * server call is made in this class.
 */
package com.Ixteria.Settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.Ixteria.Utils.Template;
import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import com.app.settings.PrivacyRowListener;
import com.app.settings.PrivacySwitchListener;
import com.app.template.TemplateStyle;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import common.api.ApiClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacySaftiyActivity extends AppCompatActivity implements ConnectionListener {
    public NetworkMonitor networkMonitor;
    private JSONArray jsonArrays = new JSONArray();
    public RelativeLayout networkErrorLayout, privacyLayout, switchLayout;
    public SessionManager userSession;
    public ImageView backButton;
    public AdView mAdView;
    public HashMap<String, String> userData = new HashMap<>();
    public UserService userService;
    /**
     * Preferences file for this screen; sw_pv holds the last stored switch state.
     */
    public String preferencesName = "My_PRV";
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public JSONObject settingsJson = new JSONObject();
    /**
     * Fallback for sw_pv when it has never been written, so a first visit shows the switch off.
     */
    public boolean privacyEnabled = false;
    public Template template;
    public Switch privacySwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the existing system UI flags and adds dark status icons for the white bar.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_privacy_saftiy);

        backButton = findViewById(R.id.back);
        mAdView = findViewById(R.id.adView);
        template = findViewById(R.id.my_template);

        // The layout hidden while offline and shown again on reconnect.
        privacyLayout = findViewById(R.id.privacy);

        networkErrorLayout = findViewById(R.id.relnetworkerror);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userService = ApiClient.getUserService(PrivacySaftiyActivity.this);
        userSession = new SessionManager(PrivacySaftiyActivity.this);
        userData = userSession.getUserDetails();
        preferences = getSharedPreferences(preferencesName, MODE_PRIVATE);
        // Editor obtained once here, so it is null before onCreate.
        preferencesEditor = preferences.edit();

        switchLayout = findViewById(R.id.switch_private);
        privacySwitch = findViewById(R.id.sw_Private);
        // The listeners are attached before the stored state is restored below, which decides what
        // setChecked triggers.
        privacySwitch.setOnCheckedChangeListener(new PrivacySwitchListener(this));
        switchLayout.setOnClickListener(new PrivacyRowListener(this));

        //  check network connection is availble or not
        networkMonitor = NetworkMonitor.getInstance();
        // onDestroy removes this listener from the shared monitor again.
        networkMonitor.addListener(this);
        // Because the listener is already attached and setChecked notifies on any change,
        // restoring a stored value that differs from the switch's current state also runs
        // PrivacySwitchListener; an equal value does not.
        privacySwitch.setChecked(preferences.getBoolean("sw_pv", privacyEnabled));

        String templateAdUnitId = getString(R.string.native_id);
        // The native ad unit id comes from the native_id resource; a loaded ad is shown in the
        // template view after a default TemplateStyle is set.
        AdLoader.Builder builder = new AdLoader.Builder(this, templateAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateStyle styles = new TemplateStyle();

                template.setStyles(styles);
                template.setNativeAd(unifiedNativeAd);
            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // shows the content or the network error layout depending on connectivity
    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Reconnecting is reported to ApiClient first; offline, the privacy layout is hidden
        // behind the error layout.
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes with the slide_enter and slide_out transition.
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
        // Any menu item closes the screen with the same slide transition.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

}
