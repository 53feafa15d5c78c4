/*
 * Shows the text frame, focuses the shared caption field, and asks for the keyboard;
 * CloseClickListener reverses these steps.
 */
package app.main.editor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Ixteria.CameraVideo.VideoViewPerview;

/** Opens the caption editor over the video and brings up the keyboard. */
public class TextLayoutClickListener implements View.OnClickListener {

    public final VideoViewPerview activity;

    public TextLayoutClickListener(VideoViewPerview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.textFrame.setVisibility(View.VISIBLE);
        // Focus comes first because showSoftInput targets the focused view. SHOW_IMPLICIT marks
        // the request as implicit, not forced.
        VideoViewPerview.captionEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(VideoViewPerview.captionEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
