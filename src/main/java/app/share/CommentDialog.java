/*
 * Shows a bottom sheet that lists a post's comments, each followed by its replies, and lets the
 * user add, reply to, like or delete them. The first load happens in setupDialog. Each call goes
 * through send, which turns the Retrofit reply into a JSONObject. A LIST reply rebuilds the flat
 * rows array and the count. Every ADD or CHANGE reply triggers a fresh LIST, so the screen always
 * shows what the server returns after a change. replyTo decides whether the send button posts a
 * comment or a reply, and it is cleared once an add succeeds.
 */
package app.share;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.ApiUitls.UserService;
import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.feed.ForYouVideoAdapter;
import app.session.SessionManager;
import common.api.ApiClient;
import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet with a post's comments and their replies: add, reply, like and delete. The post's
 * comment count (and the pager page's counter) follow the list.
 */
public class CommentDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public AppCompatActivity activity;
    public JSONObject post;
    /**
     * Top-level comments only; replies are not counted (see the LIST branch of send).
     */
    public Integer commentCount;
    /**
     * May be null; when present, its counter is kept equal to commentCount.
     */
    public ForYouVideoAdapter.ViewHolder holder;
    public UserService userService;
    public HashMap<String, String> userInfo = new HashMap<>();
    public TextView countText;
    public EditText commentText;
    public RecyclerView recyclerView;
    /** Comments, each followed by its replies. */
    public JSONArray rows = new JSONArray();
    /** The comment a reply goes to, or null for a new comment. */
    public JSONObject replyTo;

    /**
     * The activity and post are held directly, and the post JSON is changed in place by showCount.
     */
    public CommentDialog(AppCompatActivity activity, JSONObject post, Integer commentCount, ForYouVideoAdapter.ViewHolder holder) {
        this.activity = activity;
        this.post = post;
        this.commentCount = commentCount;
        this.holder = holder;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(view);
        // Services and session are read here rather than in the constructor, because the dialog's
        // views exist only from this point.
        userService = ApiClient.getUserService(activity);
        userInfo = new SessionManager(activity).getUserDetails();
        countText = view.findViewById(R.id.txt_comment_count);
        commentText = view.findViewById(R.id.edt_comment);
        recyclerView = view.findViewById(R.id.Recy_comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new CommentAdapter());
        view.findViewById(R.id.img_send).setOnClickListener(this);
        // The passed-in count is shown before the list loads, then replaced by the loaded count.
        showCount();
        loadComments();
    }

    public void showCount() {
        // The count is written in three places: the sheet's header, the post's "total_comments" as
        // a string, and the feed row's counter.
        countText.setText(commentCount + " comments");
        try {
            post.put("total_comments", String.valueOf(commentCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (holder != null) holder.commentCount.setText(String.valueOf(commentCount));
    }

    public void loadComments() {
        // Lists comments for the post's _id; optString yields "" if the post has no _id.
        send(userService.getCommentList(userInfo.get("accessToken"), body("post_id", post.optString("_id"))), LIST);
    }

    @Override
    public void onClick(View v) {
        String text = commentText.getText().toString().trim();
        // Blank input is ignored, and replyTo is left as it was.
        if (text.isEmpty()) return;
        if (replyTo == null) {
            send(userService.addComment(userInfo.get("accessToken"), body("post_id", post.optString("_id"), "comment", text)), ADD);
        } else {
            // A reply is addressed by the target comment's _id, not the post's.
            send(userService.addCommentReply(userInfo.get("accessToken"), body("comment_id", replyTo.optString("_id"), "reply", text)), ADD);
        }
    }

    /**
     * Builds a JSON body that always starts with user_id from the session, followed by the given
     * name/value pairs; for example, body("post_id", "p1") gives {"user_id": id, "post_id": "p1"}.
     */
    public RequestBody body(String... fields) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userInfo.get("id"));
            // fields is read two at a time, so it must hold an even number of entries.
            for (int i = 0; i < fields.length; i += 2) json.put(fields[i], fields[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /**
     * Kinds of call for send: LIST fills the rows, ADD and CHANGE are followed by a reload.
     */
    public static final int LIST = 0, ADD = 1, CHANGE = 2;

    /** Sends a call: LIST shows the comments it answers; ADD and CHANGE reload them, ADD also clears the box. */
    public void send(Call<Object> call, final int kind) {
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // An HTTP error status is dropped silently; only successful responses are parsed.
                if (!response.isSuccessful()) return;
                try {
                    // The body Gson parsed generically is turned back into JSON text and then into
                    // a JSONObject, so org.json can read it.
                    JSONObject reply = new JSONObject(new Gson().toJson(response.body()));
                    // A reply with success false shows the server's message, whatever the kind.
                    if (!reply.getBoolean("success")) {
                        Toasty.error(activity, reply.getString("message"), Toast.LENGTH_LONG, true).show();
                    } else if (kind == LIST) {
                        JSONArray comments = reply.getJSONArray("data");
                        // Flattens comments and replies: comments [c1 with replies r1 and r2, c2]
                        // become rows [c1, r1, r2, c2], and commentCount becomes 2.
                        rows = new JSONArray();
                        for (int i = 0; i < comments.length(); i++) {
                            rows.put(comments.get(i));
                            JSONArray replies = comments.getJSONObject(i).getJSONArray("replies");
                            for (int j = 0; j < replies.length(); j++) rows.put(replies.get(j));
                        }
                        commentCount = comments.length();
                        showCount();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        if (kind == ADD) {
                            commentText.setText("");
                            commentText.setHint("Add a comment...");
                            // Only a successful add ends reply mode; a failed add keeps the typed
                            // text and the target comment.
                            replyTo = null;
                        }
                        // Likes, deletes and adds all refresh by reloading the whole list.
                        loadComments();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network failures show the throwable's message briefly.
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class CommentAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            JSONObject row = rows.optJSONObject(position);
            // A row without a user object is shown with empty fields instead of failing.
            JSONObject user = row.optJSONObject("user") == null ? new JSONObject() : row.optJSONObject("user");
            // A row counts as a reply when it has a "reply" key; replies are indented 80 px
            // instead of 16.
            boolean isReply = row.has("reply");
            holder.itemView.setPadding(isReply ? 80 : 16, 8, 16, 8);
            holder.userName.setText("@" + user.optString("username"));
            holder.text.setText(isReply ? row.optString("reply") : row.optString("comment"));
            holder.likeCount.setText(row.optString("total_likes"));
            // The liked icon shows only when is_liked is the string "1".
            holder.likeImage.setImageResource(row.optString("is_liked").equals("1") ? R.drawable.like_selected : R.drawable.like_unselected);
            // Replies have no reply link, so replies are only one level deep.
            holder.replyText.setVisibility(isReply ? View.GONE : View.VISIBLE);
            String me = userInfo.get("id");
            // Delete shows when the current user wrote the row or owns the post; with no session
            // id it never shows.
            boolean mine = me != null && (me.equals(user.optString("_id")) || me.equals(post.optJSONObject("user") == null ? "" : post.optJSONObject("user").optString("_id")));
            holder.deleteImage.setVisibility(mine ? View.VISIBLE : View.GONE);
            Glide.with(activity).load(user.optString("profile_pic")).placeholder(R.drawable.user).into(holder.userImage);
        }

        @Override
        public int getItemCount() {
            return rows.length();
        }
    }

    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView userImage, likeImage, deleteImage;
        public TextView userName, text, likeCount, replyText;

        public RowHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.img_user);
            userName = view.findViewById(R.id.txt_username);
            text = view.findViewById(R.id.txt_comment);
            likeImage = view.findViewById(R.id.img_like);
            likeCount = view.findViewById(R.id.txt_likes);
            replyText = view.findViewById(R.id.txt_reply);
            deleteImage = view.findViewById(R.id.img_delete);
            likeImage.setOnClickListener(this);
            replyText.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, and a row that no longer exists is ignored.
            JSONObject row = rows.optJSONObject(getAdapterPosition());
            if (row == null) return;
            String token = userInfo.get("accessToken");
            // The status sent is the opposite of the current one: "1" becomes "0", and anything
            // else becomes "1".
            String status = row.optString("is_liked").equals("1") ? "0" : "1";
            switch (v.getId()) {
                case R.id.img_like:
                    if (row.has("reply")) {
                        // Replies and comments use different like endpoints, with reply_id or
                        // comment_id respectively.
                        send(userService.commentReplyLikeUnlike(token, body("reply_id", row.optString("_id"), "status", status)), CHANGE);
                    } else {
                        send(userService.commentLikeUnlike(token, body("comment_id", row.optString("_id"), "status", status)), CHANGE);
                    }
                    break;
                case R.id.txt_reply:
                    replyTo = row;
                    // The hint reuses this row's displayed name, which already starts with "@".
                    commentText.setHint("Reply to " + userName.getText());
                    commentText.requestFocus();
                    break;
                case R.id.img_delete:
                    // Delete sends the row's _id as comment_id.
                    send(userService.deleteComment(token, body("comment_id", row.optString("_id"))), CHANGE);
                    break;
            }
        }
    }
}
