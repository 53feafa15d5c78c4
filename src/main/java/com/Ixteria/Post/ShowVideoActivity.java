package com.Ixteria.Post;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.R;

/** Plays the video that is about to be posted ("getAbsolutePath"), over and over; back closes it. */
public class ShowVideoActivity extends AppCompatActivity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        videoView = findViewById(R.id.video_view);
        // The extra holds the video's path, parsed as a URI.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("getAbsolutePath")));
        // The player is reachable only once it is prepared, so looping is turned on here.
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        videoView.start();
    }
}
