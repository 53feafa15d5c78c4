/*
 * Opens the hashtag screen for a section when its title is tapped, passing the section's name as
 * the hashtag.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.Ixteria.R;
import com.Ixteria.Search.HashActivity;

public class HashtagTitleClickListener implements View.OnClickListener {

    public final HashtagSectionAdapter adapter;
    public final int position;

    public HashtagTitleClickListener(HashtagSectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        try {
            intent = new Intent(this.adapter.context, HashActivity.class);
            // ViewAll is sent as false, the same value the view-all button sends.
            intent.putExtra("ViewAll", false);
            intent.putExtra("hastag", this.adapter.sections.getJSONObject(this.position).getString("name"));
            this.adapter.context.startActivity(intent);
            ((Activity)this.adapter.context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            return;
        }
        catch (Exception e) {
            // Any failure, including a missing name, aborts before the screen opens.
            e.printStackTrace();
            return;
        }
    }
}
