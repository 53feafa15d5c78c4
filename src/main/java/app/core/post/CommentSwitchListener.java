/*
 * Runs on every change of the switch, including the toggle from CommentClickListener. It writes
 * through the activity's shared editor, and apply saves in the background.
 */
package app.core.post;

import android.widget.CompoundButton;

import com.Ixteria.Post.PostActivity;

/** Keeps the switch's state in the post settings ("sw_c"). */
public class CommentSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final PostActivity activity;

    public CommentSwitchListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.postPrefsEditor.putBoolean("sw_c", isChecked);
        activity.postPrefsEditor.apply();
    }
}
