/*
 * Lists the picker's favourite sounds, while the DalteLio activity owns the full favourites array.
 * The inner SoundList copies into sounds only the entries whose name contains its query,
 * regardless of case, and is refreshed whenever the favourites or the search text change. A row
 * tap stops any preview and selects the sound. The play icon toggles a preview tracked in playing.
 * The bookmark asks the activity to unfavourite the entry at its index in the full array.
 */
package app.daltelio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.DalteLio.DalteLio;
import com.Ixteria.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The picker's favourite sounds: a tap on a row picks the sound, the play icon previews it, the
 * bookmark unfavourites it. Shows the picker's favourites, narrowed by the favourites search text.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.SoundHolder> {

    /**
     * What a picking screen can be told: a sound was chosen, or a preview should start or stop.
     */
    public interface PlaybackListener {
        void onSoundSelected(JSONObject sound);

        void onPreview(JSONObject sound, boolean play);
    }

    public DalteLio activity;
    public JSONArray sounds = new JSONArray();
    public JSONObject playing;
    /**
     * Created with the adapter; its refresh is what fills sounds.
     */
    public final SoundList adapterList = new SoundList();

    public FavouriteAdapter(DalteLio activity) {
        this.activity = activity;
        // Fills sounds before any row binds; the empty starting query keeps every favourite.
        adapterList.refresh();
    }

    /** The rows shown: the picker's favourites whose name holds the search text. */
    public class SoundList {
        public String query = "";

        public void refresh() {
            // A fresh array each time, so nothing from an earlier filter stays; e.g. query "rain"
            // keeps "Rain drops" and "Spring rain" but drops "Wind".
            sounds = new JSONArray();
            for (int i = 0; i < activity.favourites.length(); i++) {
                JSONObject sound = activity.favourites.optJSONObject(i);
                if (sound.optString("name").toLowerCase().contains(query.toLowerCase())) {
                    sounds.put(sound);
                }
            }
            notifyDataSetChanged();
        }
    }

    /** Stops the preview that a row started, if any. */
    public void release() {
        if (playing != null) {
            activity.onPreview(playing, false);
            playing = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundHolder(LayoutInflater.from(activity).inflate(R.layout.daltelio_item_favourite, parent, false));
    }

    @Override
    public void onBindViewHolder(SoundHolder holder, int position) {
        final JSONObject sound = sounds.optJSONObject(position);
        holder.nameText.setText(sound.optString("name"));
        holder.playImage.setImageResource(sound == playing ? R.drawable.sound_pause : R.drawable.sound_play);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview stops before the sound is handed to the activity, so its pause icon
                // is cleared as well.
                release();
                activity.onSoundSelected(sound);
            }
        });
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same toggle as the category list: tapping the playing row stops it, and
                // tapping any other row makes it the one playing.
                boolean start = sound != playing;
                playing = start ? sound : null;
                activity.onPreview(sound, start);
                notifyDataSetChanged();
            }
        });
        holder.favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches the full favourites array by reference, because the shown list may be
                // filtered and its positions can differ. The index found there is what
                // setFavourite receives.
                for (int i = 0; i < activity.favourites.length(); i++) {
                    if (activity.favourites.opt(i) == sound) {
                        activity.setFavourite(activity.user.get("id"), sound.optString("_id"), i, "0");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sounds.length();
    }

    public class SoundHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView playImage, favImage;

        public SoundHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtname);
            playImage = view.findViewById(R.id.img_play);
            favImage = view.findViewById(R.id.img_fav);
        }
    }
}
