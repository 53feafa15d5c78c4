package app.core.post;

import android.view.View;

import com.Ixteria.Post.PostActivity;

/** A tap on the row flips its switch. */
public class CommentClickListener implements View.OnClickListener {

    public final PostActivity activity;

    public CommentClickListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggling fires the switch's change listener, which stores the new state.
        activity.commentSwitch.toggle();
    }
}
