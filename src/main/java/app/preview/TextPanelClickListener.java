/*
 * Opens the text editor over the video with an empty field and hint, hides the bottom bar and Post
 * button, and shows the keyboard for the field.
 */
package app.preview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

/** Opens the text editor over the video, as a text tap on the video does, and brings up the keyboard. */
public class TextPanelClickListener implements View.OnClickListener {

    public final VideoViewPerviewRect activity;

    public TextPanelClickListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears the editable in place, so any earlier text from a cancelled edit is gone.
        VideoViewPerviewRect.textInputField.getText().clear();
        VideoViewPerviewRect.textInputField.setHint("Tap To Type");
        activity.bottomView.setVisibility(View.GONE);
        activity.postButton.setVisibility(View.GONE);
        activity.textFrame.setVisibility(View.VISIBLE);
        activity.doneText.setVisibility(View.VISIBLE);
        // The field gets focus before showSoftInput, which acts on the focused view.
        VideoViewPerviewRect.textInputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(VideoViewPerviewRect.textInputField, InputMethodManager.SHOW_IMPLICIT);
    }
}
