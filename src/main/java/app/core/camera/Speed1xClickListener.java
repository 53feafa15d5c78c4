/*
 * Picks normal speed: factor 1, saved as normal and shown as Normal. Its static select method is
 * the common path for all five speed choices.
 */
package app.core.camera;

import android.view.View;
import android.widget.TextView;

import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;

public class Speed1xClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Speed1xClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        select(activity, activity.speed1xText, 1F, "normal", "Normal");
    }

    /** Sets the speed, keeps its name under "speed", shows its label and closes the list. */
    public static void select(RecordVideo activity, TextView chosen, float factor, String name, String label) {
        // Video and audio speed always get the same factor here. For example, Slow sets both to
        // 0.5.
        activity.speedFactor = activity.audioSpeed = factor;
        activity.progressEditor.putString("speed", name).apply();
        activity.speedText.setText(label);
        // All five chips are reset each time. Only the chosen one gets the selected background and
        // black text; the others get background resource 0 (none) and white text.
        for (TextView t : new TextView[]{activity.speed3sText, activity.speed5sText, activity.speed1xText, activity.speed2xText, activity.speed3xText}) {
            t.setBackgroundResource(t == chosen ? R.drawable.camera_bg_selected : 0);
            t.setTextColor(activity.getResources().getColor(t == chosen ? R.color.black : R.color.white));
        }
        activity.speedDetailLayout.setVisibility(View.GONE);
    }
}
