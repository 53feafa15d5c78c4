package app.search;

import android.app.Activity;
import android.view.View;

/**
 * Back arrow on the hashtag and genre screens, handled the same as the system back press.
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
