/*
 * Lets the user turn five kinds of push notifications on or off: likes, comments, new followers,
 * mentions and video suggestions. onCreate binds each switch to its own change listener and each
 * surrounding row to its own click listener, all given this activity. It also loads a banner and a
 * native ad and asks the server for the stored settings through get_push_notification_settings
 * with a LoadSettingsCallback. The preferences file "My_NOTIFICATION" holds the switch states
 * under short keys, and onBackPressed reads those keys and pushes them back with
 * push_notification_settings.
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
import com.app.settings.CommentRowListener;
import com.app.settings.CommentSwitchListener;
import com.app.settings.LikeRowListener;
import com.app.settings.LikeSwitchListener;
import com.app.settings.LoadSettingsCallback;
import com.app.settings.MentionsRowListener;
import com.app.settings.MentionsSwitchListener;
import com.app.settings.NewFollowerRowListener;
import com.app.settings.NewFollowerSwitchListener;
import com.app.settings.PushSettingsCallback;
import com.app.settings.VideoSuggestionRowListener;
import com.app.settings.VideoSuggestionSwitchListener;
import com.app.template.TemplateStyle;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import common.api.ApiClient;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements ConnectionListener {
    public UserService userService;
    public ImageView backButton;

    /**
     * Name of the private preferences file; its sw_li, sw_co, sw_nw, sw_me and sw_vs keys are what
     * onBackPressed sends to the server.
     */
    public String preferencesName = "My_NOTIFICATION";
    public SharedPreferences preferences;
    /**
     * Created once in onCreate from preferences, so it is null before then.
     */
    public SharedPreferences.Editor preferencesEditor;
    public RelativeLayout networkErrorLayout, contentLayout, likeLayout, commentLayout, newFollowerLayout, mentionsLayout, videoSuggestionLayout;
    public Switch likeSwitch, commentSwitch, newFollowerSwitch, mentionsSwitch, videoSuggestionSwitch;
    public AdView mAdView;
    /**
     * Fallbacks that onBackPressed uses when a preference key has never been written; all start
     * true, so an untouched setting is sent as on while they keep that value.
     */
    public boolean commentsEnabled = true, likesEnabled = true, newFollowersEnabled = true, videoSuggestionsEnabled = true;
    public NetworkMonitor networkMonitor;
    private JSONArray jsonArray = new JSONArray();
    public SessionManager userSession;
    public HashMap<String, String> userData = new HashMap<>();
    public JSONObject pendingSettings = new JSONObject();
    public JSONObject responseSettings = new JSONObject();
    public Template template;
    public JSONArray emptyArray = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ORs the light-status-bar flag into the existing ones, keeping other flags, so the icons
        // stay dark on the white bar.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_notification);

        mAdView = findViewById(R.id.adView);
        backButton = findViewById(R.id.back);
        template = findViewById(R.id.my_template);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userService = ApiClient.getUserService(NotificationActivity.this);
        userSession = new SessionManager(NotificationActivity.this);
        userData = userSession.getUserDetails();
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = getSharedPreferences(preferencesName, MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        networkErrorLayout = findViewById(R.id.relnetworkerror);
        contentLayout = findViewById(R.id.relmy);
        likeLayout = findViewById(R.id.switch_like);
        commentLayout = findViewById(R.id.switch_commnets);
        newFollowerLayout = findViewById(R.id.switch_newfollower);
        mentionsLayout = findViewById(R.id.switch_mentions);
        videoSuggestionLayout = findViewById(R.id.switch_vsuggestion);
        likeSwitch = findViewById(R.id.sw_like);
        commentSwitch = findViewById(R.id.sw_comment);
        mentionsSwitch = findViewById(R.id.sw_mentions);
        newFollowerSwitch = findViewById(R.id.sw_newfollower);
        videoSuggestionSwitch = findViewById(R.id.sw_vsuggestion);
        // Each setting gets two listeners, one for the switch's checked change and one for taps on
        // the whole row around it, and each listener receives this activity.
        likeSwitch.setOnCheckedChangeListener(new LikeSwitchListener(this));
        likeLayout.setOnClickListener(new LikeRowListener(this));
        commentSwitch.setOnCheckedChangeListener(new CommentSwitchListener(this));
        commentLayout.setOnClickListener(new CommentRowListener(this));
        newFollowerSwitch.setOnCheckedChangeListener(new NewFollowerSwitchListener(this));
        newFollowerLayout.setOnClickListener(new NewFollowerRowListener(this));
        mentionsSwitch.setOnCheckedChangeListener(new MentionsSwitchListener(this));
        mentionsLayout.setOnClickListener(new MentionsRowListener(this));
        videoSuggestionSwitch.setOnCheckedChangeListener(new VideoSuggestionSwitchListener(this));
        videoSuggestionLayout.setOnClickListener(new VideoSuggestionRowListener(this));

        //  check network connection is availble or not
        networkMonitor = NetworkMonitor.getInstance();
        // The monitor is shared through getInstance; onDestroy removes this listener so no
        // callbacks reach the finished screen.
        networkMonitor.addListener(this);

        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The native ad unit id comes from the native_id string resource; when an ad loads, the
        // template view gets a default TemplateStyle and then the ad.
        String templateAdUnitId = getString(R.string.native_id);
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
        // A fresh AdRequest, separate from the banner's, starts the native ad load.
        adLoader.loadAd(new AdRequest.Builder().build());


        try {
            JSONObject jsonObject = new JSONObject();
            // Only the user id goes in the body; the access token travels as the call's first
            // argument.
            jsonObject.put("user_id", userData.get("id"));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The reply goes to LoadSettingsCallback with this activity; nothing in this class
            // sets the switches itself.
            userService.get_push_notification_settings(userData.get("accessToken"), requestBody).enqueue(new LoadSettingsCallback(this));
        } catch (Exception e) {
            // Any failure while building or enqueueing the request is only printed, and the
            // switches keep their layout state.
            e.printStackTrace();
        }


    }


    // shows the content or the network error layout depending on connectivity
    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            // Reconnecting is reported to ApiClient before the content returns.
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
        // super.onBackPressed runs first, but the save request is still built and enqueued before
        // finish, and PushSettingsCallback receives this finishing activity.
        super.onBackPressed();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userData.get("id"));
            // Values come from preferences, not from the switches. For example, with sw_co stored
            // false and nothing else stored, while the fallbacks are still true, the body holds
            // comments false and every other flag true.
            jsonObject.put("likes", preferences.getBoolean("sw_li", likesEnabled));
            jsonObject.put("comments", preferences.getBoolean("sw_co", commentsEnabled));
            jsonObject.put("new_followers", preferences.getBoolean("sw_nw", newFollowersEnabled));
            jsonObject.put("mentions", preferences.getBoolean("sw_me", likesEnabled));
            jsonObject.put("video_suggestions", preferences.getBoolean("sw_vs", videoSuggestionsEnabled));

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The token is the first argument and the settings JSON the body.
            userService.push_notification_settings(userData.get("accessToken"), requestBody).enqueue(new PushSettingsCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when building the request threw, so leaving the screen never waits on the
        // save.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);

    }

    @Override
    public void onDestroy() {
        // unregister receiver
        if (networkMonitor != null)
            networkMonitor.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike onBackPressed, this path closes the screen without sending the settings to the
        // server.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

}
