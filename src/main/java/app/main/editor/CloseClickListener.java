/*
 * Clears the shared caption field, hides the text frame, and asks the input method manager to hide
 * the keyboard for the caption's window.
 */
package app.main.editor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Ixteria.CameraVideo.VideoViewPerview;

/** Discards the caption and closes the editor and the keyboard. */
public class CloseClickListener implements View.OnClickListener {

    public final VideoViewPerview activity;

    public CloseClickListener(VideoViewPerview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The text is emptied here so the editor opens blank next time. DoneClickListener calls
        // this only after it has drawn the caption, so the text is not lost before it is used.
        VideoViewPerview.captionEditText.setText("");
        activity.textFrame.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(VideoViewPerview.captionEditText.getWindowToken(), 0);
    }
}
