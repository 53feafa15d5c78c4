/*
 * Shows the signed-in user's profile: counts, name, bio, avatar and a four-tab pager of that
 * user's content. onCreate binds the views, registers with the shared NetworkMonitor and calls
 * loadProfile. On success, loadProfile fills the fields, rebuilds the pager and sets the tab
 * icons. Edit profile is started with request code 1200 so that its return reloads the profile.
 * The QR screen is started with 101 so that its scan result or decode error is shown in a dialog.
 * Connection changes swap the main layout for an error layout.
 */
package com.Ixteria.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Draft.DraftActivity;
import com.Ixteria.Favourites.Favourite;
import com.Ixteria.Friends.FollowUnfollow;
import com.Ixteria.Friends.OtherProfileFollow.OtherFollowTabList;
import com.Ixteria.Profile.EditProfileActivity;
import com.Ixteria.Profile.MyQRCode;
import com.Ixteria.R;
import com.Ixteria.Settings.SettingsActivitya;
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
import core.app.profile.PlaylistFragment;
import core.app.profile.tabs.FeedFragment;
import core.app.profile.tabs.LikedVideosFragment;

import app.posts.UploadedPostsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class UserProfile extends AppCompatActivity implements View.OnClickListener, ConnectionListener {

    public TabLayout tabLayout;
    public ImageView menuButton, draftButton;
    public TextView followingCountText, followerCountText, likeCountText;
    public LinearLayout followingLayout, followerLayout, likeLayout;
    public TextView usernameText, statusText, titleText;
    public CircleImageView profileImage;
    public ViewPager viewPager;
    public UserService userService;
    public RelativeLayout progressLayout, editProfileLayout;
    public SessionManager userSession;
    /**
     * The icons line up by index with the fragments added in setupViewPager: feed, uploaded posts,
     * liked videos, playlist.
     */
    public int[] tabIcons = {R.drawable.feed_selected, R.drawable.private_videos_unselected, R.drawable.liked_videos_unselected, R.drawable.playlist_unselected};
    /**
     * Briefly holds the whole response, then only the first element of its data array.
     */
    public JSONObject profileJson = new JSONObject();
    /**
     * The full data array from the last successful load, passed as a string to the edit-profile
     * screen.
     */
    public JSONArray userDetailsArray = new JSONArray();
    /**
     * Session values; the keys id and accessToken are read when loading and when choosing which
     * follow-list screen to open.
     */
    public HashMap<String, String> userDetails = new HashMap<>();
    public ImageView backButton;
    public Toolbar toolbar;
    public CoordinatorLayout screenLayout;
    public RelativeLayout networkErrorLayout;
    /**
     * Copied from the response. These stay null, and the counts stay 0, until a load succeeds.
     */
    public String userId;
    public String username;
    public String profilePic;
    public String profileVideo;
    public String fullName;
    public String bio;
    public String email;
    public String dob;
    public String dialCode;
    public String isBlocked;
    public String privateAccount;
    public int totalFollowers;
    public int totalFollowing;
    public String totalLikes;
    public NetworkMonitor networkMonitor;


    public ImageView favouriteButton, scanButton;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, so returning from edit profile reloads even when nothing was
        // saved.
        if (requestCode == 1200) {
            loadProfile();
        }

        // Every non-OK result lands here, whatever request it answers. A dialog appears only when
        // the data carries the decoding-error extra.
        if (resultCode != RESULT_OK) {
            android.util.Log.d("QRCScanner-MyQRCode", "COULD NOT GET A GOOD RESULT.");

            if (data == null)
                return;
            //Getting the passed result
            String errorMessage = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if (errorMessage != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(UserProfile.this);
                AlertDialog alert = builder.create();
                alert.setTitle("Scan Error");
                alert.setMessage("QR Code could not be scanned");
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();

            }
            return;
        }
        // Only an OK result from the QR screen reaches this point, and its scan text is shown as
        // it is.
        if (requestCode == 101) {
            //Getting the passed result
            if (data == null)
                return;
            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            android.util.Log.d("QRCScanner-MyQRCode", "Have scan result in your app activity :" + result);
            AlertDialog.Builder builder = new AlertDialog.Builder(UserProfile.this);
            AlertDialog alert = builder.create();
            alert.setTitle("Scan result");
            alert.setMessage(result);
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_user_profile);
        userService = ApiClient.getUserService(this);
        userSession = new SessionManager(this);
        userDetails = userSession.getUserDetails();
        tabLayout = findViewById(R.id.tablayout);
        menuButton = findViewById(R.id.img_menu);
        draftButton = findViewById(R.id.draft);
        followingCountText = findViewById(R.id.totalfollower);
        followerCountText = findViewById(R.id.totalfollowers);
        likeCountText = findViewById(R.id.totallike);
        followingLayout = findViewById(R.id.Li_following);
        followerLayout = findViewById(R.id.Li_follower);
        likeLayout = findViewById(R.id.Li_totallike);
        progressLayout = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.txtstatus);
        usernameText = findViewById(R.id.txtusername);
        profileImage = findViewById(R.id.feb_add);
        followerLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        editProfileLayout = findViewById(R.id.Rel_editprofile);
        toolbar = findViewById(R.id.toolbar);
        scanButton = findViewById(R.id.scan);
        favouriteButton = findViewById(R.id.favourite);
        backButton = findViewById(R.id.back);
        favouriteButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        titleText = findViewById(R.id.txttitle);
        editProfileLayout.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        screenLayout = findViewById(R.id.screencolor);
        networkErrorLayout = findViewById(R.id.relnetworkerror);

        // The listener is removed in onDestroy so the singleton stops calling this activity once
        // it is destroyed.
        networkMonitor = NetworkMonitor.getInstance(); //Using Singleton class
        networkMonitor.addListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public boolean wasCollapsed = false;
            // -1 marks the range as not yet measured; it is filled in on the first offset change.
            public int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 when fully expanded down to minus the scroll range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 and applies the
                // collapsed look. wasCollapsed makes the expanded look apply only once, on the
                // first change after leaving the collapsed state, instead of on every scroll step.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setBackground(getResources().getDrawable(R.drawable.card_scroll));
                    tabLayout.setTabIconTint(getResources().getColorStateList(R.color.tab_color_selector));
                    wasCollapsed = true;
                } else if (wasCollapsed) {
                    toolbar.setBackground(null);
                    tabLayout.setTabIconTint(getResources().getColorStateList(R.color.tab_color_selector1));
                    wasCollapsed = false;
                }
            }
        });
        loadProfile();

        // A view holds one click listener, so this replaces the activity listener set above and
        // taps open the zoom dialog.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog(profilePic);
            }
        });
    }


    /**
     * Builds a full-width, content-height dialog centred on screen. Its window is transparent so
     * only the zoomable image shows. The same drawable serves as placeholder and error image,
     * which also covers a null url before the profile has loaded.
     */
    private void showImageDialog(String url) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_zoomiamge);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animationName1;
        final TouchImageView imageView = dialog.findViewById(R.id.proimage);
        Glide.with(UserProfile.this).asDrawable().load(url).placeholder(R.drawable.user_rect).error(R.drawable.user_rect).into(imageView);

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // ApiClient is notified before the content is shown again.
        if (connected) {
            ApiClient.onNetworkAvailable();
            networkErrorLayout.setVisibility(View.GONE);
            screenLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            screenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * super is not called; the activity finishes directly and the slide animation replaces the
     * default exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public void onClick(View v) {
        // Each branch that starts a screen falls through to the shared transition at the end.
        // Unknown ids return before reaching it.
        Intent intent;
        int id = v.getId();
        if (id == R.id.draft) {
            intent = new Intent(UserProfile.this, DraftActivity.class);
            startActivity(intent);
        } else if (id == R.id.favourite) {
            intent = new Intent(UserProfile.this, Favourite.class);
            startActivity(intent);
        } else if (id == R.id.Rel_editprofile) {
            intent = new Intent(UserProfile.this, EditProfileActivity.class);
            intent.putExtra("UserDetail", userDetailsArray.toString());
            startActivityForResult(intent, 1200);
        } else if (id == R.id.Li_follower) {
            // userId is null until a load succeeds, and until then equals returns false, so the
            // other-user list opens.
            if (userDetails.get("id").equals(userId)) {
                intent = new Intent(UserProfile.this, FollowUnfollow.class);
                intent.putExtra("Follow", true);
            } else {
                intent = new Intent(UserProfile.this, OtherFollowTabList.class);
                intent.putExtra("Follow", true);
            }
            intent.putExtra("uname", username);
            startActivity(intent);
        } else if (id == R.id.Li_following) {
            // On the user's own profile, Follow false selects the following list and true selects
            // the followers list.
            if (userDetails.get("id").equals(userId)) {
                intent = new Intent(UserProfile.this, FollowUnfollow.class);
                intent.putExtra("Follow", false);
            } else {
                intent = new Intent(UserProfile.this, OtherFollowTabList.class);
                intent.putExtra("Follow", true);
            }
            intent.putExtra("uname", username);
            startActivity(intent);
        } else if (id == R.id.img_menu) {
            intent = new Intent(UserProfile.this, SettingsActivitya.class);
            startActivity(intent);
        } else if (id == R.id.scan) {
            intent = new Intent(UserProfile.this, MyQRCode.class);
            intent.putExtra("profile_pic", profilePic);
            intent.putExtra("username", username);
            intent.putExtra("_id", userId);
            startActivityForResult(intent, 101);
        } else {
            return;
        }
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onDestroy() {
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen with the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the session user_id with an empty other_user_id, so the profile requested is the
     * session user's. The progress overlay is shown until a response or failure arrives.
     */
    public final void loadProfile() {
        // JSONObject.put declares JSONException, hence the outer catch; the exception is only
        // printed.
        try {
            progressLayout.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userDetails.get("id"));
            jsonObject.put("other_user_id", "");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            userService.ViewProfile(userDetails.get("accessToken"), requestBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    try {
                        if (response.isSuccessful()) {

                            // The body arrives as a plain Object (Gson maps and lists), so it is
                            // serialised back to JSON text and parsed again with org.json.
                            profileJson = new JSONObject(new Gson().toJson(response.body()));
                            // On a false success flag or a non-2xx response, only the overlay is
                            // hidden and the existing fields remain.
                            if (profileJson.getBoolean("success")) {
                                progressLayout.setVisibility(View.GONE);
                                userDetailsArray = profileJson.getJSONArray("data");
                                profileJson = profileJson.getJSONArray("data").getJSONObject(0);
                                // Each successful load builds a new adapter with fresh fragments,
                                // so a reload after editing returns the pager to the first page.
                                setupViewPager(viewPager);
                                tabLayout.setupWithViewPager(viewPager);
                                // Must come after setupWithViewPager, which is the call that
                                // creates the tabs.
                                setTabIcons(UserProfile.this);
                                // getString and getInt throw JSONException on a missing key. The
                                // catch only prints it, so fields after that key keep their
                                // earlier values.
                                userId = profileJson.getString("_id");
                                username = profileJson.getString("username");
                                profilePic = profileJson.getString("profile_pic");
                                profileVideo = profileJson.getString("profile_video");
                                fullName = profileJson.getString("name");
                                bio = profileJson.getString("bio");
                                email = profileJson.getString("email");
                                dob = profileJson.getString("dob");
                                dialCode = profileJson.getString("dial_code");
                                totalFollowers = profileJson.getInt("total_followers");
                                totalFollowing = profileJson.getInt("total_following");
                                followingCountText.setText(String.valueOf(totalFollowing));
                                followerCountText.setText(String.valueOf(totalFollowers));
                                isBlocked = profileJson.getString("is_blocked");
                                totalLikes = profileJson.getString("total_likes");
                                privateAccount = profileJson.getString("private_account");
                                likeCountText.setText(String.valueOf(totalLikes));
                                usernameText.setText("@" + username);
                                titleText.setText(fullName);
                                statusText.setText(bio);
                                Glide.with(UserProfile.this).load(profilePic).error(R.drawable.user).into(profileImage);
                            } else {
                                progressLayout.setVisibility(View.GONE);
                            }
                        } else {
                            progressLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(UserProfile.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes exactly four tabs; getTabAt returns null for an index that has no tab.
     */
    public static void setTabIcons(UserProfile profile) {
        profile.tabLayout.getTabAt(0).setIcon(profile.tabIcons[0]);
        profile.tabLayout.getTabAt(1).setIcon(profile.tabIcons[1]);
        profile.tabLayout.getTabAt(2).setIcon(profile.tabIcons[2]);
        profile.tabLayout.getTabAt(3).setIcon(profile.tabIcons[3]);
    }

    public final void setupViewPager(ViewPager viewPager) {
        // The fragments must be in the list before setAdapter, because the adapter serves pages
        // only from that list.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        try {
            adapter.fragments.add(new FeedFragment());
            adapter.fragments.add(new UploadedPostsFragment());
            adapter.fragments.add(new LikedVideosFragment());
            adapter.fragments.add(new PlaylistFragment());

            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // A limit equal to the page count keeps all four pages alive while swiping.
            viewPager.setOffscreenPageLimit(adapter.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serves pages directly from a list the caller fills.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            // With this behaviour, pages receive setUserVisibleHint calls when they become
            // current, instead of having their lifecycle capped.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An empty title leaves the tabs showing icons only.
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // The pager recreates pages whenever the data set changes.
            return POSITION_NONE;
        }
    }
}
