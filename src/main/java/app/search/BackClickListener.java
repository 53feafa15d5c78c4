package app.search;

import android.app.Activity;
import android.view.View;

/**
 * A screen's back arrow, handled the same as the system back press.
 */
public class BackClickListener implements View.OnClickListener {

    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
