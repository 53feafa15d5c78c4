/*
 * Only when the caption holds non-blank text: draws the EditText into a bitmap the size of the
 * view, and writes it as a PNG into the cache's sticker folder. The same bitmap is added to the
 * sticker view, and the file name goes into the activity's stickerNames list. In every case,
 * CloseClickListener then clears and hides the editor.
 */
package app.main.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.Ixteria.CameraVideo.VideoViewPerview;
import com.xiaopo.flying.sticker.DrawableSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the caption, as drawn, into a sticker: its image is saved as cache/sticker/Text@<time>.png
 * (the name that the render and the delete callback look for), then the editor closes.
 */
public class DoneClickListener implements View.OnClickListener {

    public final VideoViewPerview activity;

    public DoneClickListener(VideoViewPerview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText caption = VideoViewPerview.captionEditText;
        // Whitespace-only text counts as empty, so "   " makes no sticker and simply closes the
        // editor.
        if (caption.getText().toString().trim().length() != 0) {
            caption.clearFocus();
            // createBitmap throws if the width or height is 0, so the caption must already be laid
            // out when this runs.
            Bitmap bitmap = Bitmap.createBitmap(caption.getWidth(), caption.getHeight(), Bitmap.Config.ARGB_8888);
            caption.draw(new Canvas(bitmap));
            File stickerDir = new File(activity.getCacheDir(), "sticker");
            // mkdirs returns false when the folder already exists; the result is ignored, and the
            // write below works either way.
            stickerDir.mkdirs();
            String name = "Text@" + activity.timestamp() + ".png";
            // try-with-resources closes the stream. If an IOException occurs, the sticker is still
            // added and its name still recorded, even though the file may be missing or partly
            // written.
            try (FileOutputStream out = new FileOutputStream(new File(stickerDir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(activity.getResources(), bitmap)));
            activity.stickerNames.add(name);
        }
        // This also runs when nothing was saved, so Done always closes the editor.
        new CloseClickListener(activity).onClick(v);
    }
}
