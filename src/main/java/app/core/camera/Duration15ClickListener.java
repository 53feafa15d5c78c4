/*
 * Sets a 15000 ms recording limit. Its static select method is shared with the 30 and 60 second
 * listeners: it stores the limit, saves it and highlights the matching chip.
 */
package app.core.camera;

import android.view.View;
import android.widget.TextView;

import com.Ixteria.CameraVideo.RecordVideo;
import com.Ixteria.R;

public class Duration15ClickListener implements View.OnClickListener {

    public final RecordVideo activity;

    public Duration15ClickListener(RecordVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        select(activity, 15000);
    }

    /** Sets the recording limit, keeps it under "15second" and highlights its chip. */
    public static void select(RecordVideo activity, int millis) {
        // maxDuration is static, so the limit is shared by every RecordVideo instance.
        RecordVideo.maxDuration = millis;
        activity.progressEditor.putInt("15second", millis).apply();
        TextView[] chips = {activity.text15secText, activity.text30secText, activity.text60secText};
        for (int i = 0; i < chips.length; i++) {
            // Chips match by index to 15000, 30000 and 60000 ms. Any other value is still stored
            // but leaves all three chips unhighlighted.
            boolean chosen = millis == new int[]{15000, 30000, 60000}[i];
            chips[i].setBackgroundResource(chosen ? R.drawable.camera_bg_selected : R.drawable.transparent_view);
            chips[i].setTextColor(activity.getResources().getColor(chosen ? R.color.black : R.color.white));
        }
    }
}
