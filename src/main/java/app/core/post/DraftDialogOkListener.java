/*
 * Dismisses the activity's current dialog; activity.dialog must already be set when the button is
 * tapped.
 */
package app.core.post;

import android.view.View;

import com.Ixteria.Post.PostActivity;

/** Closes the "Draft Save Successfully." dialog. */
public class DraftDialogOkListener implements View.OnClickListener {

    public final PostActivity activity;

    public DraftDialogOkListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
