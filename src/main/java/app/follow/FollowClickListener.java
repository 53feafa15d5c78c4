/*
 * Toggles the follow state of one row in FollowAdapter. The direction comes from the button's
 * current label. The button is restyled at once, without waiting for the server. The fragment's
 * followingList is then emptied and status "1" (follow) or "0" (unfollow) is sent through
 * sendFollowStatus, whose FollowCallback reloads the list.
 */
package app.follow;

import android.view.View;

import com.Ixteria.R;

import org.json.JSONArray;
import org.json.JSONException;

public class FollowClickListener implements View.OnClickListener {


    public final FollowingFragment.FollowAdapter adapter;
    public final FollowingFragment.FollowAdapter.FollowViewHolder holder;
    /**
     * Adapter position captured when the row was bound; it indexes adapter.items at click time.
     */
    public final int position;
    public FollowClickListener( FollowingFragment.FollowAdapter adapter, FollowingFragment.FollowAdapter.FollowViewHolder holder, int position) {

        this.adapter = adapter;
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        JSONException e;
        // The label text is the only state read here, so it must match the exact strings "Follow"
        // and "UnFollow" that onBindViewHolder and this method set.
        if (this.holder.followButtonText.getText().equals("Follow")) {
            adapter.isNotFollowing = false;
            holder.followButtonText.setText("UnFollow");
            holder.followButtonText.setTextColor(adapter.context.getResources().getColor(R.color.white));
            holder.followButtonContainer.setBackground(adapter.context.getDrawable(R.drawable.follow_shape));
            adapter.fragment().followingList = new JSONArray();
            try {
                adapter.sendFollowStatus( adapter ,"1", adapter.items.getJSONObject(position).getString("_id"));
                return;
            } catch (JSONException e2) {
                e = e2;
            }
        } else {
            holder.followButtonText.setText("Follow");
            holder.followButtonText.setTextColor(adapter.context.getResources().getColor(R.color.black));
            holder.followButtonContainer.setBackground(adapter.context.getDrawable(R.drawable.editprofile_shape));
            adapter.isNotFollowing = true;
            adapter.fragment().followingList = new JSONArray() ;
            try {
                adapter.sendFollowStatus( adapter ,"0", adapter.items.getJSONObject(position).getString(  "_id"));
                return;
            } catch (JSONException e3) {
                e = e3;
            }
        }
        // Reached only when the row at position has no "_id" or is not an object; the button stays
        // restyled but no request is sent.
        e.printStackTrace();
    }


    }
