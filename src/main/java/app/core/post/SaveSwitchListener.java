/*
 * Runs on every change of the switch, including the toggle from SaveClickListener. It writes
 * through the activity's shared editor, and apply saves in the background.
 */
package app.core.post;

import android.widget.CompoundButton;

import com.Ixteria.Post.PostActivity;

/** Keeps the switch's state in the post settings ("sw_s"). */
public class SaveSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final PostActivity activity;

    public SaveSwitchListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.postPrefsEditor.putBoolean("sw_s", isChecked);
        activity.postPrefsEditor.apply();
    }
}
