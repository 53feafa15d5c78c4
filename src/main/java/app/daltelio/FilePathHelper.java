package app.daltelio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked audio uri into a file path: the "_data" column of a content uri, or a copy in the
 * cache dir for a Google Drive document (which has no path of its own).
 */
public class FilePathHelper {

    /**
     * The two authorities of the Google Drive document provider.
     */
    public static boolean isDriveDocument(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority())
                || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
    }

    /** Copies the document under its display name into the cache dir. */
    public static File copyDriveFile(Uri uri, Context context) {
        // Used when the provider gives no display name.
        String name = "drive_audio";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The display name becomes the file name as it stands; a later copy with the same
                // name overwrites the earlier one.
                name = cursor.getString(0);
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The file is returned even after an IO error, and may then be empty or partly
            // written.
            e.printStackTrace();
        }
        return file;
    }

    /** The "_data" column (the file path) of the first row that the uri and selection give, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // A null cursor or an empty result gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
