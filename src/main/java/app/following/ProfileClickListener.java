/*
 * Opens a profile when a row is tapped. The logged-in user's own row opens UserProfile and any
 * other row opens OtherProfile, each given the row's _id under the "OtherProfile" extra. The id is
 * read from adapter.items at tap time, using the position captured when the row was bound.
 */
package app.following;

import android.content.Intent;
import android.view.View;

import app.following.FollowingFragment.FollowingAdapter;

import com.Ixteria.Home.UserProfile;
import com.Ixteria.Profile.OtherProfile;

public class ProfileClickListener implements View.OnClickListener {
        public final FollowingAdapter adapter;
        public final int position;
        public ProfileClickListener(FollowingAdapter adapter, int position) {

            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            try {
                if(adapter.getFragment().userData.get("id").equals(adapter.items.getJSONObject(position).getString("_id"))){
                    Intent intent = new Intent(adapter.context, UserProfile.class);
                    intent.putExtra("OtherProfile",adapter.items.getJSONObject(position).getString("_id"));
                    adapter.context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(adapter.context, OtherProfile.class);
                    intent.putExtra("OtherProfile",adapter.items.getJSONObject(position).getString("_id"));
                    adapter.context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
