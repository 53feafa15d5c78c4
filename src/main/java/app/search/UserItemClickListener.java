/*
 * Opens the matching screen for a tapped search result. The signed-in user's own entry opens
 * UserProfile, a hashtag opens HashActivity with its name, and any other user opens OtherProfile
 * with their _id. A shared slide transition is then set on the hosting activity.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.Ixteria.Home.UserProfile;
import com.Ixteria.Profile.OtherProfile;
import com.Ixteria.R;
import com.Ixteria.Search.HashActivity;

import org.json.JSONException;

public class UserItemClickListener implements View.OnClickListener {

    public final SearchResultAdapter adapter;
    public final int position;

    public UserItemClickListener(SearchResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent;
            Activity activity;
            // The own-profile check runs first and reads _id from every item, hashtags included,
            // so an item without _id throws and nothing opens.
            if (adapter.userData.get("id").equals(adapter.items.getJSONObject(position).getString("_id"))) {
                intent = new Intent(adapter.context, UserProfile.class);
                intent.putExtra("OtherProfile", adapter.items.getJSONObject(position).getString("_id"));
                adapter.context.startActivity(intent);
                activity = (Activity) adapter.context;
            } else {
                // Only the exact value "hashtags" opens the hashtag screen; any other value is
                // treated as a user.
                if (adapter.items.getJSONObject(position).getString("from").equals("hashtags")) {
                    intent = new Intent(adapter.context, HashActivity.class);
                    intent.putExtra("ViewAll", false);
                    // A missing name is caught here alone, so the hashtag screen still opens
                    // without the hastag extra.
                    try {
                        intent.putExtra("hastag", adapter.items.getJSONObject(position).getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.context.startActivity(intent);
                    activity = (Activity) adapter.context;

                } else {
                    intent = new Intent(adapter.context, OtherProfile.class);
                    intent.putExtra("OtherProfile", adapter.items.getJSONObject(position).getString("_id"));
                    adapter.context.startActivity(intent);
                    activity = (Activity) adapter.context;
                }
            }
            // Each of the three branches has already started its screen, so one transition call
            // covers them all.
            activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        } catch (Exception e) {
            // A missing session id also ends here: calling equals on null throws, and the tap does
            // nothing.
            e.printStackTrace();
        }
    }
}
