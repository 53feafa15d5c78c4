/*
 * Binds each post in a JSON array to a grid cell that shows its view count and its thumbnail,
 * which Glide loads. A tap stores this adapter in the static instance and then starts the pager
 * activity. The pager gets the whole array as JSON text, the tapped index, and the user, folder
 * and visibility strings. The array is held by reference and is not copied, so updatePosts swaps
 * it and redraws every cell.
 */
package app.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityNew;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A grid of posts (thumbnail and views); a tap opens the video pager at that post with every post
 * loaded so far.
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostHolder> {
    /** The grid that last opened the pager; the pager removes a deleted post from it. */
    public static PostsAdapter instance;
    public Context context;
    public JSONArray posts;
    public String userId, mediaFolder, visibility;
    /** The pager a tap opens. */
    public Class<?> pager = ShoMoreVideoActivityNew.class;

    public PostsAdapter(Context context, JSONArray posts, String userId, String mediaFolder, String visibility) {
        this.context = context;
        this.posts = posts;
        this.userId = userId;
        this.mediaFolder = mediaFolder;
        this.visibility = visibility;
    }

    /**
     * No diffing is done: notifyDataSetChanged makes every visible cell rebind from the new array.
     */
    public void updatePosts(JSONArray posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, final int position) {
        try {
            // If total_views or thumb_img is missing, JSONException is caught below. A recycled
            // cell then keeps the text or image it showed for its previous post.
            holder.viewsText.setText(posts.getJSONObject(position).getString("total_views"));
            Glide.with(context).load(posts.getJSONObject(position).getString("thumb_img")).placeholder(R.drawable.user_rect).into(holder.thumbImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before the activity starts, so the pager can reach the adapter that
                // opened it, as the field's comment says.
                instance = PostsAdapter.this;
                Intent intent = new Intent(context, pager);
                // The pager receives every post loaded so far. Position is the bind-time index
                // into that same array: for example, tapping the third cell sends position 2.
                intent.putExtra("data", posts.toString());
                intent.putExtra("position", position);
                intent.putExtra("user_id", userId);
                intent.putExtra("MyVideo", mediaFolder);
                intent.putExtra("Private", visibility);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count always follows the current array, so it changes right after updatePosts.
        return posts.length();
    }

    public static class PostHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public TextView viewsText;

        public PostHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.thumb);
            viewsText = itemView.findViewById(R.id.txtviews);
        }
    }
}
