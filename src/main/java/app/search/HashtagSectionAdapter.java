/*
 * Lists hashtag sections, each with a title, a view count, a collapsible horizontal row of posts
 * and a view-all button. At most one row is open at a time: expandedPosition records it,
 * HashtagToggleListener changes it, and binding reads it. Taps on the title or on view all open
 * the hashtag screen through their own listeners. Each section's posts get a fresh
 * HashtagPostAdapter on every bind.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;

import org.json.JSONArray;
import org.json.JSONException;

public class HashtagSectionAdapter extends RecyclerView.Adapter<HashtagSectionAdapter.HashtagSectionHolder> {

    public Context context;
    public JSONArray sections;
    /**
     * A value of -1 means no section is open, so all post rows start hidden.
     */
    public int expandedPosition = -1;
    /**
     * Passed to each post adapter as its showAll flag.
     */
    public boolean autoExpand = true;

    public HashtagSectionAdapter(Context context, JSONArray sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public HashtagSectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HashtagSectionHolder(LayoutInflater.from(context).inflate(R.layout.hashtag_view, parent, false));
    }

    @Override
    public void onBindViewHolder(HashtagSectionHolder holder, int position) {
        try {
            // Show or hide posts depending on expanded state
            if (position == expandedPosition) {
                holder.postsRecycler.setVisibility(View.VISIBLE);
            } else {
                holder.postsRecycler.setVisibility(View.GONE);
            }
            holder.card.setTag(position);
            // The toggle listener takes the holder rather than a position so it can read the
            // holder's current adapter position at tap time.
            holder.card.setOnClickListener(new HashtagToggleListener(this, holder));
            // Reads total_posts as a string, so a count of 12 shows "12 views".
            holder.totalViewsText.setText(sections.getJSONObject(position).getString("total_posts") + " views");
            holder.titleText.setText("#" + sections.getJSONObject(position).getString("name"));
            holder.titleText.setOnClickListener(new HashtagTitleClickListener(this, position));

            // Setup posts recycler
            holder.postsRecycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
            holder.postsRecycler.setHasFixedSize(true);
            // A new inner adapter is built on every bind, so a recycled holder never shows the
            // posts of the section it held before.
            HashtagPostAdapter postAdapter = new HashtagPostAdapter(
                    context,
                    autoExpand,
                    sections.getJSONObject(position).getJSONArray("posts"),
                    sections.getJSONObject(position).getString("name")
            );
            // The inner cache size is taken from the number of sections, not from the number of
            // posts in this row.
            holder.postsRecycler.setItemViewCacheSize(sections.length());
            holder.postsRecycler.setAdapter(postAdapter);

            // Show/hide view all button
            if (sections.getJSONObject(position).getJSONArray("posts").length() > 5) {
                holder.viewAllButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout; the button appears only above
                // five posts, matching the five-item cap in HashtagPostAdapter, so exactly five
                // posts shows no button.
                holder.viewAllButton.setVisibility(View.INVISIBLE);
            }
            // Attached whether or not the button is shown.
            holder.viewAllButton.setOnClickListener(new HashtagViewAllListener(this, position));
        } catch (JSONException e) {
            // A missing key stops the bind at that step, so the listeners and views set after it
            // keep whatever the recycled holder had.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return sections.length();
    }

    public class HashtagSectionHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public LinearLayout clickArea;
        public RecyclerView postsRecycler;
        public TextView viewAllButton;
        public TextView totalViewsText;
        public CardView card;

        public HashtagSectionHolder(View view) {
            super(view);
            totalViewsText = view.findViewById(R.id.txttotalview);
            clickArea = view.findViewById(R.id.lnclick);
            viewAllButton = view.findViewById(R.id.txtViewall);
            postsRecycler = view.findViewById(R.id.recy_hash1);
            card = view.findViewById(R.id.card);
            titleText = view.findViewById(R.id.txtnamehastag);
        }
    }
}
