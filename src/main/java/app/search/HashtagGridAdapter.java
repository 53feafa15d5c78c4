/*
 * Binds a hashtag's posts into a grid and opens the hashtag video screen when a thumbnail is
 * tapped. Each item's post_type chooses the drawing: feed posts load their thumb_img, ad posts
 * load their banner, and any other type hides the card. The adapter shares its context, item array
 * and hashtag with HashtagGridClickListener, which reads them when it builds the launch intent.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of a hashtag's posts in which each item's post_type picks how it is drawn.
 */
public class HashtagGridAdapter extends RecyclerView.Adapter<HashtagGridAdapter.PostHolder> {

    public Context context;
    /**
     * The empty initial array is replaced by whatever the constructor receives.
     */
    public JSONArray items = new JSONArray();
    public boolean showAll;
    public String hashtag;

    public HashtagGridAdapter(Context context, boolean showAll, JSONArray items, String hashtag) {
        this.context = context;
        this.showAll = showAll;
        this.items = items;
        this.hashtag = hashtag;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return showAll ?
                new PostHolder(LayoutInflater.from(context).inflate(R.layout.sound_view, parent, false)) :
                new PostHolder(LayoutInflater.from(context).inflate(R.layout.sound_view, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        try {
            // The type is compared exactly, so "Feed" or a missing key does not match; a missing
            // key throws JSONException, which the catch below absorbs.
            if (items.getJSONObject(position).getString("post_type").equals("feed")) {
                holder.cardLayout.setVisibility(View.VISIBLE);
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                request.load(items.getJSONObject(position).getString("thumb_img"));
                // The placeholder shows while the thumbnail downloads and stays if no image
                // arrives.
                request.placeholder(R.drawable.ic_link_cont_default_img_1_5x).into(holder.thumbImage);
            }
            else if (items.getJSONObject(position).getString("post_type").equals("private_ads") ||
                    items.getJSONObject(position).getString("post_type").equals("google_ads")) {
                // The banner drawable is both the placeholder and the error image, so a bad or
                // missing banner URL still leaves a banner in the slot.
                Glide.with(context)
                        .load(((JSONObject) items.get(position)).getString("banner"))
                        .placeholder(R.drawable.baner)
                        .error(R.drawable.baner)
                        .into(holder.thumbImage);
                holder.cardLayout.setVisibility(View.VISIBLE);
            } else {
                // An unknown type keeps its position in the list but hides the card inside the
                // item view.
                holder.cardLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is outside the try, so a tap opens the video screen even for items whose JSON
        // failed to bind.
        holder.thumbImage.setOnClickListener(new HashtagGridClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Every item, hidden types included, counts toward the grid size.
        return items.length();
    }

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
