package app.preview;

import android.view.View;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

public class BackClickListener implements View.OnClickListener {

    public final VideoViewPerviewRect activity;

    public BackClickListener(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
