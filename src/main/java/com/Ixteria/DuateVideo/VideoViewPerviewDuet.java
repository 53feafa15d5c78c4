package com.Ixteria.DuateVideo;

import android.os.Bundle;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

import java.io.File;

/**
 * Duet's preview: the editor of React's preview (text, stickers, render with the watermark, post),
 * with the recording beside the duet video (fVideo) instead of over it.
 */
public class VideoViewPerviewDuet extends VideoViewPerviewRect {

    @Override
    public void onCreate(Bundle bundle) {
        // The duet video takes the place of the reacted one.
        recatFiles = new File[]{new File(getIntent().getStringExtra("fVideo"))};
        // The values below are set after super.onCreate, so they replace any the parent set.
        super.onCreate(bundle);
        // Side by side, read when the clip is built: the duet video on the left, the recording on the right.
        videoWidth = cameraWidth = xDelta = 360;
        videoHeight = cameraHeight = 640;
        yDelta = 0;
    }
}
