package app.util;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context, recorded by ApiClient.getUserService, and the app's storage
 * directory (its cache dir), which the recorder, trimmer and editors read and write.
 */
public class AppContext {

    public static Context context;

    public static void set(Context c) {
        context = c.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static File getStorageDir() {
        return context.getCacheDir();
    }
}
