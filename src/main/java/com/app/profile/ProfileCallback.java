/*
 * Fills another user's profile screen from the user/view reply. The first data object is kept in
 * the screen's fields: id, names, bio, picture, notification status and follow state. It then
 * fills the header texts and counts, the bell icon, and the follow button and chat visibility.
 * Finally it builds the two-tab pager. A refusal or network failure only shows a message, after
 * the spinner is hidden.
 */
package com.app.profile;

import android.view.View;
import android.widget.Toast;

import com.Ixteria.Profile.OtherProfile;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user/view reply for another user's profile: keeps the profile in the screen's fields, fills
 * the header, the follow button (Follow, UnFollow, or UnBlock for a blocked user), the bell and
 * the two tabs.
 */
public class ProfileCallback implements Callback<Object> {
    public final OtherProfile profile;

    public ProfileCallback(OtherProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The spinner is hidden first, so it also goes away on a refusal or a parse error.
        profile.progressBar.setVisibility(View.GONE);
        try {
            JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
            // On a non-2xx reply the message is still read from the body. If the body lacks it,
            // the catch below skips the rest.
            if (!response.isSuccessful() || !reply.getBoolean("success")) {
                Toast.makeText(profile, reply.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The whole data array is kept as well as its first object.
            profile.profileData = reply.getJSONArray("data");
            JSONObject json = profile.profileData.getJSONObject(0);
            profile.profileJson = json;
            profile.otherUserId = json.getString("_id");
            profile.userName = json.getString("username");
            profile.fullName = json.getString("name");
            profile.bio = json.getString("bio");
            profile.profileImageUrl = json.getString("profile_pic");
            profile.notificationStatus = json.getString("notification_status");
            // `isFollowing` is true when is_followed_by_user is 0. In that case the button reads
            // "Follow" and chat is hidden.
            profile.isFollowing = json.getInt("is_followed_by_user") == 0;

            profile.titleText.setText(profile.fullName);
            profile.subtitleText.setText(profile.fullName);
            profile.usernameText.setText("@" + profile.userName);
            profile.statusText.setText(profile.bio);
            profile.followerCount.setText(json.getString("total_followers"));
            profile.followingCount.setText(json.getString("total_following"));
            profile.likeCount.setText(json.getString("total_likes"));
            Glide.with(profile).load(profile.profileImageUrl).placeholder(R.drawable.user).into(profile.profileImage);
            // A notification_status of "1" shows the bell as on; any other value shows it as off.
            profile.notificationButton.setImageResource(profile.notificationStatus.equals("1") ? R.drawable.notication_on : R.drawable.notication);
            profile.chatButton.setVisibility(profile.isFollowing ? View.GONE : View.VISIBLE);
            if (json.getInt("is_blocked") == 1) {
                profile.followText.setText("UnBlock");
                profile.followText.setTextColor(profile.getResources().getColor(R.color.black));
                profile.followLayout.setBackground(profile.getDrawable(R.drawable.editprofile_shape));
                profile.chatButton.setVisibility(View.GONE);
            } else if (profile.isFollowing) {
                profile.followText.setText("Follow");
                profile.followText.setTextColor(profile.getResources().getColor(R.color.white));
                profile.followLayout.setBackground(profile.getDrawable(R.drawable.follow_shape));
            } else {
                profile.followText.setText("UnFollow");
                profile.followText.setTextColor(profile.getResources().getColor(R.color.black));
                profile.followLayout.setBackground(profile.getDrawable(R.drawable.editprofile_shape));
            }
            // The pager is built from the same first data object. The two icons below assume it
            // has at least two tabs, or `getTabAt` returns null.
            OtherProfile.setupPager(profile, profile.viewPager, json);
            profile.tabLayout.setupWithViewPager(profile.viewPager);
            profile.tabLayout.getTabAt(0).setIcon(profile.tabIcons[0]);
            profile.tabLayout.getTabAt(1).setIcon(profile.tabIcons[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        profile.progressBar.setVisibility(View.GONE);
        Toast.makeText(profile, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
