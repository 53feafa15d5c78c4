package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Holds the application context, recorded by ApiClient.getUserService, and the app's storage
 * directory (its cache dir), which the recorder, trimmer and editors read and write, and the
 * recorders' video paths.
 */
public class AppContext {

    public static Context context;

    public static void set(Context c) {
        // Keeps the application context, not the caller's, so the static field does not hold an
        // activity alive.
        context = c.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    /**
     * Requires set to have run first; context is null until then.
     */
    public static File getStorageDir() {
        return context.getCacheDir();
    }

    /** Where the record screens write their segments (cache/segments). */
    public static String getSegmentDir(Context c) {
        File dir = new File(c.getCacheDir(), "segments");
        dir.mkdirs();
        return dir.getPath();
    }

    /** A fresh video file path in the directory. */
    public static String newVideoPath(String dir) {
        // Names the file by the current millisecond, so two calls in the same millisecond give the
        // same path.
        return new File(dir, System.currentTimeMillis() + ".mp4").getPath();
    }

    /** The joined recording, the one file of DCIM/.videonew that the editors read. */
    public static String getMergedVideoPath(Context c) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".videonew");
        dir.mkdirs();
        return new File(dir, "video.mp4").getPath();
    }
}
