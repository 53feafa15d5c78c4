/*
 * Closes the text editor by clearing the field, hiding the text frame, showing the bottom bar and
 * Post button again, and dismissing the keyboard.
 */
package app.preview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

/** Leaves the text editor without adding the text, and brings the bottom bar and Post back. */
public class CloseClickListener implements View.OnClickListener {

    public final VideoViewPerviewRect activity;

    public CloseClickListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The text is cleared so that the next time the editor opens it starts empty.
        VideoViewPerviewRect.textInputField.setText("");
        activity.textFrame.setVisibility(View.GONE);
        activity.bottomView.setVisibility(View.VISIBLE);
        activity.postButton.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the field's window token, so the field must still be
        // attached to a window.
        imm.hideSoftInputFromWindow(VideoViewPerviewRect.textInputField.getWindowToken(), 0);
    }
}
