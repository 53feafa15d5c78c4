/*
 * Deletes the app cache directory recursively, children first, because File.delete removes only
 * empty directories.
 */
package app.core.helpers;

import android.content.Context;

import java.io.File;

/**
 * Deletes the app's cache.
 */
public class CacheHelper {

    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                // Stops at the first child that cannot be removed and returns false, leaving the
                // remaining entries and the directory itself in place.
                if (!deleteDir(new File(dir, child))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
