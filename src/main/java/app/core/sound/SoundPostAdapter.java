/*
 * Draws each post of the JSON array as a thumbnail from its "thumb_img" field, with a placeholder
 * while Glide loads. A tap puts the whole array, as text, into the "data" extra along with the
 * bound position. It then starts ShoMoreVideoActivitySound with a slide transition, so the pager
 * gets every post and opens at the tapped one.
 */
package app.core.sound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivitySound;
import com.bumptech.glide.Glide;

import org.json.JSONArray;

/**
 * The sound page's grid of posts made with the sound; a tap opens them in the video pager at
 * that post.
 */
public class SoundPostAdapter extends RecyclerView.Adapter<SoundPostAdapter.PostHolder> {

    public Context context;
    /**
     * Held by reference. getItemCount reads its length on each call, so the rows match the array
     * only if the adapter is notified after the array changes.
     */
    public JSONArray posts;
    public String soundId;

    public SoundPostAdapter(Context context, JSONArray posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(context).inflate(R.layout.song_item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, final int position) {
        Glide.with(context).load(posts.optJSONObject(position).optString("thumb_img"))
                .placeholder(R.drawable.ic_link_cont_default_img_1_5x).into(holder.thumbImage);
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShoMoreVideoActivitySound.class);
                intent.putExtra("data", posts.toString());
                intent.putExtra("position", position);
                // The context must be an Activity, because it is cast to one right after this call
                // to set the transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.length();
    }

    public class PostHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;

        public PostHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.img_thumb);
        }
    }
}
