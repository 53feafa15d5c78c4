/*
 * Shows a chat image or video full screen, choosing from the intent's two boolean flags which view
 * to reveal and filling it from the matching string extra.
 */
package com.Ixteria.Chat;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.R;
import com.bumptech.glide.Glide;

/**
 * Full-screen viewer of a chat image ("Image", IsImage) or video ("Video", IsVideo).
 */
public class ViewImageActivity extends AppCompatActivity {

    public ImageView imageView;
    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        imageView = findViewById(R.id.image);
        videoView = findViewById(R.id.video);
        // The two flags are read separately, so both views can be shown together; with neither
        // set, nothing becomes visible.
        if (getIntent().getBooleanExtra("IsImage", false)) {
            imageView.setVisibility(View.VISIBLE);
            // A load that fails shows the logo drawable instead.
            Glide.with(this).load(getIntent().getStringExtra("Image")).error(R.drawable.logo).into(imageView);
        }
        if (getIntent().getBooleanExtra("IsVideo", false)) {
            videoView.setVisibility(View.VISIBLE);
            // The controller gives the viewer play, pause and seek controls over the video.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Video")));
            videoView.start();
        }
    }
}
