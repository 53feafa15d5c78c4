package app.core.feed.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts on screen in the video pagers, kept in SQLite table Post(postid, user_id, Process),
 * where Process is whether the user follows the post's owner.
 */
public class PostDbHelper extends SQLiteOpenHelper {

    public PostDbHelper(Context context) {
        // Version 1. Raising it runs onUpgrade, which discards every stored row.
        super(context, "posts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key, so the same postid can be stored more than once.
        db.execSQL("CREATE TABLE Post (postid TEXT, user_id TEXT, Process TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so an upgrade keeps no rows.
        db.execSQL("DROP TABLE IF EXISTS Post");
        onCreate(db);
    }

    public List<Post> getAllPosts() {
        List<Post> posts = new ArrayList<>();
        // The cursor is closed even if reading fails. Columns are read by index in this SELECT's
        // order.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT postid, user_id, Process FROM Post", null)) {
            while (cursor.moveToNext()) {
                posts.add(new Post(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return posts;
    }

    public void clearPosts() {
        // A null where clause deletes every row.
        getWritableDatabase().delete("Post", null, null);
    }

    /** Records a new follow status for every post of that user. */
    public void updateFollowStatus(String userId, String status) {
        ContentValues values = new ContentValues();
        values.put("Process", status);
        // Changes every row of that user; if none match, nothing changes.
        getWritableDatabase().update("Post", values, "user_id = ?", new String[]{userId});
    }
}
