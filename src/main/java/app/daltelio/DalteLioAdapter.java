/*
 * Lists one category's sounds and routes each row's three icons to a FavouriteRequester. The play
 * icon toggles a preview, the bookmark flips the sound's is_favourite flag locally before sending
 * it, and the download icon hands the sound over. The field playing holds the single sound whose
 * row shows the pause icon. Every play or download tap changes it and redraws all rows, so only
 * that row keeps the pause icon.
 */
package app.daltelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionManager;

/**
 * A category's sounds: each row previews, favourites or unfavourites, and downloads its sound
 * through the screen (the FavouriteRequester).
 */
public class DalteLioAdapter extends RecyclerView.Adapter<DalteLioAdapter.SoundHolder> {

    public Context context;
    public JSONArray sounds;
    public FavouriteRequester requester;
    /**
     * Compared by reference, not by _id, so after updateList brings new objects no row matches it
     * until the next tap.
     */
    public JSONObject playing;

    public DalteLioAdapter(Context context, JSONArray sounds, FavouriteRequester requester) {
        this.context = context;
        this.sounds = sounds;
        this.requester = requester;
    }

    public void updateList(JSONArray list) {
        sounds = list;
        notifyDataSetChanged();
    }

    /** Stops the preview that a row started, if any. */
    public void stopPlayback() {
        if (playing != null) {
            // The screen is told to stop before the sound is forgotten, and the redraw puts the
            // play icon back on its row.
            requester.playPreview(playing, false);
            playing = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundHolder(LayoutInflater.from(context).inflate(R.layout.daltelio_item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(SoundHolder holder, final int position) {
        final JSONObject sound = sounds.optJSONObject(position);
        holder.nameText.setText(sound.optString("name"));
        holder.playImage.setImageResource(sound == playing ? R.drawable.sound_pause : R.drawable.sound_play);
        holder.favImage.setImageResource("1".equals(sound.optString("is_favourite"))
                ? R.drawable.bookmark_selected_white : R.drawable.bookmark_unselected_white);
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the playing sound stops it and tapping any other starts it; the
                // requester only hears about the tapped sound, not the one playing before.
                boolean start = sound != playing;
                playing = start ? sound : null;
                requester.playPreview(sound, start);
                // The whole list is redrawn because the old pause icon can sit on any row.
                notifyDataSetChanged();
            }
        });
        holder.favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the strings "1" and "0"; a missing or other value counts as not
                // favourite and becomes "1".
                String status = "1".equals(sound.optString("is_favourite")) ? "0" : "1";
                try {
                    // The local flag changes first, so the bookmark redraws at once without
                    // waiting for the request.
                    sound.put("is_favourite", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The user id is read from the saved session on each tap.
                requester.setFavourite(new SessionManager(context).getUserDetails().get("id"), sound.optString("_id"), status);
                // Only this row is redrawn, since only its bookmark changed.
                notifyItemChanged(position);
            }
        });
        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A download also marks the sound as playing, so its row shows the pause icon and
                // any other row loses it.
                playing = sound;
                requester.downloadSound(sound);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return sounds.length();
    }

    public class SoundHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView playImage, favImage, downloadImage;

        public SoundHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtname);
            playImage = view.findViewById(R.id.img_play);
            favImage = view.findViewById(R.id.img_fav);
            downloadImage = view.findViewById(R.id.img_download);
        }
    }
}
