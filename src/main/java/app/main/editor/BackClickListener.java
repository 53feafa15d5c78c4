package app.main.editor;

import android.view.View;

import com.Ixteria.CameraVideo.VideoViewPerview;

public class BackClickListener implements View.OnClickListener {

    public final VideoViewPerview activity;

    public BackClickListener(VideoViewPerview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
