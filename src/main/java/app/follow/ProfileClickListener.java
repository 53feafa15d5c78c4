/*
 * Opens a profile screen for the tapped row: UserProfile when the row's _id equals the signed-in
 * user's id from the session data, and OtherProfile for anyone else. Both intents carry that _id
 * under the "OtherProfile" extra.
 */
package app.follow;

import android.content.Intent;
import android.view.View;

import com.Ixteria.Home.UserProfile;
import com.Ixteria.Profile.OtherProfile;

public class ProfileClickListener implements View.OnClickListener {

    public final FollowingFragment.FollowAdapter adapter;
    public final int position;
    public ProfileClickListener( FollowingFragment.FollowAdapter adapter,  int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent;
            if (adapter.fragment().userData.get("id").equals(adapter.items.getJSONObject(position).getString("_id"))) {
                intent = new Intent(adapter.context, UserProfile.class);
                intent.putExtra("OtherProfile", adapter.items.getJSONObject(position).getString("_id"));
                adapter.context.startActivity(intent);
                return;
            }
            intent = new Intent(adapter.context, OtherProfile.class);
            intent.putExtra("OtherProfile", adapter.items.getJSONObject(position).getString("_id"));
            adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
