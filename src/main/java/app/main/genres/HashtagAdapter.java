/*
 * Grid of a genre's posts. A post whose post_type is "feed" shows thumb_img as a bitmap, and any
 * other post shows its banner, each with its own placeholder. A tap on the image starts the genre
 * pager with the whole list as JSON text, the tapped index and the genre name, then plays a slide
 * transition. setPosts swaps the array reference and redraws every cell.
 */
package app.main.genres;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityGeneres;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of a genre's posts: "feed" posts show thumb_img, ads their banner. A tap opens the genre's
 * video pager at that post with the whole list.
 */
public class HashtagAdapter extends RecyclerView.Adapter<HashtagAdapter.PostHolder> {

    public Context context;
    public JSONArray posts;
    public String genreName;

    public HashtagAdapter(Context context, JSONArray posts, String genreName) {
        this.context = context;
        this.posts = posts;
        this.genreName = genreName;
    }

    /**
     * The array is not copied. The caller may pass the same growing array each time, and this
     * refresh makes the new entries appear.
     */
    public void setPosts(JSONArray posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(context).inflate(R.layout.sound_view, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        try {
            JSONObject post = posts.getJSONObject(position);
            // If post_type, thumb_img or banner is missing, JSONException is caught below. The
            // recycled cell then keeps its previous image.
            if (post.getString("post_type").equals("feed")) {
                Glide.with(context).asBitmap().load(post.getString("thumb_img"))
                        .placeholder(R.drawable.ic_link_cont_default_img_1_5x).into(holder.thumbImage);
            } else {
                Glide.with(context).load(post.getString("banner")).placeholder(R.drawable.baner).into(holder.thumbImage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is set on the image, not the whole cell. It captures the bind-time
        // position, for example 4 for the fifth post.
        holder.thumbImage.setOnClickListener(view -> {
            Intent intent = new Intent(context, ShoMoreVideoActivityGeneres.class);
            // The whole list goes to the pager, and position indexes into it.
            intent.putExtra("data", posts.toString());
            intent.putExtra("position", position);
            intent.putExtra("hastag", genreName);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        });
    }

    @Override
    public int getItemCount() {
        return posts.length();
    }

    /**
     * Looks up the image view and the card layout in the sound_view layout once, when the holder
     * is created.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public RelativeLayout cardLayout;

        public PostHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.img_view);
            cardLayout = view.findViewById(R.id.card_rel);
        }
    }
}
