/*
 * Shows another user's profile and lets the signed-in user follow, unfollow, unblock, chat with
 * them, open their follower lists or QR code, and toggle notifications about them. On creation the
 * activity binds its views, hands many clicks to helper listener classes that receive this
 * activity, registers with the network monitor, and posts a view-profile request handled by
 * ProfileCallback. The follow, block and notification actions each post a JSON body with the
 * session access token. When a reply reports success, the activity starts a fresh copy of itself
 * with profileJson's "_id" and finishes, so the whole screen reloads from the server.
 */
package com.Ixteria.Profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Chat.ChatDetail;
import com.Ixteria.Friends.FollowUnfollow;
import com.Ixteria.Friends.OtherProfileFollow.OtherFollowTabList;
import com.Ixteria.R;
import com.Ixteria.Utils.TouchImageView;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import common.api.ApiClient;

import app.network.ConnectionListener;
import app.network.NetworkMonitor;
import app.session.SessionManager;
import app.search.BackClickListener;
import com.app.profile.BlockDialogClickListener;
import com.app.profile.BlockViewClickListener;
import com.app.profile.BlurClickListener;
import com.app.profile.ErrorClickListener;
import com.app.profile.MenuClickListener;
import com.app.profile.ProfileCallback;
import com.app.profile.ProfileFeedFragment;
import com.app.profile.ProfileInfoFragment;
import com.app.profile.ReportClickListener;
import com.app.profile.ShareClickListener;
import app.core.feed.data.PostDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is both the click listener for the views wired to "this" and the connection
 * listener for the network monitor. Its public fields are shared state for the helper listeners
 * and callbacks constructed with this activity.
 */
public class OtherProfile extends AppCompatActivity implements View.OnClickListener, ConnectionListener {
    public CircleImageView profileImage,notificationButton;
    public CircleImageView shareButton;
    public CircleImageView chatButton;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView backButton;
    public TextView usernameText;
    public TextView statusText;
    public TextView followerCount, followingCount,likeCount;
    public TextView followText;
    public RelativeLayout followLayout, progressBar;
    public LinearLayout followerLayout, followingLayout,likeMeLayout;
    public UserService userService;
    public CoordinatorLayout screenLayout;
    public RelativeLayout networkErrorLayout;
    public ImageView errorImage;
    public View blurView;
    public LinearLayout blockDialogLayout, floatingLayout;
    public TextView blockDialogText, cancelText;
    public TextView reportText,blockText;
    public View blockView;
    public ImageView qrScanButton;
    public SessionManager sessionManager;
    /**
     * Starts empty and is replaced in onCreate by the session's user details. Its "id" and
     * "accessToken" entries feed every request body and header sent from this class.
     */
    public HashMap<String, String> userHashMap = new HashMap<>();
    public JSONObject responseJson = new JSONObject();
    public ImageView menuButton;
    public Toolbar toolbar;
    /**
     * Despite its name, true means the next follow-button tap follows (sends "1") and false means
     * it unfollows (sends "0"). It starts true.
     */
    public boolean isFollowing = true;
    public NetworkMonitor networkMonitor;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String profileUserId;
    /**
     * Starts empty here. Each success handler reads its "_id" to restart the screen; if the key is
     * absent, getString throws, the exception is printed, and no restart happens.
     */
    public JSONObject profileJson = new JSONObject();
    public String notificationStatus;
    public JSONObject followResponse = new JSONObject();
    /**
     * Starts as an empty array, so the chat click's getJSONObject(0) fails until the array holds
     * at least one element.
     */
    public JSONArray profileData = new JSONArray();
    public String userName;
    public String time;
    public String profileImageUrl;
    public String blockedUserId;
    public String blockedStatus;
    public String blockUserId;
    public int accountType;
    public int followState;
    public String privacy;
    public String fullName;
    public String bio;
    public String website;
    public String email;
    public PostDbHelper localDb;
    public String otherUserId;

    // icons of tabs
    public int[] tabIcons = {
            R.drawable.feed_selected,
            R.drawable.liked_videos_unselected
    };

    /**
     * Builds the screen, then starts the profile load. Views and listeners are set up before the
     * request is enqueued, so any callback that touches them finds them bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ORs the light-status-bar flag into the current flags instead of replacing them, so
        // existing system UI flags survive. Together with the white bar colour below, this gives
        // dark status icons on a white background.
        int flags = this.getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        this.getWindow().getDecorView().setSystemUiVisibility(flags);
        //make status bar color White
        getWindow().setStatusBarColor(Color.WHITE);

        setContentView(R.layout.activity_other_profile);
        // The service and session details must exist before any request below, because every body
        // and header reads userHashMap.
        userService = ApiClient.getUserService(this);
        sessionManager = new SessionManager(this);
        userHashMap = sessionManager.getUserDetails();
        tabLayout = findViewById(R.id.tablayout);
        screenLayout = findViewById(R.id.screencolor);
        networkErrorLayout = findViewById(R.id.relnetworkerror);
        reportText = findViewById(R.id.report);
        blockDialogLayout = findViewById(R.id.lnblockdialog);
        floatingLayout = findViewById(R.id.lnfloting);
        blockDialogText = findViewById(R.id.blockdialog);
        cancelText = findViewById(R.id.txtcancel);
        errorImage = findViewById(R.id.error);
        blockView = findViewById(R.id.viewblock);
        titleText = findViewById(R.id.txttitle);
        blockText = findViewById(R.id.txtblock1);
        blurView = findViewById(R.id.viewblur);
        qrScanButton = findViewById(R.id.img_scan);
        subtitleText = findViewById(R.id.txttitle1);
        usernameText = findViewById(R.id.txtusername);
        statusText = findViewById(R.id.txtstatus);
        profileImage = findViewById(R.id.feb_add);
        progressBar = findViewById(R.id.progress_bar);
        viewPager = findViewById(R.id.viewpager);
        followLayout = findViewById(R.id.Rel_follower);
        toolbar = findViewById(R.id.toolbar);
        menuButton = findViewById(R.id.img_menu);
        backButton = findViewById(R.id.back);
        notificationButton = findViewById(R.id.notification1);
        notificationButton.setOnClickListener(this);
        qrScanButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share);
        profileImage = findViewById(R.id.feb_add);
        followText = findViewById(R.id.txtfolloer);
        followerCount = findViewById(R.id.totalfollower);
        followingCount = findViewById(R.id.totalfollowers);
        likeCount = findViewById(R.id.totallike);
        followingLayout = findViewById(R.id.Li_following);
        chatButton = findViewById(R.id.chat);
        followerLayout = findViewById(R.id.Li_follower);
        likeMeLayout = findViewById(R.id.Li_totallike);

        followLayout.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);

        // These listeners take the activity itself, so they can reach the public fields and
        // methods such as blockUser through changeBlockStatus.
        backButton.setOnClickListener(new BackClickListener(this));

        shareButton.setOnClickListener(new ShareClickListener(this));

        menuButton.setOnClickListener(new MenuClickListener(this));

        reportText.setOnClickListener(new ReportClickListener(this));

        blockView.setOnClickListener(new BlockViewClickListener(this));

        blurView.setOnClickListener(new BlurClickListener(this));

        errorImage.setOnClickListener(new ErrorClickListener(this));

        blockDialogText.setOnClickListener(new BlockDialogClickListener(this));

        // The cancel text reuses the blur listener, so cancelling the block dialog acts the same
        // as tapping the blur overlay.
        cancelText.setOnClickListener(new BlurClickListener(this));
        // listen for network changes
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        localDb = new PostDbHelper(this);
        // The other user's id comes only from the "OtherProfile" extra. Every restart below passes
        // the id back under the same key.
        profileUserId = getIntent().getStringExtra("OtherProfile");

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Swaps toolbar styling when the app bar is fully collapsed and restores it once on
        // expanding.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Records whether the collapsed styling is applied, so the expanded styling runs only
            // on the change out of collapsed and not on every offset event.
            public boolean wasCollapsed = false;
            public int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 is a sentinel, so the total scroll range is read once on the first callback
                // and cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // The offset is zero or negative, so the sum hits zero only when fully collapsed.
                // For example, with a range of 300, an offset of -300 gives 0 and applies the
                // collapsed look, while -120 gives 180 and does not.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setBackground(getResources().getDrawable(R.drawable.card_scroll));
                    tabLayout.setTabIconTint(getResources().getColorStateList(R.color.tab_color_selector));
                    menuButton.setVisibility(View.INVISIBLE);
                    wasCollapsed = true;
                } else if (wasCollapsed) {
                    toolbar.setBackground(null);
                    menuButton.setVisibility(View.VISIBLE);
                    tabLayout.setTabIconTint(getResources().getColorStateList(R.color.tab_color_selector1));
                    wasCollapsed = false;
                }
            }
        });

        try {

            // The progress bar is shown before the request. A ProfileCallback given this activity
            // is the handler for the reply.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            // The body pairs the viewer's own id with the viewed user's id.
            jsonObject.put("user_id", userHashMap.get("id"));
            jsonObject.put("other_user_id", profileUserId);

            Log.e("objectview::", "::jsonObject:" + jsonObject);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            Call<Object> call = userService.ViewProfile(userHashMap.get("accessToken"), requestBody);
            call.enqueue(new ProfileCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Uses whatever profileImageUrl holds at tap time. Glide then falls back to the
        // placeholder if it is still unset or fails to load.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog(profileImageUrl);
            }
        });

    }

    /**
     * Opens a full-width, content-high, centred dialog on a transparent background with a zoomable
     * image view loaded through Glide. The user_rect drawable is used both while loading and on
     * error.
     */
    private void showImageDialog(final String imageUrl) {

        Dialog dialog = new Dialog(OtherProfile.this);
        dialog.setContentView(R.layout.dialog_zoomiamge);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the dialog's current window attributes first, so only width, height and gravity
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        final TouchImageView touchImageView = dialog.findViewById(R.id.proimage);
        Glide.with(OtherProfile.this)
                .asBitmap()
                .load(imageUrl)
                .placeholder(R.drawable.user_rect)
                .error(R.drawable.user_rect)
                .into(touchImageView);

        // A new dialog is created on each call, so this check only guards that particular
        // instance.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Static entry point that lets other classes send a block status through a given profile
     * instance. It behaves exactly like calling blockUser on it.
     */
    public static void changeBlockStatus(OtherProfile profile, String status) {
        profile.blockUser(status);
    }


    /**
     * Handles the clicks registered with "this". Navigation cases only prepare an Intent and
     * break, and the shared block at the end starts it with the slide animation.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.Rel_follower:

                // The label text picks the branch. "Follow" or "UnFollow" means a follow toggle,
                // and any other label is treated as a blocked state and goes to the unblock path.
                if (followText.getText().toString().equals("Follow") || followText.getText().toString().equals("UnFollow")) {
                    // The button is restyled and the chat button shown or hidden before the
                    // request runs, so the screen changes at once. On a successful reply the
                    // activity restarts anyway and shows the server's state.
                    if (isFollowing) {
                        isFollowing = false;
                        followLayout.setBackground(getDrawable(R.drawable.editprofile_shape));
                        followText.setTextColor(getResources().getColor(R.color.black));
                        followText.setText("UnFollow");
                        chatButton.setVisibility(View.VISIBLE);

                        followUser("1");
                    } else {

                        followLayout.setBackground(getDrawable(R.drawable.follow_shape));
                        followText.setText("Follow");
                        followText.setTextColor(getResources().getColor(R.color.white));
                        isFollowing = true;
                        chatButton.setVisibility(View.GONE);

                        followUser("0");
                    }
                } else {
                    // The label is set to "UnBlock" and unblock status "0" is sent. Because the
                    // label was just set, the check below always matches: the button then shows
                    // "Follow" and the chat button stays hidden (blocking already ended the follows).
                    followLayout.setVisibility(View.VISIBLE);
                    followLayout.setBackground(getDrawable(R.drawable.editprofile_shape));
                    followText.setText("UnBlock");
                    chatButton.setVisibility(View.GONE);
                    followText.setTextColor(getResources().getColor(R.color.black));
                    blockUser("0");

                    String result = followText.getText().toString();
                    if (result.equals("UnBlock")){
                        followLayout.setBackground(getDrawable(R.drawable.follow_shape));
                        followText.setText("Follow");
                        chatButton.setVisibility(View.GONE);
                        followText.setTextColor(getResources().getColor(R.color.white));
                        isFollowing = true;
                    }
                }

                break;

            // The "Follow" extra is true here and false in the following case, which tells the
            // target screen which list to open.
            case R.id.Li_follower:
                // If the viewed profile is the signed-in user's own, the own follow screen opens
                // instead of the other-user list.
                if (userHashMap.get("id").equals(otherUserId))
                    intent = new Intent(OtherProfile.this, FollowUnfollow.class);
                else
                    intent = new Intent(OtherProfile.this, OtherFollowTabList.class);
                intent.putExtra("Follow", true);
                intent.putExtra("uname", userName);
                intent.putExtra("other",otherUserId);
                break;

            case R.id.Li_following:
                if (userHashMap.get("id").equals(otherUserId))
                    intent = new Intent(OtherProfile.this, FollowUnfollow.class);
                else
                    intent = new Intent(OtherProfile.this,OtherFollowTabList.class);
                intent.putExtra("Follow", false);
                intent.putExtra("uname", userName);
                intent.putExtra("other",otherUserId);
                break;

            case R.id.chat:
                intent = new Intent(OtherProfile.this, ChatDetail.class);
                try {
                    // Only the first element of profileData is sent to the chat screen. If it is
                    // missing, the exception is printed and the chat screen still opens without
                    // the "Detail" extra.
                    intent.putExtra("Detail",profileData.getJSONObject(0).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Returns instead of breaking because it starts the QR screen itself with request code
            // 101 and must skip the generic startActivity at the end.
            case R.id.img_scan:
                intent = new Intent(OtherProfile.this, MyQRCode.class);
                intent.putExtra("profile_pic",profileImageUrl);
                intent.putExtra("username", userName);
                intent.putExtra("_id",otherUserId);
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                return;

            // notificationStatus "0" means off, so a tap requests "1" and shows the on icon; any
            // other value requests "0". The icon changes before the server replies.
            case R.id.notification1:

                if (notificationStatus.equals("0")){
                    updateNotification("1");
                    notificationButton.setImageDrawable(getDrawable(R.drawable.notication_on));
                }
                else {
                    updateNotification("0");
                    notificationButton.setImageDrawable(getDrawable(R.drawable.notication));

                }


                break;
        }


        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /**
     * Sends a follow ("1") or unfollow ("0") request for the viewed user. The body gives the
     * viewed user as "user_id" and the signed-in user as "followed_by".
     */
    public final void followUser(final String status) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", profileUserId);
            jsonObject.put("followed_by", userHashMap.get("id"));
            jsonObject.put("status", status);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            Call<Object> call = userService.FollowUnfollowUser(userHashMap.get("accessToken"), requestBody);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("response", "response" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            // Gson turns the untyped body back into JSON text so it can be read
                            // with org.json. A body without "success" throws and ends up in the
                            // catch.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            followResponse = jsonObject;

                            if (jsonObject.getBoolean("success")) {
                                // The local post database is updated with the new follow status
                                // before the screen restarts.
                                localDb.updateFollowStatus(profileUserId,status);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("follow","follow"+jsonArray);
                                // The restart reloads the profile with its new follow state. It
                                // needs profileJson's "_id"; without it the exception is printed
                                // and the current screen stays.
                                Intent intent = new Intent(OtherProfile.this, OtherProfile.class);
                                intent.putExtra("OtherProfile",profileJson.getString("_id"));
                                startActivity(intent);
                                OtherProfile.this.overridePendingTransition(R.anim.fade11,R.anim.fade22);
                                finish();

                            }
                        } catch(JSONException e){
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On a network failure only the progress bar is hidden. The button keeps the
                    // optimistic state set in onClick.
                    progressBar.setVisibility(View.GONE);

                }
            });
        }catch (Exception e ){
           e.printStackTrace();
        }
    }

    /**
     * Called by the network monitor. Going offline swaps the content and menu button for the error
     * layout, and reconnecting swaps them back. ApiClient is told the network is available again
     * before the content is shown.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            screenLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            screenLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from the shared monitor before the activity is torn down, so no further
     * connection callbacks reach its views.
     */
    @Override
    public void onDestroy() {
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Any menu item, including the toolbar's home/up button, closes the screen with the slide-out
     * animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    /**
     * Static builder that puts two fragments into the pager: info at position 0 and feed at
     * position 1. It needs "is_blocked", "private_account" and "is_followed_by_user" in
     * profileJson; a missing or mistyped key throws JSONException to the caller before the adapter
     * is set.
     */
    public static void setupPager(OtherProfile profile, ViewPager viewPager, JSONObject profileJson) throws JSONException {

        // TabPagerAdapter is an inner class, so it is created through the given activity instance
        // with "profile.new".
        TabPagerAdapter tabPagerAdapter = profile.new TabPagerAdapter(profile.getSupportFragmentManager());

        // Both fragments get the same four values: the id from the launching intent, the block
        // flag, the private-account flag and the followed flag.
        ProfileInfoFragment profileInfoFragment = new ProfileInfoFragment(profile.getIntent().getStringExtra("OtherProfile"),
                profileJson.getInt("is_blocked"), profileJson.getBoolean("private_account"),profileJson.getInt("is_followed_by_user"));

        tabPagerAdapter.addFrag(profileInfoFragment);

        ProfileFeedFragment profileFeedFragment = new ProfileFeedFragment(profile.getIntent().getStringExtra("OtherProfile"),
                profileJson.getInt("is_blocked"), profileJson.getBoolean("private_account"),profileJson.getInt("is_followed_by_user"));

        tabPagerAdapter.addFrag(profileFeedFragment);

        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(0);
    }

    // adapter
    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Page order matches the order of addFrag calls, and getCount and getItem read this list
         * directly.
         */
        public final List<Fragment> fragmentList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            // The legacy behaviour, in which fragments get setUserVisibleHint calls.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as gone on
         * notifyDataSetChanged, so all pages are rebuilt rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

        void addFrag(Fragment fragment) {
            fragmentList.add(fragment);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Every title is empty, so the adapter supplies no tab text.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }
    }

    /**
     * Sends a block ("1") or unblock ("0") style status for the viewed user, with "blockedBy" set
     * to the signed-in user. The local database is not touched here, unlike in followUser.
     */
    public final void blockUser(final String status) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", profileUserId);
            jsonObject.put("blockedBy", userHashMap.get("id"));
            jsonObject.put("status", status);

            Log.e("jsonObjectLike", "jsonObject" + jsonObject);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            Call<Object> call = userService.blockUnblock(userHashMap.get("accessToken"), requestBody);

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                            JSONArray jsonArray = null;
                            responseJson = reply;
                            // finish() does not end this method, so after the restart is started
                            // the "data" array is still read and logged. Any exception from that
                            // lands in the catch below.
                            if (reply.getBoolean("success")) {
                                Intent intent = new Intent(OtherProfile.this, OtherProfile.class);
                                intent.putExtra("OtherProfile",profileJson.getString("_id"));
                                startActivity(intent);
                                OtherProfile.this.overridePendingTransition(R.anim.fade11,R.anim.fade22);
                                finish();
                                jsonArray = reply.getJSONArray("data");
                                Log.e("likeobject", "" + jsonArray);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A failed call shows the throwable's message as a toast and leaves the screen
                    // as it is.
                    Toast.makeText(OtherProfile.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns notifications about the viewed user on ("1") or off ("0"). The body names the roles
     * the other way round from followUser: "user_id" is the signed-in user and "other_user_id" is
     * the viewed one.
     */
    public final void updateNotification(final String status){

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", userHashMap.get("id"));
            jsonObject.put("other_user_id", profileUserId);
            jsonObject.put("status", status);

            Log.e("jsonObjectLike", "jsonObject" + jsonObject);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            Call<Object> call = userService.turn_on_off_notification(userHashMap.get("accessToken"), requestBody);

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("jsonObjectLike", "jsonObject" + response.body());
                    if (response.isSuccessful()) {
                        try {
                            JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                            JSONArray jsonArray = null;
                            responseJson = reply;
                            // A successful reply restarts the profile the same way as the block
                            // path, so the icon set in onClick is replaced by the server's state.
                            if (reply.getBoolean("success")) {
                                Intent intent = new Intent(OtherProfile.this, OtherProfile.class);
                                intent.putExtra("OtherProfile",profileJson.getString("_id"));
                                startActivity(intent);
                                OtherProfile.this.overridePendingTransition(R.anim.fade11,R.anim.fade22);
                                finish();
                                jsonArray = reply.getJSONArray("data");
                                Log.e("likeobject", "" + jsonArray);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On failure the toast appears, but the icon already changed in onClick stays
                    // as set.
                    Toast.makeText(OtherProfile.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
