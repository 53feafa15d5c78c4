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
 * Grid of sound results in which each item's post_type picks how it is drawn.
 */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundHolder> {

    public Context context;
    public JSONArray items = new JSONArray();
    public boolean compact;
    public String name;

    public SoundAdapter(Context context, boolean compact, JSONArray items, String name) {
        this.context = context;
        this.compact = compact;
        this.items = items;
        this.name = name;
    }

    @Override
    public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate the same layout, so compact does not change the view.
        return compact ?
                new SoundHolder(LayoutInflater.from(context).inflate(R.layout.sound_view, parent, false)) :
                new SoundHolder(LayoutInflater.from(context).inflate(R.layout.sound_view, parent, false));
    }

    @Override
    public void onBindViewHolder(SoundHolder holder, int position) {
        try {
            // "feed" posts show their thumb_img image.
            if (items.getJSONObject(position).getString("post_type").equals("feed")) {
                holder.cardLayout.setVisibility(View.VISIBLE);
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                request.load(items.getJSONObject(position).getString("thumb_img"));
                request.placeholder(R.drawable.ic_link_cont_default_img_1_5x).into(holder.thumbImage);
            }
            else if (items.getJSONObject(position).getString("post_type").equals("private_ads") ||
                    items.getJSONObject(position).getString("post_type").equals("google_ads")) {
                Glide.with(context)
                        .load(((JSONObject) items.get(position)).getString("banner"))
                        .placeholder(R.drawable.baner)
                        .error(R.drawable.baner)
                        .into(holder.thumbImage);
                holder.cardLayout.setVisibility(View.VISIBLE);
            } else {
                // Any other post_type is hidden, but the row still counts in getItemCount.
                holder.cardLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set outside the try, so even hidden or broken rows get a listener.
        holder.thumbImage.setOnClickListener(new SoundItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    public class SoundHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public RelativeLayout cardLayout;

        public SoundHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.img_view);
            cardLayout = view.findViewById(R.id.card_rel);
        }
    }
}
