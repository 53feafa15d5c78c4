package app.main.editor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Ixteria.CameraVideo.VideoViewPerview;

/** While the caption editor is open it takes the touches; a tap beside the caption hides the keyboard. */
public class TextFrameTouchListener implements View.OnTouchListener {

    public final VideoViewPerview activity;

    public TextFrameTouchListener(VideoViewPerview activity) {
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
