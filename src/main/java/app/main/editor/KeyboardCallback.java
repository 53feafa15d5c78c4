package app.main.editor;

import android.view.View;

import com.Ixteria.CameraVideo.VideoViewPerview;

/** Hides the editor's bottom bar while the keyboard is open. */
public class KeyboardCallback {

    public final VideoViewPerview activity;

    public KeyboardCallback(VideoViewPerview activity) {
        this.activity = activity;
    }

    /**
     * KeyboardWatcher calls this only when the state changes; open hides the bar, closed shows it.
     */
    public void onVisibilityChanged(boolean isOpen) {
        activity.bottomView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }
}
