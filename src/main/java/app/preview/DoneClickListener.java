/*
 * When the typed text is not blank, draws the text field into a bitmap of the same size and adds
 * it to the sticker view as a drawable sticker. It also writes the bitmap as a PNG under
 * cache/sticker and records the file name in activity.stickerNames. Both paths then close the
 * editor through CloseClickListener.
 */
package app.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;
import com.xiaopo.flying.sticker.DrawableSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the typed text, as drawn, into a sticker: its image is saved as cache/sticker/Text@<time>.png
 * (the name that the render and the delete callback look for), then the editor closes.
 */
public class DoneClickListener implements View.OnClickListener {

    public final VideoViewPerviewRect activity;

    public DoneClickListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText text = VideoViewPerviewRect.textInputField;
        // Text that is empty or only whitespace adds nothing, and the editor still closes.
        if (text.getText().toString().trim().length() != 0) {
            // Focus is cleared before drawing so the field is drawn in its unfocused state.
            text.clearFocus();
            Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
            text.draw(new Canvas(bitmap));
            File stickerDir = new File(activity.getCacheDir(), "sticker");
            // mkdirs does nothing if the directory already exists.
            stickerDir.mkdirs();
            String name = "Text@" + activity.timestampName() + ".png";
            try (FileOutputStream out = new FileOutputStream(new File(stickerDir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(activity.getResources(), bitmap)));
            // The name is appended after the sticker is added, so stickerNames keeps the order in
            // which the stickers were added.
            activity.stickerNames.add(name);
        }
        // Closing is delegated so Done and Close leave the editor in the same way.
        new CloseClickListener(activity).onClick(v);
    }
}
