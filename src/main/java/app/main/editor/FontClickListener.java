/*
 * Each click moves the activity's fontIndex to the next font resource, wrapping at the list's
 * size. It loads that Typeface, applies it to both the font label and the caption, and shows the
 * matching name.
 */
package app.main.editor;

import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.Ixteria.CameraVideo.VideoViewPerview;

/** Cycles the caption's font through the editor's fonts and shows the font's name. */
public class FontClickListener implements View.OnClickListener {

    public static final String[] FONT_NAMES = {"Classic", "Modern", "Neon", "Typewriter", "Solid"};
    public final VideoViewPerview activity;

    public FontClickListener(VideoViewPerview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Wrapping uses fontResIds.size(); with five fonts, the index goes 0→1→2→3→4→0.
        activity.fontIndex = (activity.fontIndex + 1) % activity.fontResIds.size();
        Typeface typeface = ResourcesCompat.getFont(activity, activity.fontResIds.get(activity.fontIndex));
        activity.fontText.setTypeface(typeface);
        VideoViewPerview.captionEditText.setTypeface(typeface);
        // FONT_NAMES uses the same index, so it must have at least as many entries as fontResIds;
        // it has five.
        activity.fontText.setText(FONT_NAMES[activity.fontIndex]);
    }
}
