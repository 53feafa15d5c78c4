package app.main.editor;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** While a text editor over the video is open it takes the touches; a tap beside the text hides the keyboard. */
public class TextFrameTouchListener implements View.OnTouchListener {

    public final Activity activity;

    public TextFrameTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts once per gesture, on lift, so a drag beside the text also closes the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Consumes every touch so nothing under the open editor, such as the video, reacts.
        return true;
    }
}
