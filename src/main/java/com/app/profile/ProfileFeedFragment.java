package com.app.profile;

import okhttp3.RequestBody;
import retrofit2.Call;

/** The videos another user liked, under the same block and privacy rules as their own videos. */
public class ProfileFeedFragment extends ProfileInfoFragment {

    public ProfileFeedFragment(String otherId, int isBlocked, boolean privateAccount, int isFollowedByUser) {
        super(otherId, isBlocked, privateAccount, isFollowedByUser);
    }

    @Override
    public Call<Object> postList(RequestBody body) {
        // Sends otherUserPage() instead of the given body, so the liked list is requested for the
        // other user.
        return userService.getLikedPostList(userData.get("accessToken"), otherUserPage());
    }
}
