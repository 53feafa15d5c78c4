/*
 * Shows the record screen's filter list if it is hidden and hides it if it is visible. INVISIBLE
 * counts as hidden, so a tap then shows it.
 */
package app.core.camera;

import android.view.View;

import com.Ixteria.CameraVideo.RecordVideo;

public class ChangeFilterClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public ChangeFilterClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.filterRecycler.setVisibility(activity.filterRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
