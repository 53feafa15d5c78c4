/*
 * Robolectric tests for the album picker (PickerActivity) and its trimmer (TrimmerActivity)
 * against real media. setUp uses ffmpeg on the host to render a 2 s video in DCIM/Camera and two
 * JPEGs in Pictures/Trip. It describes all three as rows of the Media provider, registered under
 * MediaStore's "media" authority so the activity's media queries reach those rows. The tests then
 * grant or request the storage permission, advance the main looper with frame(), and check the
 * grid, the album dropdown, the files written to the cache and the intents started. ffprobe reads
 * back clip lengths to check the trim.
 */
package com.Ixteria.GallarySelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** The device's MediaStore: rows of the media the test put in its storage, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates reads what setUp added; setUp clears
         * it because a static list outlives a single test.
         */
        static final List<Map<String, Object>> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments and sort order are ignored, so rows come back in list order;
            // setUp adds them newest first (date_added 300, 200, 100).
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            for (Map<String, Object> row : rows) {
                int type = (Integer) row.get("media_type");
                // A path containing "/file" returns every row; otherwise image rows (type 1) are
                // returned only for "/images/" paths and the others only for "/video/". For
                // example, the video row is skipped for a ".../images/..." query.
                if (path.contains("/file") || path.contains(type == 1 ? "/images/" : "/video/")) {
                    Object[] values = new Object[projection.length];
                    // Each requested column is filled from the row map by name, and a column the
                    // row lacks gets null.
                    for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The rendered video, kept so tests can compare its path and its length with the trimmer's
     * output.
     */
    File clip;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        Media.rows.clear();
        File root = Environment.getExternalStorageDirectory();
        clip = media(3, new File(root, "DCIM/Camera/clip.mp4"), "testsrc=duration=2:size=160x120:rate=25");
        media(2, new File(root, "Pictures/Trip/a.jpg"), "color=c=red:s=32x32");
        media(1, new File(root, "Pictures/Trip/b.jpg"), "color=c=blue:s=32x32");
        // Registered under MediaStore's "media" authority only after the rows exist.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Renders the file and records its MediaStore row. date_added is id × 100, so id 3 (the clip)
     * is the newest at 300. bucket_id is the hash of the folder name, so both Trip pictures share
     * one album. duration is only set for the video.
     */
    File media(int id, File file, String source) throws Exception {
        file.getParentFile().mkdirs();
        boolean video = file.getName().endsWith(".mp4");
        // 50 frames at the source's rate of 25 gives the 2 s clip that the grid shows as "00:02";
        // each picture is a single frame.
        ffmpeg(file, "-f", "lavfi", "-i", source, "-frames:v", video ? "50" : "1", "-pix_fmt", video ? "yuv420p" : "yuvj420p");
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("_data", file.getPath());
        row.put("date_added", id * 100);
        row.put("media_type", video ? 3 : 1);
        row.put("bucket_id", file.getParentFile().getName().hashCode());
        row.put("duration", video ? 2000 : null);
        Media.rows.add(row);
        return file;
    }

    static void ffmpeg(File out, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-loglevel", "error", "-y"));
        command.addAll(List.of(args));
        command.add(out.getPath());
        // The overwrite flag (-y) lets setUp rerun over files left by an earlier test, and the
        // exit code 0 check fails the test if ffmpeg could not render.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    static double seconds(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        // With csv=p=0, ffprobe prints the bare duration in seconds, such as "2.000000", which
        // parses directly.
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    static void frame() {
        // Advancing the main looper by 50 ms lets posted loading and layout run before the views
        // are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static RecyclerView grid(PickerActivity picker) {
        return picker.findViewById(R.id.picker_grid);
    }

    @Test
    public void newUserPicksAVideoTrimsItAndReachesTheEditor() throws Exception {
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class).setup().get();
        // First run: the grid waits for the storage permission, then shows the device's video.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        frame();
        // Only the video shows in the default grid, even though all three rows are listed.
        assertEquals(1, grid(picker).getChildCount());
        View cell = grid(picker).getChildAt(0);
        // Cells are square and have a real width once laid out.
        assertTrue(cell.getWidth() > 0 && cell.getHeight() == cell.getWidth());
        assertEquals("00:02", ((TextView) cell.findViewById(R.id.picker_duration)).getText().toString());

        assertFalse(picker.doneButton.isShown());
        cell.performClick();
        assertTrue(picker.doneButton.isShown());
        picker.doneButton.performClick();
        // Done (shown only after a cell is picked) passes the chosen file's path to the trimmer.
        Intent trim = shadowOf(picker).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(clip.getPath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));

        // The trimmer cuts the chosen range (the first second) into a new file and opens the editor.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        // The end bar at 1000, with the cut checked to fall between 0.5 and 1.5 s, keeps the first
        // second.
        trimmer.videoTrimmer.endBar.setProgress(1000);
        trimmer.videoTrimmer.saveButton.performClick();
        assertTrue(trimmer.progressDialog.isShowing());
        TestHost.waitFor(() -> trimmer.isFinishing());
        assertFalse(trimmer.progressDialog.isShowing());
        Intent editor = shadowOf(trimmer).getNextStartedActivity();
        assertEquals("com.Ixteria.CameraVideo.VideoViewPerview", editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("Trim", false));
        assertFalse(editor.getBooleanExtra("img_flag", true));
        assertEquals("", editor.getStringExtra("audioId"));
        double cut = seconds(editor.getStringExtra("videotrim"));
        // The source is still about 2 s long, so the trim wrote a new file ("videotrim") and left
        // the clip as it was.
        assertTrue(cut > 0.5 && cut < 1.5 && seconds(clip.getPath()) > 1.9);
    }

    @Test
    public void albumDropdownGroupsMediaByFolderAndAnAlbumsImagesGoToTheTempFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class).setup().get();
        frame();
        assertEquals(1, grid(picker).getChildCount());
        picker.albumSelectionText.performClick();
        frame();
        RecyclerView albums = picker.albumsRecycler;
        // Two albums, one per folder, counted as Camera with 1 and Trip with 2, ordered as the
        // rows that form them arrive.
        assertEquals(2, albums.getChildCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.album_name)).getText().toString());
        assertEquals("1", ((TextView) albums.getChildAt(0).findViewById(R.id.album_count)).getText().toString());
        assertEquals("Trip", ((TextView) albums.getChildAt(1).findViewById(R.id.album_name)).getText().toString());
        assertEquals("2", ((TextView) albums.getChildAt(1).findViewById(R.id.album_count)).getText().toString());

        albums.getChildAt(1).performClick();
        frame();
        assertEquals("Trip", picker.albumSelectionText.getText().toString());
        // Choosing an album empties the dropdown's list, and the grid has no cells.
        assertEquals(0, albums.getAdapter().getItemCount());
        assertEquals(0, grid(picker).getChildCount());
        File temp = new File(picker.getCacheDir(), "Ustar/temp");
        TestHost.waitFor(() -> new File(temp, "img_1.jpg").exists() && new File(temp, "img_2.jpg").exists());
        List<String> list = Files.readAllLines(new File(temp, "video.txt").toPath());
        // video.txt lists each exported picture as a line of the form file '<path>', one per
        // picture, in order.
        assertEquals(List.of("file '" + new File(temp, "img_1.jpg") + "'", "file '" + new File(temp, "img_2.jpg") + "'"), list);
        // Picking the album again lists its pictures once, not twice.
        new File(temp, "img_1.jpg").delete();
        new File(temp, "img_2.jpg").delete();
        picker.albumSelectionText.performClick();
        frame();
        albums.getChildAt(1).performClick();
        TestHost.waitFor(() -> new File(temp, "img_1.jpg").exists() && new File(temp, "img_2.jpg").exists());
        // Picking the album again rewrites video.txt with the same two lines instead of appending
        // a second pair.
        assertEquals(list, Files.readAllLines(new File(temp, "video.txt").toPath()));
    }

    @Test
    public void trimmerReadsTheMergedClipByDefaultReportsErrorsAndCancels() throws Exception {
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class).setup().get();
        File merged = new File(trimmer.getCacheDir(), "gallery/output.mp4");
        // Started without an intent, the trimmer reads gallery/output.mp4 in the cache directory.
        assertEquals(merged.getPath(), trimmer.videoTrimmer.source.getPath());
        // No merged clip there: the trim fails with a toast and the dialog goes.
        trimmer.videoTrimmer.saveButton.performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not trim the video", ShadowToast.getTextOfLatestToast());
        // After the failure, the progress dialog is dismissed but the activity stays open for
        // another try or a cancel.
        assertFalse(trimmer.progressDialog.isShowing() || trimmer.isFinishing());
        trimmer.videoTrimmer.cancelButton.performClick();
        assertTrue(trimmer.isFinishing());
    }
}
