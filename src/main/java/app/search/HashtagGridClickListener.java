/*
 * Opens the hashtag video screen when a grid post is tapped. It sends the whole item array as a
 * JSON string, the tapped position and the hashtag name, so the next screen can start at the
 * tapped post.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.Ixteria.R;
import com.Ixteria.ShowmoreActivity.ShoMoreVideoActivityHashTag;

/**
 * Opens the hashtag video screen from a grid post and passes the whole item array with the
 * tapped index.
 */
public class HashtagGridClickListener implements View.OnClickListener {

    public final HashtagGridAdapter adapter;
    public final int position;

    public HashtagGridClickListener(HashtagGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(adapter.context, ShoMoreVideoActivityHashTag.class);
            Log.e("hastagname", "hastagname" + adapter.hashtag);
            // The full array is sent, not a single post, so the position extra indexes into this
            // same array.
            intent.putExtra("data", adapter.items.toString());
            intent.putExtra("position", position);
            intent.putExtra("hastag", adapter.hashtag);
            // The transition is set right after startActivity because it applies to the launch
            // just made; if the context is not an Activity, the cast throws after the screen has
            // already opened and the catch absorbs it.
            adapter.context.startActivity(intent);
            ((Activity) adapter.context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
