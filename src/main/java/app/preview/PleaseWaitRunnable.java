package app.preview;

import com.Ixteria.ReactVideo.VideoViewPerviewRect;

/**
 * Builds the preview's clip (cache/gallery/output.mp4) from the post's video and the recording: the
 * post's video at videoW x videoH at the top left, the recording at cameraW x cameraH placed at
 * xDelta:yDelta, on a frame that holds both. The post's video loops, as it does on the record
 * screen, and the clip lasts as long as the recording, with its sound. The preview then plays it.
 */
public class PleaseWaitRunnable implements Runnable {

    public final VideoViewPerviewRect activity;

    public PleaseWaitRunnable(VideoViewPerviewRect activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoViewPerviewRect a = activity;
        // libx264 needs an even frame size
        int width = (Math.max(a.videoWidth, a.xDelta + a.cameraWidth) + 1) / 2 * 2;
        // Example: a 720-wide video with the camera at x 500 and 231 wide gives max(720, 731) =
        // 731, which rounds up to 732.
        int height = (Math.max(a.videoHeight, a.yDelta + a.cameraHeight) + 1) / 2 * 2;
        // -y overwrites the previous output. "-stream_loop -1" loops the post's video without end,
        // shortest=1 ends the clip with the recording, and "1:a?" takes the recording's sound only
        // if it has any.
        String[] command = {"-y", "-stream_loop", "-1", "-i", a.recatFiles[0].getAbsolutePath(), "-i", a.recordedVideos[0].getAbsolutePath(),
                "-filter_complex", "[0:v]scale=" + a.videoWidth + ":" + a.videoHeight + ",pad=" + width + ":" + height + "[bg];[1:v]scale="
                + a.cameraWidth + ":" + a.cameraHeight + "[cam];[bg][cam]overlay=" + a.xDelta + ":" + a.yDelta + ":shortest=1[v]",
                "-map", "[v]", "-map", "1:a?", "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", a.outputPath};
        // Only the first file of each array is used.
        a.new FfmpegTask().execute(command);
    }
}
