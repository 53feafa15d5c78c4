/*
 * Drives the home tab's video pager. The constructor sets up a vertical RecyclerView that snaps
 * one page at a time, with a ForYouVideoAdapter that starts empty, and plays whichever page
 * becomes fully visible on scroll. showFeed fills the adapter from the shared
 * MainActivity.feedPosts and starts the preloading service on the video urls. As the adapter's
 * Callback and the share sheet's listener, it turns views, likes, reports, not-interested and
 * deletes into JSON requests. Reports, not-interested and deletes then remove the post at their
 * position from feedPosts and reload the adapter.
 */
package app.feed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Activity.MainActivity;
import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.Home.VideoPreLoadingService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.session.SessionManager;
import app.share.CommentDialog;
import app.share.ShareDialog;
import common.api.ApiClient;
import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home feed's host: shows the posts that FeedCallback fetched in the video pager of the home
 * tab, sends views and likes, opens comments and the share sheet, and carries out the sheet's
 * delete, not interested and report on the feed.
 */
public class FeedShareListener implements ShareDialog.ShareListener, ForYouVideoAdapter.Callback {

    public MainActivity activity;
    public RecyclerView recyclerView;
    public ForYouVideoAdapter adapter;
    public UserService userService;
    public HashMap<String, String> userInfo;

    public FeedShareListener(MainActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Session details are read once here; their accessToken and id then go into every request.
        userService = ApiClient.getUserService(activity);
        userInfo = new SessionManager(activity).getUserDetails();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ForYouVideoAdapter(activity, this, new ArrayList<>(), 0, Glide.with(activity), "");
        recyclerView.setAdapter(adapter);
        // With the snap helper, each fling settles on a single page, so at most one page is fully
        // visible.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setOnScrollChangeListener((View v, int x, int y, int oldX, int oldY) -> {
            // Returns NO_POSITION while between pages, so nothing changes mid-swipe; the adapter
            // also ignores a repeat of the page already playing.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The holder can be null when the page is not laid out, and onVideoSelected then
                // returns at once.
                adapter.onVideoSelected(position, true, recyclerView.findViewHolderForAdapterPosition(position));
            }
        });
    }

    /** Shows the fetched feed and preloads its videos. */
    public void showFeed() {
        // The whole shared list is handed over each time, and the adapter replaces its own list
        // with it.
        adapter.setPosts(MainActivity.feedPosts, 0);
        Intent intent = new Intent(activity, VideoPreLoadingService.class);
        // putStringArrayListExtra takes an ArrayList, hence the copy.
        intent.putStringArrayListExtra("VIDEO_LIST", new ArrayList<>(MainActivity.feedVideoUrls));
        activity.startService(intent);
    }

    @Override
    public void onCommentOrShare(int position, String type, JSONObject post, String selection, String ownerUserId, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {
        // The adapter sends "commnet" for the comment icon and "share" for the share icon; any
        // value other than "commnet" opens the share sheet.
        if (type.equals("commnet")) {
            new CommentDialog(activity, post, commentCount, holder).show(activity.getSupportFragmentManager(), "");
        } else {
            new ShareDialog(post, activity, this, post.optString("sound_id"), ownerUserId, position).show(activity.getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onNextVideo(int position, String postId) {
        // -1 leaves the feed unchanged; a view only has to reach the server.
        send(userService.viewsUpdate(userInfo.get("accessToken"), body(postId, null)), -1);
    }

    @Override
    public void onLikeChanged(int position, JSONObject post, String status) {
        // status is "1" for a like and "0" for an unlike, matching the state the adapter has just
        // shown.
        send(userService.PostLikeUnlike(userInfo.get("accessToken"), body(post.optString("_id"), status)), -1);
    }

    @Override
    public void submitAction(String postId, String action, int position) {
        RequestBody body = body(postId, null);
        // Any action other than "report" is sent as not interested.
        send(action.equals("report") ? userService.report(userInfo.get("accessToken"), body) : userService.not_interest(userInfo.get("accessToken"), body), position);
    }

    @Override
    public void deletePost(String postId, int position) {
        send(userService.postdelete(userInfo.get("accessToken"), body(postId, null)), position);
    }

    /**
     * Builds user_id and post_id, plus status when one is given; e.g. body("p1", "1") carries
     * post_id "p1" and status "1", while body("p1", null) has no status.
     */
    public RequestBody body(String postId, String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userInfo.get("id"));
            json.put("post_id", postId);
            if (status != null) json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /** Sends a call; on success the post at removePosition (if not -1) leaves the feed, else the server's message shows. */
    public void send(Call<Object> call, final int removePosition) {
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-successful HTTP reply is dropped without a message; only a parsed reply
                // with success false shows one.
                if (!response.isSuccessful()) return;
                try {
                    JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                    if (!reply.getBoolean("success")) {
                        Toasty.error(activity, reply.getString("message"), Toast.LENGTH_LONG, true).show();
                    } else if (removePosition != -1) {
                        // Removes the post from the shared list, then hands the whole list back,
                        // so the pages after it move up by one.
                        MainActivity.feedPosts.remove(removePosition);
                        adapter.setPosts(MainActivity.feedPosts, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
