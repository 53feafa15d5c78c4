/*
 * Shows up to five post thumbnails in one hashtag section's horizontal row. Each tap hands the
 * adapter's full post array, the tapped index and the hashtag to HashtagPostClickListener. The
 * section adapter decides whether a "view all" button is needed for the posts beyond these five.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;

public class HashtagPostAdapter extends RecyclerView.Adapter<HashtagPostAdapter.PostThumbHolder> {

    public Context context;
    public JSONArray posts = new JSONArray();
    public boolean showAll;
    public String hashtag;

    public HashtagPostAdapter(Context context, boolean showAll, JSONArray posts, String hashtag) {
        this.context = context;
        this.showAll = showAll;
        this.posts = posts;
        this.hashtag = hashtag;
    }

    @Override
    public PostThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return showAll ?
                new PostThumbHolder(LayoutInflater.from(context).inflate(R.layout.hastag_childview, parent, false)) :
                new PostThumbHolder(LayoutInflater.from(context).inflate(R.layout.hastag_childview, parent, false));
    }

    @Override
    public void onBindViewHolder(PostThumbHolder holder, int position) {
        try {
            // Each thumbnail is loaded as a bitmap, with the default image shown until it arrives
            // or if thumb_img is missing.
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
            request.load(posts.getJSONObject(position).getString("thumb_img"));
            request.placeholder(R.drawable.ic_link_cont_default_img_1_5x).into(holder.thumbImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set outside the try, so even a thumbnail whose JSON failed still opens the video screen.
        holder.thumbImage.setOnClickListener(new HashtagPostClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        Log.d("mn13size", "" + posts.length());
        // Caps the row at five: 3 posts show 3, while 8 posts show 5 and the rest are left for the
        // view-all path.
        return posts.length() < 5 ? posts.length() : 5;
    }

    public class PostThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;

        public PostThumbHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.img_view);
        }
    }
}
