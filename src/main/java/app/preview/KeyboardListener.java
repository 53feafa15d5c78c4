package app.preview;

import android.view.View;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

import app.main.editor.KeyboardCallback;

/** Hides the preview's bottom bar while the keyboard is open (KeyboardWatcher calls it). */
public class KeyboardListener extends KeyboardCallback {

    public final VideoViewPerviewRect preview;

    public KeyboardListener(VideoViewPerviewRect preview) {
        super(null);
        this.preview = preview;
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
        // Closing the keyboard shows the bar again, even while the text editor is still open.
        preview.bottomView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }
}
