/*
 * Handles a tap on a row's follow button. The button's current label picks the action. "Follow"
 * gives the row the followed look ("UnFollow", white text) and sends status "1". Any other label
 * restores the "Follow" look and sends status "0". Both send the row's _id. The row changes before
 * the server answers, and FollowCallback reloads the list from page 1 on success.
 */
package app.following;

import android.view.View;

import app.following.FollowingFragment.FollowingAdapter;

import com.Ixteria.R;

import org.json.JSONArray;

public class FollowClickListener implements View.OnClickListener {
        public final FollowingAdapter adapter;
        public final FollowingAdapter.UserViewHolder holder;
        /**
         * Adapter position captured at bind time; the user id is read from adapter.items at this
         * index when tapped.
         */
        public final int position;

        public FollowClickListener(FollowingAdapter adapter, FollowingAdapter.UserViewHolder userViewHolder, int position) {
            this.adapter = adapter;
            this.holder = userViewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (holder.followButton.getText().equals("Follow")) {
                holder.followButton.setText("UnFollow");
                holder.followButton.setTextColor(adapter.context.getResources().getColor(R.color.white));
                holder.followLayout.setBackground(adapter.context.getDrawable(R.drawable.follow_shape));
                // Emptied so the reload after a successful follow builds the list from nothing
                // instead of appending page 1 to the rows already held.
                adapter.getFragment().dataArray = new JSONArray();
                try {
                    adapter.followUser(adapter, "1",  adapter.items.getJSONObject(position).getString("_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                holder.followButton.setText("Follow");
                holder.followButton.setTextColor(adapter.context.getResources().getColor(R.color.black));
                holder.followLayout.setBackground(adapter.context.getDrawable(R.drawable.editprofile_shape));
                adapter.getFragment().dataArray = new JSONArray();
                try {
                    adapter.followUser(adapter, "0", adapter.items.getJSONObject(position).getString("_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
