/*
 * Shows another user's uploaded videos in the parent's grid, or a notice when the viewer blocked
 * that user or the account is private and not followed. The constructor stores the flags and fixes
 * visibility, and onCreateView then chooses between the grid and the notice. Each page the parent
 * loads goes through postList, which builds its body with otherUserPage from otherId, visibility
 * and the parent's pageNumber. ProfileFeedFragment keeps all of this and only swaps the endpoint.
 */
package com.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Ixteria.R;

import app.posts.UploadedPostsFragment;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Another user's videos in a grid; for a user you blocked, or a private account you don't follow,
 * a message instead.
 */
public class ProfileInfoFragment extends UploadedPostsFragment {
    /**
     * Sent as user_id in every page request.
     */
    public String otherId;
    /**
     * Only 0 and 1 are tested: any isBlocked other than 0 hides the grid, and only
     * isFollowedByUser 1 lets a private account show.
     */
    public int isBlocked, isFollowedByUser;
    public boolean privateAccount;

    public ProfileInfoFragment(String otherId, int isBlocked, boolean privateAccount, int isFollowedByUser) {
        this.otherId = otherId;
        this.isBlocked = isBlocked;
        this.privateAccount = privateAccount;
        this.isFollowedByUser = isFollowedByUser;
        // A parent field, sent as visibility in every page request of this fragment.
        visibility = "public";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For example, privateAccount true with isFollowedByUser 0 falls through to the notice,
        // and so does isBlocked 1 whatever the other flags are.
        if (isBlocked == 0 && (!privateAccount || isFollowedByUser == 1)) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(R.layout.fragment_sequrity, container, false);
        // The parent's field is set here too, because this path skips super.onCreateView.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The spinner is hidden and the empty panel shown, since no list will load on this path.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        view.findViewById(R.id.nodatafound).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.lblmessage)).setText(isBlocked == 1 ? "You have blocked this user." : "This Account is Private.");
        return view;
    }

    @Override
    public Call<Object> postList(RequestBody body) {
        // pageNumber is read when the call is built, so each call asks for the page the parent is
        // on at that moment.
        return userService.getUploadedPostList(userData.get("accessToken"), otherUserPage());
    }

    /** The page request for the other user's list. */
    public RequestBody otherUserPage() {
        JSONObject page = new JSONObject();
        try {
            page.put("user_id", otherId);
            page.put("visibility", visibility);
            page.put("page_no", pageNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), page.toString());
    }
}
