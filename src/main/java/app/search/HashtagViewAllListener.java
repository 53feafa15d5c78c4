/*
 * Opens the full hashtag screen for a section from its view-all button, passing the section name.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.Ixteria.R;
import com.Ixteria.Search.HashActivity;

import org.json.JSONException;

public class HashtagViewAllListener implements View.OnClickListener {

    public final HashtagSectionAdapter adapter;
    public final int position;

    public HashtagViewAllListener(HashtagSectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, HashActivity.class);
        intent.putExtra("ViewAll", false);
        try {
            intent.putExtra("hastag", this.adapter.sections.getJSONObject(this.position).getString("name"));
        }
        catch (JSONException e) {
            // Unlike the title listener, a missing name does not stop the launch; the screen opens
            // without a hastag extra.
            e.printStackTrace();
        }
        // The launch and transition run outside the try, so a context that is not an Activity
        // throws here uncaught.
        this.adapter.context.startActivity(intent);
        ((Activity)this.adapter.context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
