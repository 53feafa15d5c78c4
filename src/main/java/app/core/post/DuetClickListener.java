package app.core.post;

import android.view.View;

import com.Ixteria.Post.PostActivity;

/** A tap on the row flips its switch. */
public class DuetClickListener implements View.OnClickListener {

    public final PostActivity activity;

    public DuetClickListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggling fires the switch's change listener, which stores the new state.
        activity.duetSwitch.toggle();
    }
}
