/*
 * Opens the sub-hashtag video screen from a post thumbnail in a section row, passing the post
 * array, the tapped index and the hashtag name.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivitySubHashTag;

public class HashtagPostClickListener implements View.OnClickListener {

    public final HashtagPostAdapter adapter;
    public final int position;

    public HashtagPostClickListener(HashtagPostAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        try {
            intent = new Intent(adapter.context, ShoMoreVideoActivitySubHashTag.class);
            Log.e("hastagname", "hastagname" + adapter.hashtag);
            // The whole posts array goes along, not just the five shown; because the row shows its
            // first five posts, the tapped index still points at the same post.
            intent.putExtra("data", adapter.posts.toString());
            intent.putExtra("position", position);
            intent.putExtra("hastag", adapter.hashtag);
            adapter.context.startActivity(intent);
            ((Activity) adapter.context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
