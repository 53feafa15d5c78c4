/*
 * Backs the home feed's full-screen pager with a list of post JSON objects. setPosts replaces that
 * list. onVideoSelected plays one post at a time in its holder's VideoView, looping, and uses the
 * preloaded cache file when it exists. It remembers that holder and post in current and
 * currentPost, so the previous video can be paused and repeat selections ignored. Binding fills a
 * page's texts and images, and restarts playback when the playing holder is rebound to a different
 * post. Each page's icons update likes in place and pass likes, comments, shares and the sound
 * page's launch on to the Callback or a new activity.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.Home.VideoPreLoadingService;
import com.Ixteria.R;
import com.Ixteria.Sound.SongActivity;
import com.bumptech.glide.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The full-screen video pager's adapter: one post per page with its user, description, sound, like
 * and comment counts. It plays the post in view (from the preloaded file when there is one) and
 * reports views, likes, comments and shares to its Callback.
 */
public class ForYouVideoAdapter extends RecyclerView.Adapter<ForYouVideoAdapter.ViewHolder> {

    public static final String TAG = "ForYouVideoAdapter";

    public Activity context;
    public Callback callback;
    /**
     * Holds org.json values taken from the posts; each use casts an entry to JSONObject.
     */
    public ArrayList<Object> videoList;
    public int pageType;
    public RequestManager requestManager;
    public String audioId;
    /**
     * The holder whose VideoView is playing, or null before the first selection and after
     * releasePlayers.
     */
    public ViewHolder current;
    /**
     * The post shown in current; isCurrent compares it by _id.
     */
    public JSONObject currentPost;

    public ForYouVideoAdapter(Activity context, Callback callback, ArrayList<Object> videoList, int pageType, RequestManager requestManager, String audioId) {
        this.context = context;
        this.callback = callback;
        this.videoList = videoList;
        this.pageType = pageType;
        this.requestManager = requestManager;
        this.audioId = audioId;
    }

    /** Replaces the posts: the screens always hand over the whole list loaded so far. */
    public void setPosts(JSONArray posts, int pageType) {
        // Cleared and refilled in place, so the adapter keeps using the list object it was built
        // with.
        videoList.clear();
        for (int i = 0; i < posts.length(); i++) {
            videoList.add(posts.opt(i));
        }
        notifyDataSetChanged();
    }

    /** Plays the post at position in its holder; a newly shown post counts as a view. */
    public void onVideoSelected(int position, boolean play, RecyclerView.ViewHolder holder) {
        // A null holder, or a position past the end of the list (e.g. after a removal shortened
        // it), does nothing.
        if (holder == null || position >= videoList.size()) return;
        JSONObject post = (JSONObject) videoList.get(position);
        // The same post in the same holder is already playing, so repeated scroll events neither
        // restart it nor report another view.
        if (isCurrent(post) && holder == current) return;
        // The old page pauses before current moves, so only one video plays at a time.
        pauseCurrent();
        current = (ViewHolder) holder;
        currentPost = post;
        String video = post.optString("medium_video");
        // The cached file for this url; when it does not exist, the url itself is streamed.
        File preloaded = VideoPreLoadingService.cachedFile(context, video);
        current.videoView.setVideoPath(preloaded.exists() ? preloaded.getAbsolutePath() : video);
        // Looping is set once the video is prepared, so the page replays until the user moves on.
        current.videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        if (play) current.videoView.start();
        // Every new selection is reported as a view, even when play is false.
        callback.onNextVideo(position, post.optString("_id"));
    }

    public void pauseCurrent() {
        if (current != null) current.videoView.pause();
    }

    public void resumeCurrent() {
        if (current != null) current.videoView.start();
    }

    /**
     * Stops rather than pauses, and forgets the post, so the next selection plays even the same
     * post from the start.
     */
    public void releasePlayers() {
        if (current != null) current.videoView.stopPlayback();
        current = null;
        currentPost = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foryou_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject post = (JSONObject) videoList.get(position);
        // A missing user object becomes an empty one, so the fields below show blank text instead
        // of failing.
        JSONObject user = post.optJSONObject("user") == null ? new JSONObject() : post.optJSONObject("user");
        holder.userName.setText("@" + user.optString("username"));
        holder.description.setText(post.optString("description"));
        holder.soundName.setText(post.optString("sound_name"));
        // Counts are shown as the server sent them, or "0" when absent.
        holder.likeCount.setText(post.optString("total_likes", "0"));
        holder.commentCount.setText(post.optString("total_comments", "0"));
        // Only the string "1" counts as liked.
        holder.likeImage.setImageResource(post.optString("is_post_liked").equals("1") ? R.drawable.like_selected : R.drawable.like_unselected);
        requestManager.load(post.optString("thumb_img")).into(holder.thumbImage);
        requestManager.load(user.optString("profile_pic")).placeholder(R.drawable.user).into(holder.profileImage);
        // The playing page now shows another post (the list changed under it): play that one.
        if (holder == current && !isCurrent(post)) onVideoSelected(position, true, holder);
    }

    /** Whether post is the one playing: the same _id, as a reload of the list brings new objects. */
    public boolean isCurrent(JSONObject post) {
        return currentPost != null && currentPost.optString("_id").equals(post.optString("_id"));
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public VideoView videoView;
        public ImageView thumbImage, profileImage, likeImage, commentImage, shareImage;
        public TextView userName, description, soundName, likeCount, commentCount;

        public ViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.video_view);
            thumbImage = view.findViewById(R.id.img_thumb);
            profileImage = view.findViewById(R.id.img_user);
            likeImage = view.findViewById(R.id.img_like);
            commentImage = view.findViewById(R.id.img_comment);
            shareImage = view.findViewById(R.id.img_share);
            userName = view.findViewById(R.id.txt_username);
            description = view.findViewById(R.id.txt_description);
            soundName = view.findViewById(R.id.txt_sound);
            likeCount = view.findViewById(R.id.txt_likes);
            commentCount = view.findViewById(R.id.txt_comments);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            soundName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the row is being removed or rebound; the tap is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            JSONObject post = (JSONObject) videoList.get(position);
            // The owner id is empty when the post has no user object.
            String owner = post.optJSONObject("user") == null ? "" : post.optJSONObject("user").optString("_id");
            // Parsed from the text count, which defaults to "0" when the post has none.
            Integer comments = Integer.valueOf(post.optString("total_comments", "0"));
            try {
                switch (v.getId()) {
                    case R.id.img_like:
                        boolean liked = post.optString("is_post_liked").equals("1");
                        // The post object is changed in place, so a later bind of this page shows
                        // the new state without a reload; e.g. liked with 12 likes becomes "0"
                        // with 11.
                        post.put("is_post_liked", liked ? "0" : "1");
                        post.put("total_likes", String.valueOf(Integer.parseInt(post.optString("total_likes", "0")) + (liked ? -1 : 1)));
                        likeImage.setImageResource(liked ? R.drawable.like_unselected : R.drawable.like_selected);
                        likeCount.setText(post.optString("total_likes"));
                        // The status sent is the new state: "0" after an unlike and "1" after a
                        // like.
                        callback.onLikeChanged(position, post, liked ? "0" : "1");
                        break;
                    case R.id.img_comment:
                        // "commnet" is the exact string FeedShareListener compares against, so
                        // both sides must keep this spelling.
                        callback.onCommentOrShare(position, "commnet", post, "", owner, comments, this);
                        break;
                    case R.id.img_share:
                        callback.onCommentOrShare(position, "share", post, "", owner, comments, this);
                        break;
                    case R.id.txt_sound:
                        // SongActivity reads the sound as {_id, name, description} and plays soundfile.
                        Intent intent = new Intent(context, SongActivity.class);
                        intent.putExtra("objvideo", new JSONObject().put("_id", post.optString("sound_id"))
                                .put("name", post.optString("sound_name")).put("description", "").toString());
                        intent.putExtra("soundfile", post.optString("sound_path"));
                        context.startActivity(intent);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The screen that shows the pager: it sends views, likes, and opens comments or the share sheet. */
    public interface Callback {
        /**
         * type is "commnet" or "share"; this adapter always sends selection as an empty string,
         * and holder is the page that was tapped.
         */
        void onCommentOrShare(int position, String type, JSONObject post, String selection, String ownerUserId, Integer commentCount, ViewHolder holder);

        /**
         * Called once for each newly played post, with that post's _id.
         */
        void onNextVideo(int position, String postId);

        /**
         * status is the post's new state: "1" liked, "0" unliked.
         */
        void onLikeChanged(int position, JSONObject post, String status);
    }
}
