package app.search;

import android.view.View;

import com.Ixteria.Search.HashActivity;

/**
 * Back arrow on the hashtag screen, handled the same as the system back press.
 */
public class BackClickListener implements View.OnClickListener {

    public final HashActivity activity;

    public BackClickListener(HashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
