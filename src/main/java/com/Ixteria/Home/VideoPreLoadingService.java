package com.Ixteria.Home;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the feed videos of the "VIDEO_LIST" extra into files/video, one file per video, so
 * that the video pager plays them without waiting for the network.
 */
public class VideoPreLoadingService extends IntentService {

    public VideoPreLoadingService() {
        // IntentService handles intents one at a time on a worker thread.
        super("VideoPreLoadingService");
    }

    /** Where a video's preloaded copy lives (it may not exist yet). */
    public static File cachedFile(Context context, String videoUrl) {
        // The file is named by the URL's last path segment, so a URL ending in /clips/b.mp4 maps
        // to files/video/b.mp4. Two URLs with the same last segment share one file. A URL with no
        // path gives the name "null".
        return new File(context.getFilesDir() + "/video", String.valueOf(Uri.parse(videoUrl).getLastPathSegment()));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> videos = intent.getStringArrayListExtra("VIDEO_LIST");
        for (String video : videos) {
            File file = cachedFile(this, video);
            // A video already cached is skipped, so a repeated list only fetches new ones.
            if (file.exists()) continue;
            file.getParentFile().mkdirs();
            // Downloads into a .part file that is renamed only after a full copy. Any file under
            // its final name is therefore complete.
            File part = new File(file.getPath() + ".part");
            try (InputStream input = new URL(video).openStream(); OutputStream output = new FileOutputStream(part)) {
                byte[] data = new byte[8192];
                for (int count; (count = input.read(data)) != -1; ) output.write(data, 0, count);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download drops the partial file and moves on to the next video.
                part.delete();
                continue;
            }
            part.renameTo(file);
        }
    }
}
