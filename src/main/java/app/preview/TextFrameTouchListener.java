package app.preview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

/** While the text editor is open it takes the touches; a tap beside the text hides the keyboard. */
public class TextFrameTouchListener implements View.OnTouchListener {

    public final VideoViewPerviewRect activity;

    public TextFrameTouchListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return true;
    }
}
