package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.session.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Mixed search results of users and hashtags, told apart by the "from" field.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {

    public Context context;
    public JSONArray items;
    /**
     * Session details for the signed-in user, which the click listener uses to spot the user's own
     * profile.
     */
    public HashMap<String, String> cache = new HashMap<>();
    public SessionManager prefs;

    public SearchResultAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
        e.z.t_2.N(context);
        prefs = new SessionManager(this.context);
        // The empty map set at the field is replaced here by the stored session details.
        cache = prefs.getUserDetails();
    }

    /**
     * Replaces the results that are shown.
     */
    public void updateData(JSONArray items) {
        this.items = items;
        a_5.b();
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultHolder(LayoutInflater.from(context).inflate(R.layout.layout_searchlist, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        try {
            h.f.a.i_2 request;
            // Fields that are missing throw and stop the bind; fields that are present but empty
            // only hide their view.
            if (items.getJSONObject(position).getString("from").equals("hashtags")) {
                // Hashtag result
                if (items.getJSONObject(position).getString("name").isEmpty()) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText("#" + items.getJSONObject(position).getString("name"));
                }
                // Both branches hide the username, so hashtag rows never show one.
                if (items.getJSONObject(position).getString("username").isEmpty()) {
                    holder.usernameText.setVisibility(View.GONE);
                } else {
                    holder.usernameText.setVisibility(View.GONE);
                }

                // Load the bundled hashtag icon
                h.f.a.j_2 requestManager = h.f.a.b.e(context);
                // The icon is a bundled drawable rather than a downloaded image.
                Integer hashtagIcon = R.drawable.hashtag;
                h.f.a.i_2 iconRequest = requestManager.j();
                iconRequest.N = hashtagIcon;
                iconRequest.Q = true;
                // The request is given the signature built here before the hashtag drawable is set
                // as placeholder.
                h.f.a.n.m_2 signature = h.f.a.s.a.c(iconRequest.I);
                request = (h.f.a.i_2) iconRequest.a((h.f.a.r.e_2) new h.f.a.r.e_2().q(signature)).m(R.drawable.hashtag);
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

                // User rows load "image", with a default user drawable as placeholder.
                request = (h.f.a.i_2) h.f.a.b.e(context)
                        .m(items.getJSONObject(position).getString("image"))
                        .m(R.drawable.user);
            }
            // Both branches put their image into the same view, so recycled rows always get a new
            // image.
            request.A(holder.profileImage);
            // The listener is skipped when a JSON read fails above.
            holder.itemView.setOnClickListener(new UserItemClickListener(this, position));
        } catch (JSONException e) {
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
