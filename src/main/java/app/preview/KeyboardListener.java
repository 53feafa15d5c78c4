package app.preview;

import android.view.View;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

import app.main.editor.PermissionCallback;

/** Hides the preview's bottom bar while the keyboard is open (PermissionHelper, the keyboard watcher, calls it). */
public class KeyboardListener extends PermissionCallback {

    public final VideoViewPerviewRect preview;

    public KeyboardListener(VideoViewPerviewRect preview) {
        super(null);
        this.preview = preview;
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
        preview.bottomView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }
}
