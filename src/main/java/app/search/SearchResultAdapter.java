/*
 * Lists mixed keyword search results, where each item's "from" field decides whether it is drawn
 * as a hashtag or a user. The constructor loads the signed-in user's session details into
 * userData, which UserItemClickListener compares against each result's _id to pick a destination.
 * updateData swaps in a new result array and redraws every row. Glide loads either the bundled
 * hashtag icon or the user's image URL, and the request is built in one branch and applied in a
 * single step.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import app.session.SessionManager;
import common.api.ApiClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {

    public Context context;
    public JSONArray items;
    /**
     * Filled in the constructor from the session; UserItemClickListener reads its "id" key.
     */
    public HashMap<String, String> userData = new HashMap<>();
    public SessionManager sessionManager;

    public SearchResultAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
        ApiClient.getUserService(context);
        sessionManager = new SessionManager(this.context);
        // Read once when the adapter is built, so a later change to the session is not seen by
        // this adapter.
        userData = sessionManager.getUserDetails();
    }

    /**
     * Replaces the array reference outright with no merge, and notifyDataSetChanged makes every
     * visible row rebind.
     */
    public void updateData(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultHolder(LayoutInflater.from(context).inflate(R.layout.layout_searchlist, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        try {
            RequestBuilder<Drawable> request;
            // Only the exact value "hashtags" takes this branch; any other value, "users"
            // included, is drawn as a user.
            if (items.getJSONObject(position).getString("from").equals("hashtags")) {
                // Hashtag result
                if (items.getJSONObject(position).getString("name").isEmpty()) {
                    // An empty name hides the text view, so a recycled row does not keep showing
                    // an older name.
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText("#" + items.getJSONObject(position).getString("name"));
                }
                if (items.getJSONObject(position).getString("username").isEmpty()) {
                    holder.usernameText.setVisibility(View.GONE);
                } else {
                    holder.usernameText.setVisibility(View.GONE);
                }

                // Load the bundled hashtag icon
                // The icon is a bundled drawable rather than a downloaded image. Loading a resource
                // id signs the request with the resource, before the hashtag drawable is set as
                // placeholder.
                request = Glide.with(context).asDrawable().load(R.drawable.hashtag).placeholder(R.drawable.hashtag);
            } else {
                // User result
                if (items.getJSONObject(position).getString("name").isEmpty()) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(items.getJSONObject(position).getString("name"));
                }
                if (items.getJSONObject(position).getString("username").isEmpty()) {
                    holder.usernameText.setVisibility(View.GONE);
                } else {
                    holder.usernameText.setVisibility(View.VISIBLE);
                    holder.usernameText.setText("@" + items.getJSONObject(position).getString("username"));
                }

                // A user row loads its image URL and shows the generic user drawable until the
                // image arrives.
                request = Glide.with(context)
                        .load(items.getJSONObject(position).getString("image"))
                        .placeholder(R.drawable.user);
            }
            // The request built in either branch is applied once here, so both kinds of result
            // reuse the same image view.
            request.into(holder.profileImage);
            // The listener keeps the bound position, which is reset whenever the row is rebound.
            holder.itemView.setOnClickListener(new UserItemClickListener(this, position));
        } catch (JSONException e) {
            // A missing key skips the image load and the click listener for that row.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    public class SearchResultHolder extends RecyclerView.ViewHolder {
        public TextView usernameText;
        public TextView nameText;
        public CircleImageView profileImage;

        public SearchResultHolder(View view) {
            super(view);
            usernameText = view.findViewById(R.id.txtsubname);
            nameText = view.findViewById(R.id.txtnamehastag);
            profileImage = view.findViewById(R.id.img_pic);
        }
    }
}
