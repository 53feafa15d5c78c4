/*
 * Each tap moves to the next font in the activity's font list, applies it to both the font label
 * and the text field, and shows its name.
 */
package app.preview;

import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

/** Cycles the text's font through the preview's fonts and shows the font's name. */
public class FontClickListener implements View.OnClickListener {

    public static final String[] FONT_NAMES = {"Classic", "Modern", "Neon", "Typewriter", "Solid"};
    public final VideoViewPerviewRect activity;
    /**
     * Starts at 0, so the first tap applies the font at index 1.
     */
    public int fontIndex;

    public FontClickListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The index wraps by the size of activity.fontIds, and the same index selects the label
        // from FONT_NAMES.
        fontIndex = (fontIndex + 1) % activity.fontIds.size();
        // The font is loaded from resources through ResourcesCompat on each tap.
        Typeface typeface = ResourcesCompat.getFont(activity, activity.fontIds.get(fontIndex));
        activity.fontText.setTypeface(typeface);
        VideoViewPerviewRect.textInputField.setTypeface(typeface);
        activity.fontText.setText(FONT_NAMES[fontIndex]);
    }
}
