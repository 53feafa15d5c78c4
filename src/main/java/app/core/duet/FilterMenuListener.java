/*
 * Each tap toggles the duet screen's filter list between visible and gone. A touch on the camera
 * also hides it.
 */
package app.core.duet;

import android.view.View;

import com.Ixteria.DuateVideo.DuetRecordVideo;

/** Shows or hides the filter list. */
public class FilterMenuListener implements View.OnClickListener {

    public final DuetRecordVideo activity;

    public FilterMenuListener(DuetRecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden, so the tap shows the
        // list.
        activity.filterRecycler.setVisibility(activity.filterRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
